package unnamed;

/**
 * A dynamic list of long values that grows automatically when needed.
 * Similar to a Java Vector but stores long primitives instead of objects.
 */
public final class LongList {

    protected long[] items;
    protected int count;
    private int growth;

    private LongList(int initialCapacity, int growthStep) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
        }
        items = new long[initialCapacity];
        growth = 0;
    }

    private LongList(int initialCapacity) {
        this(10, 0);
    }

    public LongList() {
        this(10);
    }

    /** Grows the backing array to hold at least minCapacity elements. */
    private void grow(int minCapacity) {
        int oldLength = items.length;
        long[] oldArray = items;

        int newLength = (growth > 0)
                ? (oldLength + growth)
                : (oldLength << 1);

        if (newLength < minCapacity) {
            newLength = minCapacity;
        }

        items = new long[newLength];
        System.arraycopy(oldArray, 0, items, 0, count);
    }

    /** Returns a serialized string representation of the list. */
    public final synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        int lastIndex = count - 1;
        LongListEnumerator enumerator = elements();

        buf.append("[");
        for (int i = 0; i <= lastIndex; i++) {
            buf.append(enumerator.nextElement());
            if (i < lastIndex) {
                buf.append(", ");
            }
        }
        buf.append("]");
        return buf.toString();
    }

    /** Returns an enumeration of the values in the List. */
    private synchronized LongListEnumerator elements() {
        return new LongListEnumerator(this);
    }

    /** Returns the index where the value is first found in the List object. */
    private synchronized int indexOf(long value, int startIndex) {
        for (int i = 0; i < count; i++) {
            if (value == items[i]) {
                return i;
            }
        }
        return -1;
    }

    /** Returns the value of the object at the specified {@code index}. */
    public final synchronized long get(int index) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
        }
        try {
            return items[index];
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ArrayIndexOutOfBoundsException(index + " < 0");
        }
    }

    /** Removes the long value at the given index. */
    public final synchronized void removeAt(int index) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
        }
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }

        int remaining = count - index - 1;
        if (remaining > 0) {
            System.arraycopy(items, index + 1, items, index, remaining);
        }
        count--;
        items[count] = -1;
    }

    /** Inserts an element value at index of the List. */
    public final synchronized void insertAt(long value, int index) {
        if (index >= count + 1) {
            throw new ArrayIndexOutOfBoundsException(index + " > " + count);
        }
        int newSize = count + 1;
        if (newSize > items.length) {
            grow(newSize);
        }
        System.arraycopy(items, index, items, index + 1, count - index);
        items[index] = value;
        count++;
    }

    /** Appends the long value onto the List. */
    public final synchronized void add(long value) {
        int newSize = count + 1;
        if (newSize > items.length) {
            grow(newSize);
        }
        items[count++] = value;
    }

    /** Removes a value from the List. */
    public final synchronized boolean removeValue(long value) {
        int index = indexOf(value, 0);
        if (index >= 0) {
            removeAt(index);
            return true;
        }
        return false;
    }

    /** Removes all of the elements from this List. */
    public final synchronized void clear() {
        for (int i = 0; i < count; i++) {
            items[i] = -1;
        }
        count = 0;
    }

    /** Returns the current length of the List. */
    public final int size() {
        return count;
    }

    /** Returns whether the List is empty or not. */
    public final boolean isEmpty() {
        return count == 0;
    }
}
