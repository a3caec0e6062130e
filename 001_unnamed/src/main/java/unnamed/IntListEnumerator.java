/*
 * Enumerates an IntList's items array from index 0 up to count, boxing each int as an Integer and
 * locking the list while reading each element.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class IntListEnumerator implements Enumeration {
	private IntList vector;
	private int index;

	IntListEnumerator(IntList vector) {
		this.vector = vector;
		index = 0;
	}

	public final boolean hasMoreElements() {
		return index < vector.count;
	}

	public final Object nextElement() {
		synchronized (vector) {
			// count is read again under the lock, so a list that shrank after hasMoreElements
			// returned true ends in NoSuchElementException.
			if (index < vector.count) {
				return new Integer(vector.items[index++]);
			}
		}

		throw new NoSuchElementException("VectorEnumerator");
	}
}
