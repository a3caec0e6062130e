package unnamed;

/** Image of one photo-grid cell (mode -1); the grid crops it and goes on with the next cell. */
final class ResultHandler implements Focusable {
    private final PhotoGridScreen grid;
    private final LoadingPanel panel;
    private final int index;

    ResultHandler(PhotoGridScreen grid, LoadingPanel panel, int index) {
        this.grid = grid;
        this.panel = panel;
        this.index = index;
    }

    public final void onResult(String url, Image2 image) {
        this.grid.onImageLoaded(this.panel, this.index, image);
    }

    public final void onFailure(String url) {
        this.grid.onImageLoaded(this.panel, this.index, null);
    }
}
