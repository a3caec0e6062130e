/*
 * Ignores accept; on reject calls GameLauncher.sendPing. The constructor keeps nothing from its
 * form argument.
 */
package unnamed;

final class ClearCommandListener implements Listener2 {
    ClearCommandListener(ChangePasswordForm opener) {
    }

    public final void onAccept(int scrollY) {
    }

    public final void onReject(int selectedX) {
        GameLauncher.sendPing();
    }
}
