package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Used to store child widgets */
public final class Container extends Widget {
    // Layout variables
    public int cursorX;                   // Layout cursor position X
    public int cursorY;
    public int remainingHeight;           // Remaining width and height
    public int remainingWidth;
    // Contain child items
    public Vector children = new Vector();
    public boolean laidOut;
    
    /** Creates a Container at the origin with the specified size. */
    public Container(BaseCanvas parent,int w,int h) {
        this(parent,0,0,w,h);
    }
    
    /** Creates a Container widget with the specified dimensions and position. */
    public Container(BaseCanvas parent,int x,int y,int w,int h) {
        super(parent,x,y,w,h);
    }
    
    /** Add a child widget onto the container */
    public final void addChild(Widget w,byte align) {
        w.align = align;
        children.addElement(w);
    }
    
    /** Prepare container for layout */
    public final void resetLayout() {
        cursorX = x;
        cursorY = y;
        remainingWidth = width;
        remainingHeight = height;
        laidOut = false;
    }
    
    /** Notify container that parent canvas's layout has been reset */
    public final void onLayout(int canvasWidth,int canvasHeight) {
        cursorX = x;
        cursorY = y;
        remainingWidth = width;
        remainingHeight = height;
        for (int i=0;i<children.size();i++) {
            ( (Widget) (children.elementAt(i))).spacing = spacing;
        }
    }
    
    /** Layout a child item by the supplied mode. */
    public final void layoutChild(Widget w,byte align) {
        switch (align) {
            case 0:
                // Main directional method
                w.x = cursorX+w.marginLeft;
                w.y = cursorY+w.marginRight;
                w.height = remainingHeight-(w.marginBottom+w.marginRight);
                // Record the new cursor position
                cursorX += w.width+w.marginLeft+w.marginTop;
                remainingWidth -= w.width+w.marginLeft+w.marginTop;
                break;
            case 1:
                w.x = (remainingWidth-w.width)+cursorX-w.marginTop;
                w.y = cursorY+w.marginRight;
                w.height = (remainingHeight-w.marginBottom)-w.marginRight;
                // Record the new cursor position
                remainingWidth -= w.width+w.marginLeft+w.marginTop;
                break;
            case 2:
                w.x = cursorX+w.marginLeft;
                w.y = cursorY+w.marginRight;
                w.width = remainingWidth-(w.marginLeft+w.marginTop);
                // Same height
                // Record the new cursor position
                cursorY += w.height+w.marginRight+w.marginBottom;
                remainingHeight -= w.height+w.marginRight+w.marginBottom;
                break;
            case 3:
                w.x = cursorX+w.marginLeft;
                w.y = (remainingHeight-w.height)+cursorY-w.marginBottom;
                w.width = remainingWidth-(w.marginLeft+w.marginTop);
                // Same height
                // Record the new cursor position
                remainingHeight -= w.height+(w.marginRight+w.marginBottom);
                break;
            case 4:
                w.x = cursorX+w.marginLeft;
                w.y = cursorY+w.marginRight;
                w.width = remainingWidth-(w.marginLeft+w.marginTop);
                w.height = remainingHeight-(w.marginRight+w.marginBottom);
                // Max out the cursor position
                remainingHeight = 0;
                remainingWidth = 0;
                break;
            
            case 5:
                w.x = w.marginLeft;
                w.y = (height-w.height)-w.marginBottom;
                w.width = width-(w.marginLeft+w.marginTop);
                break;
            default:
                break;
        }
        w.onLayout(width,height);
        // Remember the layout mode
        w.align = align;
    }
    
    /** Paint the visible pixels of the widget onto the canvas. */
    public final void paint(Graphics g) {
        // Clear the background
        g.setFont(font);
        g.setColor(bgColor);
        g.fillRect(x,y,width,height);
        // Paint child items
        Widget child;
        for (int i=0;i<children.size();i++) {
            child = (Widget)(children.elementAt(i));
            if (!laidOut) layoutChild(child,child.align);
            if (child.enabled) child.paint(g);
        }
        laidOut = true;
    }
}
