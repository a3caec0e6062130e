/*
 * Divides the parent's inner area into equal cells and fills them row by row. The inner area is
 * its layout size less the side and bottom gaps and the padding. Each child is placed in its cell
 * less its own margins. preferredSize multiplies the largest child size, margins included, by the
 * number of columns and rows.
 */
package unnamed;

/**
 * Places children in a grid of rows x columns cells of equal size; rows grow when there are more
 * children than cells.
 */
public class GridLayout extends Layout {
    private int rows;
    private int columns;

    public GridLayout(int rows, int columns) {
        if (rows <= 0 || columns <= 0) throw new IllegalArgumentException("rows and columns must be positive");
        this.rows = rows;
        this.columns = columns;
    }

    /**
     * With 2 rows and 3 columns, 7 children need (7+2)/3 = 3 rows, so max(2, 3) gives 3. With 4
     * children the fixed 2 rows are kept.
     */
    private int rowCount(int count) {
        return Math.max(this.rows, (count + this.columns - 1) / this.columns);
    }

    public void layoutContainer(Container parent) {
        Style s = parent.getStyle();
        int left = s.resolvePadding(false, 1), top = s.resolvePadding(false, 0);
        int width = parent.getLayoutWidth() - parent.getSideGap() - left - s.resolvePadding(false, 3);
        int height = parent.getLayoutHeight() - parent.getBottomGap() - top - s.resolvePadding(false, 2);
        int count = parent.getComponentCount();
        // Integer division leaves the remainder unused at the right and bottom; a width of 100
        // over 3 columns gives cells of 33 and 1 spare pixel.
        int cellW = width / this.columns;
        int cellH = height / rowCount(count);
        for (int i = 0; i < count; i++) {
            Component c = parent.getComponentAt(i);
            Style cs = c.getStyle();
            int ml = cs.resolveMargin(false, 1), mt = cs.resolveMargin(false, 0);
            // Child i goes to column i % columns and row i / columns; with 3 columns, child 4
            // lands in column 1 of row 1.
            c.setX(left + (i % this.columns) * cellW + ml);
            c.setY(top + (i / this.columns) * cellH + mt);
            c.setWidth(cellW - ml - cs.resolveMargin(false, 3));
            c.setHeight(cellH - mt - cs.resolveMargin(false, 2));
        }
    }

    public Size preferredSize(Container parent) {
        int count = parent.getComponentCount();
        int w = 0, h = 0;
        for (int i = 0; i < count; i++) {
            Component c = parent.getComponentAt(i);
            Style cs = c.getStyle();
            w = Math.max(w, c.getPreferredW() + cs.resolveMargin(false, 1) + cs.resolveMargin(false, 3));
            h = Math.max(h, c.getPreferredH() + cs.resolveMargin(false, 0) + cs.resolveMargin(false, 2));
        }
        Style s = parent.getStyle();
        // Padding and margin indices are used as in layoutContainer: 1 left, 3 right, 0 top and 2
        // bottom.
        return new Size(w * this.columns + s.resolvePadding(false, 1) + s.resolvePadding(false, 3),
                h * rowCount(count) + s.resolvePadding(false, 0) + s.resolvePadding(false, 2));
    }

    public String toString() {
        return "GridLayout";
    }
}
