/*
 * Stores values by long key while keeping key order. A LongHashtable maps keys to values and a
 * LongList records the order, so values can be read by key or by position. put and putAt write to
 * both, and setValue replaces a value without touching the order. Every removal updates both
 * structures. Mutators and lookups synchronize on the instance, while size and isEmpty do not.
 * LOCK is a single static monitor created when the class loads.
 */
package unnamed;

public final class KeyedCache {
    public static final Object LOCK;
    private LongHashtable valueMap;
    private LongList orderList;

    static {
        LOCK = new Object();
    }

    public KeyedCache() {
        this.valueMap = new LongHashtable();
        this.orderList = new LongList();
    }

    public final int size() {
        return this.orderList.size();
    }

    public final boolean isEmpty() {
        return this.orderList.isEmpty();
    }

    public final synchronized void put(final long n, final Object o) {
        this.valueMap.put(n, o);
        this.orderList.add(n);
    }

    public final synchronized void putAt(final int n, final long n2, final Object o) {
        this.valueMap.put(n2, o);
        this.orderList.insertAt(n2, n);
    }

    /**
     * Only replaces the mapped value; a key never added through put or putAt has no position.
     */
    public final synchronized void setValue(final long n, final Object o) {
        this.valueMap.put(n, o);
    }

    public final synchronized boolean containsKey(final long n) {
        return this.valueMap.containsKey(n);
    }

    public final synchronized Object get(final long n) {
        return this.valueMap.get(n);
    }

    public final synchronized long keyAt(final int n) {
        return this.orderList.get(n);
    }

    public final synchronized Object getAt(final int n) {
        return this.valueMap.get(this.orderList.get(n));
    }

    public final synchronized void remove(final long n) {
        this.valueMap.remove(n);
        this.orderList.removeValue(n);
    }

    public final synchronized void removeAt(final int n) {
        this.valueMap.remove(this.orderList.get(n));
        this.orderList.removeAt(n);
    }

    public final synchronized void clear() {
        this.valueMap.clear();
        this.orderList.clear();
    }
}
