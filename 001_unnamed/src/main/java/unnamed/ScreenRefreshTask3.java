/*
 * Runnable that calls startPosting with the screen's image path, read when it runs, and false.
 */
package unnamed;

/** Starts posting the screen's current image path. */
final class ScreenRefreshTask3 implements Runnable {

    private final PhotoPostScreen screen;

    ScreenRefreshTask3(PhotoPostScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        PhotoPostScreen.startPosting(this.screen, PhotoPostScreen.getImagePath(this.screen), false);
    }
}
