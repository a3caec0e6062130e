/*
 * Runnable that has a photo grid lay out its cells again.
 */
package unnamed;

final class RefreshTask6 implements Runnable {
    private final PhotoGridScreen grid;

    RefreshTask6(PhotoGridScreen grid) {
        this.grid = grid;
    }

    public final void run() {
        this.grid.revalidate();
    }
}
