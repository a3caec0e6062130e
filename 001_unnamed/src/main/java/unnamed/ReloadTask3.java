package unnamed;

/** After a cell was removed (screen set busy): lays the grid out again and releases the screen. */
final class ReloadTask3 implements Runnable {
    private final PhotoGridScreen grid;

    ReloadTask3(PhotoGridScreen grid) {
        this.grid = grid;
    }

    public final void run() {
        this.grid.revalidate();
        if (this.grid.getScreen() != null) this.grid.getScreen().setBusy(false);
    }
}
