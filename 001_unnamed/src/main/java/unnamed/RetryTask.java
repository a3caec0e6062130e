package unnamed;

/** After the grid finished loading its list: starts loading the images of the visible cells. */
final class RetryTask implements Runnable {
    private final PhotoGridScreen grid;

    RetryTask(PhotoGridScreen grid) {
        this.grid = grid;
    }

    public final void run() {
        this.grid.loadImageAt(0);
    }
}
