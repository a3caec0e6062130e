/*
 * Widget that paints a horizontal line through its vertical middle, inset 10 pixels from each
 * side; the text goes to Widget.
 */
package unnamed;

final class DividerLine extends Widget {

    DividerLine(PhoneEntryScreen phonepad, String s) {
        super(s);
    }

    public final void paint(Graphics2 g) {
        g.setClip(getX(), getY(), getWidth(), getHeight());
        g.setColor(10329501);
        g.drawLine(getX() + 10, getY() + getHeight() / 2, getX() + getWidth() - 10, getY()
                + getHeight() / 2);
    }
}
