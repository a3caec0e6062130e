package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Success shows an info alert whose NameSelectCallback carries the returned text, then submits the
 * post. Failure shows an error alert only when a message is given, and always submits the post.
 * getScreen lets those callbacks reach the screen.
 */
final class UpdateResultListener implements StatusListener
{
    private final PhotoPostScreen screen;
    
    UpdateResultListener(final PhotoPostScreen screen) {
        this.screen = screen;
    }
    
    public final void onConnected(final String s) {
        PhotoPostScreen.showAlert(this.screen, Strings.getString(176), "Cập nhật cảm nghĩ thành công.", AlertType.INFO, new NameSelectCallback(this, s));
        this.screen.submitPost();
    }
    
    public final void onFailed(final String s) {
        if (s != null) {
            DisplayManager.getUiHandler().show(Strings.getString(84), s, AlertType.ERROR, new CancelCallback(this));
        }
        this.screen.submitPost();
    }
    
    static PhotoPostScreen getScreen(final UpdateResultListener listener) {
        return listener.screen;
    }
}
