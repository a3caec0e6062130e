package unnamed;

/** After a failed settings change: the item shows the stored value again and a new change may start. */
final class ErrorAlertCallback implements Listener2 {
    private final SettingsForm screen;
    private final Response response;

    ErrorAlertCallback(SettingsForm screen, Response response) {
        this.screen = screen;
        this.response = response;
    }

    public final void onAccept(int id) {
    }

    public final void onReject(int id) {
        this.screen.refreshSetting(((PrivacyUpdateRequest) this.response).getPrivacyId());
        this.screen.pendingChange = false;
    }
}
