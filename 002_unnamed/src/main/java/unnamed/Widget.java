/*
 * Base for drawable controls. It holds position, size, colors, padding, margins, state flags, the
 * font and the owning canvas, and leaves drawing to subclasses through paint. The default
 * constructor sets the shared style defaults; the positioned constructor runs it first and then
 * stores the parent and bounds. onLayout does nothing here, and subclasses may override it to
 * react to a w by h layout.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Widget {
	// Location and Size
	public int x, y, width, height;

	// Style
	public int bgColor;
	public int fgColor;
	public byte paddingX;
	public byte paddingY;
	public byte align;
	public byte spacing;
	public int marginLeft;
	public int marginTop;
	public int marginRight;
	public int marginBottom;
	public boolean enabled;
	public boolean focused;
	public boolean borderVisible;
	public Font font;

	// Container
	public BaseCanvas parent;

	public Widget() {
		bgColor = 0xffdaecfa;
		fgColor = 0xff220000;
		paddingX = 0x3;
		paddingY = 0x3;
		enabled = true;
		borderVisible = true;
		font = Font.getFont(0, 0, 0);
	}

	public Widget(BaseCanvas parent, int x, int y, int width, int height) {
		this();
		this.parent = parent;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void onLayout(int w, int h) {
	}

	public void setFocused(boolean flag) {
		focused = flag;
	}

	public final void setMargins(int left, int top, int right, int bottom) {
		marginLeft = left;
		marginTop = top;
		marginRight = right;
		marginBottom = bottom;
	}

	public abstract void paint(Graphics gr);
}
