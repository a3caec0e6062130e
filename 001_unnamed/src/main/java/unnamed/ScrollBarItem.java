/*
 * Widget drawn as a box filled in the current colour, with a grey horizontal line across its
 * middle, inset 10 pixels at each side.
 */
package unnamed;

final class ScrollBarItem extends Widget {
    ScrollBarItem(ChangePasswordForm changePasswordForm, String className) {
        super(className);
    }

    public final void paint(Graphics2 g) {
        g.fillRect(getX(), getY(), getWidth(), getHeight());
        g.setColor(0x9D9D9D);
        g.drawLine(getX() + 10, getY() + getHeight() / 2, getX() + getWidth() - 10, getY() + getHeight() / 2);
    }

}
