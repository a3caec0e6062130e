/*
 * Draws a scrollable list whose rows can carry an icon. A row written as an image index, a tab and
 * then text is drawn as that image followed by the text. Any other row is drawn as plain text.
 * Painting lets ScrollList draw first, then draws the visible rows, overdraws the selected row as
 * a filled bar, and ends with a separator line and an optional double border.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ListBox extends ScrollList {
	public ListBox() {
		// The no-argument form adds one pixel to the inherited line height; the form taking a
		// parent does not.
		lineHeight++;
	}

	public ListBox(BaseCanvas parent) {
		this.parent = parent;
	}

	public final void handleKey(int keyCode) {
		super.handleKey(keyCode);
	}

	public final void paint(Graphics gr) {
		gr.setFont(font);
		super.paint(gr);
		// print items; an item may be "<image index>\t<text>"
		gr.setColor(fgColor);
		String label, text;
		int len;
		for (int i = topIndex; i < topIndex + visibleCount; i++) {
			// A tab splits the row: for "3\tName" the label "3" is parsed in base 10 to pick the
			// image, and "Name" starts 16 pixels plus one extra margin further right; a
			// non-numeric label makes Integer.parseInt throw NumberFormatException.
			len = getItem(i).indexOf("\t");
			if (len != -1) {
				label = getItem(i).substring(0, len);
				text = getItem(i).substring(len + 1);
				gr.drawImage(getImage(Integer.parseInt(label, 10)), x + paddingX
						+ margin, y + itemHeight * (i - topIndex) + paddingY
						+ gap + 1, Graphics.LEFT | Graphics.TOP);
				gr.drawString(text, x + 16 + paddingX + 2 * margin, y
						+ itemHeight * (i - topIndex) + paddingY + gap + 2,
						Graphics.LEFT | Graphics.TOP);
			}
			else
				gr.drawString(getItem(i), x + paddingX + margin, y
						+ itemHeight * (i - topIndex) + paddingY + gap + 2,
						Graphics.LEFT | Graphics.TOP);
		}
		// --- print selected row
		if (selectedIndex >= 0) {
			// The selected row is painted last, over the row already drawn, as a bar in the
			// parent's disabled color with white text; selectedIndex minus topIndex gives its
			// screen row.
			gr.setColor(parent.disabledColor);
			gr.fillRect(x + paddingX, y + itemHeight * (selectedIndex - topIndex)
					+ paddingY + 1, width - 2 * paddingX, itemHeight);
			gr.setColor(0xffffff);
			len = getItem(selectedIndex).indexOf("\t");
			if (len != -1) {
				label = getItem(selectedIndex).substring(0, len);
				text = getItem(selectedIndex).substring(len + 1);
				gr.drawImage(getImage(Integer.parseInt(label, 10)), x + paddingX
						+ margin, y + itemHeight * (selectedIndex - topIndex)
						+ paddingY + gap + 1, Graphics.LEFT | Graphics.TOP);
				gr.drawString(text, x + 16 + paddingX + 2 * margin, y
						+ itemHeight * (selectedIndex - topIndex) + paddingY
						+ gap + 2, Graphics.LEFT | Graphics.TOP);
			}
			else
				gr.drawString(getItem(selectedIndex), x + paddingX + margin, y
						+ itemHeight * (selectedIndex - topIndex) + paddingY
						+ gap + 2, Graphics.LEFT | Graphics.TOP);
		}
		gr.setColor(bgColor);
		gr.drawLine(width - paddingX, y + paddingY, width - paddingX, y
				+ height - 16 - paddingY);

		// print border
		if (borderVisible) {
			gr.setColor(parent.textColor);
			// The border height leaves out the bottom 16 pixels, as the separator line also stops
			// 16 pixels short.
			gr.drawRect(x + 1, y + 1, width - 3, height - 3 - 16);
			if (focused)
				gr.setColor(parent.focusColor);
			else
				gr.setColor(bgColor);
			// The outer frame shows focus: the focus color when focused, otherwise the list
			// background.
			gr.drawRect(x, y, width - 1, height - 1 - 16);
		}
	}
}
