package unnamed;

/** "Đóng" button of the help dialog: closes it and tells its listener (the negative choice). */
final class CloseAction implements HandlerCallback {
    private final HelpDialog dialog;

    CloseAction(HelpDialog dialog) {
        this.dialog = dialog;
    }

    public final void handleEvent(CommandEvent event) {
        this.dialog.dispose();
        if (HelpDialog.getListener(this.dialog) != null) HelpDialog.getListener(this.dialog).onReject(-1);
    }
}
