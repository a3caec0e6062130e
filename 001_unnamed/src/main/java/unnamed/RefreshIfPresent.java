package unnamed;

/** Redraws a photo grid after it was filled, if it still sits in a container. */
final class RefreshIfPresent implements Runnable {
    private final PhotoGridScreen grid;

    RefreshIfPresent(PhotoGridScreen grid) {
        this.grid = grid;
    }

    public final void run() {
        if (this.grid.getParent() != null) {
            this.grid.refresh();
        }
    }
}
