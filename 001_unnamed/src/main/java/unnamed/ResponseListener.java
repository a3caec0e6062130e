/*
 * Passes byte-sink events into a ChatMessage's state. Writing a byte sets state code -152 and
 * stores the byte as the play mode, while finish and reset both set -154. Each event then asks the
 * listener, if any, to update item 2, without calling refresh.
 */
package unnamed;

final class ResponseListener implements ByteSink {
   private final ChatMessage message;

   ResponseListener(ChatMessage message) {
      this.message = message;
   }

   public final void writeByte(byte mode) {
      this.message.setStateCode(-152);
      ChatMessage.setPlayMode(this.message, mode);
      if(this.message.listener != null) {
         this.message.listener.updateItem(2, this.message.recordId, 0);
      }

   }

   public final void finish() {
      this.message.setStateCode(-154);
      if(this.message.listener != null) {
         this.message.listener.updateItem(2, this.message.recordId, 0);
      }

   }

   public final void reset() {
      this.message.setStateCode(-154);
      if(this.message.listener != null) {
         this.message.listener.updateItem(2, this.message.recordId, 0);
      }

   }
}
