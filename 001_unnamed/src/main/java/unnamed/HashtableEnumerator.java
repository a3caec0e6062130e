/*
 * Yields one int per ListNode in a bucket array, scanning buckets from last to first and following
 * each chain. Each value is the node's offset when valuesMode is set, otherwise its length.
 * hasMoreEntries and nextEntry share the index and nextEntry cursor.
 */
package unnamed;

import java.util.NoSuchElementException;

public class HashtableEnumerator
{
    int index;

    ListNode[] table;

    ListNode nextEntry;

    boolean valuesMode;

    public boolean hasMoreEntries()
    {
        if (nextEntry != null)
        {
            return true;
        }
        // Once every bucket is spent, index stays at or below -1, so later calls keep returning
        // false.
        while (index-- > 0)
        {
            if ((nextEntry = table[index]) != null)
            {
                return true;
            }
        }
        return false;
    }

    public int nextEntry()
    {
        if (nextEntry == null)
        {
            while ((index-- > 0) && ((nextEntry = table[index]) == null))
            {
            }
        }

        if (nextEntry != null)
        {
            ListNode e = nextEntry;
            nextEntry = e.next;
            return valuesMode ? e.offset : e.length;
        }

        throw new NoSuchElementException("HashtableEnumerator");
    }

    HashtableEnumerator(IntHashMap map, ListNode[] entries, boolean values)
    {
        table = entries;
        valuesMode = true;
        index = table.length;
    }
}
