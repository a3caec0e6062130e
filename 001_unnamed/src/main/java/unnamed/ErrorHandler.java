/*
 * Updates one ChatMessage's upload status from state and error events, then asks its listener,
 * when present, to update item 3 and refresh. State 6 sets -100, while any other state and any
 * error set -101. Position events are ignored.
 */
package unnamed;

final class ErrorHandler implements Context {
   private final ChatMessage message;

   ErrorHandler(ChatMessage message) {
      this.message = message;
   }

   public final void onStateChanged(int status) {
      if(status == 6) {
         ChatMessage.setUploadStatus(this.message, -100);
      } else if(status == 4) {
         ChatMessage.setUploadStatus(this.message, -101);
      } else {
         ChatMessage.setUploadStatus(this.message, -101);
      }

      if(this.message.listener != null) {
         this.message.listener.updateItem(3, this.message.recordId, 0);
         this.message.listener.refresh();
      }

   }

   public final void onError(String error) {
      ChatMessage.setUploadStatus(this.message, -101);
      if(this.message.listener != null) {
         this.message.listener.updateItem(3, this.message.recordId, 0);
         this.message.listener.refresh();
      }

   }

   public final void onPosition(long position) {
   }
}
