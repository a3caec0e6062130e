package unnamed;

/**
 * Cell renderer of the sticker screens' lists and grid: a sticker group or sticker (StoredRecord)
 * by its name, the marker 110 as the header of the user's own groups, 111 as that of the groups to
 * download and 113 as the "more" cell.
 */
final class MenuItem implements ClickListener {
    private final Widget cell = new Widget();
    private final MessageItem header = new MessageItem(this, "Bộ sticker của bạn");
    private final MessageItem other = new MessageItem(this, Strings.get(74));
    private final MessageItem more = new MessageItem(this, "Xem thêm");
    private int itemType;
    private int mode;
    private ItemList2 owner;

    MenuItem() {
        this.cell.getStyle().setFont(Colors.largeFont);
        this.cell.getStyle().setTextColor(16777215);
    }

    public final void setItemType(int type) {
        this.itemType = type;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setOwner(ItemList2 list) {
        this.owner = list;
    }

    public final void bindList(ItemList2 list) {
        this.owner = list;
    }

    public final Component getCellComponent(Colors2 list, Object value, int index, boolean selected) {
        if (value instanceof Integer) {
            int marker = ((Integer) value).intValue();
            return marker == 113 ? this.more : marker == 111 ? this.other : this.header;
        }
        String name = value instanceof Group ? ((Group) value).getName() : ((StoredRecord) value).getName();
        this.cell.setText(new StringBuffer("  ").append(name).toString());
        return this.cell;
    }
}
