/*
 * Runnable whose run only asks the photo grid to repaint itself.
 */
package unnamed;

final class ResetTask implements Runnable {
    private final PhotoGridScreen grid;

    ResetTask(PhotoGridScreen grid) {
        this.grid = grid;
    }

    public final void run() {
        this.grid.repaint();
    }
}
