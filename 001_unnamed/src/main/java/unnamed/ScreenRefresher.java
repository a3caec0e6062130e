/*
 * Runnable that revalidates the given FriendScreen each time it runs.
 */
package unnamed;

final class ScreenRefresher implements Runnable {

    private final FriendScreen screen;

    ScreenRefresher(FriendScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        screen.revalidate();
    }
}
