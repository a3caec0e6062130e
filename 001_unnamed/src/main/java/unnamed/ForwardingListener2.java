/*
 * Callback that removes a packet's id from the ImageManager's pending table, whether the packet
 * was accepted or rejected, so either outcome ends its pending entry.
 */
package unnamed;

final class ForwardingListener2 implements ItemCallback {
   private final ImageManager imageManager;

   ForwardingListener2(ImageManager imageManager) {
      this.imageManager = imageManager;
   }

   public final void onAccepted(Packet packet) {
      ImageManager.getPendingTable(this.imageManager).remove(packet.getId());
   }

   public final void onRejected(Packet packet) {
      ImageManager.getPendingTable(this.imageManager).remove(packet.getId());
   }
}
