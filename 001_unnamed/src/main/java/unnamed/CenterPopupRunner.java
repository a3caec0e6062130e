/*
 * Re-centres the cropper's image inside the component's current bounds as a queued task. It then
 * clears the owner's busy flag, whether or not an image was present.
 */
package unnamed;

final class CenterPopupRunner implements Runnable
{
    private final ImageCropper owner;
    
    CenterPopupRunner(final ImageCropper owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.revalidate();
        if (ImageCropper.getImage(this.owner) != null) {
            // The offset is the origin plus half the spare space. For example, x 10, width 240 and
            // image width 200 give 10 + 40/2 = 30.
            ImageCropper.setOffsetX(this.owner, this.owner.getX() + (this.owner.getWidth() - ImageCropper.getImage(this.owner).getWidth()) / 2);
            ImageCropper.setOffsetY(this.owner, this.owner.getY() + (this.owner.getHeight() - ImageCropper.getImage(this.owner).getHeight()) / 2);
            this.owner.resetBounds();
        }
        ImageCropper.getOwner(this.owner).busy = false;
    }
}
