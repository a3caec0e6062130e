package unnamed;

import EvteFen.EvteFen_2;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Base canvas for all forms. */
public class BaseCanvas extends Canvas {
    public EvteFen_2 app;
    public int offsetX;                   // Form offset X
    public int offsetY;
    public int width;                   // Canvas width
    public int height;
    public int cursorX;                   // Layout cursor position X
    public int cursorY;
    public int remainingWidth;            // Remaining width and height
    public int remainingHeight;
    public int backgroundColor;
    public int borderColor;
    public int focusColor;
    public int textColor;
    public int disabledColor;
    public int shadowColor;
    public Vector items;                        // Items in the canvas
    private boolean[] dirtyFlags;               // Items waiting to be repainted
    private boolean needsFullRepaint = true;    // Paint the background on the next full repaint
    private boolean repaintPending;             // A repaint has been requested
    private boolean repaintQueued;
    private Widget popupItem;
    private boolean popupPending;
    public boolean layoutDone;
    
    /** Creates a new instance of BaseCanvas */
    public BaseCanvas() {
        this.setFullScreenMode(true);
        width = this.getWidth();
        height = this.getHeight();
        offsetY = 0;
        offsetX = 0;
        cursorY = 0;
        cursorX = 0;
        remainingWidth = width;
        remainingHeight = height;
        items = new Vector();
    }
    
    /** Apply a color scheme
     * @param scheme */
    public final void applyPalette(int scheme) {
        if (scheme==1) {
            backgroundColor = -2097174;
            borderColor = -17;
            focusColor = -1703936;
            textColor = -32640;
            disabledColor = -32640;    // Reuse the text color
            shadowColor = -10795;
        } else if (scheme==2) {
            backgroundColor = -3606;
            borderColor = -1510687;
            focusColor = -10975687;
            textColor = -8275621;
            disabledColor = -8275621;
            shadowColor = -4531802;
        } else {
            backgroundColor = -1;
            borderColor = -2429702;
            focusColor = -16750934;
            textColor = -16742689;
            disabledColor = -16742689;
            shadowColor = -6764047;
        }
    }
    
    /** Main method to resize the canvas */
    public final void sizeChanged(int w,int h) {
        width = w;
        height = h;
        remainingWidth = width;
        remainingHeight = height;
        cursorY = 0;
        cursorX = 0;
        layoutDone = false;
    }
    
    /** Reset the layout cursor */
    public final void reset() {
        width = this.getWidth();
        height = this.getHeight();
        offsetY = 0;
        offsetX = 0;
        cursorY = 0;
        cursorX = 0;
        remainingWidth = width;
        remainingHeight = height;
        layoutDone = false;
    }
    
    /** Add an item to the screen and set its layout mode */
    public final void addItem(Widget item,byte align) {
        // Record the layout mode and the item's index
        item.align = align;
        item.spacing = (byte) items.size();
        items.addElement(item);
    }
    
    /** Layout an item by the supplied mode.
     * @param item
     * @param align */
    public final void layoutItem(Widget item,byte align) {
        switch (align) {
            case 0:
                // Main directional method
                item.x = cursorX+item.marginLeft;
                item.y = cursorY+item.marginRight;
                item.height = remainingHeight-(item.marginBottom+item.marginRight);
                // Record the new cursor position
                cursorX += item.width+item.marginLeft+item.marginTop;
                remainingWidth -= item.width+item.marginLeft+item.marginTop;
                break;
            case 1:
                item.x = (remainingWidth-item.width)+cursorX-item.marginTop;
                item.y = cursorY+item.marginRight;
                item.height = (remainingHeight-item.marginBottom)-item.marginRight;
                // Record the new cursor position
                remainingWidth -= item.width+item.marginLeft+item.marginTop;
                break;
            case 2:
                item.x = cursorX+item.marginLeft;
                item.y = cursorY+item.marginRight;
                item.width = remainingWidth-(item.marginLeft+item.marginTop);
                // Same height
                // Record the new cursor position
                cursorY += item.height+item.marginRight+item.marginBottom;
                remainingHeight -= item.height+item.marginRight+item.marginBottom;
                break;
            case 3:
                item.x = cursorX+item.marginLeft;
                item.y = (remainingHeight-item.height)+cursorY-item.marginBottom;
                item.width = remainingWidth-(item.marginLeft+item.marginTop);
                // Same height
                // Record the new cursor position
                remainingHeight -= item.height+(item.marginRight+item.marginBottom);
                break;
            case 4:
                item.x = cursorX+item.marginLeft;
                item.y = cursorY+item.marginRight;
                item.width = remainingWidth-(item.marginLeft+item.marginTop);
                item.height = remainingHeight-(item.marginRight+item.marginBottom);
                // Max out the cursor position
                remainingHeight = 0;
                remainingWidth = 0;
                break;
            case 5:
                // Popup items sit at the bottom of the screen
                item.x = item.marginLeft;
                item.y = (height-item.height)-item.marginBottom;
                item.width = width-(item.marginLeft+item.marginTop);
                break;
            default:
                break;
        }
        item.onLayout(width,height);
        // Remember the layout mode
        item.align = align;
    }
    
    /** Trigger item to be redrawn on screen.
     * @param index
     */
    public final void markDirty(byte index) {
        if (index>=items.size()) return;
        // Lazy-allocate the dirtyFlags array
        if (!layoutDone && (dirtyFlags==null || dirtyFlags.length<items.size())) {
            boolean[] flags = new boolean[items.size()];
            if (dirtyFlags!=null) System.arraycopy(dirtyFlags,0,flags,0,dirtyFlags.length);
            dirtyFlags = flags;
        }
        // Set flag and repaint the index
        dirtyFlags[index] = true;
        // Request the repaint
        if (repaintPending) {
            repaintQueued = true;
            return;
        }
        repaintPending = true;
        this.repaint();
    }
    
    /** Show a popup widget. */
    public final void showPopup(Widget item) {
        popupItem = item;
        popupPending = true;
        // Prevent concurrent repaints
        if (repaintPending) {
            repaintQueued = true;
            return;
        }
        repaintPending = true;
        this.repaint();
    }
    
    /** Trigger all items to be redrawn on screen. */
    public final void invalidateAll() {
        // Lazy-allocate the dirtyFlags array
        if (!layoutDone) dirtyFlags = new boolean[items.size()];
        for (int i=0;i<items.size();i++) {dirtyFlags[i] = true;}
        needsFullRepaint = true;
        // Prevent concurrent repaints
        if (repaintPending) {
            repaintQueued = true;
            return;
        }
        repaintPending = true;
        this.repaint();
    }
    
    /** Paint the canvas directly, minimal paints for single changes. */
    public final void paint(Graphics g) {
        if (popupPending && !repaintQueued) {
            // Paint the popup directly
            g.setColor(popupItem.bgColor);
            g.fillRect(popupItem.x, popupItem.y, popupItem.width, popupItem.height);
            if (popupItem.enabled) popupItem.paint(g);
            popupItem = null;
            popupPending = false;
        } else {
            // Draw the background now by filling between x and y
            if (needsFullRepaint) {
                // Full-screen redraw
                g.setColor(backgroundColor);
                g.fillRect(offsetX,offsetY,width,height);
                needsFullRepaint = false;
            }
            // Paint items normally
            Widget item;
            for (int i=0;i<items.size();i++) {
                item = (Widget)items.elementAt(i);
                if (!layoutDone) layoutItem(item,item.align);
                if (dirtyFlags[i]) {
                    if (item.enabled) item.paint(g);
                    dirtyFlags[i] = false;
                }
            }
            layoutDone = true;
        }
        // Allow new draw requests
        repaintPending = false;
        if (repaintQueued) {
            // Paint now as soon as possible
            repaintQueued = false;
            repaintPending = true;
            this.repaint();
        }
    }
    
    /** Called when a button is pressed. */
    public void onKeyAction(int vKey) {}
    
    /** Callback used for widgets */
    public void onItemAction(Widget w,int vKey,boolean isMouseSelection) {}
}
