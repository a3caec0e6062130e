/*
 * A chained hash table keyed by primitive long; every method except size and isEmpty is
 * synchronized. The bucket index is (Long.hashCode & 0x7fffffff) modulo the table length. When a
 * new key arrives and count has reached the threshold, the table grows to 2n+1 buckets and is
 * refilled. Missing keys yield NIL.
 */
package unnamed;

public final class LongHashtable {
	/**
	 * Because the sentinel is null, a stored null value looks the same to get and remove as a
	 * missing key.
	 */
	public static final Object NIL = null;
	private transient Bucket[] table;
	private transient int count;
	private int threshold;

	/**
	 * Always starts with 11 buckets and a threshold of 8.
	 */
	private LongHashtable(int i) {
		table = new Bucket[11];
		threshold = 8;
	}

	public LongHashtable() {
		this(11);
	}

	public final int size() {
		return count;
	}

	public final boolean isEmpty() {
		return count == 0;
	}

	/**
	 * Both iterators are built over the current bucket array; the boolean chooses keys (true) or
	 * values (false).
	 */
	public final synchronized KeyIterator keys() {
		return new KeyIterator(table, true);
	}

	public final synchronized KeyIterator elements() {
		return new KeyIterator(table, false);
	}

	public final synchronized boolean containsKey(long l) {
		Bucket ashultuplecacheserialize1[] = table;
		int j = (new Long(l)).hashCode();
		// Masking clears the sign bit, keeping the index non-negative. Example: hash -5 masks to
		// 2147483643, and 2147483643 % 11 = 8.
		int k = (j & 0x7fffffff) % ashultuplecacheserialize1.length;
		for (Bucket tuple = ashultuplecacheserialize1[k]; tuple != null; tuple = tuple.next)
			if (tuple.hash == j && tuple.key == l)
				return true;

		return false;
	}

	public final boolean contains(long l) {
		return containsKey(l);
	}

	public final Object add(long l, Object obj) {
		return put(l, obj);
	}

	public final synchronized Object get(long l) {
		Bucket ashultuplecacheserialize1[] = table;
		int j = (new Long(l)).hashCode();
		int k = (j & 0x7fffffff) % ashultuplecacheserialize1.length;
		for (Bucket tuple = ashultuplecacheserialize1[k]; tuple != null; tuple = tuple.next)
			if (tuple.hash == j && tuple.key == l)
				return tuple.value;

		return NIL;
	}

	private void rehash() {
		int i = table.length;
		Bucket ashultuplecacheserialize1[] = table;
		int j = (i << 1) + 1;
		Bucket ashultuplecacheserialize1_1[] = new Bucket[j];
		// Example: 11 buckets grow to 23, and the new threshold is 23*75/100 = 17.
		threshold = j * 75 / 100;
		table = ashultuplecacheserialize1_1;
		for (int k = i; k-- > 0;) {
			for (Bucket tuple = ashultuplecacheserialize1[k]; tuple != null;) {
				Bucket tuple1 = tuple;
				tuple = tuple.next;
				int l = (tuple1.hash & 0x7fffffff) % j;
				// Each entry is pushed onto the head of its new chain, so entries that share a
				// chain end up in reverse order.
				tuple1.next = ashultuplecacheserialize1_1[l];
				ashultuplecacheserialize1_1[l] = tuple1;
			}

		}
	}

	public final synchronized Object put(long l, Object obj) {
		Bucket ashultuplecacheserialize1[] = table;
		int j = (new Long(l)).hashCode();
		int k = (j & 0x7fffffff) % ashultuplecacheserialize1.length;

		Bucket tuple = ashultuplecacheserialize1[k];
		for (; tuple != null; tuple = tuple.next)
			if (tuple.hash == j && tuple.key == l) {
				Object obj1 = tuple.value;
				tuple.value = obj;
				return obj1;
			}

		// Growth is checked only for a new key, after the replace loop. The recursive put then
		// recomputes the index against the enlarged table.
		if (count >= threshold) {
			rehash();
			return put(l, obj);
		}
		Bucket tuple1 = new Bucket(this);
		tuple1.hash = j;
		tuple1.key = l;
		tuple1.value = obj;
		// New entries go at the head of their chain; the previous value is reported as NIL.
		tuple1.next = ashultuplecacheserialize1[k];
		ashultuplecacheserialize1[k] = tuple1;
		count++;
		return NIL;
	}

	public final synchronized Object remove(long l) {
		Bucket ashultuplecacheserialize1[] = table;
		int j = (new Long(l)).hashCode();
		int k = (j & 0x7fffffff) % ashultuplecacheserialize1.length;

		Bucket tuple = ashultuplecacheserialize1[k];
		// tuple1 trails one node behind, so a match can be unlinked from its predecessor or from
		// the bucket head.
		for (Bucket tuple1 = null; tuple != null; tuple = tuple.next) {
			if (tuple.hash == j && tuple.key == l) {
				if (tuple1 != null) {
					tuple1.next = tuple.next;
				} else {
					ashultuplecacheserialize1[k] = tuple.next;
				}
				count--;
				return tuple.value;
			}
			tuple1 = tuple;
		}

		return NIL;
	}

	/**
	 * Empties every chain but keeps the current table size and threshold.
	 */
	public final synchronized void clear() {
		Bucket ashultuplecacheserialize1[];
		for (int i = (ashultuplecacheserialize1 = table).length; --i >= 0;)
			ashultuplecacheserialize1[i] = null;

		count = 0;
	}

	public final synchronized String toString() {
		return "TEMPORARY NOT SUPPORT";
	}
}
