/*
 * Lays out container children left to right in rows, wrapping when the next child's preferred
 * width would pass the available width. Each finished row is passed to alignRow, which shifts it
 * by the alignment and sets each child's Y. In right-to-left containers X positions are mirrored.
 * preferredSize measures the same flow against the container's current width to report a wrapped
 * size.
 */
package unnamed;

public final class LoadingIndicator extends Layout
{
    /**
     * alignRow acts only on values 3 and 4; any other value, including the default 1, adds no
     * alignment offset.
     */
    private int alignment = 1;
    private int spacing = 0;


    public LoadingIndicator() {
    }

    public LoadingIndicator(int alignment) {
        this.alignment = alignment;
    }

    public final void layoutContainer(Container c) {
        // x starts at padding side 1 and y at padding side 0; width is the layout width minus the
        // top gap, padding side 3 and that start x.
        int x      = c.getStyle().resolvePadding(c.isRightToLeft(), 1);
        int y      = c.getStyle().resolvePadding(false, 0);
        int width  = c.getLayoutWidth() - c.getTopGap() - 
            c.getStyle().resolvePadding(c.isRightToLeft(), 3) - x;
        boolean rtl = c.isRightToLeft();
        if(rtl) {
            // In right-to-left mode the start x also moves by the top gap.
            x = x+c.getTopGap();
        }
        int xo      = x;
        
        int currentRowHeight = 0;
        int lastRowY = 0;
        int count = c.getChildCount();
        for(int iter = 0 ; iter < count ; iter++) {
            Component cmp = c.getChild(iter);
            Style stl = cmp.getStyle();
            
            // handle components that exceed one row...
            cmp.setWidth(Math.min(width - (stl.resolveMargin(false, 1) + stl.resolveMargin(false, 3)), 
                                  cmp.getPreferredSize().getWidth()));
            cmp.setHeight(cmp.getPreferredHeight());
            // A child at the start of a row never wraps, so an over-wide child takes a row of its
            // own.
            if((x != c.getStyle().resolvePadding(rtl,1) &&
                    x + cmp.getPreferredSize().getWidth() > width)) {
                // align row
                alignRow(c, c.getStyle().resolvePadding(rtl,1), y, width - x, currentRowHeight, lastRowY, iter);
                y+=currentRowHeight;
                x = xo + cmp.getStyle().resolveMargin(false, 1);
                if(rtl) {
                    // RTL change
                    cmp.setX(Math.max(width + xo 
                            - (x - xo) - cmp.getPreferredSize().getWidth(), stl.resolveMargin(false, 1)));
                } else {
                    cmp.setX(x);
                }
                
                cmp.setY(y + cmp.getStyle().resolveMargin(false, 0));
                
                currentRowHeight = cmp.getPreferredHeight() + 
                        cmp.getStyle().resolveMargin(false, 0) + 
                        cmp.getStyle().resolveMargin(false, 2);
                x += cmp.getPreferredSize().getWidth() + cmp.getStyle().resolveMargin(false, 3);
                // Marks this child as the first of the new row for the next alignRow call.
                lastRowY=iter;
                continue;
            }
            
            x += cmp.getStyle().resolveMargin(false, 1);
            if(rtl) {
                // RTL change
                cmp.setX(Math.max(width + xo 
                        - (x - xo) - cmp.getPreferredSize().getWidth(), stl.resolveMargin(false, 1)));
            } else {
                cmp.setX(x);
            }
            cmp.setY(y + cmp.getStyle().resolveMargin(cmp.isRightToLeft(), 0));
            x += cmp.getPreferredSize().getWidth() + cmp.getStyle().resolveMargin(false, 3);
            // Row height is the tallest child plus its vertical margins.
            currentRowHeight = Math.max(currentRowHeight, cmp.getPreferredHeight() + 
                    cmp.getStyle().resolveMargin(false, 0) + 
                    cmp.getStyle().resolveMargin(false, 2));
        }
        // Aligns the last row, which runs through every remaining child up to count.
        alignRow(c, c.getStyle().resolvePadding(c.isRightToLeft(), 1), y, width - x, currentRowHeight, lastRowY, count);
    }

    private void alignRow(Container rootContainer, int x, int y, int width, int rowHeight, int iHLast, int iH) {
        // With 40 pixels free, alignment 3 adds 40, and 4 adds 20 (or subtracts 20 in
        // right-to-left); the base x passed in is added as well.
        switch(alignment) {
            case 3:
                x = x + width;
                break;
            case 4:
                if(rootContainer.isRightToLeft()) {
                    x -= width / 2;
                } else {
                    x = x + width / 2;
                } 
                break;
        }
        
        Style rootStyle = rootContainer.getStyle();
        // Sum of padding sides 1 and 3, used to skip children that span nearly the whole
        // container.
        int totalDim = rootStyle.getPaddingPx(1) + rootStyle.getPaddingPx(3);
        
        for(int iter = iHLast ; iter < iH ; iter++) {
            Component cmp = rootContainer.getChild(iter);
            Style stl = cmp.getStyle();
            int height = stl.resolveMargin(false, 1) + stl.resolveMargin(false, 3);
            
            //we don't want to shift covering components!
            if(cmp.getWidth()+height < rootContainer.getWidth()-totalDim) {
                // The row offset is added to the X already set in layoutContainer.
                cmp.setX(cmp.getX() + x);
            }
            // Every child in the row gets the row's y plus its margin side 0, whether or not it
            // was shifted.
            cmp.setY(y + cmp.getStyle().resolveMargin(false, 0));
        }
    }

    /**
     * {@inheritDoc}
     */
    public final Size preferredSize(Container c) {
        // The current width is the wrap limit; after a reset for zero width, h stays 0, so every
        // child is counted in one row.
        int h = c.getWidth();
        if(h == 0) {
            c.reset();
        }
        
        int count = c.getChildCount();
        int rowWidth = 0;
        int maxWidth = 0;
        int y = 0;
        
        int totalDim = c.getStyle().getPaddingPx(1)+c.getStyle().getPaddingPx(3);
        
        for(int iter = 0 ; iter < count ; iter++) {
            Component cmp = c.getChild(iter);
            // y keeps the tallest child seen, and each wrap below adds the wrapping child's height
            // on top.
            y = Math.max(y, cmp.getPreferredHeight() + 
                    cmp.getStyle().resolveMargin(false, 0) + 
                    cmp.getStyle().resolveMargin(false, 2));
            int w = cmp.getPreferredSize().getWidth() + 
                    cmp.getStyle().resolveMargin(false, 3) + 
                    cmp.getStyle().resolveMargin(false, 1);
            rowWidth += w;
            // With h 100, totalDim 10 and widths of 40, the third child makes rowWidth 120, which
            // is over 90, so maxWidth becomes 120 and the new row starts at 40.
            if(h > totalDim && rowWidth > h - totalDim && iter > 0) {
                // new row
                y += cmp.getPreferredHeight() + 
                        cmp.getStyle().resolveMargin(false, 0) + 
                        cmp.getStyle().resolveMargin(false, 2);
                maxWidth = Math.max(rowWidth, maxWidth);
                rowWidth = w;
            }
        }
        maxWidth = Math.max(rowWidth, maxWidth);
        // Padding sides 1 and 3 are added to the widest row, and sides 0 and 2 to the height.
        return new Size(maxWidth + 
                c.getStyle().resolvePadding(false, 1)+
                c.getStyle().resolvePadding(false, 3),
                y + c.getStyle().resolvePadding(false, 0)
                +c.getStyle().resolvePadding(false, 2));
    }
    
    public final String toString() {
        // Reports the name FlowLayout, not this class name.
        return "FlowLayout";
    }
    
    public final boolean equals(Object o) {
        // Casts only after super.equals passes; spacing is not compared.
        if(super.equals(o) && ((LoadingIndicator)o).alignment == alignment) {
            return true;
        }
        return false;
    }
}
