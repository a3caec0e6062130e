/*
 * Draws a list of items, each with a check or radio image, and keeps a Vector of Booleans for
 * their checked state; addItem appends one entry per item. Bit 1 of flags selects the radio images
 * and exclusive checking, where marking one item clears the previously checked one; without it
 * each item toggles on its own. With singleSelect the list shows one row while inactive and grows
 * to pageSize rows on setActive(true), asking the canvas to redo layout and repaint everything.
 * Key presses change the checked state and report the cursor index to the canvas through onSelect.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChoiceList extends ListBase {
    private Vector checked;
    /**
     * Only bit 1 is read: set means radio images and exclusive checking, clear means checkboxes
     * that toggle independently.
     */
    private byte flags;
    private boolean singleSelect;
    /**
     * Row count used while expanded; setActive(false) overwrites it with the current visibleCount
     * before collapsing, so the next activation restores the same size.
     */
    private int pageSize;

    public ChoiceList(ComponentCanvas canvas, byte flags, int pageSize, boolean hasHeader, boolean singleSelect) {
        this.canvas = canvas;
        // The field starts at zero, so or-ing here has the same effect as assigning.
        this.flags |= flags;
        this.checked = new Vector();
        this.textOffset = 8;
        this.lineSpacing = 1;
        // A header adds one pixel to each row; e.g. fontHeight 12 and lineSpacing 1 give 12 + 2 +
        // 2 = 16 with a header and 15 without.
        if (hasHeader)
            this.itemHeight = (byte)(this.fontHeight + 2 * this.lineSpacing + 2);
        else
            this.itemHeight = (byte)(this.fontHeight + 2 * this.lineSpacing + 1);
        this.pageSize = pageSize;
        this.hasTitle = hasHeader;
        this.singleSelect = singleSelect;
        // A single-select list starts collapsed to one visible row.
        if (singleSelect)
            this.visibleCount = 1;
        else
            this.visibleCount = pageSize;
        // Example: padding 2, visibleCount 4 and itemHeight 16 with a header give 4 + 64 + 16 =
        // 84; without a header and itemHeight 15 this gives 4 + 60 - 3 = 61.
        if (hasHeader)
            this.height = 2 * this.padding + this.visibleCount * this.itemHeight + 16;
        else
            this.height = 2 * this.padding + this.visibleCount * this.itemHeight - 3;
        // Runs after flags is set because flags decides which image pair is loaded.
        loadImages();
    }

    public final void setActive(boolean active) {
        // Only a single-select list whose active state actually changes is resized; every other
        // call just records the state and repaints this widget's slot alone.
        if (singleSelect && this.active != active) {
            if (active) {
                visibleCount = pageSize;
                topIndex = 0;
            }
            else {
                pageSize = visibleCount;
                visibleCount = 1;
                // Scrolls the single visible row to the first checked item, or to 0 when
                // findCheckedIndex returns -1 because nothing is checked.
                topIndex = Math.max(0, findCheckedIndex());
                cursor = topIndex;
            }
            if (hasTitle)
                height = 2 * padding + visibleCount * itemHeight + 16;
            else
                height = 2 * padding + visibleCount * itemHeight - 3;
            // The height changed, so layout must be redone on the next paint and every widget
            // repainted, not only this one.
            canvas.resetLayout();
            canvas.markAllDirty();
            this.active = active;
        }
        else {
            this.active = active;
            canvas.markDirty(order);
        }
    }

    /**
     * Images are added so that index 0 is the unchecked image and index 1 the checked one, which
     * paint relies on; if any load throws, setImages is not called.
     */
    private void loadImages() {
        Vector images = new Vector();
        try {
            if ((flags & 1) == 0) {
                images.addElement(Image.createImage("/Image/check1.png"));
                images.addElement(Image.createImage("/Image/check2.png"));
            }
            else {
                images.addElement(Image.createImage("/Image/radio1.png"));
                images.addElement(Image.createImage("/Image/radio2.png"));
                // In radio mode one true entry is appended to checked here, before any addItem
                // call adds its own entry.
                checked.addElement(new Boolean(true));
            }
            setImages(images);
        }
        catch (IOException e) {
            return;
        }
    }

    public final void addItem(String item) {
        super.addItem(item);
        // Each new item starts unchecked.
        checked.addElement(new Boolean(false));
    }

    public final void clearItems() {
        super.clearItems();
        checked.removeAllElements();
    }

    /**
     * Paints rows from topIndex up to topIndex + visibleCount - 1, stopping at the last item. Each
     * row gets its state image at textOffset; a tab item also gets an icon 15 px further and its
     * label at +30, while plain text goes at +15. Anchor 6 is VCENTER|LEFT and 20 is TOP|LEFT in
     * MIDP Graphics.
     */
    public final void paint(Graphics g) {
        g.setFont(font);
        super.paint(g);
        g.setColor(textColor);
        int i = topIndex;
        for (; i < visibleCount + topIndex && i < itemCount(); ++i) {
            Boolean isChecked;
            int tabIndex;
            if ((tabIndex = this.getItem(i).indexOf("\t")) != -1) {
                // item text is "<icon index>\t<label>"
                final String iconText = this.getItem(i).substring(0, tabIndex);
                final String label = this.getItem(i).substring(tabIndex + 1);
                // The icon number indexes the same image list as the state images, so 0 or 1 here
                // would draw a check or radio image.
                final int iconIndex = Integer.parseInt(iconText, 10);
                if (isChecked = (Boolean) checked.elementAt(i)) {
                    // Row i sits (i - topIndex) * itemHeight below y plus padding; e.g. topIndex
                    // 2, i 4, itemHeight 16 and padding 2 put the row top at y + 34, and the image
                    // centre itemHeight / 2 - 1 = 7 px lower.
                    g.drawImage(this.getImage(1), this.x + this.inset + this.textOffset, this.y + this.itemHeight * (i - this.topIndex) + this.padding + this.itemHeight / 2 - 1, 6);
                }
                else {
                    g.drawImage(this.getImage(0), this.x + this.inset + this.textOffset, this.y + this.itemHeight * (i - this.topIndex) + this.padding + this.itemHeight / 2 - 1, 6);
                }
                g.drawImage(this.getImage(iconIndex), this.x + 15 + this.inset + this.textOffset, this.y + this.itemHeight * (i - this.topIndex) + this.padding + this.itemHeight / 2 - 1, 6);
                g.drawString(label, this.x + 30 + this.inset + this.textOffset, this.y + this.itemHeight * (i - this.topIndex) + this.padding + this.lineSpacing / 2, 20);
            }
            else {
                if (isChecked = (Boolean) checked.elementAt(i)) {
                    g.drawImage(this.getImage(1), this.x + this.inset + this.textOffset, this.y + this.itemHeight * (i - this.topIndex) + this.padding + this.itemHeight / 2 - 1, 6);
                }
                else {
                    g.drawImage(this.getImage(0), this.x + this.inset + this.textOffset, this.y + this.itemHeight * (i - this.topIndex) + this.padding + this.itemHeight / 2 - 1, 6);
                }
                g.drawString(this.getItem(i), this.x + 15 + this.inset + this.textOffset, this.y + this.itemHeight * (i - this.topIndex) + this.padding + this.lineSpacing / 2, 20);
            }
        }
        // An inactive list draws neither the cursor bar nor the border.
        if (!active) {
            return;
        }
        final int cursor = this.cursor;
        g.setColor(this.fillColor);
        // The bar starts just right of the state image, so the check mark stays visible, and
        // covers the rest of the width inside the insets.
        g.fillRect(this.x + this.inset + this.textOffset + this.getImage(0).getWidth(), this.y + this.itemHeight * (cursor - this.topIndex) + this.padding, this.width - 2 * this.inset - this.textOffset - this.getImage(0).getWidth(), this.itemHeight);
        g.setColor(canvas.colorHighlight);
        int cursorTab;
        if ((cursorTab = getItem(cursor).indexOf("\t")) != -1) {
            this.getItem(cursor).substring(0, cursorTab);
            g.drawString(getItem(cursor).substring(cursorTab + 1), this.x + 30 + this.inset + this.textOffset, this.y + this.itemHeight * (cursor - this.topIndex) + this.padding + this.lineSpacing / 2, 20);
        }
        else {
            g.drawString(this.getItem(cursor), this.x + 15 + this.inset + this.textOffset, this.y + this.itemHeight * (cursor - this.topIndex) + this.padding + this.lineSpacing / 2, 20);
        }
        if (bordered) {
            if (active) {
                g.setColor(canvas.colorHighlight);
            }
            else {
                g.setColor(this.fillColor);
            }
            if (hasTitle) {
                // With a title, the 16 px added to height are left out of the border rectangle.
                g.drawRect(this.x, this.y, this.width - 1, this.height - 1 - 16);
            }
            else {
                g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
            }
        }
    }

    /**
     * Throws if index is outside the checked Vector.
     */
    public final boolean isChecked(final int index) {
        Boolean value;
        return value = (Boolean)this.checked.elementAt(index);
    }

    /**
     * Linear scan that returns the first checked index, or -1 when none is checked or the list is
     * empty.
     */
    public final int findCheckedIndex() {
        for (int i = 0; i < itemCount(); ++i) {
            if (isChecked(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * In radio mode value is ignored: the first checked item is cleared and index is set to true.
     * Otherwise index simply takes value. A collapsed single-select list also scrolls so that
     * index becomes its one visible row.
     */
    public final void setChecked(int index, final boolean value) {
        if ((this.flags & 0x1) != 0x0) {
            for (int i = 0; i < this.itemCount(); ++i) {
                if (this.isChecked(i)) {
                    // Each update removes the old Boolean and inserts a new one at the same
                    // position, leaving every other entry where it was.
                    this.checked.removeElementAt(i);
                    this.checked.insertElementAt(new Boolean(false), i);
                    break;
                }
            }
            this.checked.removeElementAt(index);
            this.checked.insertElementAt(new Boolean(true), index);
        }
        else {
            this.checked.removeElementAt(index);
            this.checked.insertElementAt(new Boolean(value), index);
        }
        if (singleSelect && !this.active) {
            this.topIndex = index;
            this.cursor = this.topIndex;
        }
    }

    public final void handleKey(final int keyCode) {
        switch (keyCode) {
            // Key code -7 reports index -1 to the canvas without changing any checked state.
            case -7: {
                this.canvas.onSelect(this, -1, true);
                break;
            }
            // Codes -5 and -6 act on the item under the cursor: radio mode moves the mark to it,
            // otherwise its state flips.
            case -5:
            case -6: {
                Boolean current;
                if ((this.flags & 0x1) != 0x0) {
                    for (int i = 0; i < this.itemCount(); ++i) {
                        if (this.isChecked(i)) {
                            this.checked.removeElementAt(i);
                            this.checked.insertElementAt(new Boolean(false), i);
                            break;
                        }
                    }
                    this.checked.removeElementAt(cursor);
                    this.checked.insertElementAt(new Boolean(true), cursor);
                }
                else {
                    current = (Boolean)this.checked.elementAt(cursor);
                    this.checked.removeElementAt(this.cursor);
                    this.checked.insertElementAt(new Boolean(!current.booleanValue()), this.cursor);
                }
                // A widget at layout position 5 is repainted through showOverlay, which paints
                // only it; any other position marks its own dirty slot.
                if (this.layoutPosition == 5) {
                    this.canvas.showOverlay(this);
                }
                else {
                    this.canvas.markDirty(this.order);
                }
                this.canvas.onSelect(this, this.cursor, true);
                break;
            }
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57: {
                // number keys 1-9 pick an item directly in radio mode
                if ((this.flags & 0x1) == 0x0 || keyCode - 49 >= this.itemCount()) {
                    break;
                }
                // Pressing the key of the item that is already under the cursor and checked
                // changes nothing and fires no onSelect.
                if (this.cursor != keyCode - 49 || !this.isChecked(this.cursor)) {
                    this.cursor = keyCode - 49;
                    this.setChecked(this.cursor, true);
                    this.canvas.onSelect(this, this.cursor, true);
                    break;
                }
                break;
            }
            default: {
                // All other key codes are handled by ListBase.
                super.handleKey(keyCode);
                break;
            }
        }
    }
}
