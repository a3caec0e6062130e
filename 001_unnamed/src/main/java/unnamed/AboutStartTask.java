/*
 * Runnable that revalidates the about screen when run, laying it out anew.
 */
package unnamed;

final class AboutStartTask implements Runnable {
    private final AboutScreen screen;

    AboutStartTask(AboutScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.revalidate();
    }
}
