/*
 * Repaints the chat list screen it was made with, each time it is run.
 */
package unnamed;

final class HideTask implements Runnable {
    private final ChatListScreen screen;

    HideTask(ChatListScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.repaint();
    }
}
