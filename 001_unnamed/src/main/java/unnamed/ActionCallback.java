/*
 * Reacts to a request outcome for a SettingsForm: accept is ignored, while reject clears its
 * request id to -1 and dispatches a display command.
 */
package unnamed;

final class ActionCallback implements Listener2 {

    private final SettingsForm screen;

    ActionCallback(SettingsForm screen) {
        this.screen = screen;
    }

    public final void onAccept(int requestId) {
    }

    public final void onReject(int requestId) {
        this.screen.requestId = -1;
        DisplayManager.getInstance().dispatchCommand();
    }
}
