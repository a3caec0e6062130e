/*
 * Runnable that only repaints the given chat-room browser screen when run.
 */
package unnamed;

final class RepaintTask2 implements Runnable {
    private final ChatRoomScreen2 screen;

    RepaintTask2(ChatRoomScreen2 screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.repaint();
    }
}
