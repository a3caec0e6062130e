/*
 * ListListener for a notification screen that ignores success, cancel and error responses alike,
 * and does not keep the screen it is given.
 */
package unnamed;

final class EmptyTaskListener implements ListListener {
    EmptyTaskListener(final NotificationScreen notificationScreen) {
    }

    public final void onRequestSuccess(final Response response) {
    }

    public final void onRequestCancel(final Response response) {
    }

    public final void onRequestError(final Response response) {
    }
}
