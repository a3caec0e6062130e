/*
 * Reject handler for a ChangePasswordForm with three exits, checked in order: ping on forced
 * logout, default screen when backToDashboard is set, otherwise clear AppData.isBlocked and
 * dispatch the command.
 */
package unnamed;

final class GameCommandListener implements Listener2 {
    private final ChangePasswordForm game;

    GameCommandListener(ChangePasswordForm game) {
        this.game = game;
    }

    public final void onAccept(int scrollY) {
    }

    public final void onReject(int selectedX) {
        if (ChangePasswordForm.isForceLogout(game)) {
            GameLauncher.sendPing();
            return;
        }
        if (game.backToDashboard) {
            DisplayManager.getInstance().showDefaultScreen(new Bundle());
            return;
        } else {
            AppData.isBlocked = false;
            DisplayManager.getInstance().dispatchCommand();
        }

    }
}
