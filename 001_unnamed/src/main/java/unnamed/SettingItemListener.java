/*
 * Maps a settings event to the matching toggle, guarded by the form's pendingChange flag.
 */
package unnamed;

/** Sends the change of the settings item that was toggled; one change at a time. */
final class SettingItemListener implements HandlerCallback {
    private final SettingsForm screen;

    SettingItemListener(SettingsForm screen) {
        this.screen = screen;
    }

    public final void handleEvent(CommandEvent event) {
        // Events are ignored while pendingChange is set; here the flag is only cleared for sources
        // that match no item.
        if (this.screen.pendingChange) return;
        Object source = event.getSource();
        this.screen.pendingChange = true;
        if (source == SettingsForm.getNotifyItem(this.screen)) {
            this.screen.toggleNotify();
        } else if (source == SettingsForm.getSoundItem(this.screen)) {
            this.screen.toggleSound();
        } else if (source == SettingsForm.getVibrateItem(this.screen)) {
            this.screen.toggleVibrate();
        } else if (source == SettingsForm.getPopupItem(this.screen)) {
            this.screen.togglePopup();
        } else if (source == SettingsForm.getPreviewItem(this.screen)) {
            this.screen.togglePreview();
        } else if (source == SettingsForm.getHideItem(this.screen)) {
            this.screen.toggleHide();
        } else if (source == SettingsForm.getRingtoneItem(this.screen)) {
            this.screen.toggleRingtone();
        } else {
            this.screen.pendingChange = false;
        }
    }
}
