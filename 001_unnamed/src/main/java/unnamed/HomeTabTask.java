package unnamed;

/** Exit command / home tab of the chat list: asks whether to quit, as the other tabs do. */
final class HomeTabTask implements Runnable {
    private final ChatListScreen screen;

    HomeTabTask(ChatListScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        DisplayManager.getInstance().showConfirmDialog();
    }
}
