/*
 * Dialog listener for the screen reached through UpdateResultListener: accept does nothing, while
 * reject cancels that screen's callback when one is set.
 */
package unnamed;

final class CancelCallback implements Listener2 {
    private final UpdateResultListener screen;

    CancelCallback(UpdateResultListener listener) {
        this.screen = listener;
    }

    public final void onAccept(int progress) {
    }

    public final void onReject(int result) {
        if (UpdateResultListener.getScreen(this.screen).callback != null) {
            UpdateResultListener.getScreen(this.screen).callback.cancel();
        }
    }
}
