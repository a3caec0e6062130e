package unnamed;

/**
 * ByteSink that sets the owner's actionState and puts the pending source's cached image on the
 * target. writeByte sets -200 and uses the byte as the cache key. finish and reset set -201 and
 * use key 0.
 */
final class SelectionListener2 implements ByteSink
{
    private final DialogPanel owner;
    
    SelectionListener2(final DialogPanel owner) {
        this.owner = owner;
    }
    
    public final void writeByte(final byte b) {
        this.owner.state = -200;
        final Image2 cachedImage;
        // The image changes only when the cache holds one and a target exists; getPendingSource is
        // called before these tests.
        if ((cachedImage = ImageManager.getInstance().getCachedImage(DialogPanel.getPendingSource(this.owner).getSessionId(), b)) != null && DialogPanel.getTarget(this.owner) != null) {
            DialogPanel.getTarget(this.owner).setImage(cachedImage);
        }
    }
    
    public final void finish() {
        this.owner.state = -201;
        final Image2 cachedImage;
        if ((cachedImage = ImageManager.getInstance().getCachedImage(DialogPanel.getPendingSource(this.owner).getSessionId(), (byte)0)) != null && DialogPanel.getTarget(this.owner) != null) {
            DialogPanel.getTarget(this.owner).setImage(cachedImage);
        }
    }
    
    public final void reset() {
        this.owner.state = -201;
        final Image2 cachedImage;
        if ((cachedImage = ImageManager.getInstance().getCachedImage(DialogPanel.getPendingSource(this.owner).getSessionId(), (byte)0)) != null && DialogPanel.getTarget(this.owner) != null) {
            DialogPanel.getTarget(this.owner).setImage(cachedImage);
        }
    }
}
