/*
 * Supplies row views for a list. Each non-null item is shown through one shared CountdownItem with
 * the item's name and icon; a null item gets a plain filled Widget.
 */
package unnamed;

final class PhotoCardItem extends Container implements FocusRenderer {
    private Widget image;

    private CountdownItem textBox;

    /**
     * Holds the full screen width by 55, the row size reported to the list.
     */
    private Size highlightColor;

    public PhotoCardItem(final MainScreen2 screen) {
        super();
        this.highlightColor = new Size(AppData.screenWidth, 55);
        (this.textBox = new CountdownItem(screen)).getStyle().setFont(Colors.iconSmallBold);
        this.textBox.getStyle().setFgColor(16777215);
        this.image = new Widget();
        this.image.getStyle().setTransparency(255);
        this.image.getStyle().setBgColor(7372177);
        this.textBox.setWidth(55);
        this.textBox.setHeight(55);
    }

    public final Size getHighlightColor() {
        return this.highlightColor;
    }

    /**
     * Returns the height of that size, 55, the same value getItemHeight returns.
     */
    public final int getItemWidth() {
        return this.highlightColor.getHeight();
    }

    public final int getItemHeight() {
        return this.highlightColor.getHeight();
    }

    /**
     * The same textBox is reset and returned for every item, so a caller must draw it before
     * asking for the next view. The name gets two leading spaces, and the selection is cleared
     * with -1.
     */
    public final Component getCellComponent(final Colors2 colors, final Object o, final int n, final boolean b) {
        if (o != null) {
            final NamedItem namedItem = (NamedItem)o;
            this.textBox.setText(new StringBuffer("  ").append(namedItem.getName()).toString());
            this.textBox.getStyle().setFgColor(16777215);
            this.textBox.setIcon(namedItem.getIcon());
            this.textBox.stopCountdown(-1);
            return this.textBox;
        }
        return this.image;
    }

    public final Component getPlaceholder() {
        return this.image;
    }
}
