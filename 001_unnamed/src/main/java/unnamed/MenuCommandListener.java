package unnamed;

final class MenuCommandListener implements Listener2 {
    MenuCommandListener(ChangePasswordForm owner) {
    }

    public final void onFocus(int scrollY) {
    }

    public final void onConfirm(int selectedX) {
        DisplayManager.getInstance().dispatchCommand();
    }
}
