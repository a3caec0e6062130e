/*
 * Handles the result of a request made by PhotoPostScreen, and ignores any packet whose request id
 * differs from owner.pendingRequest. An accepted type-182 packet stops progress; if its payload
 * holds a message list, the saved bundle is pushed, the owner is released, and the notification
 * screen opens with the list under "$data$". A rejection shows an alert whose prefix depends on
 * whether the error code is -606, followed by ErrorText's description.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

final class RequestCallbackHandler implements ItemCallback
{
   private final Bundle requestMessage;
   private final PhotoPostScreen owner;

   RequestCallbackHandler(PhotoPostScreen owner, Bundle requestMessage) {
      this.owner = owner;
      this.requestMessage = requestMessage;
   }

   public final void onAccepted(Packet packet) {
      System.out.println("onRequestComplete");
      short code;
      int requestId;
      ListResponseHandler response;
      Vector messages;
      if ((code = packet.getType()) == 182 && (requestId = packet.getRequestId()) == owner.pendingRequest) {
         PhotoPostScreen.stopProgress(owner);
         // With a null message list, progress stops but the screen stays as it is.
         if ((messages = (response = (ListResponseHandler)packet.getPayload()).getMessages()) != null) {
            MessageStack.push(requestMessage);
            owner.releaseResources();
            owner.pendingRequest = -1;
            Bundle bundle;
            (bundle = new Bundle()).put("$data$", messages);
            DisplayManager.getInstance().showNotificationScreen(bundle);
         }
      }

   }

   public final void onRejected(Packet packet) {
      System.out.println("onRequestError");
      if (packet != null && packet.getRequestId() == owner.pendingRequest) {
         int errorCode;
         String prefix;
         if ((errorCode = packet.getErrorCode()) == -606) {
            prefix = Strings.get(36);
         } else {
            prefix = Strings.get(55);
         }

         String message = prefix + ErrorText.describe(packet.getErrorCode());
         DisplayManager.getUiHandler().showAlert(Strings.get(84), message, AlertType.INFO, (Listener2)null);
      }

   }
}
