/*
 * Shows a list popup that opens upward from a given vertical position and reports choices to its
 * owning canvas through onItemAction. open sets the owner, size and placement. paint draws the
 * frame, the selection bar and the items. handleKey maps the soft keys, FIRE and the digit keys to
 * choices.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PopupMenu extends ScrollList {
	public PopupMenu() {
		enabled = false;
	}

	public final void open(BaseCanvas parent, int size, boolean rollable, int vPos) {
		this.parent = parent;
		enabled = rollable;
		// For size 3, height is 4 + 3*itemHeight + 2*paddingY + 16, and y = vPos - height puts the
		// bottom edge at vPos.
		height = 4 + size * itemHeight + 2 * paddingY + 16;
		y = vPos - height;
		visibleCount = size;
	}

	public final void paint(Graphics gr) {
		super.paint(gr);
		gr.setFont(font);
		// print border
		gr.setColor(parent.textColor);
		gr.drawRect(x, y, width - 1, height - 1 - 16);
		gr.setColor(parent.focusColor);
		gr.drawRect(x + 1, y + 1, width - 3, height - 3 - 16);
		// With no selection, only the frame is drawn and the items are skipped.
		if (selectedIndex == -1)
			return;

		gr.setColor(parent.shadowColor);
		gr.fillRect(x + paddingX, y + itemHeight * (selectedIndex - topIndex)
				+ paddingY + 1, width - 2 * paddingX, itemHeight);

		// print items
		gr.setColor(fgColor);
		for (int i = topIndex; i < topIndex + visibleCount; i++) {
			gr.drawString(getItem(i), x + paddingX + margin, y + itemHeight
					* (i - topIndex) + paddingY + gap + 2, Graphics.LEFT | Graphics.TOP);
		}
	}

	public final void handleKey(int keyCode) {
		int _selected;
		switch (keyCode) {
		case -6:
			// The -6 key reports item -1, meaning no choice was made.
			parent.onItemAction(this, -1, true);
			break;
		case -7:
		case -5:
			_selected = selectedIndex;
			parent.onItemAction(this, _selected, true);
			break;
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57: // 1 - 9
			// Digit keys 49..57 choose items 0..8 directly; key 51 picks item 2 only if the list
			// holds at least three items.
			_selected = keyCode - 49;
			if (_selected < getItemCount())
				parent.onItemAction(this, _selected, true);
			break;
		default:
			super.handleKey(keyCode);
		}
	}
}
