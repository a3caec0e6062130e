package unnamed;

/** Exit command / home tab of the chat list: asks whether to quit, as the other tabs do. */
final class SecondaryActionTask implements Runnable {
    private final ChatListScreen screen;

    SecondaryActionTask(ChatListScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        DisplayManager.getInstance().showConfirmDialog();
    }
}
