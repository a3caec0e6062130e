/*
 * A list widget that keeps string items and images, a cursor, and a scroll window that starts at
 * topIndex and spans visibleCount rows. Adding or clearing items only sets a flag. The next paint
 * then recomputes the window through propagateLayout from the stored area size and item height.
 * Cursor moves wrap at both ends and scroll the window to keep the cursor in view. When the items
 * overflow a titled list, paint also draws a header bar with two arrows whose shade grows with how
 * many items lie on each side of the cursor.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ListBase extends Widget {
    private Vector items;
    private Vector images;
    private boolean hasHeader;
    private boolean overflow;
    public boolean hasTitle;
    private boolean layoutDirty;
    /**
     * -1 means no item is selected; propagateLayout sets this whenever the list is empty.
     */
    public int cursor = -1;

    // Scrolling
    public int topIndex = 0;
    /**
     * 0 means the window size is to be recomputed at the next layout.
     */
    public int visibleCount = 0;
    public int areaWidth;
    public int areaHeight;
    public int fontHeight = this.font.getBaselinePosition() + 1;
    public byte textOffset = 1;
    public byte lineSpacing = 2;
    /**
     * With a baseline of 12, fontHeight is 13 and a row is 13 + 2*2 + 2 = 19 pixels.
     */
    public byte itemHeight = (byte)(this.fontHeight + 2 * this.lineSpacing + 2);

    // Overflow arrows
    private int tailCount;
    private int headCount;
    private int color = 0x0000FF;
    private int redMask;
    private int greenMask;
    private int blueMask;
    private int red;
    private int green;
    private int blue;
    private int step;
    private int colorFactor;
    private int brightFlag;

    public ListBase() {
        this.items = new Vector();
        this.images = new Vector();
        // A mask is 1 only when that channel of color is fully 0xFF; for 0x0000FF this gives red
        // 0, green 0, blue 1, and setArrowColor shades masked channels differently.
        this.redMask = (this.color & 0xFF0000) == 0xFF0000 ? 1 : 0;
        this.greenMask = (this.color & 0x00FF00) == 0x00FF00 ? 1 : 0;
        this.blueMask = (this.color & 0x0000FF) == 0x0000FF ? 1 : 0;
    }

    public final void propagateLayout(final int width, final int height) {
        this.areaWidth = width;
        this.areaHeight = height;
        this.overflow = false;
        // hasHeader is cleared before getContentHeight is called below, so the height used here
        // never has the 16-pixel header taken off.
        this.hasHeader = false;
        // Keep a valid cursor whenever the list is not empty
        final int count = this.items.size();
        if (count <= 0) {
            this.cursor = -1;
        }
        else if (this.cursor == -1 || this.cursor >= count) {
            this.cursor = 0;
            this.topIndex = 0;
        }
        int listHeight = this.getContentHeight(false);
        if (!this.hasTitle) {
            listHeight += 4;
        }
        // Example: height 100 and padding 3 give 94, plus 4 without a title is 98; ten rows of 19
        // need 190, so visibleCount becomes 98 / 19 = 5, and only a titled list gets the overflow
        // header.
        if (this.visibleCount == 0) {
            if (count * this.itemHeight > listHeight) {
                this.visibleCount = listHeight / this.itemHeight;
                if (this.hasTitle) {
                    this.overflow = true;
                    this.hasHeader = true;
                }
            }
            else {
                this.visibleCount = count;
            }
        }
        // Scroll so that the cursor is visible
        if (this.cursor < this.topIndex) {
            this.topIndex = this.cursor;
        }
        else if (this.cursor >= this.topIndex + this.visibleCount) {
            this.topIndex = this.cursor - this.visibleCount + 1;
        }
    }

    public void addItem(final String item) {
        this.items.addElement(item);
        this.layoutDirty = true;
    }

    public void clearItems() {
        this.items.removeAllElements();
        // The cursor keeps its offset within the window while topIndex goes back to 0; with no
        // items left, the next layout sets it to -1.
        this.cursor -= this.topIndex;
        this.topIndex = 0;
        this.layoutDirty = true;
    }

    public final int itemCount() {
        return this.items.size();
    }

    public final String getItem(final int index) {
        // Any out-of-range index, including the -1 of an empty list, gives an empty string rather
        // than an exception.
        if (index > -1 && index < this.items.size()) {
            return (String)this.items.elementAt(index);
        }
        return "";
    }

    public final void setImages(final Vector images) {
        for (int i = 0; i < images.size(); ++i) {
            this.images.addElement(images.elementAt(i));
        }
    }

    public final Image getImage(final int index) {
        return (Image)this.images.elementAt(index);
    }

    public final int getContentHeight(final boolean strict) {
        // strict leaves the padding in; the non-strict height removes padding on both sides, and a
        // header takes off a further 16 pixels.
        final int offset = strict ? 0 : 2 * this.padding;
        if (this.hasHeader) {
            return this.height - 16 - offset;
        }
        return this.height - offset;
    }

    public final void moveCursor(final int delta) {
        this.cursor += delta;
        // Wrap around at both ends
        if (delta < 0) {
            // The wrap assumes single steps: from 0, a move of -1 goes to the last item, and one
            // past the last goes to 0.
            if (this.cursor < 0) {
                this.cursor = this.itemCount() - 1;
            }
        }
        else if (this.cursor >= this.itemCount()) {
            this.cursor = 0;
        }
        if (this.cursor < this.topIndex) {
            this.topIndex = this.cursor;
        }
        else if (this.cursor >= this.topIndex + this.visibleCount) {
            this.topIndex = this.cursor - this.visibleCount + 1;
        }
        // A widget at layout position 5 is redrawn through the canvas overlay; any other widget
        // only marks its own order slot dirty.
        if (this.layoutPosition == 5) {
            this.canvas.showOverlay(this);
        }
        else {
            this.canvas.markDirty(this.order);
        }
    }

    public synchronized void handleKey(final int keyCode) {
        if (keyCode == -1) {
            this.moveCursor(-1);
        }
        else if (keyCode == -2) {
            this.moveCursor(1);
        }
    }

    public void paint(final Graphics g) {
        g.setFont(this.font);
        g.setColor(this.fillColor);
        // The background is filled at the strict height, so the padding area is painted too.
        g.fillRect(this.x, this.y, this.width, this.getContentHeight(true));
        if (this.layoutDirty) {
            this.layoutDirty = false;
            // Resetting visibleCount forces propagateLayout to count the rows again for the new
            // items rather than keep the old window size.
            this.visibleCount = 0;
            this.propagateLayout(this.areaWidth, this.areaHeight);
        }
        // Title bar with the overflow arrows
        if (!this.hasHeader) {
            return;
        }
        g.setColor(this.canvas.colorAccent);
        g.fillRect(0, this.areaHeight - 16, this.areaWidth, 16);
        if (!this.overflow) {
            return;
        }
        g.setColor(0x00FFFFFF);
        g.fillArc(this.width / 2 - 5 - 4, this.areaHeight - 16 + 1, 19, 15, 0, 360);
        // Arrow shading grows with the number of items below and above the cursor
        if (this.itemCount() <= 1) {
            this.step = 255;
            this.tailCount = 1;
            this.headCount = 1;
        }
        else {
            // Example: 11 items with the cursor on index 5 give step 25, with 5 items after the
            // cursor and 5 before it.
            this.step = 255 / (this.itemCount() - 1);
            this.tailCount = this.itemCount() - this.cursor - 1;
            this.headCount = this.cursor;
        }
        // Upper arrow
        this.setArrowColor(g, this.tailCount);
        g.fillTriangle(this.width / 2, this.areaHeight - 16 + 1, this.width / 2 - 5 - 1, this.areaHeight - 16 + 5 + 2, this.width / 2 + 5 + 1, this.areaHeight - 16 + 5 + 2);
        // Lower arrow
        this.setArrowColor(g, this.headCount);
        g.fillTriangle(this.width / 2, this.areaHeight - 16 + 10 + 5, this.width / 2 - 5 - 1, this.areaHeight - 16 + 5 + 4, this.width / 2 + 5 + 1, this.areaHeight - 16 + 5 + 4);
    }

    private void setArrowColor(final Graphics g, final int count) {
        this.colorFactor = this.color == 0x00FFFFFF ? 1 : 2;
        // brightFlag turns on once 2*step*count reaches 255; masked channels get
        // colorFactor*step*count capped at 255, and unmasked ones get brightFlag*step*count. For
        // blue with step 25: count 5 gives (0, 0, 250); count 6 gives red and green 150 and blue
        // 300 capped to 255.
        this.brightFlag = 2 * this.step * count < 255 ? 0 : 1;
        this.red = (this.colorFactor * this.redMask + (1 - this.redMask) * this.brightFlag) * this.step * count;
        if (this.redMask * this.red > 255) {
            this.red = 255;
        }
        this.green = (this.colorFactor * this.greenMask + (1 - this.greenMask) * this.brightFlag) * this.step * count;
        if (this.greenMask * this.green > 255) {
            this.green = 255;
        }
        this.blue = (this.colorFactor * this.blueMask + (1 - this.blueMask) * this.brightFlag) * this.step * count;
        if (this.blueMask * this.blue > 255) {
            this.blue = 255;
        }
        g.setColor(this.red, this.green, this.blue);
    }
}
