package unnamed;

import java.util.Vector;

/** Replaces the grid's cells with a new list, then selects the first and starts loading images. */
final class ReloadItemsTask implements Runnable {
    private final PhotoGridScreen grid;
    private final Vector items;

    ReloadItemsTask(PhotoGridScreen grid, Vector items) {
        this.grid = grid;
        this.items = items;
    }

    public final void run() {
        this.grid.removeAll();
        this.grid.loadedIndices.clear();
        this.grid.stopped = false;
        this.grid.populate(this.items);
        this.grid.notifySelected(0, 0);
        this.grid.onLoadFinished();
    }
}
