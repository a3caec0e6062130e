/*
 * Finishes or fails a ChatMessage upload. onResult stores the returned link, clears the upload and
 * retry count, sets state -13, notifies the listener and callback, and adds the message to Alerts.
 * onCode maps a failure code to a state. When no retry follows, it also resets counters and
 * progress, then notifies the listener and callback the same way.
 */
package unnamed;

final class ResponseHandler implements ResultListener3 {
   private final ChatMessage message;

   ResponseHandler(ChatMessage message) {
      this.message = message;
   }

   public final void onResult(String url, String thumbUrl) {
      String link = url;
      if(!thumbUrl.equals("")) {
         // With url "u" and thumb "t" the link is "u?url_thumb=t". An empty thumb leaves the url
         // unchanged, and thumbUrl must not be null.
         link = url + "?url_thumb=" + thumbUrl;
      }

      // Type -205 does not use link; it builds a share URL from the record id and the plain url.
      if(this.message.type == -205) {
         this.message.message = ChatMessage.buildShareUrl(String.valueOf(this.message.recordId), url);
      } else {
         this.message.message = link;
      }

      // For type -209, linkAlt holds the main url; for every other type it holds the thumb url,
      // which may be empty.
      if(this.message.type == -209) {
         this.message.linkAlt = url;
      } else {
         this.message.linkAlt = thumbUrl;
      }

      this.message.upload = null;
      ChatMessage.clearRetryCount(this.message, 0);
      // Only a progress of 98 moves to 99; every other value is left as it is.
      if(this.message.progress == 98) {
         this.message.progress = 99;
      }

      this.message.setState(-13);
      if(this.message.listener != null) {
         this.message.listener.updateItem(2, this.message.recordId, 0);
         this.message.listener.refresh();
      }

      if(ChatMessage.getCallback(this.message) != null) {
         ItemListener2 handler = ChatMessage.getCallback(this.message);
         handler.onFinished(this.message);
      }

      Alerts.getInstance().add(this.message);
   }

   public final void onCode(int code) {
      this.message.upload = null;
      // Code -107 gives state -27, unless the message is type -209 or cancelled, which get -28.
      if(code == -107) {
         if(this.message.type != -209 && !ChatMessage.isCancelled(this.message)) {
            this.message.setState(-27);
         } else {
            this.message.setState(-28);
         }

         ChatMessage.resetCounters(this.message);
         this.message.progress = 0;
         if(this.message.listener != null) {
            this.message.listener.updateItem(2, this.message.recordId, 0);
            this.message.listener.refresh();
         }

         if(ChatMessage.getCallback(this.message) != null) {
            ItemListener2 handler = ChatMessage.getCallback(this.message);
            handler.onFinished(this.message);
         }

      } else {
         // Code -102 is recorded as error -201, while code -106 is stored unchanged.
         if(code == -102) {
            this.message.errorCode = -201;
            this.message.setState(-28);
            ChatMessage.resetCounters(this.message);
            this.message.progress = 0;
         } else if(code == -106) {
            this.message.errorCode = -106;
            this.message.setState(-28);
            ChatMessage.resetCounters(this.message);
            this.message.progress = 0;
         } else if(this.message.canRetry()) {
            this.message.setState(-29);
         } else {
            this.message.setState(-28);
            ChatMessage.resetCounters(this.message);
            this.message.progress = 0;
            if(this.message.getPeerId() == AppData.getCurrentChatId()) {
               DisplayManager.getInstance().refreshAcsScreen();
            }
         }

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
}
