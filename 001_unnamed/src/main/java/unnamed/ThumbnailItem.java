/*
 * Widget that, after the base paint, draws its owner's badge image when one is set. The badge is
 * centred vertically, 5 px from the right edge, and the package constructor delegates to the
 * private one with a zero byte.
 */
package unnamed;

final class ThumbnailItem extends Widget {
    private int frameIndex;
    private final ActionMenuPanel owner;

    private ThumbnailItem(final ActionMenuPanel owner, final byte b) {
        this.owner = owner;
        this.frameIndex = 0;
    }

    public final void paint(final Graphics2 graphics) {
        super.paint(graphics);
        if (this.owner.badgeImage != null) {
            // For example, a width of 100 and a 20 px badge place the badge at x + 75.
            graphics.drawImage(this.owner.badgeImage, this.getX() + (this.getWidth() - this.owner.badgeImage.getWidth()) - 5, this.getY() + (this.getHeight() - this.owner.badgeImage.getHeight()) / 2);
        }
    }

    ThumbnailItem(final ActionMenuPanel thumbnailOwner) {
        this(thumbnailOwner, (byte)0);
    }
}
