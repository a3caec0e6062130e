/*
 * Settings-screen alert handler: rejecting clears the form's pending request id and dispatches the
 * display manager's command; accepting does nothing.
 */
package unnamed;

final class AlertCallback implements Listener2 {    private final SettingsForm screen;    AlertCallback(SettingsForm _this) {        super();
        screen = _this;
    }    public final void onAccept(int index) {
    }    public final void onReject(int index) {
        screen.requestId = -1;
        DisplayManager.getInstance().dispatchCommand();
    }
}
