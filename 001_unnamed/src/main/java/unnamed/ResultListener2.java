package unnamed;

/**
 * When a result arrives with an image and the owner has a target, the image is scaled to the
 * owner's sizeHolder dimensions and set on the target. Failures are ignored.
 */
final class ResultListener2 implements Focusable
{
    private final DialogPanel owner;
    
    ResultListener2(final DialogPanel owner) {
        this.owner = owner;
    }
    
    public final void onResult(final String s, final Image2 image2) {
        if (image2 != null && DialogPanel.getTarget(this.owner) != null) {
            DialogPanel.getTarget(this.owner).setImage(image2.scaled(this.owner.size.getWidth(), this.owner.size.getHeight()));
        }
    }
    
    public final void onFailure(final String s) {
    }
}
