/*
 * A container widget that keeps its own child list and lays the children out inside its bounds
 * with the same six placement codes the canvas uses, tracking the free area in innerX, innerY,
 * innerWidth and innerHeight. propagateLayout, called when the canvas places the panel, resets
 * that area to the panel's bounds and gives each child the panel's order, so a markDirty call from
 * a child repaints the panel's slot. paint fills the panel, lays out the children while laidOut is
 * false, then paints the visible ones.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Panel extends Widget {
    public int innerX;
    public int innerY;
    public int innerHeight;
    public int innerWidth;
    public Vector children;
    /**
     * False until the first paint after construction or snapshotLayout; while false, paint lays
     * out every child again.
     */
    public boolean laidOut;

    public Panel(final ComponentCanvas canvas, final int width, final int height) {
        this(canvas, 0, 0, width, height);
    }

    public Panel(final ComponentCanvas canvas, final int x, final int y, final int width, final int height) {
        super(canvas, x, y, width, height);
        this.children = new Vector();
    }

    public final void addChild(final Widget child, final byte position) {
        // Unlike the canvas, no order is assigned here; children receive the panel's order in
        // propagateLayout.
        child.layoutPosition = position;
        this.children.addElement(child);
    }

    /**
     * Resets the free area and clears laidOut so the next paint places the children again;
     * propagateLayout resets the area but leaves laidOut as it is.
     */
    public final void snapshotLayout() {
        this.innerX = this.x;
        this.innerY = this.y;
        this.innerWidth = this.width;
        this.innerHeight = this.height;
        this.laidOut = false;
    }

    public final void propagateLayout(final int width, final int height) {
        // The free area comes from the panel's own bounds, which the canvas sets just before
        // calling this.
        this.innerX = this.x;
        this.innerY = this.y;
        this.innerWidth = this.width;
        this.innerHeight = this.height;
        for (int i = 0; i < this.children.size(); ++i) {
            ((Widget)this.children.elementAt(i)).order = this.order;
        }
    }

    public final void layoutChild(final Widget widget, final byte position) {
        switch (position) {
            case 0: {
                widget.x = this.innerX + widget.marginLeft;
                widget.y = this.innerY + widget.marginTop;
                widget.height = this.innerHeight - (widget.marginBottom + widget.marginTop);
                this.innerX += widget.width + widget.marginLeft + widget.marginRight;
                this.innerWidth -= widget.width + widget.marginLeft + widget.marginRight;
                break;
            }
            case 1: {
                // Example: innerWidth 100, innerX 10, width 30 and marginRight 0 give x = 80, so
                // the child ends flush at 110.
                widget.x = this.innerWidth - widget.width + this.innerX - widget.marginRight;
                widget.y = this.innerY + widget.marginTop;
                widget.height = this.innerHeight - widget.marginBottom - widget.marginTop;
                this.innerWidth -= widget.width + widget.marginLeft + widget.marginRight;
                break;
            }
            case 2: {
                widget.x = this.innerX + widget.marginLeft;
                widget.y = this.innerY + widget.marginTop;
                widget.width = this.innerWidth - (widget.marginLeft + widget.marginRight);
                this.innerY += widget.height + widget.marginTop + widget.marginBottom;
                this.innerHeight -= widget.height + widget.marginTop + widget.marginBottom;
                break;
            }
            case 3: {
                widget.x = this.innerX + widget.marginLeft;
                widget.y = this.innerHeight - widget.height + this.innerY - widget.marginBottom;
                widget.width = this.innerWidth - (widget.marginLeft + widget.marginRight);
                this.innerHeight -= widget.height + (widget.marginTop + widget.marginBottom);
                break;
            }
            case 4: {
                widget.x = this.innerX + widget.marginLeft;
                widget.y = this.innerY + widget.marginTop;
                widget.width = this.innerWidth - (widget.marginLeft + widget.marginRight);
                widget.height = this.innerHeight - (widget.marginTop + widget.marginBottom);
                this.innerHeight = 0;
                this.innerWidth = 0;
                break;
            }
            case 5: {
                // Position 5 takes x from marginLeft alone and y from the panel's height, not from
                // innerX or innerY.
                widget.x = widget.marginLeft;
                widget.y = this.height - widget.height - widget.marginBottom;
                widget.width = this.width - (widget.marginLeft + widget.marginRight);
                break;
            }
        }
        // Lets a nested panel pass layout on to its own children.
        widget.propagateLayout(this.width, this.height);
        widget.layoutPosition = position;
    }

    public final void paint(final Graphics g) {
        g.setFont(this.font);
        g.setColor(this.fillColor);
        g.fillRect(this.x, this.y, this.width, this.height);
        for (int i = 0; i < this.children.size(); ++i) {
            final Widget widget = (Widget)this.children.elementAt(i);
            if (!this.laidOut) {
                // Layout runs during paint in child order, because each child shrinks the free
                // area the next one receives.
                this.layoutChild(widget, widget.layoutPosition);
            }
            // Hidden children are still laid out, so the space they take stays the same.
            if (widget.visible) {
                widget.paint(g);
            }
        }
        this.laidOut = true;
    }
}
