/*
 * Reacts to accept and reject packets for one ChatMessage, and only for commands 101 and 301.
 * Accepting sets state -17. Rejecting sets -13 while retries remain, or -15 with counters reset.
 * Both paths update and refresh the listener item and call the callback's onFinished.
 */
package unnamed;

final class RequestStateListener implements ItemCallback {
   private final ChatMessage message;

   RequestStateListener(ChatMessage message) {
      this.message = message;
   }

   public final void onAccepted(Packet packet) {
      if(packet.getCommand() == 101 || packet.getCommand() == 301) {
         this.message.setState(-17);
         if(this.message.listener != null) {
            this.message.listener.updateItem(2, this.message.recordId, 0);
            this.message.listener.refresh();
         }

         if(ChatMessage.getCallback(this.message) != null) {
            ItemListener2 handler = ChatMessage.getCallback(this.message);
            handler.onFinished(this.message);
         }

      }
   }

   public final void onRejected(Packet packet) {
      if(packet.getCommand() == 101 || packet.getCommand() == 301) {
         if(this.message.hasRetries()) {
            this.message.setState(-13);
         } else {
            this.message.setState(-15);
            ChatMessage.resetCounters(this.message);
         }

         if(this.message.listener != null) {
            this.message.listener.updateItem(2, this.message.recordId, 0);
            this.message.listener.refresh();
         }

         if(ChatMessage.getCallback(this.message) != null) {
            ItemListener2 handler = ChatMessage.getCallback(this.message);
            handler.onFinished(this.message);
         }

         // After a rejection, refreshAcsScreen runs only when the message belongs to the chat that
         // is currently open.
         if(this.message.getPeerId() == AppData.getCurrentChatId()) {
            DisplayManager.getInstance().refreshAcsScreen();
         } else {
            DisplayManager.getInstance();
         }
      }
   }
}
