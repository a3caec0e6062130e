/*
 * Dialog listener for an ImageCropper. Accepting does nothing. Rejecting replaces the image with a
 * stock one, turns off editing and has the owner rebuild its menu.
 */
package unnamed;

final class CloseListener implements Listener2 {

    private final ImageCropper owner;

    CloseListener(final ImageCropper owner) {
        this.owner = owner;
    }

    @Override
    public final void onAccept(final int n) {
    }

    @Override
    public final void onReject(final int n) {
        ImageCropper.setImage(this.owner, Colors.loadImage("128"));
        this.owner.editable = false;
        ImageCropper.getOwner(this.owner).rebuildMenuWithEmpty();
    }
}
