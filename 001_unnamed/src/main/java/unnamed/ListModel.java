/*
 * Serves a Vector of items by index to a list view and reports changes through two
 * EventDispatchers. listeners hear content changes from clear and removeAt, while markListeners
 * hear selection moves from setSelection and moveTo. The selected index is kept only here and is
 * not bounds-checked. Check and flag calls are accepted but do nothing, and every row reports as
 * checked.
 */
package unnamed;

import java.util.Vector;

/**
 * The chat room's message list model: the messages of the room's queue (RequestQueue2), shown
 * newest last. clear empties them, before the room's history is read again.
 */
final class ListModel implements ItemList4 {
    private Vector items = new Vector();
    private RequestQueue2 queue;
    private final EventDispatcher listeners = new EventDispatcher();
    private final EventDispatcher markListeners = new EventDispatcher();
    private int selectedIndex;

    public final void setItems(Vector items) {
        // Keeps the caller's Vector itself and tells no listener, so the caller must trigger any
        // refresh.
        this.items = items;
    }

    public final void setQueue(RequestQueue2 queue) {
        this.queue = queue;
    }

    public final Object getItem(int index) {
        // An out-of-range index, negative included, gives null instead of throwing.
        return index >= 0 && index < this.items.size() ? this.items.elementAt(index) : null;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelection(int index) {
        int old = this.selectedIndex;
        this.selectedIndex = index;
        // Sent with the old and new index even when the index has not changed.
        this.markListeners.notifySelected(old, index);
    }

    public final void moveTo(int index) {
        setSelection(index);
    }

    public final void setFlag(int flag) {
    }

    public final void clear() {
        // Assigns a fresh Vector, so a Vector handed in earlier through setItems is left
        // untouched.
        this.items = new Vector();
        this.selectedIndex = 0;
        this.listeners.notifyChanged(0, 0);
    }

    public final void removeAt(int index) {
        // An out-of-range index is ignored and no listener is told.
        if (index >= 0 && index < this.items.size()) {
            this.items.removeElementAt(index);
            this.listeners.notifyChanged(index, 0);
        }
    }

    public final void setChecked(int index, boolean on) {
    }

    public final boolean isChecked(int index) {
        return true;
    }

    public final void addListener(CacheStore listener) {
        this.listeners.addListener(listener);
    }

    public final void removeListener(CacheStore listener) {
        this.listeners.removeListener(listener);
    }

    public final void addMarkListener(IndexedItem listener) {
        this.markListeners.addListener(listener);
    }

    public final void removeMarkListener(IndexedItem listener) {
        this.markListeners.removeListener(listener);
    }
}
