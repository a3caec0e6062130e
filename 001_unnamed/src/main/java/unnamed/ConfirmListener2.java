/*
 * Confirmation callbacks for a PhotoSaveTask. Accepting does nothing. Rejecting shows a status
 * line, cancels and clears any pending task, resets the task's state and finishes it. showConfirm
 * opens a message dialog handled by a StartStopListener.
 */
package unnamed;

public class ConfirmListener2 implements Listener2 {
    private PhotoSaveTask screen;

    ConfirmListener2(PhotoSaveTask screen) {
        this.screen = screen;
    }

    public final void onAccept(int type) {
    }

    public final void onReject(int type) {
        DisplayManager.getUiHandler().showStatus(Strings.get(35));
        if (screen.pendingTask != null) {
            screen.pendingTask.cancel();
            screen.pendingTask = null;
        }

        PhotoSaveTask.resetState(screen);
        screen.finish();
    }

    public ConfirmListener2() {
    }

    public static void showConfirm(String title, String msg) {
        DisplayManager.getUiHandler().showMessage(title, msg, -1, new StartStopListener());
    }
}
