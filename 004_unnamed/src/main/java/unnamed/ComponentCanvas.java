/*
 * A full-screen canvas that holds widgets in a Vector, places them one after another in a
 * shrinking free rectangle, and repaints only the widgets marked dirty. addComponent records each
 * widget's index as its order. markDirty, markAllDirty and showOverlay flag work and request a
 * repaint, and paint lays everything out on the first pass after a reset before drawing the dirty
 * widgets. A request that comes in while a repaint is outstanding only sets repaintPending, and
 * paint then schedules one more repaint. onKey and onSelect are empty hooks for subclasses.
 */
package unnamed;

import CDictEV.CDictEVApp;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class ComponentCanvas extends Canvas{
	public CDictEVApp dictionary;

    //ComponentCanvas x, y, w, h
    public int originX, originY, width, height;

    //ComponentCanvas layout
    public int paddingLeft, paddingTop, availableHeight, availableWidth;

    //Theme
    public int colorBackground, colorBorder, colorHighlight, colorText, colorAccent, colorDisabled;

    //Component List
    public Vector components;

    //Refresh
    private boolean[] dirty;
    /**
     * Starts true so the first paint fills the whole canvas with the background colour.
     */
    private boolean repaintAll = true;
    /**
     * True from a repaint request until paint finishes; while it is set, further requests only set
     * repaintPending.
     */
    private boolean repainting;
    private boolean repaintPending;

    /**
     * Widget to paint alone on the next paint; set by showOverlay and cleared once drawn.
     */
    private Widget overlay;
    private boolean overlayShown;

    //Layout
    public boolean layoutDone;

    /**
     * ComponentCanvas Constructor
     */
    public ComponentCanvas() {
        // Full-screen mode is set before the size is read, so width and height match the
        // full-screen area.
        this.setFullScreenMode(true);
        this.width = this.getWidth();
        this.height = this.getHeight();
        this.originY = 0;
        this.originX = 0;
        this.paddingTop = 0;
        this.paddingLeft = 0;
        this.availableWidth = this.width;
        this.availableHeight = this.height;
        this.components = new Vector();
    }

    /**
     * Apply a new theme
     * @param theme id of theme
     */
    public final void applyTheme(int theme) {
        // Any theme id other than 1 or 2 falls back to the last palette.
        if(theme == 1) {
            this.colorBackground = 0xFFDFFFEA;
            this.colorBorder = 0xFFFFFFEF;
            this.colorHighlight = 0xFFE60000;
            this.colorText = 0xFFFF8080;
            this.colorAccent = 0xFFFF8080;
            this.colorDisabled = 0xFFFFD5D5;
        }
        else if(theme == 2) {
            this.colorBackground = 0xFFFFF1EA;
            this.colorBorder = 0xFFE8F2E1;
            this.colorHighlight = 0xFF588639;
            this.colorText = 0xFF81B95B;
            this.colorAccent = 0xFF81B95B;
            this.colorDisabled = 0xFFBAD9A6;
        }
        else {
            this.colorBackground = 0xFFFFFFFF;
            this.colorBorder = 0xFFDAECFA;
            this.colorHighlight = 0xFF0066AA;
            this.colorText = 0xFF0086DF;
            this.colorAccent = 0xFF0086DF;
            this.colorDisabled = 0xFF98C9F1;
        }
    }

    /**
     * Set layout size
     */
    public final void sizeChanged(int width, int height) {
        // Keeps the origin but resets padding and the free area and clears layoutDone, so the next
        // paint lays every widget out again for the new size.
        this.width = width;
        this.height = height;
        this.availableWidth = this.width;
        this.availableHeight = this.height;
        this.paddingTop = 0;
        this.paddingLeft = 0;
        this.layoutDone = false;
    }

    /**
     * Reset layout size and padding
     */
    public final void resetLayout() {
        this.width = this.getWidth();
        this.height = this.getHeight();
        this.originY = 0;
        this.originX = 0;
        this.paddingTop = 0;
        this.paddingLeft = 0;
        this.availableWidth = this.width;
        this.availableHeight = this.height;
        this.layoutDone = false;
    }

    /**
     * Add widget to component list
     * @param comp widget to be added
     * @param position position of widget
     */
    public final void addComponent(final Widget comp, final byte position) {
        comp.layoutPosition = position;
        // order is the index the widget gets in components, which markDirty uses to find its dirty
        // flag.
        comp.order = (byte)this.components.size();
        this.components.addElement(comp);
    }

    /**
     * Layout widget
     * @param comp widget to be laid out
     * @param position position of widget
     */
    public final void layoutComponent(final Widget comp, final byte position) {
        // Each case places comp in the free rectangle at paddingLeft/paddingTop of size
        // availableWidth by availableHeight, then shrinks that rectangle, so the order of calls
        // decides where widgets land. 0 docks left, 1 right, 2 top, 3 bottom, 4 fills the rest,
        // and 5 pins to the canvas bottom without touching the free rectangle.
        switch (position) {
            case 0: {
                comp.x = this.paddingLeft + comp.marginLeft;
                comp.y = this.paddingTop + comp.marginTop;
                comp.height = this.availableHeight - (comp.marginBottom + comp.marginTop);
                this.paddingLeft += comp.width + comp.marginLeft + comp.marginRight;
                this.availableWidth -= comp.width + comp.marginLeft + comp.marginRight;
                break;
            }
            case 1: {
                // Right dock example: availableWidth 240, paddingLeft 0, width 60 and marginRight
                // 2 give x = 178; paddingLeft stays put because the space is taken from the right
                // end.
                comp.x = this.availableWidth - comp.width + this.paddingLeft - comp.marginRight;
                comp.y = this.paddingTop + comp.marginTop;
                comp.height = this.availableHeight - comp.marginBottom - comp.marginTop;
                this.availableWidth -= comp.width + comp.marginLeft + comp.marginRight;
                break;
            }
            case 2: {
                comp.x = this.paddingLeft + comp.marginLeft;
                comp.y = this.paddingTop + comp.marginTop;
                comp.width = this.availableWidth - (comp.marginLeft + comp.marginRight);
                this.paddingTop += comp.height + comp.marginTop + comp.marginBottom;
                this.availableHeight -= comp.height + comp.marginTop + comp.marginBottom;
                break;
            }
            case 3: {
                comp.x = this.paddingLeft + comp.marginLeft;
                // Bottom dock example: availableHeight 320, paddingTop 20, height 30 and
                // marginBottom 0 give y = 310; paddingTop stays put.
                comp.y = this.availableHeight - comp.height + this.paddingTop - comp.marginBottom;
                comp.width = this.availableWidth - (comp.marginLeft + comp.marginRight);
                this.availableHeight -= comp.height + (comp.marginTop + comp.marginBottom);
                break;
            }
            case 4: {
                comp.x = this.paddingLeft + comp.marginLeft;
                comp.y = this.paddingTop + comp.marginTop;
                comp.width = this.availableWidth - (comp.marginLeft + comp.marginRight);
                comp.height = this.availableHeight - (comp.marginTop + comp.marginBottom);
                // Fill uses up all remaining space, so widgets laid out after it get a zero-size
                // free area.
                this.availableHeight = 0;
                this.availableWidth = 0;
                break;
            }
            case 5: {
                comp.x = comp.marginLeft;
                comp.y = this.height - comp.height - comp.marginBottom;
                comp.width = this.width - (comp.marginLeft + comp.marginRight);
                break;
            }
        }
        // Lets containers such as Panel pass layout on; the position is stored again so a later
        // relayout uses the same slot.
        comp.propagateLayout(this.width, this.height);
        comp.layoutPosition = position;
    }

    /**
     * Set specified widget dirty
     * @param index widget to mark dirty
     */
    public final void markDirty(final byte index) {
        // Indices at or beyond the component count are ignored; ensureDirty then grows the flag
        // array so a component added since the last paint has a slot.
        if (index >= this.components.size()) {
            return;
        }
        this.ensureDirty();
        this.dirty[index] = true;
        // Requests are merged: while a repaint is outstanding, only a flag is set.
        if (this.repainting) {
            this.repaintPending = true;
        }
        else {
            this.repainting = true;
            this.repaint();
        }
    }

    public final void showOverlay(final Widget overlay) {
        this.overlay = overlay;
        this.overlayShown = true;
        if (this.repainting) {
            this.repaintPending = true;
        }
        else {
            this.repainting = true;
            this.repaint();
        }
    }

    /**
     * Set all widget in canvas dirty
     */
    public final void markAllDirty() {
        this.ensureDirty();
        for (int i = 0; i < this.components.size(); ++i) {
            this.dirty[i] = true;
        }
        // Also clears the background on the next paint, not just the widgets.
        this.repaintAll = true;
        if (this.repainting) {
            this.repaintPending = true;
        }
        else {
            this.repainting = true;
            this.repaint();
        }
    }

    /**
     * Grows the flag array to the component count and keeps existing flags; it never shrinks. E.g.
     * 3 flags and 5 components give a 5-slot array whose two new entries are false.
     */
    private void ensureDirty() {
        final int size = this.components.size();
        if (this.dirty == null || this.dirty.length < size) {
            final boolean[] grown = new boolean[size];
            if (this.dirty != null) {
                System.arraycopy(this.dirty, 0, grown, 0, this.dirty.length);
            }
            this.dirty = grown;
        }
    }

    public final void paint(final Graphics g) {
        // The overlay path runs only when nothing else is waiting; otherwise the full path runs
        // and the overlay stays set for a later paint.
        if (this.overlayShown && !this.repaintPending) {
            g.setColor(this.overlay.fillColor);
            // The overlay rectangle is cleared with its fill colour first, because the widget
            // paints over whatever is already there.
            g.fillRect(this.overlay.x, this.overlay.y, this.overlay.width, this.overlay.height);
            if (this.overlay.visible) {
                this.overlay.paint(g);
            }
            this.overlay = null;
            this.overlayShown = false;
        }
        else {
            if (this.repaintAll) {
                g.setColor(this.colorBackground);
                g.fillRect(this.originX, this.originY, this.width, this.height);
                this.repaintAll = false;
            }
            this.ensureDirty();
            for (int i = 0; i < this.components.size(); ++i) {
                final Widget widget = (Widget)this.components.elementAt(i);
                // On the first paint after a reset, each widget is laid out inside the loop in
                // insertion order; layoutDone then stops later paints from doing it again.
                if (!this.layoutDone) {
                    this.layoutComponent(widget, widget.layoutPosition);
                }
                if (this.dirty[i]) {
                    if (widget.visible) {
                        widget.paint(g);
                    }
                    // The flag is cleared even for a hidden widget, so it is not painted once it
                    // becomes visible unless it is marked again.
                    this.dirty[i] = false;
                }
            }
            this.layoutDone = true;
        }
        // Cleared before the pending check so the repaint requested below starts a new cycle with
        // repainting set again.
        this.repainting = false;
        if (this.repaintPending) {
            this.repaintPending = false;
            this.repainting = true;
            this.repaint();
        }
    }

    // Hook for subclasses.
    public void onKey(final int keyCode) {
    }

    // Hook for subclasses.
    public void onSelect(final Widget widget, final int selectedIndex, final boolean fireEvent) {
    }
}
