package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts{

    /** Drawn in white; the system font has the Vietnamese letters. */
    public static final Font whiteFont=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
}
