/*
 * Pairs a message id with a sequence number; the SyncManager argument is taken but not stored.
 */
package unnamed;

final class MessageRef {
   private long messageId;
   private int sequenceNumber;

   public MessageRef(SyncManager syncManager, long messageId, int sequenceNumber) {
      this.messageId = messageId;
      this.sequenceNumber = sequenceNumber;
   }

   public final long getMessageId() {
      return this.messageId;
   }

   public final int getSequenceNumber() {
      return this.sequenceNumber;
   }
}
