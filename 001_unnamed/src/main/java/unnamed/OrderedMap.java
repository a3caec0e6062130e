/*
 * A Hashtable paired with a Vector of keys in first-insertion order, which gives both lookup by
 * key and access by position. Re-putting an existing key replaces the value but keeps its place:
 * putting a, b, then a again leaves the keys as [a, b]. Hashtable rejects null keys and values.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class OrderedMap {
    private Hashtable map = new Hashtable();
    private Vector keys = new Vector();

    public final int size() {
        return this.keys.size();
    }

    public final boolean isEmpty() {
        return this.keys.isEmpty();
    }

    public final synchronized void put(Object key, Object value) {
        // The key is appended only when Hashtable reports no previous value, which keeps each key
        // in the list once.
        if (map.put(key, value) == null) {
            keys.addElement(key);
        }
    }

    public final synchronized boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public final synchronized Object get(Object key) {
        return map.get(key);
    }

    public final synchronized Object keyAt(int index) {
        return keys.elementAt(index);
    }

    public final synchronized Object valueAt(int index) {
        return map.get(keys.elementAt(index));
    }

    public final synchronized void remove(Object key) {
        map.remove(key);
        // removeElement scans the key list linearly, so removal by key costs time proportional to
        // size.
        keys.removeElement(key);
    }

    public final synchronized void removeAt(int index) {
        map.remove(keys.elementAt(index));
        keys.removeElementAt(index);
    }

    public final synchronized void clear() {
        map.clear();
        keys.removeAllElements();
    }
}
