/*
 * Border layout with five slots (North, South, East, West and Center), each holding at most one
 * component. layoutContainer works on a shrinking free rectangle. North and south take the full
 * width at preferred height from the top and bottom edges, and east and west take their preferred
 * width in the height left between them. Center fills whatever remains, and the alignment setting
 * can reduce it to its preferred size. preferredSize adds the same arrangement back up, reading
 * margins and padding per side through the Style resolve methods.
 */
package unnamed;

// side indices used for padding and margin: 0 top, 1 left, 2 bottom, 3 right
public final class Layout2 extends Layout {

    //4 directions + center
    private Component north;
    private Component south;
    private Component center;
    private Component west;
    private Component east;
    
    /**
     * Any value other than 1 or 2 stretches the center over its whole slot. 1 centres it within
     * its slot at preferred size. 2 centres it on the whole parent, but never left of or above the
     * slot start.
     */
    private int alignment;
       
    /**
     * Only the exact strings Center, North, South, East and West are accepted; null or any other
     * value throws IllegalArgumentException. Putting a different component into a filled slot
     * removes the old one from the parent.
     */
    public final void addLayoutComponent(Object constraint, Component cmp, Container parent) {
        Component old = null;
        if (constraint == null) {
            throw new IllegalArgumentException("Cannot add component to BorderLayout Container without constraint parameter");
        } else if ("Center".equals(constraint)) {
            old = center;
            center = cmp;
        } else if ("North".equals(constraint)) {
            old = north;
            north = cmp;
        } else if ("South".equals(constraint)) {
            old = south;
            south = cmp;
        } else if ("East".equals(constraint)) {
            old = east;
            east = cmp;
        } else if ("West".equals(constraint)) {
            old = west;
            west = cmp;
        } else {
            throw new IllegalArgumentException(("cannot add to layout: unknown constraint: ") + constraint);
        }

        if (old != null && old != cmp) {
            // this component replaced a component already in the container...
            parent.removeComponent(old);
        } 
    }
    
    /**
     * Components are matched by identity; a component that is in no slot leaves the layout
     * unchanged.
     */
    public final void removeLayoutComponent(Component cmp) {
        if (cmp == center) {
            center = null;
        } else if (cmp == north) {
            north = null;
        } else if (cmp == south) {
            south = null;
        } else if (cmp == east) {
            east = null;
        } else if (cmp == west) {
            west = null;
        }
    }
    
    /**
     * Gives the slot name holding the component, or null when it is in none.
     */
    public final Object getConstraint(Component cmp) { 
        if (cmp == center) {
            return "Center";
        } else if (cmp == north) {
            return "North";
        } else if (cmp == south) {
            return "South";
        } else if (cmp == east) {
            return "East";
        } else if (cmp == west) {
            return "West";
        }
        return null;
    }
    
    public final void layoutContainer(Container parent) {
        Style s = parent.getStyle();
        // top, bottom, left and right bound the area that is still free, and each placed edge
        // component shrinks it. bottom and right subtract the parent's bottom and side gaps as
        // well as padding, and in right-to-left mode left also moves in by the side gap.
        int top = s.resolvePadding(false, 0);
        int bottom = parent.getLayoutHeight() - parent.getBottomGap() - s.resolvePadding(false, 2);
        int left = s.resolvePadding(parent.isRTL(), 1);
        int right = parent.getLayoutWidth() - parent.getSideGap() - s.resolvePadding(parent.isRTL(), 3);

        int parentHeight = parent.getHeight();
        int parentWidth = parent.getWidth();

        if (parent.isRTL()) {
            left += parent.getSideGap();
        }

        Component east = getEast();
        Component west = getWest();
        Component south = getSouth();
        Component north = getNorth();
        Component center = getCenter();


        // North sits at top plus its top margin, and top then moves past its height and both
        // vertical margins. Example: top 4, height 20 and margins 2 and 3 place it at y 6 and
        // leave top at 29.
        if(north!=null){
            	Component dest=north;
                positionNorthSouth(parent, dest, right, left, parentHeight);
            	dest.setY(top+ dest.getStyle().resolveMargin(false, 0));
                top+=dest.getHeight()+ dest.getStyle().resolveMargin(false, 0)+ dest.getStyle().resolveMargin(false, 2);
       }

        // South is placed upward from bottom, which shrinks by its height and both margins, so the
        // side slots and center fit between north and south.
        if (south != null) {
            	Component dest=south;
                positionNorthSouth(parent, dest, right, left, parentHeight);
                dest.setY(bottom-dest.getHeight() - dest.getStyle().resolveMargin(false, 2));
                bottom-=dest.getHeight()+ dest.getStyle().resolveMargin(false, 0)+ dest.getStyle().resolveMargin(false, 2);
        }
        
        // east goes right and west goes left, swapped for right-to-left
        Component dest2 = east;
        Component dest1 = west;
        if(parent.isRTL()){
        	dest2 = west;
        	dest1 = east;
        }
        
        // dest2 is placed flush against right, and right then moves inward by its width and both
        // horizontal margins.
        if(dest2!=null){
            	Component dest=dest2;
                positionEastWest(dest,parentWidth,bottom,top);
            	dest.setX(right -dest.getWidth() - dest.getStyle().resolveMargin(parent.isRTL(), 3));
                right-=dest.getWidth()+ dest.getStyle().resolveMargin(false, 3)+ dest.getStyle().resolveMargin(false, 1);
       }
        // dest1 is placed from left, and left then moves past its width and margins. Both side
        // slots take their height from the top and bottom that north and south left.
        if(dest1!=null){
        	Component dest=dest1;
            positionEastWest(dest1, parentWidth, bottom, top);
        	dest.setX(left+ dest.getStyle().resolveMargin(parent.isRTL(), 1));
            left+=dest.getWidth()+ dest.getStyle().resolveMargin(false, 3)+ dest.getStyle().resolveMargin(false, 1);
        }
        
        // Center gets the space between the final edges minus its own margins. Example: left 40,
        // right 140 and zero margins give width 100 at x 40.
        if(center!=null){
        	Component dest=center;
            int width=right-left-dest.getStyle().resolveMargin(false, 3)-dest.getStyle().resolveMargin(false, 1);
            int height=bottom-top- dest.getStyle().resolveMargin(false, 0)-dest.getStyle().resolveMargin(false, 2);
            
            int x =  left+dest.getStyle().resolveMargin(parent.isRTL(), 1);
            int y = top+ dest.getStyle().resolveMargin(false, 0);
            switch(alignment){

                // Alignment 1 centres a smaller preferred size within the slot. With slot width
                // 100 and preferred width 40, x moves by 50 - 20 = 30 and width becomes 40; height
                // is handled the same way.
                case 1:
                    Size d=dest.getPreferredSize();
                    if(d.getWidth()< width){
                        x+=width/2-d.getWidth()/2;
                        width=d.getWidth();
                    }
                    if(d.getHeight()< height){
                        y+=height/2-d.getHeight()/2;
                        height=d.getHeight();
                    }
                    break;

                // Alignment 2 centres on the parent instead. With parent width 200 and preferred
                // width 40, left1 is 80, and it is used only if it lies right of x, so center
                // never starts left of its slot. The size shrinks to the preferred size either
                // way.
                case 2:
                    Size d2=dest.getPreferredSize();
                    if(d2.getWidth()< width){
                        int left1=parentWidth/2-d2.getWidth()/2;
                        if(left1>x){
                            x=left1;
                        }
                        width=d2.getWidth();
                    }
                    if(d2.getHeight()< height){
                        int yL=parentHeight/2-d2.getHeight()/2;
                        if(yL>y){
                            y=yL;
                        }
                        height=d2.getHeight();
                    }
                    break;

            }

            dest.setWidth(width);
            dest.setHeight(height);
            dest.setX(x);
            dest.setY(y);
        }
    }

    /**
     * Width is the preferred width capped at the parent width. Height fills between the top and
     * bottom left by north and south, minus the vertical margins, and y is top plus the top
     * margin; the caller sets x.
     */
    private static void positionEastWest(Component cmp, int availableWidth, int bottom, int top) {

        Component dest=cmp;
    	dest.setWidth(Math.min(availableWidth, dest.getPreferredSize().getWidth()));
    	dest.setHeight(bottom-top- dest.getStyle().resolveMargin(false, 0)-dest.getStyle().resolveMargin(false, 2));
    	dest.setY(top+ dest.getStyle().resolveMargin(false, 0));
    }

    /**
     * Width spans left to right minus the horizontal margins, and height is the preferred height
     * capped at the parent height; the caller sets y.
     */
    private static void positionNorthSouth(Component parent, Component cmp, int right, int left, int parentHeight) {
    	Component dest=cmp;
    	dest.setWidth(right-left-dest.getStyle().resolveMargin(false, 3)-dest.getStyle().resolveMargin(false, 1));
    	dest.setHeight(Math.min(parentHeight, dest.getPreferredHeight()));
    	dest.setX(left+ dest.getStyle().resolveMargin(parent.isRTL(), 1));
    }

    /**
     * East, west and center sit side by side, so their widths with margins add up and the height
     * is that of the tallest. North and south stack on top, adding their heights and widening the
     * result only when wider. Example: widths 20, 30 and 50 give 100, and a north 120 wide raises
     * it to 120, before the parent's padding is added.
     */
    public final Size preferredSize(Container parent) {
        Size d = new Size(0, 0);

        Component east = getEast();
        Component west = getWest();

        Component south = getSouth();
        Component north = getNorth();
        
        Component center = getCenter();

        if (east != null) {
        	Component dest=east;
            d.setWidth(east.getPreferredSize().getWidth() + east.getStyle().resolveMargin(false, 3) +east.getStyle().resolveMargin(false, 1));
            d.setHeight(Math.max(east.getPreferredHeight() + east.getStyle().resolveMargin(false, 0) + east.getStyle().resolveMargin(false, 2), d.getHeight()));
        }
        if (west != null) {
        	Component dest=west;
            d.setWidth(d.getWidth() + west.getPreferredSize().getWidth() + west.getStyle().resolveMargin(false, 3) + west.getStyle().resolveMargin(false, 1));
            d.setHeight(Math.max(west.getPreferredHeight() + west.getStyle().resolveMargin(false, 0) + west.getStyle().resolveMargin(false, 2), d.getHeight()));
        }
        if (center != null) {
        	Component dest=center;
            d.setWidth(d.getWidth() + center.getPreferredSize().getWidth() + center.getStyle().resolveMargin(false, 3) + center.getStyle().resolveMargin(false, 1));
            d.setHeight(Math.max(center.getPreferredHeight() + center.getStyle().resolveMargin(false, 0) + center.getStyle().resolveMargin(false, 2), d.getHeight()));
        }
        if(north != null) {            
        	Component dest=north;
            d.setWidth(Math.max(north.getPreferredSize().getWidth() + north.getStyle().resolveMargin(false, 3) + north.getStyle().resolveMargin(false, 1), d.getWidth()));
            d.setHeight(d.getHeight() + north.getPreferredHeight() + north.getStyle().resolveMargin(false, 0) + north.getStyle().resolveMargin(false, 2));
        }
        if(south != null) {            
        	Component dest=south;
            d.setWidth(Math.max(south.getPreferredSize().getWidth() + south.getStyle().resolveMargin(false, 3) + south.getStyle().resolveMargin(false, 1), d.getWidth()));
            d.setHeight(d.getHeight() + south.getPreferredHeight() + south.getStyle().resolveMargin(false, 0) + south.getStyle().resolveMargin(false, 2));
        }
        
        d.setWidth(d.getWidth() + parent.getStyle().resolvePadding(false, 1) + parent.getStyle().resolvePadding(false, 3));
        d.setHeight(d.getHeight() + parent.getStyle().resolvePadding(false, 0) + parent.getStyle().resolvePadding(false, 2));
        return d;
    }

    private Component getSouth() {
        return ((Layout2) this).south;
    }

    private Component getCenter() {
        return ((Layout2) this).center;
    }

    private Component getNorth() {
        return ((Layout2) this).north;
    }

    public final Component getEast() {
        return ((Layout2) this).east;
    }

    public final Component getWest() {
        return ((Layout2) this).west;
    }

    public final String toString() {
        return "BorderLayout";
    }

    /**
     * Two layouts are equal only when the base equality holds and the alignments match; o is cast
     * to Layout2 once super.equals returns true.
     */
    public final boolean equals(Object o) {
        return super.equals(o) && alignment == ((Layout2) o).alignment;
    }
    
    /**
     * Read by the next layoutContainer call and by equals; nothing is laid out again here.
     */
    public final void setAlignment(int align) {
        alignment = align;
    }

}
