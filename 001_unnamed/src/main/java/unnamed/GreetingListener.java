/*
 * Receives the result of a greeting-text input for a friend. A non-empty trimmed text shows a
 * notice, queues a label change for that friend through SyncManager and reloads the friend
 * screen's menu. Blank text shows a warning whose listener wraps this object, and null input does
 * nothing. Failure only reloads the menu.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class GreetingListener implements StatusListener {

    private final SendScreen listener;
    private final FriendScreen owner;

    GreetingListener(FriendScreen friendscreen1, SendScreen sendscreen1) {
        owner = friendscreen1;
        listener = sendscreen1;
    }

    public final void onConnected(String data) {
        String s;
        if (data == null) {
            return;
        }

        s = data.trim();
        if (!s.equals("")) {

            DisplayManager.showAlert(Strings.get(203), Strings.get(201));

            SyncManager.getInstance().queueLabelChange(
                    FriendScreen.getFriend(owner), s);

            FriendScreen.reloadMenu(owner);
        } else {
            DisplayManager
                    .getUiHandler()
                    .showMessage(
                            Strings.get(84),
                            "Vui lòng nhập nội dung lời chào!",
                            AlertType.WARNING,
                            new HostStateListener(this));
        }
    }

    public final void onFailed(String s) {
        FriendScreen.reloadMenu(owner);
    }

    /**
     * Static accessor that gives other classes the send screen passed to the constructor.
     */
    static SendScreen getListener(GreetingListener greeting) {
        return greeting.listener;
    }

}
