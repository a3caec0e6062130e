/*
 * Runs as a deferred task that revalidates the cropper and centres its image within the laid-out
 * bounds. It always ends by clearing the owner's busy flag.
 */
package unnamed;

final class CenterPopupTask implements Runnable {

    private final ImageCropper popup;

    CenterPopupTask(final ImageCropper popup) {
        this.popup = popup;
    }

    public final void run() {
        this.popup.revalidate();
        if (ImageCropper.getImage(this.popup) != null) {
            // The offset is the position plus half the leftover size. For example, y 0, height 300
            // and image height 200 give 50 on this axis.
            ImageCropper.setOffsetX(this.popup,
                    this.popup.getX() + (this.popup.getWidth() - ImageCropper.getImage(this.popup).getWidth()) / 2);
            ImageCropper.setOffsetY(this.popup,
                    this.popup.getY() + (this.popup.getHeight() - ImageCropper.getImage(this.popup).getHeight()) / 2);
            this.popup.resetBounds();
        }
        ImageCropper.getOwner(this.popup).busy = false;
    }
}
