package unnamed;

/**
 * Base of the chat and list cell views: a container (subclasses lay it out with a Layout2 and put
 * the footer label south). The statics paint message bubbles: the rounded frame (own messages in
 * the highlight colour, others in the panel colour), its tail, labels beside it, the two status
 * marks and icons, all placed by the caller.
 */
public class AbstractWidget extends Container {
    static final int LINE = 0xcccccc, MUTED = 0x959595;
    protected Widget footer = new Widget();

    public AbstractWidget() {
        super(new Layout2());
        this.footer.getStyle().setFont(Colors.smallFont);
        this.footer.getStyle().setTransparency(0);
    }

    static int bubbleColor(boolean mine) {
        return mine ? Colors.HIGHLIGHT_COLOR : Colors.panelColor;
    }

    /** The bubble: a filled rounded box with an outline. */
    public static void drawButtonFrame(boolean mine, Graphics2 g, int x, int y, int w, int h) {
        g.setColor(bubbleColor(mine));
        g.fillRoundRect(x, y, w, h, 10, 10);
        g.setColor(LINE);
        g.drawRoundRect(x, y, w - 1, h - 1, 10, 10);
    }

    /** The bubble's tail through three points; side 3 is the own (right) side, 1 the other. */
    public static void drawBorder(int side, int x1, int y1, int x2, int y2, int x3, int y3, Graphics2 g) {
        g.setColor(bubbleColor(side == 3));
        g.drawTriangle(x1, y1, x2, y2, x3, y3);
    }

    /** One line of text in the box x, y, w, h, cut with "..." to the width. */
    public static void drawLabelBox(Graphics2 g, String text, int x, int y, int w, int h) {
        if (text == null || text.length() == 0) return;
        NativeRef f = g.getFont();
        g.setColor(MUTED);
        g.drawString(Theme.clip(f, text, w), x, y + (h - f.getHeight()) / 2);
    }

    public static void drawCaption(Graphics2 g, String text, int x, int y, int w, int h) {
        drawLabelBox(g, text, x, y, w, h);
    }

    /** A label in color beside a bubble of width w at x: left of it for own messages. */
    public static void drawTooltip(Graphics2 g, boolean mine, String text, int y, int w, int x, int gap, int h, int color) {
        if (text == null || text.length() == 0) return;
        NativeRef f = g.getFont();
        int tw = f.stringWidth(text);
        g.setColor(color);
        g.drawString(text, mine ? x - gap - tw - 4 : x + w + gap + 4, y + h - f.getHeight());
    }

    /** The first status mark (a small triangle pointing left) with its bottom at y. */
    public static void drawLeftArrow(Graphics2 g, int x, int y, boolean enabled) {
        g.setColor(enabled ? Colors.base : MUTED);
        g.drawTriangle(x - 3, y - 3, x + 3, y - 6, x + 3, y);
    }

    /** The second status mark (a small triangle pointing right) with its bottom at y. */
    public static void drawRightArrow(Graphics2 g, int x, int y, boolean enabled) {
        g.setColor(enabled ? Colors.base : MUTED);
        g.drawTriangle(x - 3, y - 6, x + 3, y - 3, x - 3, y);
    }

    /** An icon centred on x with its bottom at y. */
    public static void drawImage(Graphics2 g, Image2 icon, int x, int y, boolean enabled) {
        if (icon != null) g.drawImage(icon, x - icon.getWidth() / 2, y - icon.getHeight());
    }
}
