package unnamed;

/** Image of one sticker/photo cell (mode -3): scaled to the grid's maxSize first, as on a cache hit. */
final class TransformingResultHandler implements Focusable {
    private final PhotoGridScreen grid;
    private final LoadingPanel panel;
    private final int index;

    TransformingResultHandler(PhotoGridScreen grid, LoadingPanel panel, int index) {
        this.grid = grid;
        this.panel = panel;
        this.index = index;
    }

    public final void onResult(String url, Image2 image) {
        if (image != null) image = image.scaleTo(this.grid.maxSize.getWidth(), this.grid.maxSize.getHeight());
        this.grid.onImageLoaded(this.panel, this.index, image);
    }

    public final void onFailure(String url) {
        this.grid.onImageLoaded(this.panel, this.index, null);
    }
}
