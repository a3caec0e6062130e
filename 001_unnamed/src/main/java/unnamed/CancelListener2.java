/*
 * Confirm-dialog listener: rejecting sets spamTargetId of the owner reached through
 * ReportConfirmListener.getOwner to -1; accepting does nothing.
 */
package unnamed;

final class CancelListener2 implements Listener2 {
   private final ReportConfirmListener listener;

   CancelListener2(ReportConfirmListener listener) {
      this.listener = listener;
   }

   public final void onAccept(int value) {
   }

   public final void onReject(int value) {
      ReportConfirmListener.getOwner(this.listener).spamTargetId = -1;
   }
}
