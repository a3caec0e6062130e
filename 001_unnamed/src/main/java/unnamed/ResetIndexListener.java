/*
 * Rejecting sets the notification screen's pendingRequestId to -1; accepting does nothing.
 */
package unnamed;

final class ResetIndexListener implements Listener2 {
    private final NotificationScreen screen;

    ResetIndexListener(final NotificationScreen notificationScreen) {
        this.screen = notificationScreen;
    }

    public final void onAccept(final int n) {
    }

    public final void onReject(final int n) {
        this.screen.pendingRequestId = -1;
    }
}
