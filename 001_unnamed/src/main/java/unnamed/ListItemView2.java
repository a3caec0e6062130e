/*
 * Renders one list row: an icon on the left, wrapped text rows beside it, and the author in the
 * bottom-right corner. getCellComponent reuses this single instance by loading the row's data into
 * its fields and returning itself, then paint draws from those fields. onResult asks the listener
 * to refresh once an image requested with this as callback arrives.
 */
package unnamed;

public final class ListItemView2 extends Container implements Focusable, FocusRenderer {
    private String label;
    /**
     * Returned as the placeholder and for items that are not FeedEntry.
     */
    private Widget paint = new Widget();
    private TextWrapper node;
    private Image2 icon = null;
    private Component listener;

    public final void setListener(Component component) {
        this.listener = component;
    }

    public ListItemView2() {
        this.paint.getStyle().setAlpha(255);
        this.paint.getStyle().setBgColor(7372177);
    }

    public final void paint(Graphics2 g) {
        int x = getX();
        int y = getY();
        if (this.icon == null) {
            // Lazy default icon for rows whose image has not been set.
            this.icon = Colors.loadIcon("8").scale(50, 50);
        }
        // Centers the icon vertically; for a 60-tall row and a 50-tall icon it sits 5 px below the
        // top.
        g.drawImage(this.icon, x + 5, y + ((getHeight() - this.icon.getHeight()) / 2));
        int textX = x + 5 + this.icon.getWidth() + 5;
        int textY = y + 5;
        if (this.node != null) {
            RowTextRenderer.drawRows(g, textX, textY, this.node, false);
        }
        if (this.label != null) {
            g.setColor(10066329);
            // The author is right-aligned 2 px in from the right edge and baseline-placed 2 px
            // above the bottom.
            g.drawString(this.label,
                    ((x + getWidth() - g.getFont().stringWidth(this.label)) - 2),
                    ((getY() + getHeight()) - g.getFont().getHeight()) - 2);
        }
    }

    public final Component getCellComponent(Colors2 colors, Object item, int index, boolean selected) {
        if (!(item instanceof FeedEntry)) {
            return this.paint;
        }
        FeedEntry entry = (FeedEntry) item;
        this.label = entry.getAuthor();
        if (AppData.isTipsEnabled) {
            Image2 image;
            String url = entry.getExtra();
            // A set flag for this index triggers a real load with this view as callback and is
            // then cleared, so only that pass fetches and later passes read the cache only.
            if (colors.getFlags().isSet(index)) {
                image = ImageCache.getInstance().load(url, 50, 100, AppData.cacheFileDir, this);
                colors.getFlags().setFlag(index, false);
            } else {
                image = ImageCache.getInstance().getCached(url, 50, 100);
            }
            if (image != null) {
                this.icon = image.scale(50, 50);
            } else {
                this.icon = Colors.loadIcon("8").scale(50, 50);
            }
        }
        int dim = 0;
        this.node = entry.getView();
        if (this.node != null) {
            // With 3 text lines and a 12 px font this gives 4*12+10+2 = 60; anything shorter is
            // raised to 50, and dim stays 0 when there is no view.
            dim = Math.max(50, (((this.node.getLines().size() + 1) * Colors.font.getHeight()) + 10 + 2));
        }
        // The cell is square, with its width equal to its height.
        setWidth(dim);
        setHeight(dim);
        return this;
    }

    public final Component getPlaceholder() {
        return this.paint;
    }

    /**
     * The listener refresh repaints the list, so the row picks up the fetched image from the
     * cache.
     */
    public final void onResult(String url, Image2 image) {
        if (this.listener != null) {
            this.listener.refresh();
        }
    }

    public final void onFailure(String status) {
    }
}
