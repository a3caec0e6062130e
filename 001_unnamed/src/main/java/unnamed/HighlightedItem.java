package unnamed;

/**
 * Draws a centered white box behind the item's image when one is set
 * (and is not the "8" image), then paints as the base Widget.
 */
final class HighlightedItem extends Widget {

    HighlightedItem(DialogPanel parent) {
    }

    public final void paint(Graphics2 g) {
        if ((this.getImage() != null) && !this.getImage().equals(Colors.lookup("8"))) {
            int boxW = this.getImage().getWidth() + 10;
            int boxH = this.getImage().getHeight() + 10;

            g.setColor(0x00FFFFFF);
            g.fillRect(
                    this.getX() + (this.getWidth() - boxW) / 2,
                    this.getY() + (this.getHeight() - boxH) / 2,
                    boxW, boxH
            );
        }

        super.paint(g);
    }
}
