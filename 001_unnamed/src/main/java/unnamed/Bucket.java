/*
 * Linked chain entry pairing a long key and its hash with a value.
 */
package unnamed;

final class Bucket {
    int hash;
    long key;
    Object value;
    Bucket next;

    Bucket(LongHashtable table) {
    }
}
