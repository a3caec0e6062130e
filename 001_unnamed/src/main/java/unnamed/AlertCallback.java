package unnamed;

final class AlertCallback implements CommandListener2 {    private final SettingsForm screen;    AlertCallback(SettingsForm _this) {        super();
        screen = _this;
    }    public final void onOpen(int index) {
    }    public final void onDismiss(int index) {
        screen.requestId = -1;
        DisplayManager.getInstance().dispatchCommand();
    }
}
