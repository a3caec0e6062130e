/*
 * Paints a frame from MainScreen's frame images, inset 5 pixels from the left, 20 narrower and 5
 * shorter than the widget, and vertically centred.
 */
package unnamed;

final class ImageButton extends Widget {

    ImageButton(Container owner) {
    }

    public final void paint(Graphics2 g) {
        int x = this.getX() + 5;
        int y = this.getHeight() - 5;
        g.drawFrame(MainScreen.frameStart, MainScreen.frameFill, x,
                this.getY() + (this.getHeight() - y) / 2,
                this.getWidth() - 20, y, false);
    }
}
