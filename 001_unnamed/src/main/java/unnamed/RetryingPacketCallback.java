/*
 * Tracks one item's request for a MessageLoader, allowing up to three attempts. retry sends a
 * state or level request depending on the mode and records its sequence in the loader's pending
 * ids. Both callbacks remove the id and, unless the loader is cancelled or finished, either move
 * on to the next item or reset the slot for another pass.
 */
package unnamed;

final class RetryingPacketCallback implements ItemCallback {
   private int itemId;
   private byte retryCount;
   private int offset;
   private byte mode;
   private final MessageLoader owner;

   public RetryingPacketCallback(MessageLoader owner, int itemId, int offset, byte mode) {
      this.owner = owner;
      this.itemId = itemId;
      this.retryCount = (byte)0;
      this.offset = offset;
      this.mode = mode;
   }

   public final void retry() {
      // Sending is allowed while the count is 2 or less; past that the loader aborts with -110. A
      // mode other than 10 or 11 aborts with -113.
      if(this.retryCount <= 2) {
         RequestPacket packet;
         if(this.mode == 10) {
            packet = RequestPacket.createStateRequest(this.itemId, this);
            RequestQueue.getInstance().enqueue(packet);
            MessageLoader.getPendingIds(this.owner).add(packet.getSequence(), null);
         } else if(this.mode == 11) {
            packet = RequestPacket.createLevelRequest(this.itemId, this);
            RequestQueue.getInstance().enqueue(packet);
            MessageLoader.getPendingIds(this.owner).add(packet.getSequence(), null);
         } else {
            this.owner.abort(-113);
         }
      } else {
         this.owner.abort(-110);
      }
   }

   public final void onAccepted(Packet packet) {
      MessageLoader.getPendingIds(this.owner).remove(packet.getId());
      if(!MessageLoader.isCancelled(this.owner) && !MessageLoader.isFinished(this.owner)) {
         MessageLoader.nextPosition(this.owner);
         // The loader finishes once the position passes the last item; otherwise it advances.
         if(MessageLoader.getPosition(this.owner) >= MessageLoader.getItems(this.owner).size()) {
            MessageLoader.getItems(this.owner).size();
            this.owner.finish();
         } else {
            MessageLoader.getItems(this.owner).size();
            MessageLoader.advance(this.owner);
         }
      }
   }

   public final void onRejected(Packet packet) {
      MessageLoader.getPendingIds(this.owner).remove(packet.getId());
      if(!MessageLoader.isCancelled(this.owner) && !MessageLoader.isFinished(this.owner)) {
         this.retryCount = (byte)(this.retryCount + 1);
         // The count goes 1, then 2, and the third rejection aborts with -110.
         if(this.retryCount <= 2) {
            // This item's slot in the loader's indexes is reset to 0 before advance is called.
            MessageLoader.getIndexes(this.owner).set(this.offset, 0);
            MessageLoader.advance(this.owner);
         } else {
            this.owner.abort(-110);
         }

      }
   }
}
