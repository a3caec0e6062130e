/*
 * Chained hash table from int keys to int values, with every public operation but addRange and
 * contains synchronized on the map. Each node keeps the key's hash in depth, the key in offset and
 * the value in length. A missing key reads as 0x80000000, and put grows the table once count
 * reaches threshold.
 */
package unnamed;

public final class IntHashMap {
	private transient ListNode[] table;
	private transient int count;
	private int threshold;

	public IntHashMap() {
		this(11);
	}

	private IntHashMap(int i) {
		// Always 11 buckets and threshold 8, whatever the argument.
		table = new ListNode[11];
		threshold = 8;
	}

	public final synchronized HashtableEnumerator elements() {
		return new HashtableEnumerator(this, table, true);
	}

	public final synchronized boolean containsKey(int i) {
		ListNode tab[] = table;
		Integer key = new Integer(i);
		// Integer.hashCode is the int itself, so the bucket is the key with the sign bit masked,
		// modulo the table length: key 25 in 11 buckets lands in bucket 3.
		int j = key.hashCode();
		for (ListNode node = tab[(j & 0x7fffffff) % tab.length]; node != null; node = node.next) {
			if (node.depth == j && node.offset == i) {
				return true;
			}
		}
		return false;
	}

	/** Adds every character from first to last (inclusive) as a key. */
	public final void addRange(char first, char last) {
		// c is an int, so the loop ends even when last is the largest char; each character maps to
		// itself.
		for (int c = first; c <= last; c++) {
			put(c, c);
		}
	}

	public final boolean contains(char c) {
		return containsKey(c);
	}

	public final synchronized int get(int i) {
		ListNode tab[] = table;
		Integer key = new Integer(i);
		int j = key.hashCode();
		for (ListNode node = tab[(j & 0x7fffffff) % tab.length]; node != null; node = node.next) {
			if (node.depth == j && node.offset == i) {
				return node.length;
			}
		}
		// 0x80000000 (Integer.MIN_VALUE) signals absence, so a stored value equal to it reads the
		// same as a missing key.
		return 0x80000000;
	}

	private void rehash() {
		int i = table.length;
		ListNode[] oldTable = table;
		// The new size is 2n+1 with threshold at 75 percent of it: 11 becomes 23 with threshold
		// 17.
		int j = (i << 1) + 1;
		ListNode newTable[] = new ListNode[j];
		threshold = (j * 75) / 100;
		table = newTable;
		for (int k = i; k-- > 0; ) {
			for (ListNode node = oldTable[k]; node != null; ) {
				ListNode moved = node;
				node = node.next;
				// Nodes are relinked, not copied; each is pushed onto the head of its new bucket.
				int i1 = (moved.depth & 0x7fffffff) % j;
				moved.next = newTable[i1];
				newTable[i1] = moved;
			}
		}
	}

	public final synchronized int put(int i, int j) {
		ListNode tab[] = table;
		Integer key = new Integer(i);
		int k = key.hashCode();
		int i1 = (k & 0x7fffffff) % tab.length;
		for (ListNode node = tab[i1]; node != null; node = node.next) {
			// An existing key only has its value replaced and the old value returned; count and
			// threshold are untouched.
			if (node.depth == k && node.offset == i) {
				int j1 = node.length;
				node.length = j;
				return j1;
			}
		}
		// do we need to increase the table size?
		if (count >= threshold) {
			// yes.
			rehash();
			// After growing, the put is retried so the bucket index is computed for the new table.
			return put(i, j);
		} else {
			// no, available space.
			ListNode entry = new ListNode(this);
			entry.depth = k;
			entry.offset = i;
			entry.length = j;
			entry.next = tab[i1];
			tab[i1] = entry;
			count++;
			return 0x80000000;
		}
	}

	public final synchronized int remove(int i) {
		ListNode[] tab = table;
		Integer key = new Integer(i);
		int j = key.hashCode();
		int k = (j & 0x7fffffff) % tab.length;
		ListNode node = tab[k];
		ListNode prev = null;
		for (; node != null; ) {
			if (node.depth == j && node.offset == i) {
				if (prev != null) {
					prev.next = node.next;
				} else {
					tab[k] = node.next;
				}
				// Returns the removed value; the table never shrinks.
				count--;
				return node.length;
			}
			prev = node;
			node = node.next;
		}
		return 0x80000000;
	}

	public final synchronized void clear() {
		ListNode[] tab = table;
		for (int i = tab.length; --i >= 0; ) {
			tab[i] = null;
		}
		count = 0;
	}

	public final synchronized String toString() {
		return "Not support";
	}
}
