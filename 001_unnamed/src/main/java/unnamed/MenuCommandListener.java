/*
 * Ignores accept; on reject hands control to DisplayManager.dispatchCommand. The owner form
 * argument is not stored.
 */
package unnamed;

final class MenuCommandListener implements Listener2 {
    MenuCommandListener(ChangePasswordForm owner) {
    }

    public final void onAccept(int scrollY) {
    }

    public final void onReject(int selectedX) {
        DisplayManager.getInstance().dispatchCommand();
    }
}
