/*
 * Singly linked node carrying an offset, length and depth.
 */
package unnamed;

final class ListNode {
    int offset;
    int length;
    int depth;
    ListNode next;

    ListNode(IntHashMap intHashMap) {
    }
}
