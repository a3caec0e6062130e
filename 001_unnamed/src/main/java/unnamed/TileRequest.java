/*
 * Carries a cell id, row index and layer with a ScreenContext built on the given ImageCache. The
 * requested size is copied into the inherited store, and the focusable callback goes into the
 * inherited cache field.
 */
package unnamed;

final class TileRequest extends ScreenContext {
    private int cellId;

    private short rowIndex;

    private byte layer;

    public TileRequest(final ImageCache imageCache, final int cellId, final short rowIndex, final byte layer, final Size size, final
            Focusable focusable) {
        super(imageCache);
        this.cellId = cellId;
        this.rowIndex = rowIndex;
        this.layer = layer;
        this.store.setWidth(size.getWidth());
        this.store.setHeight(size.getHeight());
        this.cache = focusable;
    }

    public final int getCellId() {
        return cellId;
    }

    public final short getRowIndex() {
        return rowIndex;
    }

    public final byte getLayer() {
        return layer;
    }
}
