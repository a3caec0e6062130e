/*
 * Runnable that revalidates the given form each time it runs.
 */
package unnamed;

final class ScreenRefresher2 implements Runnable {

    private final ChangePasswordForm screen;

    ScreenRefresher2(ChangePasswordForm screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.revalidate();
    }
}
