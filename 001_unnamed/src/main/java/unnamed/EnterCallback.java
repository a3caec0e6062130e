/*
 * Runnable that asks the friends screen to revalidate its layout when run.
 */
package unnamed;

final class EnterCallback implements Runnable {
    private final FriendsScreen screen;

    EnterCallback(FriendsScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.revalidate();
    }
}
