/*
 * Runnable that asks the friend list screen to revalidate its layout when run.
 */
package unnamed;

final class FriendListShowTask implements Runnable {
    private final FriendListScreen screen;

    FriendListShowTask(FriendListScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.revalidate();
    }
}
