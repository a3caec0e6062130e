/*
 * Walks a chained hash table from its last bucket to its first, following each bucket's next
 * links. nextEntry and index form one shared cursor, so nextElement (values) and nextKey (long
 * keys) advance the same position when mixed, and the other methods only forward. The asc argument
 * is not used.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class KeyIterator {
    KeyIterator(Bucket[] buckets, boolean asc) {
        table = buckets;
        index = buckets.length;
    }

    /**
     * Moves index to the next non-empty bucket and caches its head; once index passes 0 it stays
     * negative, so later calls return false.
     */
    public final boolean hasMoreElements() {
        if (nextEntry != null) {
            return true;
        }
        while (index-- > 0) {
            if ((nextEntry = table[index]) != null) {
                return true;
            }
        }
        return false;
    }

    public final Object nextElement() {
        if (this.nextEntry == null) {
            while (this.index-- > 0 && (this.nextEntry = table[this.index]) == null) {
            }
        }
        if (this.nextEntry != null) {
            Bucket localBucket = this.nextEntry;
            this.nextEntry = localBucket.next;
            return localBucket.value;
        }
        throw new NoSuchElementException("HashtableEnumerator");
    }

    public final boolean hasNext() {
        return hasMoreElements();
    }

    public final boolean hasMoreKeys() {
        return hasMoreElements();
    }

    public final Object next() {
        return nextElement();
    }

    private Bucket nextEntry;
    private int index;
    private Bucket[] table;

    public final long nextKey() {
        if (this.nextEntry == null) {
            while (this.index-- > 0 && (this.nextEntry = table[this.index]) == null) {
            }
        }
        if (this.nextEntry != null) {
            Bucket localBucket = this.nextEntry;
            this.nextEntry = localBucket.next;
            return localBucket.key;
        }
        throw new NoSuchElementException("HashtableEnumerator");
    }
}
