/*
 * Runnable that repaints the given notification screen each time it runs.
 */
package unnamed;

final class ScreenRefreshTask4 implements Runnable {
    private final NotificationScreen screen;

    ScreenRefreshTask4(final NotificationScreen notificationScreen) {
        this.screen = notificationScreen;
    }

    public final void run() {
        this.screen.repaintView();
    }
}
