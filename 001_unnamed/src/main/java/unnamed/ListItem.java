/*
 * Record for one list entry holding a title, URL, index, label and a selection flag, on top of a
 * ScreenContext built from an image cache.
 */
package unnamed;

final class ListItem extends ScreenContext {
    private String title;
    private String url;
    private int index;
    private String label;
    private boolean selected = false;

    /**
     * Copies the size into the inherited store and keeps the focusable in the inherited cache
     * field; selection starts false.
     */
    ListItem(ImageCache imageCache, String title, String url, Size size, int index, String label, Focusable focusable) {
        super(imageCache);
        this.title = title;
        this.store.setWidth(size.getWidth());
        this.store.setHeight(size.getHeight());
        this.cache = focusable;
        this.url = url;
        this.index = index;
        this.label = label;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return this.selected;
    }
}
