/*
 * Synchronized hash map from long keys to long values, chained through RowTextRenderer nodes whose
 * row holds the key's hash, flags the key, mask the value and parent the next node in the bucket.
 * get and put return Long.MIN_VALUE when the key was absent, so a stored MIN_VALUE cannot be told
 * apart from a missing key. There is no remove, and entries() enumerates the buckets through
 * HashEnumerator.
 */
package unnamed;

public final class LongHashMap {
    private transient RowTextRenderer[] buckets;
    private transient int size;
    private int threshold;

    /**
     * Capacity starts at 11 buckets with a threshold of 8, whatever initialCapacity is passed.
     */
    private LongHashMap(int initialCapacity) {
        this.buckets = new RowTextRenderer[11];
        this.threshold = 8;
    }

    public LongHashMap() {
        this(11);
    }

    public final synchronized HashEnumerator entries() {
        return new HashEnumerator(this.buckets, true);
    }

    public final synchronized long get(long key) {
        RowTextRenderer[] tab = this.buckets;
        // Long.hashCode folds the high and low 32 bits by XOR; the sign bit is masked off before
        // the modulo so the bucket index is never negative.
        int hash = new Long(key).hashCode();
        for (RowTextRenderer e = tab[(hash & Integer.MAX_VALUE) % tab.length]; e != null; e = e.parent) {
            if (e.row == hash && e.flags == key) {
                return e.mask;
            }
        }
        return Long.MIN_VALUE;
    }

    private void rehash() {
        int oldCapacity = this.buckets.length;
        RowTextRenderer[] oldMap = this.buckets;
        // Grows to 2n+1 buckets, e.g. 11 to 23 with threshold 17, and relinks the existing nodes;
        // chain order is reversed, which lookups do not depend on.
        int newCapacity = (oldCapacity << 1) + 1;
        this.threshold = (newCapacity * 75) / 100;
        RowTextRenderer[] newMap = new RowTextRenderer[newCapacity];
        this.buckets = newMap;
        for (int i = oldCapacity; i-- > 0; ) {
            for (RowTextRenderer old = oldMap[i]; old != null; ) {
                RowTextRenderer e = old;
                old = old.parent;
                int index = (e.row & Integer.MAX_VALUE) % newCapacity;
                e.parent = newMap[index];
                newMap[index] = e;
            }
        }
    }

    public final synchronized long put(long key, long value) {
        RowTextRenderer[] tab = this.buckets;
        int hash = new Long(key).hashCode();
        int index = (hash & Integer.MAX_VALUE) % tab.length;
        for (RowTextRenderer e = tab[index]; e != null; e = e.parent) {
            if (e.row == hash && e.flags == key) {
                long old = e.mask;
                e.mask = value;
                return old;
            }
        }
        // The size check is reached only for a new key, so updating an existing key never grows
        // the map; after rehash the recursive call recomputes the bucket against the new table.
        if (this.size >= this.threshold) {
            rehash();
            return put(key, value);
        }
        RowTextRenderer e2 = new RowTextRenderer(this);
        e2.row = hash;
        e2.flags = key;
        e2.mask = value;
        e2.parent = tab[index];
        tab[index] = e2;
        this.size++;
        return Long.MIN_VALUE;
    }

    public final synchronized String toString() {
        return "TEMPORARY NOT SUPPORT!";
    }
}
