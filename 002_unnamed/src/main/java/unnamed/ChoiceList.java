package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A list of radio buttons or toggle boxes */
public final class ChoiceList extends ScrollList {
    private Vector states;       // Checkbox states
    private byte style;         // Button style
    private boolean collapsible;    // Whether the box collapses when not focused
    private int rowCount;           // Cache visible items
    
    /** Creates a new instance of ChoiceList */
    public ChoiceList(BaseCanvas parent,byte style,int num,boolean trail,boolean collapsible) {
        super.parent = parent;
        this.style = (byte) (this.style | style);
        states = new Vector();
        margin = 8;     // Room for bitmaps
        gap = 1;        // Small gap by default
        if (trail) itemHeight = (byte) (lineHeight+gap*2+2);
        else itemHeight = (byte) (lineHeight+gap*2+1);  // Add space for border
        rowCount = num;
        titleChanged = trail;
        this.collapsible = collapsible;
        if (collapsible) visibleCount = 1;
        else visibleCount = num;
        if (trail) height = (visibleCount*itemHeight+paddingY*2)+18-2;
        else height = (visibleCount*itemHeight+paddingY*2)-3;
        // Always load images
        loadImages();
    }
    
    /** Expand or collapse the box. */
    public final void setFocused(boolean focused) {
        if (collapsible && super.focused!=focused) {
            if (focused) {
                // Expand the control
	        this.visibleCount = this.rowCount;
                this.topIndex = 0;
            } else {
                // Collapse the control
                rowCount = this.visibleCount;
                visibleCount = 1;
                // Get the topIndex
                topIndex = Math.max(indexOfChecked(), 0);
                selectedIndex = topIndex;
            }
            if (titleChanged) {
                height = (visibleCount*itemHeight+paddingY*2)+18-2;
            } else {
                height = (visibleCount*itemHeight+paddingY*2)-3;
            }
            // Invalidate screen
            parent.reset();
            parent.invalidateAll();
            super.focused = focused;
        } else {
            super.focused = focused;
            // Redraw the box at its index
            parent.markDirty(super.spacing);
        }
    }
    
    private void loadImages() {
        Vector bitmaps = new Vector();
        try {
            // Load images
            if ((style&0x01)==0) {
                bitmaps.addElement(Image.createImage("/Image/check1.png"));
                bitmaps.addElement(Image.createImage("/Image/check2.png"));
            } else {
                bitmaps.addElement(Image.createImage("/Image/radio1.png"));
                bitmaps.addElement(Image.createImage("/Image/radio2.png"));
                states.addElement(new Boolean(true));    // Create a dummy item
            }
            addItems(bitmaps);
        } catch (IOException ioe) {}
    }
    
    /** Add a new element to the list */
    public final void addItem(String item) {
        super.addItem(item);
        states.addElement(new Boolean(false));
    }
    
    /** Remove all elements in the list */
    public final void clearItems() {
        super.clearItems();
        states.removeAllElements();
    }
    
    /** Paint the list */
    public final void paint(Graphics g) {
        g.setFont(super.font);
        super.paint(g);
        // Ready to draw
        g.setColor(fgColor);
        // Start painting the visible portion
        for (int i=topIndex;i<visibleCount+topIndex && i<getItemCount();i++) {
            // Check for separator
            int index;
            if ((index = getItem(i).indexOf("\t"))!=-1) {
                String image = getItem(i).substring(0,index);
	        String text = getItem(i).substring(index+1);
                int bitmap = Integer.parseInt(image);
		Boolean selected;
                if (selected = (Boolean)(states.elementAt(i))) {
                    // Draw the bullet/checkbox
                    g.drawImage(super.getImage(1), (super.x+paddingX+margin),(super.y+(itemHeight*(i-topIndex))+paddingY+(itemHeight/2))-1,Graphics.VCENTER|Graphics.LEFT);
                } else {
                    g.drawImage(super.getImage(0), (super.x+paddingX+margin),(super.y+(itemHeight*(i-topIndex))+paddingY+(itemHeight/2))-1,Graphics.VCENTER|Graphics.LEFT);
                }
                // Draw the bitmap
		g.drawImage(super.getImage(bitmap), (super.x+15+paddingX+margin),(super.y+(itemHeight*(i-topIndex))+paddingY+(itemHeight/2))-1,Graphics.VCENTER | Graphics.LEFT);
                // Draw the text
                g.drawString(text, ((super.x+30+paddingX+margin)),
                (super.y+(itemHeight*(i-topIndex))+(paddingY)+(gap/2)),Graphics.TOP |
                Graphics.LEFT);
            } else {
                // Draw bullets/checkboxes
                Boolean selected;
                if (selected = (Boolean)(states.elementAt(i))) {
                    // Draw the bullet/checkbox
                    g.drawImage(super.getImage(1), (super.x+paddingX+margin),(super.y+(itemHeight*(i-topIndex))+paddingY+(itemHeight/2))-1,Graphics.VCENTER|Graphics.LEFT);
                } else {
                    g.drawImage(super.getImage(0), (super.x+paddingX+margin),(super.y+(itemHeight*(i-topIndex))+paddingY+(itemHeight/2))-1,Graphics.VCENTER|Graphics.LEFT);
                }
                // Draw the text
                g.drawString(getItem(i), ((super.x+15+paddingX+margin)),
                (super.y+(itemHeight*(i-topIndex))+(paddingY)+(gap/2)),Graphics.TOP | Graphics.LEFT);
            }
        }
        // Don't paint selected highlight when unfocused
        if (!super.focused) return;
        // Paint highlighted text
        int selected = this.selectedIndex;
        g.setColor(bgColor);
        g.fillRect(super.x+paddingX+margin+getImage(0).getWidth(),(super.y+(itemHeight*(selected-topIndex))+paddingY),
        (width-paddingX*2)-margin-getImage(0).getWidth(),itemHeight);
        g.setColor(parent.focusColor);
        int index;
        if ((index = getItem(selected).indexOf("\t"))!=-1) {
            String image = getItem(selected).substring(0,index);
	    String text = getItem(selected).substring(index+1);
            Integer.parseInt(image);
	    states.elementAt(selected);
            // Draw the text
            g.drawString(text, ((super.x+30+paddingX+margin)),
            (super.y+(itemHeight*(selected-topIndex))+(paddingY)+(gap/2)),Graphics.TOP | Graphics.LEFT);
        } else {
            states.elementAt(selected);
            // Draw the text
            g.drawString(getItem(selected), ((super.x+15+paddingX+margin)),
            (super.y+(itemHeight*(selected-topIndex))+(paddingY)+(gap/2)),Graphics.TOP | Graphics.LEFT);
        }
        
        // Draw the border
        if (borderVisible) {
            // Set normal border color
            if (super.focused) {
                g.setColor(parent.focusColor);
            } else {
                g.setColor(bgColor);
            }
            if (titleChanged) {
                g.drawRect(super.x,super.y,width-1,height-1-16);
            } else {
                g.drawRect(super.x,super.y,width-1,height-1);
            }
        }
    }

    public final boolean isChecked(int index)
    {
	Boolean checked;
        return (checked = (Boolean)states.elementAt(index)).booleanValue();
    }
    
    public final int indexOfChecked() {
        for (int i=0;i<getItemCount();i++) {
            if (isChecked(i)) return i;
        }
        return -1;
    }
    
    /** Set the check box status
     * @param index
     * @param flag */
    public final void setChecked(int index,boolean flag)
    {
	if ((style&0x01)!=0) {
	    // Replace old selected element with a dummy value
	    for (int i=0;i<getItemCount();i++) {
	        if (isChecked(i)) {
                    states.removeElementAt(i);
	            states.insertElementAt(new Boolean(false), i); // Exit as soon as one change has been made
		    break;
	        }
	    }
	    // Replace element at the index with new true value
            states.removeElementAt(index);
	    states.insertElementAt(new Boolean(true), index);
        } else {
            states.removeElementAt(index);
            states.insertElementAt(new Boolean(flag), index);
        }
        if (collapsible && !super.focused) {
            this.topIndex = index;
            selectedIndex = this.topIndex;
        }
    }
    
    /** Key handlers */
    public final void handleKey(int vKey) {
        // Send event to parent
        switch (vKey) {
            case -7:
                parent.onItemAction(this, -1, true);
                break;
            case -6:
            case -5: // Handle clicking and check-toggling
                if ((style&0x01)!=0) {
                    // Replace old selected element with a dummy value
                    for (int i=0;i<getItemCount();i++) {
                        if (isChecked(i)) {
                            states.removeElementAt(i);
            	            states.insertElementAt(new Boolean(false), i); // Exit as soon as one change has been made
            		    break;
            	        }
                    }
                    // Replace element at the index with new true value
                    states.removeElementAt(selectedIndex);
            	    states.insertElementAt(new Boolean(true), selectedIndex);
                } else {
                    // Get element at index, then change state
                    Boolean selected = (Boolean)(states.elementAt(selectedIndex));
                    states.removeElementAt(selectedIndex);
                    states.insertElementAt(new Boolean(!selected.booleanValue()), selectedIndex);
                }
                // Popup items are repainted directly
                if (super.align == 5) {
                    parent.showPopup(this);
                } else {
                    parent.markDirty(super.spacing);
                }
                parent.onItemAction(this,selectedIndex,true);
                break;
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9:
                // Allow number keys to select only one of an option
                if ((style&0x01)!=0 && vKey-49 < getItemCount()) {
                    if (selectedIndex!=vKey-49 || !isChecked(selectedIndex)) {
                        selectedIndex = vKey-49;
                        setChecked(selectedIndex,true);
                        parent.onItemAction(this,selectedIndex,true);
                    }
                }
                // No actual key event
                break;
            default:
                super.handleKey(vKey);
        }
    }
}
