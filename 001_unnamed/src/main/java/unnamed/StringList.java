/*
 * Keeps strings in a Vector in insertion order and sorts them in place with a bubble sort. Each
 * pass swaps neighbours whose compareTo result is positive, and passes repeat until one makes no
 * swap, so an empty or one-item list finishes after a single pass.
 */
package unnamed;

import java.util.Vector;

public final class StringList {
    private Vector items = new Vector();
    
    public final void add(String item) {
        this.items.addElement(item);
    }
    
    public final String get(final int index) {
        return (String)this.items.elementAt(index);
    }
    
    public final int size() {
        return this.items.size();
    }
    
    public final void sort() {
        boolean sorted = false;
        while (!sorted) {
            sorted = true;
            for (int i = 0; i < this.items.size() - 1; ++i) {
                final String current = (String)this.items.elementAt(i);
                final String next = (String)this.items.elementAt(i + 1);
                if (current.compareTo(next) > 0) {
                    this.items.setElementAt(next, i);
                    this.items.setElementAt(current, i + 1);
                    sorted = false;
                }
            }
        }
    }
}
