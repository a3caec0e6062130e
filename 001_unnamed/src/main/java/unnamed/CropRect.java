/*
 * Rect with a checked flag tied to a photo view screen. It starts at -1,-1, and each change of the
 * flag refreshes the owner's photoCanvas when one exists.
 */
package unnamed;

final class CropRect extends Rect {
    private boolean checked;

    private final PhotoViewScreen owner;

    public CropRect(final PhotoViewScreen owner) {
        super();
        this.owner = owner;
        this.checked = false;
        this.setX(-1);
        this.setY(-1);
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setChecked(boolean check) {
        this.checked = check;
        if (this.owner.photoCanvas != null) this.owner.photoCanvas.refresh();
    }

    // Names the cropper uses: the flag marks the frame as being dragged.
    public final boolean isActive() {
        return isChecked();
    }

    public final void setActive(boolean active) {
        setChecked(active);
    }

    public final boolean intersects(Rect r) {
        return contains(r);
    }
}
