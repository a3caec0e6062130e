package unnamed;

final class ClearCommandListener implements Listener2 {
    ClearCommandListener(ChangePasswordForm opener) {
    }

    public final void onFocus(int scrollY) {
    }

    public final void onConfirm(int selectedX) {
        GameLauncher.sendPing();
    }
}
