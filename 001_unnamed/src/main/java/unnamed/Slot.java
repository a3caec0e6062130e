package unnamed;

/** One entry of a LongHashTable: the key's hash, the key, the int value and the next entry. */
final class Slot {
    int count;
    long timestamp;
    int index;
    Slot next;

    Slot(LongHashTable table) {
    }
}
