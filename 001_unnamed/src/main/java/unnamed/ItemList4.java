/*
 * Contract for an indexed item list with a selected index, per-index checked flags, a flag setter,
 * and two kinds of registered listeners.
 */
package unnamed;

public interface ItemList4 {
    void addListener(final CacheStore p0);

    void removeListener(final CacheStore p0);

    void addMarkListener(final IndexedItem p0);

    void removeMarkListener(final IndexedItem p0);

    Object getItem(final int p0);

    void setSelection(final int p0);

    int getCount();

    int getSelectedIndex();

    void moveTo(final int p0);

    void setFlag(final int p0);

    void clear();

    void removeAt(final int p0);

    void setChecked(final int p0, final boolean p1);

    boolean isChecked(final int p0);
}
