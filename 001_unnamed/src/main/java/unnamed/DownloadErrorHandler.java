/*
 * Turns playback or transfer events for one ChatMessage into upload status changes and notifies
 * the message's listener, if it has one. State 6 sets -100 and every other state sets -101. State
 * 4 also passes the message to its handler's onDone. Position events update the remaining-duration
 * text.
 */
package unnamed;

final class DownloadErrorHandler implements Context {
   private final ChatMessage message;

   DownloadErrorHandler(ChatMessage message) {
      this.message = message;
   }

   public final void onStateChanged(int status) {
      if(status == 6) {
         ChatMessage.setUploadStatus(this.message, -100);
      } else if(status == 4) {
         ChatMessage.setUploadStatus(this.message, -101);
         if(ChatMessage.getHandlerOf(this.message) != null) {
            QueueListener handler = ChatMessage.getHandlerOf(this.message);
            handler.onDone(this.message);
         }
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
         this.message.listener.updateItem(2, this.message.recordId, 0);
         this.message.listener.refresh();
      }

   }

   public final void onPosition(long position) {
      // The position is subtracted from the start time and the difference is divided by 1,000,000
      // before formatting; a difference of 5,000,000 gives 5.
      ChatMessage.setDurationText(this.message, DateUtil.formatDuration((ChatMessage.getStartTime(this.message) - position) / 1000000L, false));
      if(this.message.listener != null) {
         this.message.listener.updateItem(2, this.message.recordId, 0);
      }

   }
}
