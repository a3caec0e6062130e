package unnamed;

/** A list model that builds the cell component and size of each item itself (checked by ItemList2.setModel). */
public interface ItemAdapter {
    Component createComponent(Object item);

    Size createView(ItemList2 list, Object item, int index);
}
