package unnamed;

/**
 * The photo part of a comment screen, above the comments: the picture (or the icon of a sound or
 * other file) in a box the screen sizes. It can hold the selection instead of the comment list;
 * when the list is reloaded (reset) the selection is kept pending and given back (reloadPending).
 */
final class ImageHeader extends Container {
    private final CommentScreen owner;
    Image2 image;
    private boolean selected;
    private boolean pending;

    ImageHeader(CommentScreen owner) {
        this.owner = owner;
    }

    public final void setImage(Image2 image) {
        this.image = image;
        repaint();
    }

    public final ImageHeader getBody() {
        return this;
    }

    /** Takes the size the screen set as the preferred one and lays the parent out again. */
    public final void layout() {
        setPreferredSize(new Size(getWidth(), getHeight()));
        if (getParent() != null) {
            getParent().revalidate();
        }
    }

    /** The header is on the screen, so up and down keys move between it and the comments. */
    public final boolean isPressed() {
        return isVisible();
    }

    public final boolean isSelectionMode() {
        return this.selected;
    }

    public final void setSelectable(boolean on) {
        this.selected = on;
    }

    public final void refresh() {
        repaint();
    }

    public final void refreshAvatars() {
        this.owner.repaint();
    }

    public final void reset() {
        this.pending = this.selected;
        this.selected = false;
    }

    public final boolean hasPending() {
        return this.pending;
    }

    public final void reloadPending() {
        this.selected = true;
        this.pending = false;
        repaint();
    }

    public final void paint(Graphics2 g) {
        Style s = getStyle();
        int x = getX() + s.getPadding(1);
        int y = getY() + s.getPadding(0);
        if (this.image != null) {
            g.drawImage(this.image, x, y);
        }
        if (this.selected) {
            g.setColor(0xffffff);
            g.drawRect(getX(), getY(), getWidth() - 1, getHeight() - 1);
        }
    }
}
