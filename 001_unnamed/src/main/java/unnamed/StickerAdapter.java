package unnamed;

import java.util.Vector;

/** The screens' list model over a Vector that they set and read back whole. */
final class StickerAdapter extends ItemList3 {

    public final void setItems(Vector items) {
        this.items = items;
        notifySelectionChanged(1, items.size());                       // the list that shows this model is drawn again
    }

    public final Vector getItems() {
        return this.items;
    }

    public final int size() {
        return this.items.size();
    }

    public final int getSize() {
        return this.items.size();
    }

    public final Object getItemAt(int index) {
        return getItem(index);
    }
}
