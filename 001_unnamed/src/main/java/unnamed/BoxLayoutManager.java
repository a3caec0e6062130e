/*
 * Sizes and positions a container's children one after another: stacked top to bottom when
 * layoutType is 2, and side by side otherwise. layoutContainer walks the children in index order
 * with a running cursor and shrinks any child that would cross the content area. preferredSize
 * sums the same margins along the stacking axis and takes the largest extent across it. Style side
 * indices 0 and 2 act as the vertical before and after sides, and 1 and 3 as the horizontal ones.
 */
package unnamed;

public final class BoxLayoutManager extends Layout {

    // 1: horizontal, 2: vertical
    private int layoutType;

    public BoxLayoutManager(int layoutType) {
        this.layoutType = layoutType;
    }

    public final void layoutContainer(Container container) {
        int contentWidth = container.getLayoutWidth()
                - container.getSideGap()
                - container.getStyle().getPadding(false, 3)
                - container.getStyle().getPadding(false, 1);
        int contentHeight = container.getLayoutHeight()
                - container.getBottomGap()
                - container.getStyle().getPadding(false, 2)
                - container.getStyle().getPadding(false, 0);
        // The cursor starts inside the padding, and in right-to-left mode also after the side gap;
        // startX keeps this origin for mirroring later.
        int curX = container.getStyle().getPadding(container.isRTL(), 1);
        int curY = container.getStyle().getPadding(false, 0);
        int childCount = container.getComponentCount();
        boolean isRTL = container.isRTL();

        if (isRTL) {
            curX += container.getSideGap();
        }

        int startX = curX;

        for (int i = 0; i < childCount; i++) {
            Component child = container.getComponentAt(i);
            Style style = child.getStyle();

            if (this.layoutType == 2) {
                int childHeight = child.getPreferredH();

                int newY = curY + style.getMargin(false, 0);
                // A child whose top margin already reaches the content bottom gets height 0, and
                // one that would overflow is cut to end at the content bottom less its bottom
                // margin. Example: contentHeight 100, cursor 80, top margin 5, preferred height 30
                // and zero padding give newY 85; since 85+30 > 100, the height becomes 100-85
                // minus the bottom margin.
                if (newY >= contentHeight) {
                    childHeight = 0;
                } else if (newY + childHeight - container.getStyle().getPadding(false, 0) > contentHeight) {
                    childHeight = contentHeight - newY - style.getMargin(false, 2);
                }

                // Vertical children always take the full content width less their horizontal
                // margins.
                child.setWidth(contentWidth - style.getMargin(container.isRTL(), 1) - style.getMargin(container.isRTL(), 3));
                child.setHeight(childHeight);

                child.setX(curX + style.getMargin(container.isRTL(), 1));
                child.setY(newY);

                // The cursor advances by the height actually set, so a clipped child does not push
                // later ones further down.
                curY = newY + (child.getHeight() + style.getMargin(false, 2));
            } else {
                int childWidth = child.getPreferredSize().getWidth();
                Component comp = child;

                int newX = curX + style.getMargin(false, 1);
                // The same clipping applies along x: a child starting at or past the content width
                // gets width 0.
                if (newX >= contentWidth) {
                    childWidth = 0;
                } else if (newX + childWidth - container.getStyle().getPadding(false, 1) > contentWidth) {
                    childWidth = contentWidth - newX - style.getMargin(false, 3);
                }

                child.setWidth(childWidth);
                // Horizontal children take the full content height less their vertical margins.
                child.setHeight(contentHeight - style.getMargin(false, 0) - style.getMargin(false, 2));

                if (isRTL) {
                    // Mirrors the left-to-right offset across the content width. Example:
                    // contentWidth 200, startX 10, newX 30 and width 40 give x = 200+10-20-40 =
                    // 150.
                    child.setX(contentWidth + startX - (newX - startX) - childWidth);
                } else {
                    child.setX(newX);
                }

                child.setY(curY + style.getMargin(false, 0));

                curX = newX + (child.getWidth() + style.getMargin(false, 3));
            }
        }
    }

    public final Size preferredSize(Container container) {
        int totalWidth = 0;
        int totalHeight = 0;
        int count = container.getComponentCount();

        for (int i = 0; i < count; i++) {
            Component child = container.getComponentAt(i);
            Style style = child.getStyle();

            if (this.layoutType == 2) {
                // On the stacking axis each child adds its preferred extent plus both margins; on
                // the other axis only the largest such extent is kept.
                totalHeight += child.getPreferredH() + style.getMargin(false, 0) + style.getMargin(false, 2);
                totalWidth = Math.max(totalWidth, child.getPreferredSize().getWidth() + style.getMargin(false, 1) + style.getMargin(false, 3));
            } else {
                totalWidth += child.getPreferredSize().getWidth() + style.getMargin(false, 1) + style.getMargin(false, 3);
                totalHeight = Math.max(totalHeight, child.getPreferredH() + style.getMargin(false, 0) + style.getMargin(false, 2));
            }
        }

        // The container's own padding on all four sides is added around the children's totals.
        return new Size(
                totalWidth + container.getStyle().getPadding(false, 1) + container.getStyle().getPadding(false, 3),
                totalHeight + container.getStyle().getPadding(false, 0) + container.getStyle().getPadding(false, 2)
        );
    }

    public final String toString() {
        return this.layoutType == 1 ? "BoxLayout X" : "BoxLayout Y";
    }

    public final boolean equals(Object obj) {
        return super.equals(obj) && this.layoutType == ((BoxLayoutManager) obj).layoutType;
    }
}
