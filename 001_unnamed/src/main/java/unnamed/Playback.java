/*
 * The static handlers that GameView calls route input: key codes -6 and -7 open a list of the
 * current commands while there are any, and other keys and pointer releases pass on only when the
 * canvas saw the matching press. Command vectors are copied and handed to the canvas through
 * callSerially. Drawing goes to the canvas's own Graphics, wrapped in a Graphics2 that is rebuilt
 * on a size change, and repaintRegion flushes finished rectangles. The remaining methods map the
 * base class's peer calls onto lcdui Graphics, Image and Font, several under names that differ
 * from what they return.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDP implementation: draws on lcdui Graphics of the GameView canvas (full screen), makes
 * lcdui fonts and images, passes the canvas's key and pointer events to AppContext, hands soft-key
 * commands to the canvas (a full-screen canvas shows none: a soft key lists them) and edits text in a native TextBox.
 */
public final class Playback extends PageHistoryView {
    /**
     * Static, so the handlers and anonymous listeners reach it; each constructor call overwrites
     * it, so the last Playback made owns it.
     */
    static Display display;
    static Command okCommand = new Command("OK", Command.OK, 1);
    /**
     * Also added to the command list, where it only brings the canvas back, since just
     * SELECT_COMMAND runs a command.
     */
    private static Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);
    /**
     * pointerDown and lastX, lastY change only through the static setters below; the coordinates
     * start at -1, before any setter has run.
     */
    private static boolean pointerDown;
    private static int lastX = -1, lastY = -1;
    private static int heldKey;                                         // a release acts only for a key the canvas had pressed (not Fire that chose in the soft keys' list)
    private static boolean heldPointer;                                 // likewise a release only for a press the canvas had while shown (not a tap that closed an alert)
    /**
     * The one full-screen GameView; the list and TextBox shown here both hand the display back to
     * it.
     */
    private final GameView canvas;
    private Graphics graphics;
    private int alpha = 255;
    /**
     * Set by editText and reachable, through this object, by the InputCommandListener attached to
     * the TextBox.
     */
    TextBox inputField;
    Object inputTarget;
    Displayable returnScreen;
    Object pendingView;
    private Vector commands;                                            // the soft keys' commands

    /**
     * The Graphics is taken only after full-screen mode is set; handleSizeChanged replaces it when
     * the canvas size changes later.
     */
    Playback(MIDlet midlet) {
        display = Display.getDisplay(midlet);
        this.canvas = new GameView(this);
        this.canvas.setFullScreenMode(true);
        this.graphics = this.canvas.getGraphics();
    }

    /** Graphics2 reaches its drawing calls through AppContext's implementation, so it is made once that is set. */
    void initGraphics() { setGraphics(new Graphics2(this.graphics)); }

    GameView getCanvas() { return this.canvas; }

    /**
     * Skips setCurrent when the canvas is already the current Displayable.
     */
    void showCanvas() {
        if (display.getCurrent() != this.canvas) display.setCurrent(this.canvas);
    }

    // ---- canvas callbacks (GameView)
    static void handleKeyPressed(Playback p, int code) {
        // A soft key with commands never reaches keyPressed and leaves heldKey unchanged; any
        // other key is recorded in heldKey first.
        if (p.isSoftKey(code)) p.showCommands();
        else keyPressed(heldKey = code);
    }

    static void handleKeyReleased(Playback p, int code) {
        // Example: a soft key opens the list and Fire picks an entry there, so heldKey is still 0
        // and Fire's code arriving here fails code == heldKey; heldKey is cleared after every
        // release.
        if (!p.isSoftKey(code) && code == heldKey) keyReleased(code);
        heldKey = 0;
    }

    /**
     * With no commands, -6 and -7 count as ordinary keys and go to keyPressed like any other code.
     */
    private boolean isSoftKey(int code) { return (code == -6 || code == -7) && this.commands != null && !this.commands.isEmpty(); }

    /** The soft keys' commands in a list; the chosen one runs as the canvas's command. */
    private void showCommands() {
        // options matches the List's rows index for index, so getSelectedIndex maps straight back
        // to an Option.
        final Vector options = new Vector();
        final List list = new List("", List.IMPLICIT);
        for (int i = 0; i < this.commands.size(); i++) {
            Option option = (Option) this.commands.elementAt(i);
            // Commands without a label are left out, as the list would have no text to show for
            // them.
            if (option.getLabel() != null && option.getLabel().length() > 0 && !options.contains(option)) {   // a command the screen lists twice (menu and soft key) once
                options.addElement(option);
                list.append(option.getLabel(), null);
            }
        }
        list.addCommand(cancelCommand);
        list.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                // The canvas is shown again before anything runs, for Cancel as well as a
                // selection.
                display.setCurrent(canvas);
                // The chosen Option is wrapped in an ItemCommand and handed to the canvas's own
                // commandAction, as though the canvas had issued it.
                if (c == List.SELECT_COMMAND) canvas.commandAction(new ItemCommand(canvas, (Option) options.elementAt(list.getSelectedIndex()), 0), canvas);
            }
        });
        display.setCurrent(list);
    }

    static void handlePointerPressed(Playback p, int x, int y) { heldPointer = true; p.pressPointer(x, y); }

    static void handlePointerReleased(Playback p, int x, int y) {
        if (heldPointer) p.releasePointer(x, y);
        // heldPointer is cleared after each release and in handleHide, so a press made before the
        // canvas was hidden never yields a release.
        heldPointer = false;
    }

    /**
     * Drags pass on without the heldPointer check.
     */
    static void handlePointerDragged(Playback p, int x, int y) { p.dragPointer(x, y); }

    /**
     * The Graphics and its Graphics2 wrapper are rebuilt first; revalidate is posted through
     * AppContext rather than run here, and the posted code looks up the current screen again when
     * it runs.
     */
    static void handleSizeChanged(Playback p, int w, int h) {
        p.graphics = p.canvas.getGraphics();
        p.setGraphics(new Graphics2(p.graphics));
        BaseScreen s = AppContext.getInstance().getCurrentScreen();
        if (s != null) AppContext.getInstance().post(new Runnable() {
            public void run() { AppContext.getInstance().getCurrentScreen().revalidate(); }
        });
    }

    /**
     * Repaints the current screen whenever the canvas becomes visible again, such as after the
     * command list or TextBox closes.
     */
    static void handleShow(Playback p) {
        BaseScreen s = AppContext.getInstance().getCurrentScreen();
        if (s != null) s.repaint();
    }

    static void handleHide(Playback p) { heldPointer = false; }

    static void updateDragPosition(int x, int y) { lastX = x; lastY = y; }

    static void setPointerDown(boolean down) { pointerDown = down; }

    static boolean isPointerTracking() { return pointerDown; }

    static void setLastPointer(int x, int y) { lastX = x; lastY = y; }

    static void resetPointerState() { pointerDown = false; }

    /**
     * Ignores p and returns the AppContext singleton.
     */
    static AppContext getController(Playback p) { return AppContext.getInstance(); }

    /** Hands a URL to the device (browser, dialer, installer). */
    void dispatch(Object url) { Colors.openUrl(String.valueOf(url)); }

    /** Ends the application. */
    void finish() { AppData.midlet.notifyDestroyed(); }

    // ---- native text entry
    void editText(Object target, int maxSize, int constraints, String title, String text) {
        this.inputTarget = target;
        this.returnScreen = this.canvas;
        // A null title becomes empty, and the maximum size is raised to at least 1, as lcdui's
        // TextBox rejects a maximum of zero.
        this.inputField = new TextBox(title == null ? "" : title, text, Math.max(1, maxSize), constraints);
        this.inputField.addCommand(okCommand);
        this.inputField.addCommand(cancelCommand);
        this.inputField.setCommandListener(new InputCommandListener(this));
        display.setCurrent(this.inputField);
    }

    // ---- soft keys: changed on the display's event thread, where the host reads them (MicroEmulator's reading is not thread-safe)
    public void update(final Vector commands) {
        // The caller's vector is copied, so later changes to it reach neither the canvas nor
        // isSoftKey and showCommands; null stays null and clears the commands.
        final Vector copy = commands == null ? null : new Vector();
        for (int i = 0; copy != null && i < commands.size(); i++) copy.addElement(commands.elementAt(i));
        // The field is set at once on the caller's thread, so key handling uses the new set before
        // the canvas has received it.
        this.commands = copy;
        display.callSerially(new Runnable() { public void run() { canvas.setItems(copy); } });
    }

    /**
     * These single-command changes reach the canvas only; the commands field that feeds the
     * soft-key list is left as it was.
     */
    public void update(final Option command, final int type) {
        display.callSerially(new Runnable() { public void run() { canvas.prependItem(command, type); } });
    }

    public void update(final int index, final Option command) {
        display.callSerially(new Runnable() { public void run() { canvas.replaceItem(index, command); } });
    }

    public void onSelectionChanged(final ActionItem item, final boolean visible) {
        display.callSerially(new Runnable() { public void run() { canvas.setItemVisible(item, visible); } });
    }

    // ---- surface
    public void bind(Object target) { }

    public void resize(int width, int height) { }

    public int getWidth() { return this.canvas.getWidth(); }

    public int getHeight() { return this.canvas.getHeight(); }

    public void drawItem(Component component, int x, int y, String text, String subText) { }

    /**
     * Pushes just this rectangle of the canvas's off-screen buffer to the display; flushBuffer
     * does nothing.
     */
    public void repaintRegion(int x, int y, int width, int height) {
        this.canvas.flushGraphics(x, y, width, height);
    }

    public void flushBuffer() { }

    public int getDisplayWidth() { return getWidth(); }

    public int getDisplayHeight() { return getHeight(); }

    /**
     * Display.numColors gives a colour count, not a bit depth.
     */
    public int getDisplayDepth() { return display.numColors(); }

    public boolean isTouchSupported() { return this.canvas.hasPointerEvents(); }

    public Object createCanvas() { return this.canvas; }

    public Displayable getDisplayable() { return this.canvas; }

    // ---- native items (BitmapItem) under the names of the base class's peer calls
    public Object register(Object item) { return resolveObject(item); }

    public void notifyDrawn(Component c, boolean pending, Object handle) { setItemState(c, pending, handle); }

    public int getItemWidth(Object handle) { return getIndexOf(handle); }

    public int getItemHeight(Object handle) { return getCountOf(handle); }

    public void setItemSelected(Object handle, boolean selected) { setFocus(handle, selected); }

    public void releaseItem(Object item) { releaseObject(item); }

    // ---- images
    public void drawPixels(Object g, int[] pixels, int offset, int x, int y, int width, int height) {
        drawRgbAlpha(g, pixels, offset, x, y, width, height, false);
    }

    /**
     * The scan length equals width, so pixels holds rows packed without gaps: width 10, height 2
     * and offset 5 read indexes 5 to 24.
     */
    public void drawRgbAlpha(Object g, int[] pixels, int offset, int x, int y, int width, int height, boolean processAlpha) {
        ((Graphics) g).drawRGB(pixels, offset, width, x, y, width, height, processAlpha);
    }

    public void drawRgb(Object g, int[] pixels, int offset, int x, int y, int width, int height, boolean processAlpha) {
        drawRgbAlpha(g, pixels, offset, x, y, width, height, processAlpha);
    }

    /**
     * The image keeps per-pixel alpha from the array.
     */
    public Object createRgbImage(int[] pixels, int width, int height) { return Image.createRGBImage(pixels, width, height, true); }

    /**
     * Both loaders return null instead of throwing when the resource or stream cannot be read.
     */
    public Object loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    public Object loadImage(InputStream stream) {
        try {
            return Image.createImage(stream);
        } catch (IOException e) {
            return null;
        }
    }

    public Object createBuffer(int width, int height, int color) { return createMutable(width, height, color); }

    /**
     * Each size is raised to at least 1, but the fill uses the original values: createMutable(0,
     * 5, c) makes a 1 by 5 image and fills nothing.
     */
    public Object createMutable(int width, int height, int color) {
        Image img = Image.createImage(Math.max(1, width), Math.max(1, height));
        Graphics g = img.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        return img;
    }

    /**
     * Unlike loadImage, data lcdui cannot decode throws IllegalArgumentException here.
     */
    public Object decodeImage(byte[] data, int offset, int length) { return Image.createImage(data, offset, length); }

    public int getBufferHeight(Object image) { return ((Image) image).getHeight(); }

    public int getBufferWidth(Object image) { return ((Image) image).getWidth(); }

    /**
     * Scales by wrapping the image in Image2 and unwrapping the scaled result.
     */
    public Object scaleImage(Object image, int width, int height) {
        return Image2.fromImage((Image) image).scale(width, height).getNativeImage();
    }

    public int[] getPixelRow(int row) { return new int[0]; }

    public Object getGraphicsOf(Object image) { return ((Image) image).getGraphics(); }

    /**
     * Anything that is not an lcdui Image is skipped without drawing.
     */
    public void drawImage(Object g, Object image, int x, int y) {
        if (image instanceof Image) ((Graphics) g).drawImage((Image) image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void drawObject(Object g, Object image, int x, int y) { drawImage(g, image, x, y); }

    public void drawObject(Object g, Object image, int x, int y, int alpha) { drawImage(g, image, x, y); }

    // ---- colours, clip and primitives
    public int getBackground(Object g) { return ((Graphics) g).getColor(); }

    public void setBackground(Object g, int color) { ((Graphics) g).setColor(color); }

    /**
     * These two use the canvas Graphics; the overloads taking g act on whatever Graphics is passed
     * in.
     */
    public void setColor(int color) { this.graphics.setColor(color); }

    public void setColor(Object g, int color) { ((Graphics) g).setColor(color); }

    public int getColor() { return this.graphics.getColor(); }

    public void setStyleRaw(int alpha) { this.alpha = alpha; }

    public int getStyle() { return this.alpha; }

    /**
     * The result is the clip's right edge, not a size: a clip at x 10 with width 100 gives 110;
     * getHeight likewise gives the bottom edge.
     */
    public int getWidth(Object g) { return ((Graphics) g).getClipX() + ((Graphics) g).getClipWidth(); }

    public int getHeight(Object g) { return ((Graphics) g).getClipY() + ((Graphics) g).getClipHeight(); }

    public int getClipX(Object g) { return ((Graphics) g).getClipX(); }

    public int getClipY(Object g) { return ((Graphics) g).getClipY(); }

    public int getClipWidth(Object g) { return ((Graphics) g).getClipWidth(); }

    public int getClipHeight(Object g) { return ((Graphics) g).getClipHeight(); }

    public void setClip(Object g, int x, int y, int w, int h) { ((Graphics) g).setClip(x, y, w, h); }

    public void clipRect(Object g, int x, int y, int w, int h) { ((Graphics) g).clipRect(x, y, w, h); }

    public void drawRect(Object g, int x, int y, int width, int height) { ((Graphics) g).drawRect(x, y, width, height); }

    public void fillRect(Object g, int x, int y, int width, int height) { ((Graphics) g).fillRect(x, y, width, height); }

    public void fillBounds(Object g, int x, int y, int width, int height) { fillRect(g, x, y, width, height); }

    public void drawLine(Object g, int x1, int y1, int x2, int y2) { ((Graphics) g).drawLine(x1, y1, x2, y2); }

    /**
     * Always a full ellipse, 0 to 360 degrees, inside the given box.
     */
    public void drawArc(Object g, int x, int y, int width, int height) { ((Graphics) g).drawArc(x, y, width, height, 0, 360); }

    public void drawRoundRect(Object g, int x, int y, int w, int h, int aw, int ah) { ((Graphics) g).drawRoundRect(x, y, w, h, aw, ah); }

    public void fillRoundRect(Object g, int x, int y, int w, int h, int aw, int ah) { ((Graphics) g).fillRoundRect(x, y, w, h, aw, ah); }

    /**
     * lcdui angles are in degrees, counter-clockwise from the three o'clock position.
     */
    public void fillArc(Object g, int x, int y, int w, int h, int start, int arc) { ((Graphics) g).fillArc(x, y, w, h, start, arc); }

    public void fillArcRaw(Object g, int x, int y, int w, int h, int start, int arc) { fillArc(g, x, y, w, h, start, arc); }

    public void fillTriangle(Object g, int x1, int y1, int x2, int y2, int x3, int y3) { ((Graphics) g).fillTriangle(x1, y1, x2, y2, x3, y3); }

    /**
     * Anchored at the top-left corner, so y is the top of the text, not its baseline.
     */
    public void drawString(Object g, String text, int x, int y) { ((Graphics) g).drawString(text, x, y, Graphics.TOP | Graphics.LEFT); }

    public void drawCells(Object g, int c1, int c2, int x, int y, int w, int h, float fx, float fy, float scale) {
        drawRadialGradient(g, c1, c2, x, y, w, h, fx, fy, scale);
    }

    public void drawCellsFlat(Object g, int c1, int c2, int x, int y, int w, int h, boolean horizontal) {
        drawLinearGradient(g, c1, c2, x, y, w, h, horizontal);
    }

    // ---- fonts (face, style, size as in lcdui Font)
    public void setFont(Object g, Object font) { if (font != null) ((Graphics) g).setFont((Font) font); }

    public Object createRef(int face, int style, int size) { return Font.getFont(face, style, size); }

    /**
     * A null font stands for lcdui's default font in every metric call below.
     */
    private static Font font(Object f) { return f == null ? Font.getDefaultFont() : (Font) f; }

    public int getFontAscent(Object f) { return font(f).getBaselinePosition(); }

    /**
     * The part below the baseline: a font 16 pixels high with baseline 13 gives 3.
     */
    public int getFontDescent(Object f) { return font(f).getHeight() - font(f).getBaselinePosition(); }

    public int getFontBaseline(Object f) { return font(f).getBaselinePosition(); }

    public int getFontHeight(Object f) { return font(f).getHeight(); }

    /**
     * Returns its argument unchanged.
     */
    public int getFontSize(int size) { return size; }

    public int getFontFace(Object f) { return font(f).getFace(); }

    public int getFontStyle(Object f) { return font(f).getStyle(); }

    public int getFontSizeOf(Object f) { return font(f).getSize(); }

    public int charsWidth(Object f, char[] chars, int offset, int length) { return font(f).charsWidth(chars, offset, length); }

    public int stringWidth(Object f, String text) { return font(f).stringWidth(text); }

    public int charWidth(Object f, char ch) { return font(f).charWidth(ch); }

    /**
     * Despite the names, these three return widths in pixels, not positions.
     */
    public int indexOfString(Object f, String text) { return stringWidth(f, text); }

    public int indexOfChar(Object f, char ch) { return charWidth(f, ch); }

    public int indexOfChars(Object f, char[] chars, int offset, int length) { return charsWidth(f, chars, offset, length); }

    /**
     * Returns the font's face constant; depthOf returns its style and lengthOf its pixel height.
     */
    public int widthOf(Object f) { return getFontFace(f); }

    /** NativeRef.getHeight: callers lay text out with it, so it is the pixel height. */
    public int heightOf(Object f) { return getFontHeight(f); }

    public int depthOf(Object f) { return getFontStyle(f); }

    public int lengthOf(Object f) { return getFontHeight(f); }
}
