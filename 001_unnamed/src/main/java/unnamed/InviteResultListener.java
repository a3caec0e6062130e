/*
 * Reports the outcome of InviteFriendForm's pending introduction request. Only packets whose
 * request id matches the owner's pendingRequestId produce an alert, info on acceptance or warning
 * on rejection, naming the selected friend and passing along the owner's confirmListener.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class InviteResultListener implements ItemCallback {
    private final InviteFriendForm owner;

    InviteResultListener(InviteFriendForm owner) {
        this.owner = owner;
    }

    public void onAccepted(Packet transaction) {
        // Packets for any other request id are ignored; on a match, selectedFriend must be
        // non-null because its nickname is read.
        if (transaction.getRequestId() == owner.pendingRequestId) {
            String title = Strings.get(176);
            String message = (new StringBuffer()).append("Đã gửi lời giới thiệu ")
                    .append(owner.selectedFriend.getNickname())
                    .append(" đến bạn bè của bạn!")
                    .toString();

            DisplayManager.getUiHandler().showAlert(title, message,
                    AlertType.INFO, -3, owner.confirmListener);
        }
    }

    public void onRejected(Packet transaction) {
        if (transaction.getRequestId() == owner.pendingRequestId) {
            String title = Strings.get(84);
            String message = (new StringBuffer()).append("Không thể gửi lời giới thiệu ")
                    .append(owner.selectedFriend.getNickname())
                    .append(" đến bạn bè của bạn, vui lòng kiểm tra lại.")
                    .toString();

            // A rejection passes code -4 with a warning, and acceptance passes -3, both to the
            // same confirmListener.
            DisplayManager.getUiHandler().showAlert(title, message,
                    AlertType.WARNING, -4, owner.confirmListener);
        }
    }
}
