/*
 * Forwards onSizeChanged to the owner Colors2's moveItem with the same from and to, and answers
 * onStop with a repaint of the owner.
 */
package unnamed;

final class ForwardingListener implements CacheStore, IndexedItem {
   private final Colors2 owner;

   private ForwardingListener(Colors2 owner, byte unused) {
      this.owner = owner;
   }

   public final void onSizeChanged(int from, int to) {
      this.owner.moveItem(from, to);
   }

   public final void onStop(int from, int to) {
      this.owner.repaint();
   }

   ForwardingListener(Colors2 owner) {
      this(owner, (byte)0);
   }
}
