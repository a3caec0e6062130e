/*
 * Draws and navigates a scrolling, selectable list of text items inside a Widget, with an optional
 * 16-pixel title strip along the bottom of its area. Mutators such as addItem and setSelected only
 * set layoutDirty. The next paint then zeroes visibleCount and calls onLayout, which decides on
 * the header, clamps the selection and works out how many rows fit and which row is on top.
 * moveSelection, driven by handleKey, wraps the selection, scrolls topIndex and then calls
 * parent.showPopup or parent.markDirty. When items overflow and a title has been set, paint adds
 * an oval with two arrows shaded by how many items lie below and above the selection.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ScrollList extends Widget {

    /**
     * items holds the strings; images is a separate vector, filled only by addItems and read by
     * getImage.
     */
    private Vector items;
    private Vector images;
    private boolean hasHeader;
    private boolean overflow;
    public boolean titleChanged;
    private boolean layoutDirty;
    public int selectedIndex = -1;
    private String titleLeft = "";
    private String titleRight = "";
    //~ Scrolling
    public int topIndex = 0;
    public int visibleCount = 0;
    public int width2;
    public int height2;
    /**
     * With a baseline of 12, lineHeight is 13 and itemHeight is 13+2*2+2 = 19; itemHeight reads
     * lineHeight and gap, so these initializers must stay in this order.
     */
    public int lineHeight = this.font.getBaselinePosition() + 1;
    public byte margin = 1;
    public byte gap = 2;
    public byte itemHeight = (byte) (lineHeight + 2 * gap + 2);
    /**
     * These fields are scratch values for the arrow shading in paint.
     */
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

    public ScrollList() {
        items = new Vector();
        images = new Vector();
        applyColor(color);
    }

    /**
     * Black is replaced by white, and each mask is 1 only when its channel is fully 0xFF, so
     * 0x0000FF gives a blue mask of 1 and red and green masks of 0.
     */
    private void applyColor(int c) {
        this.color = c;
        if (color == 0x000000) {
            color = 0xFFFFFF;
        }
        redMask = (color & 0xFF0000) == (0XFF0000) ? 1 : 0;
        greenMask = (color & 0X00FF00) == (0X00FF00) ? 1 : 0;
        blueMask = (color & 0X0000FF) == (0X0000FF) ? 1 : 0;
    }

    /**
     * 1 selects red, 2 selects green and any other value selects blue.
     */
    public final void setColorScheme(int pref) {
        if (pref == 1) {
            color = 0xFF0000;
        } else if (pref == 2) {
            color = 0X00FF00;
        } else {
            color = 0x0000FF;
        }

        applyColor(color);
    }

    public final void onLayout(int w, int h) {
        this.width2 = w;
        this.height2 = h;
        this.overflow = false;
        if ((this.titleLeft.length() > 0) || (this.titleRight.length() > 0)) {
            hasHeader = true;
        } else {
            hasHeader = false;
        }
        // Keep a valid selection whenever the list is not empty
        int count = this.items.size();
        if (count <= 0) {
            this.selectedIndex = -1;
        } else if ((this.selectedIndex == -1) || (this.selectedIndex >= count)) {
            this.selectedIndex = 0;
            this.topIndex = 0;
        }
        int listHeight = getContentHeight(false);
        // When no title has been set, 4 pixels are added to the usable height.
        if (!this.titleChanged) {
            listHeight += 4;
        }
        // This is computed only when the value is zero, which paint ensures after layoutDirty.
        // Example: 10 items of 19 pixels in 120 pixels need 190, so 6 rows fit; overflow and the
        // header are forced only if a title was set.
        if (this.visibleCount == 0) {
            if (count * this.itemHeight > listHeight) {
                this.visibleCount = (listHeight) / this.itemHeight;
                if (this.titleChanged) {
                    this.overflow = true;
                    hasHeader = true;
                }
            } else {
                this.visibleCount = count;
            }
        }
        // Scroll so that the selected item is visible
        if (this.selectedIndex < this.topIndex) {
            this.topIndex = this.selectedIndex;
        } else if (this.selectedIndex >= this.topIndex + this.visibleCount) {
            // Example: selection 8 with 6 visible rows starting at 0 moves topIndex to 3.
            this.topIndex = this.selectedIndex - this.visibleCount + 1;
        }
    }

    public void addItem(String text) {
        items.addElement(text);
        layoutDirty = true;
    }

    /**
     * Unlike addItem, this leaves layoutDirty unchanged.
     */
    public final void setItem(int index, String text) {
        items.setElementAt(text, index);
    }

    public void clearItems() {
        items.removeAllElements();
        // The selection keeps its offset from the top row; with the list now empty, the next
        // layout sets it to -1.
        selectedIndex -= topIndex;
        topIndex = 0;
        layoutDirty = true;
    }

    /**
     * Example: with 5 items, -1 selects 4 and 5 selects 0.
     */
    public final void setSelected(int index) {
        // Wrap around at both ends
        if (index < 0) {
            index = items.size() - 1;
        }
        if (index >= items.size()) {
            index = 0;
        }
        selectedIndex = index;
        layoutDirty = true;
    }

    public final int getItemCount() {
        return items.size();
    }

    public final String getSelectedItem() {
        if (selectedIndex >= 0) {
            return (String) items.elementAt(selectedIndex);
        } else {
            return "";
        }
    }

    public final String getItem(int index) {
        if ((index > -1) && (index < items.size())) {
            return (String) items.elementAt(index);
        } else {
            return "";
        }
    }

    // Text after the first tab of the item
    public final String getItemDescription(int index) {
        int left;
        // With no tab, indexOf gives -1 and the whole item is returned.
        left = ((String) items.elementAt(index)).indexOf("\t");
        return ((String) items.elementAt(index)).substring(left + 1);
    }

    /**
     * Copies every element into images, not into the text items.
     */
    public final void addItems(Vector items) {
        for (int i = 0; i < items.size(); i++) {
            images.addElement(items.elementAt(i));
        }
    }

    public final Image getImage(int index) {
        return (Image) images.elementAt(index);
    }

    /**
     * Setting either title marks titleChanged, which in onLayout drops the 4-pixel allowance and
     * allows the overflow arrows.
     */
    public final void setTitleLeft(String text) {
        titleLeft = text;
        titleChanged = true;
    }

    public final void setTitleRight(String text) {
        titleRight = text;
        titleChanged = true;
    }

    /**
     * Example: height 200, paddingY 3 and a header give 200-16-6 = 178 when not strict, or 184
     * when strict.
     */
    public final int getContentHeight(boolean isStrict) {
        int result;
        int offset;
        offset = 0;

        if (!isStrict) {
            offset = 2 * this.paddingY;
        }
        if (this.hasHeader) {
            result = this.height - 16 - offset;
        } else {
            result = this.height - offset;
        }
        return result;
    }

    /**
     * Unlike setSelected, this scrolls at once using the visibleCount from the last layout; align
     * 5 goes to parent.showPopup, any other value to parent.markDirty(spacing).
     */
    public final void moveSelection(int delta) {
        selectedIndex += delta;
        // Wrap around at both ends
        if (delta < 0) {
            if (selectedIndex < 0) {
                selectedIndex = getItemCount() - 1;
            }
        } else {
            if (selectedIndex >= getItemCount()) {
                selectedIndex = 0;
            }
        }
        if (selectedIndex < topIndex) {
            topIndex = selectedIndex;
        } else if (selectedIndex >= topIndex + visibleCount) {
            topIndex = selectedIndex - visibleCount + 1;
        }
        if (this.align == 5) {
            parent.showPopup(this);
        } else {
            parent.markDirty(this.spacing);
        }
    }

    public void setFocused(boolean focus) {
        super.focused = focus;
        parent.markDirty(this.spacing);
    }

    /**
     * Only key codes -1 and -2 act; any other key is ignored.
     */
    public synchronized void handleKey(int key) {
        
		if (key == -1) { // up arrow
            moveSelection(-1);
        } else {
			// -2 moves the selection down by one.
			if (key == -2) {
				moveSelection(1);
			}
		}
    }

    public void paint(Graphics g) {
        g.setFont(this.font);
        g.setColor(bgColor);
        // Clears the content area before anything is drawn.
        g.fillRect(super.x, y, width, getContentHeight(true));

        if (layoutDirty) {
            layoutDirty = false;
            // Zeroing visibleCount makes onLayout recompute it for the current item count.
            visibleCount = 0;
            onLayout(width2, height2);
        }

        //~ Paint titlebar
        if (hasHeader) {
            g.setColor(parent.disabledColor);
            g.fillRect(0, height2 - 16, width2, 16);
            g.setColor(fgColor);
            if (titleLeft.length() > 0) {
                g.drawString(titleLeft,
                        this.paddingX,
                        height2 - 16 + 2,
                        Graphics.LEFT | Graphics.TOP);
            }
            if (titleRight.length() > 0) {
                g.drawString(titleRight,
                        width2 - this.paddingX,
                        height2 - 16 + 2,
                        Graphics.RIGHT | Graphics.TOP);

            }
            if (overflow) {
                g.setColor(0x00FFFFFF);
                g.fillArc(width / 2 - 5 - 4, height2 - 16 + 1, 19, 15, 0, 360);

                // Arrow shading grows with the number of items below and above the selection
                if (getItemCount() <= 1) {
                    step = 255;
                    tailCount = 1;
                    headCount = 1;
                } else {
                    // Example: 6 items with selection 1 give step 51, tailCount 4 and headCount 1.
                    step = 255 / (getItemCount() - 1);
                    tailCount = getItemCount() - selectedIndex - 1;
                    headCount = selectedIndex;
                }
                //>> Upper arrow
                colorFactor = (color == 0x00FFFFFF) ? 1 : 2;
                brightFlag = 2 * step * tailCount < 255 ? 0 : 1;
                red = (colorFactor * redMask + (1 - redMask) * brightFlag) * step * tailCount;
                // Only the masked channel can pass 255: the others are at most step times a count
                // no larger than items minus one, which stays within 255.
                if (redMask * (red) > 255) {
                    red = 255;
                }
                green = (colorFactor * greenMask + (1 - greenMask) * brightFlag) * step * tailCount;
                if (greenMask * (green) > 255) {
                    green = 255;
                }
                blue = (colorFactor * blueMask + (1 - blueMask) * brightFlag) * step * tailCount;
                if (blueMask * (blue) > 255) {
                    blue = 255;
                }
                g.setColor(red, green, blue);
                g.fillTriangle(width / 2, height2 - 16 + 1, width / 2 - 5 - 1, height2 - 16 + 5 + 2, width / 2 + 5 + 1, height2 - 16 + 5 + 2);
                //>> Lower arrow
                colorFactor = (color == 0x00FFFFFF) ? 1 : 2;
                // Continuing the example: 2*51*1 = 102 is below 255, so brightFlag is 0 and the
                // lower arrow is (0,0,102).
                brightFlag = 2 * step * headCount < 255 ? 0 : 1;
                red = (colorFactor * redMask + (1 - redMask) * brightFlag) * step * headCount;
                if (redMask * (red) > 255) {
                    red = 255;
                }
                green = (colorFactor * greenMask + (1 - greenMask) * brightFlag) * step * headCount;
                if (greenMask * (green) > 255) {
                    green = 255;
                }
                blue = (colorFactor * blueMask + (1 - blueMask) * brightFlag) * step * headCount;
                if (blueMask * (blue) > 255) {
                    blue = 255;
                }
                g.setColor(red, green, blue);
                // This arrow points down at the bottom of the oval, while the upper one points up
                // from its top.
                g.fillTriangle(width / 2, height2 - 16 + 10 + 5, width / 2 - 5 - 1, height2 - 16 + 5 + 4, width / 2 + 5 + 1, height2 - 16 + 5 + 4);


            }
        }
    }
}
