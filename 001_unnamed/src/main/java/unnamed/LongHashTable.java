/*
 * Chained hash table from long keys to int values. It is used, for example, to track which request
 * sequence belongs to which id. The bucket is the key's Long hash masked positive modulo the array
 * length. Slot stores that hash in count, the key in timestamp, and the value in index, and each
 * slot links to the next. The table grows to 2n+1 buckets once its entry count reaches the
 * threshold. Lookups that find nothing return Integer.MIN_VALUE. Every public method that touches
 * the buckets is synchronized.
 */
package unnamed;

public final class LongHashTable {
    private transient Slot[] buckets;
    private transient int count;
    private int threshold;

    /**
     * Always starts with 11 buckets and threshold 8, whatever capacity is passed.
     */
    private LongHashTable(int initialCapacity) {
        this.threshold = 8;
        this.buckets = new Slot[11];
    }

    public LongHashTable() {
        this(11);
    }

    public final int size() {
        return this.count;
    }

    public final boolean isEmpty() {
        return this.count == 0;
    }

    public final synchronized StreamUtil entries() {
        return new StreamUtil(this.buckets, true);
    }

    public final StreamUtil elements() {
        return entries();
    }

    /**
     * The linear scan visits every slot, because values are not indexed.
     */
    public final synchronized boolean containsValue(int value) {
        Slot[] arr = this.buckets;
        int i = arr.length;
        while (true) {
            int i2 = i;
            i = i2 - 1;
            if (i2 <= 0) {
                return false;
            }
            for (Slot e = arr[i]; e != null; e = e.next) {
                if (e.index == value) {
                    return true;
                }
            }
        }
    }

    public final synchronized boolean containsKey(long key) {
        Slot[] track = this.buckets;
        int hash = new Long(key).hashCode();
        // Key 5 hashes to 5 and lands in bucket 5 of 11; the stored hash is compared before the
        // key as a cheap filter.
        for (Slot e = track[(hash & Integer.MAX_VALUE) % track.length]; e != null; e = e.next) {
            if (e.count == hash && e.timestamp == key) {
                return true;
            }
        }
        return false;
    }

    public final synchronized int get(long key) {
        Slot[] track = this.buckets;
        int hash = new Long(key).hashCode();
        for (Slot e = track[(hash & Integer.MAX_VALUE) % track.length]; e != null; e = e.next) {
            if (e.count == hash && e.timestamp == key) {
                return (int) e.index;
            }
        }
        // Integer.MIN_VALUE is the "absent" result.
        return Integer.MIN_VALUE;
    }

    private void rehash() {
        int oldCapacity = this.buckets.length;
        Slot[] oldMap = this.buckets;
        // 11 buckets grow to 23, and the threshold becomes 23*75/100 = 17.
        int newCapacity = (oldCapacity << 1) + 1;
        Slot[] newMap = new Slot[newCapacity];
        this.threshold = (newCapacity * 75) / 100;
        this.buckets = newMap;
        int i = oldCapacity;
        // Existing slots are relinked into the new array rather than copied, using the stored hash
        // so nothing is rehashed.
        while (i-- > 0) {
            Slot old = oldMap[i];
            while (old != null) {
                Slot e = old;
                old = old.next;
                int index = (e.count & Integer.MAX_VALUE) % newCapacity;
                e.next = newMap[index];
                newMap[index] = e;
            }
        }
    }

    public final synchronized long put(long key, int value) {
        Slot[] track = this.buckets;
        int hash = new Long(key).hashCode();
        int position = (hash & Integer.MAX_VALUE) % track.length;
        for (Slot e = track[position]; e != null; e = e.next) {
            if (e.count == hash && e.timestamp == key) {
                long old = e.index;
                e.index = value;
                return old;
            }
        }
        // The entry count is checked only for new keys; after growing, put retries because
        // position was computed for the old array.
        if (this.count >= this.threshold) {
            rehash();
            return put(key, value);
        }
        Slot e2 = new Slot(this);
        e2.count = hash;
        e2.timestamp = key;
        e2.index = value;
        e2.next = track[position];
        track[position] = e2;
        this.count++;
        // Integer.MIN_VALUE as a long signals that the key was new rather than replaced.
        return -2147483648L;
    }

    public final synchronized int remove(long key) {
        Slot[] track = this.buckets;
        int hash = new Long(key).hashCode();
        int position = (hash & Integer.MAX_VALUE) % track.length;
        Slot prev = null;
        Slot e = track[position];
        while (e != null) {
            if (e.count == hash && e.timestamp == key) {
                // Unlinks the slot from the middle of its chain, or from the bucket head when it
                // is first.
                if (prev != null) {
                    prev.next = e.next;
                } else {
                    track[position] = e.next;
                }
                this.count--;
                return (int) e.index;
            }
            prev = e;
            e = e.next;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Empties every bucket but keeps the current capacity and threshold.
     */
    public final synchronized void clear() {
        Slot[] tab = this.buckets;
        int index = tab.length;
        while (true) {
            int index2 = index - 1;
            if (index2 < 0) {
                this.count = 0;
                return;
            } else {
                tab[index2] = null;
                index = index2;
            }
        }
    }

    public final synchronized String toString() {
        return "TEMPORARY NOT SUPPORT!";
    }

    /**
     * Returns the first key found, scanning from the last bucket, whose value matches and which is
     * not notKey, or Integer.MIN_VALUE when there is none.
     */
    public final synchronized long findKeyForValue(int value, long notKey) {
        Slot[] arr = this.buckets;
        int i = arr.length;
        while (true) {
            int i2 = i;
            i = i2 - 1;
            if (i2 <= 0) {
                return -2147483648L;
            }
            for (Slot e = arr[i]; e != null; e = e.next) {
                if (e.index == value && e.timestamp != notKey) {
                    return e.timestamp;
                }
            }
        }
    }
}
