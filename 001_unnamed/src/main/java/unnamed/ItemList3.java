/*
 * List model that keeps items in a Vector and tracks one selected index. It uses two
 * EventDispatchers: one told of content changes by addItem and removeAt, and one told of selection
 * moves with the old and new index. Listeners are registered as CacheStore and IndexedItem
 * objects.
 */
package unnamed;

import java.util.Vector;

public class ItemList3 implements ItemList4
{
    protected Vector items;
    private EventDispatcher listeners;
    private EventDispatcher itemListeners;
    private int selectedIndex;

    public ItemList3()
    {
        this.listeners = new EventDispatcher();
        this.itemListeners = new EventDispatcher();
        this.selectedIndex = 0;
        this.items = new Vector();
    }

    /**
     * Keeps the given Vector itself rather than a copy, so changes made through either reference
     * are seen by both.
     */
    public ItemList3(final Vector items)
    {
        this.listeners = new EventDispatcher();
        this.itemListeners = new EventDispatcher();
        this.selectedIndex = 0;
        this.items = items;
    }

    /**
     * Out-of-range indexes, including negatives, return null instead of throwing.
     */
    public final Object getItem(final int n)
    {
        if (n >= this.items.size() || n < 0) {
            return null;
        }
        return this.items.elementAt(n);
    }

    public final int getCount()
    {
        return this.items.size();
    }

    public final int getSelectedIndex()
    {
        return this.selectedIndex;
    }

    public final void addItem(final Object o)
    {
        this.items.addElement(o);
        // Reports kind 1 with the new size, so the first added item reports 1.
        this.notifySelectionChanged(1, this.items.size());
    }

    /**
     * Removing index n > 0 moves the selection to n - 1 whatever it was before. For example,
     * removing 3 selects 2. Removing index 0 leaves the selection unchanged, even if it now points
     * past the end.
     */
    public final void removeAt(final int n)
    {
        if (n >= this.items.size() || n < 0) {
            return;
        }
        this.items.removeElementAt(n);
        if (n != 0) {
            this.setSelection(n - 1);
        }
        this.notifySelectionChanged(0, n);
    }

    /**
     * No range check is made, and listeners are notified even when the index does not change.
     */
    public final void setSelection(final int selectedIndex)
    {
        final int selectedIndex2 = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        this.itemListeners.notifySelected(selectedIndex2, this.selectedIndex);
    }

    public final void addListener(final CacheStore cacheStore)
    {
        this.listeners.addListener(cacheStore);
    }

    public final void removeListener(final CacheStore cacheStore)
    {
        this.listeners.removeListener(cacheStore);
    }

    void notifySelectionChanged(final int n, final int n2)
    {
        // The dispatcher receives the position first and the kind second, the reverse of this
        // method's parameter order.
        this.listeners.notifyChanged(n2, n);
    }

    public final void addMarkListener(final IndexedItem indexedItem)
    {
        this.itemListeners.addListener(indexedItem);
    }

    public final void removeMarkListener(final IndexedItem indexedItem)
    {
        this.itemListeners.removeListener(indexedItem);
    }

    @Override
    public final void moveTo(final int n)
    {
    }

    @Override
    public final void setFlag(final int n)
    {
    }

    @Override
    public final void clear()
    {
    }

    @Override
    public final void setChecked(final int n, final boolean b)
    {
    }

    @Override
    public final boolean isChecked(final int n)
    {
        return true;
    }
}
