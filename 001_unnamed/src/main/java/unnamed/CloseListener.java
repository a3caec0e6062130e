package unnamed;

final class CloseListener implements Listener2 {

    private final ImageCropper owner;

    CloseListener(final ImageCropper owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgress(final int n) {
    }

    @Override
    public final void onCompleted(final int n) {
        ImageCropper.setImage(this.owner, Colors.loadImage("128"));
        this.owner.editable = false;
        ImageCropper.getOwner(this.owner).rotateRight();
    }
}
