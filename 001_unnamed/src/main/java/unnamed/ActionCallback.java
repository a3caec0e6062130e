package unnamed;

final class ActionCallback implements CommandListener2 {

    private final SettingsForm screen;

    ActionCallback(SettingsForm screen) {
        this.screen = screen;
    }

    public final void onStart(int requestId) {
    }

    public final void onCancel(int requestId) {
        this.screen.requestId = -1;
        DisplayManager.getInstance().dispatchCommand();
    }
}
