/*
 * Paints a divider: it fills its bounds, then sets a new color and draws a horizontal line at
 * mid-height from 10 pixels right of its x to x = width − 10.
 */
package unnamed;

final class DividerItem extends Widget {

    DividerItem(ChangePasswordForm prop, String keyName) {
        super(keyName);
    }

    public final void paint(Graphics2 g) {
        g.fillRect(
                this.getX(),
                this.getY(),
                this.getWidth(),
                this.getHeight());

        g.setColor(10329501);
        g.drawLine(
                this.getX() + 10,
                this.getY() + (this.getHeight() / 2),
                this.getWidth() - 10,
                this.getY() + (this.getHeight() / 2));
    }

}
