package unnamed;

/** Refreshes the SMS screen once it is shown. */
final class ViewRefreshTask implements Runnable {
    private final SmsSendScreen screen;

    ViewRefreshTask(SmsSendScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.refresh();
    }
}
