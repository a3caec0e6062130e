/*
 * The base of every on-screen component: position, size, style and the owning canvas. Every
 * constructor sets the same style defaults, and the geometry constructor places the widget on a
 * canvas. Subclasses must paint themselves and may use propagateLayout to learn their area size;
 * the base version does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    // Location and size
    public int x, y, width, height;

    // Style
    public int fillColor;
    public int textColor;
    public byte inset;
    public byte padding;
    public byte layoutPosition;
    public byte order;
    public int marginLeft, marginTop, marginRight, marginBottom;
    public boolean visible;
    public boolean active;
    public boolean bordered;
    public Font font;

    // Owner
    public ComponentCanvas canvas;

    public Widget() {
        // The colours carry a full 0xFF alpha byte above the RGB value.
        this.fillColor = 0xFFDAECFA;
        this.textColor = 0xFF220000;
        this.inset = 3;
        this.padding = 3;
        this.visible = true;
        this.bordered = true;
        // Face, style and size 0 are the MIDP system face, plain style and medium size.
        this.font = Font.getFont(0, 0, 0);
    }

    public Widget(final ComponentCanvas canvas, final int x, final int y, final int width, final int height) {
        // The defaults are set first so the canvas and geometry given here are not overwritten.
        this();
        this.canvas = canvas;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void propagateLayout(final int width, final int height) {
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public abstract void paint(Graphics g);
}
