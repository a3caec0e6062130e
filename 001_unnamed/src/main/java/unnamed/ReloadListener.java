/*
 * Dialog listener for ChatListScreen: accepting reloads the message list, while rejecting shuts
 * the whole launcher down.
 */
package unnamed;

final class ReloadListener implements Listener2 {
    private final ChatListScreen screen;

    ReloadListener(ChatListScreen screen) {
        this.screen = screen;
    }

    public void onReject(int id) {
        GameLauncher.shutdown();
    }

    public void onAccept(int id) {
        ChatListScreen.getMessageList(screen).reload();
    }
}
