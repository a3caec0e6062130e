/*
 * Walks a hash table's bucket array from the last slot down to slot zero, following each bucket's
 * chain through its parent link, and yields one long per entry. hasMoreElements and nextElement
 * share the slot index and current entry, so either may advance the scan first.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class HashEnumerator {
    private RowTextRenderer[] table;
    private int index;
    private boolean keys;
    private RowTextRenderer entry;

    HashEnumerator(RowTextRenderer[] table, boolean wantKeys) {
        this.table = table;
        // the flag argument is ignored; keys are always enumerated
        this.keys = true;
        this.index = table.length;
    }

    public final boolean hasMoreElements() {
        if (this.entry != null) {
            return true;
        } else {
            while (this.index-- > 0) {
                if ((this.entry = this.table[this.index]) != null) {
                    return true;
                }
            }
            return false;
        }
    }

    public final long nextElement() {
        if (this.entry == null) {
            while (this.index-- > 0 && (this.entry = this.table[this.index]) == null) {
            }
        }
        if (this.entry != null) {
            RowTextRenderer current = this.entry;
            // Moving to the chain's next node before returning means a slot holding B then C
            // yields B, then C, before the scan drops to a lower slot.
            this.entry = current.parent;
            return this.keys ? current.flags : current.mask;
        } else {
            throw new NoSuchElementException("HashtableEnumerator");
        }
    }
}
