package unnamed;

/**
 * One run of a laid-out text line (TextWrapper): plain text (type -1), a link (-2) or an
 * emoticon (-3, its text is the emoticon's code, drawn as a 32-pixel icon).
 */
public final class MenuEntry {
    private final int type;
    private String text;
    private final NativeRef font;
    private int color;

    MenuEntry(int type, String text, NativeRef font, int color) {
        this.type = type;
        this.text = text;
        this.font = font;
        this.color = color;
    }

    public final int getType() {
        return this.type;
    }

    public final int getKind() {
        return this.type;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final NativeRef getFont() {
        return this.font;
    }

    public final int getColor() {
        return this.color;
    }

    final void setColor(int color) {
        this.color = color;
    }

    public final int getWidth() {
        return this.type == -3 ? 34 : this.font.stringWidth(this.text);
    }
}
