/*
 * Enumerates a LongList's items from index 0 up to count, boxing each long as a Long (twin of
 * IntListEnumerator).
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class LongListEnumerator implements Enumeration {
	private LongList vector;
	private int index;

	LongListEnumerator(LongList vector) {
		this.vector = vector;
		index = 0;
	}

	public final boolean hasMoreElements() {
		return index < vector.count;
	}

	public final Object nextElement() {
		synchronized (vector) {
			if (index < vector.count) {
				return new Long(vector.items[index++]);
			}
		}

		throw new NoSuchElementException("VectorEnumerator");
	}
}
