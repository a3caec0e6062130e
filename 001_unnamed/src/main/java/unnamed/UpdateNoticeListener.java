package unnamed;

/**
 * On any command, creates a ChatScreen input with fixed caption strings and keeps it in the
 * screen's callback field. It attaches an UpdateResultListener, clears the screen's menu and shows
 * the input through onVisible.
 */
final class UpdateNoticeListener implements HandlerCallback
{
    private final PhotoPostScreen screen;
    
    UpdateNoticeListener(final PhotoPostScreen screen) {
        this.screen = screen;
    }
    
    public final void handleEvent(final CommandEvent commandEvent) {
        final PhotoPostScreen s;
        (s = this.screen).callback = new ChatScreen("Cảm nghĩ", "Cập nhật", "");
        s.callback.setListener(new UpdateResultListener(s));
        s.getMenu().clearCommands();
        s.callback.onVisible();
    }
}
