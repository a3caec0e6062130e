/*
 * Renders each row of a list with one shared Widget that is reused for every row, so a returned
 * component is only valid until the next call; null rows get a separate placeholder Widget with
 * its own styled background.
 */
package unnamed;

/** Cell renderer of the "me" tab's menu list: icon and name of each NamedItem. */
final class ItemClickHandler implements FocusRenderer {
    private final PhotoPostScreen owner;
    private final Widget item = new Widget();
    private final Widget placeholder = new Widget();

    ItemClickHandler(PhotoPostScreen owner) {
        this.owner = owner;
        this.item.getStyle().setFont(Colors.largeFont);
        this.item.getStyle().setTextColor(16777215);
        this.placeholder.getStyle().setAlpha(255);
        this.placeholder.getStyle().setBackgroundColor(7372177);
    }

    public final Component getCellComponent(Colors2 list, Object value, int index, boolean selected) {
        if (value == null) return this.placeholder;
        NamedItem entry = (NamedItem) value;
        this.item.setText(new StringBuffer("  ").append(entry.getName()).toString());
        this.item.setIcon(entry.getIcon());
        return this.item;
    }

    /**
     * The same Widget that a null row gets from getCellComponent.
     */
    public final Component getPlaceholder() {
        return this.placeholder;
    }
}
