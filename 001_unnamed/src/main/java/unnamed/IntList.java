package unnamed;

import java.util.Enumeration;

/**
 * A dynamic list of int values that automatically grows when needed.
 * Each element is accessed by its position (index), starting from 0.
 */
public final class IntList {

    protected int[] items;
    protected int count;
    private int growth;

    /**
     * Creates an IntList with a capacity of 10; the argument is ignored.
     */
    private IntList(int initialCapacity) {
        this(10, 0);
    }

    /**
     * Creates an IntList with the given initial capacity; the growth step
     * argument is ignored and the array doubles on resize.
     *
     * @param initialCapacity starting array size (must be >= 0)
     */
    private IntList(int initialCapacity, int growthStep) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
        }
        items = new int[initialCapacity];
        growth = 0;
    }

    /**
     * Creates an IntList with default capacity of 10.
     */
    public IntList() {
        this(10);
    }

    /**
     * Grows the internal array to hold at least minCapacity elements.
     */
    private void grow(int minCapacity) {
        int oldLength = items.length;
        int[] oldArray = items;

        int newLength;
        if (growth > 0) {
            newLength = oldLength + growth;
        } else {
            newLength = oldLength << 1; // double
        }

        if (newLength < minCapacity) {
            newLength = minCapacity;
        }

        items = new int[newLength];
        System.arraycopy(oldArray, 0, items, 0, count);
    }

    /**
     * Returns the number of elements in this list.
     */
    public final int size() {
        return count;
    }

    /**
     * Returns true if this list has no elements.
     */
    public final boolean isEmpty() {
        return count == 0;
    }

    /**
     * Returns an Enumeration of the int values in this list.
     */
    private synchronized Enumeration elements() {
        return new IntListEnumerator(this);
    }

    /**
     * Returns the first position index of value in the list, or -1.
     * The search always starts at the beginning; startIdx is ignored.
     *
     * @param value the int value to search for
     */
    public final synchronized int indexOf(int value, int startIdx) {
        for (int i = 0; i < count; i++) {
            if (value == items[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the int value at the given position.
     */
    public final synchronized int get(int index) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
        }
        try {
            return items[index];
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ArrayIndexOutOfBoundsException(index + " < 0");
        }
    }

    /**
     * Sets the value at the given position.
     */
    public final synchronized void set(int value, int index) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
        }
        items[index] = value;
    }

    /**
     * Removes the element at the given position.
     */
    public final synchronized void removeAt(int index) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
        }
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }

        int shiftCount = count - index - 1;
        if (shiftCount > 0) {
            // shift elements after index down by one
            System.arraycopy(items, index + 1, items, index, shiftCount);
        }

        count--;
        items[count] = -1;
    }

    /**
     * Inserts value at the front of the list; the index argument is ignored.
     */
    public final synchronized void insertFirst(int value, int index) {
        if (count + 1 <= 0) {
            throw new ArrayIndexOutOfBoundsException(0 + " > " + count);
        }

        int minCapacity = count + 1;
        if (minCapacity > items.length) {
            grow(minCapacity);
        }

        System.arraycopy(items, 0, items, 1, count);
        items[0] = value;
        count++;
    }

    /**
     * Appends value to the end of the list.
     */
    public final synchronized void add(int value) {
        int minCapacity = count + 1;
        if (minCapacity > items.length) {
            grow(minCapacity);
        }
        items[count++] = value;
    }

    /**
     * Removes the first occurrence of value.
     *
     * @return true if the value was found and removed
     */
    public final synchronized boolean removeValue(int value) {
        int pos = indexOf(value, 0);
        if (pos >= 0) {
            removeAt(pos);
            return true;
        }
        return false;
    }

    /**
     * Removes all values from this list.
     */
    public final synchronized void clear() {
        for (int i = 0; i < count; i++) {
            items[i] = -1;
        }
        count = 0;
    }

    /**
     * Returns a string representation of this list.
     */
    public final synchronized String toString() {
        int lastIndex = count - 1;
        StringBuffer buf = new StringBuffer();
        Enumeration e = this.elements();

        buf.append("[");
        for (int i = 0; i <= lastIndex; i++) {
            buf.append(e.nextElement());
            if (i < lastIndex) {
                buf.append(", ");
            }
        }
        buf.append("]");
        return buf.toString();
    }
}
