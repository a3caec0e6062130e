package unnamed;

/**
 * Base of every UI element: bounds relative to the parent container, four state styles taken from
 * the theme by type name (setTypeName), focus and visibility, preferred size, painting of the
 * background and border around paint(Graphics2), and the key and pointer hooks that the screen
 * calls on the focused or touched component. Also an animation (ListOwner) for the repaint queue.
 */
public class Component implements ListOwner {
    private int x, y, width;
    int height;
    private Container parent;
    private String typeName = "Component";
    private Style style, selectedStyle, pressedStyle, disabledStyle;
    private Size preferredSize;
    private boolean preferredFixed;
    private int minHeight, maxHeight = Integer.MAX_VALUE;
    private boolean focusable = true, focused, visible = true, enabled = true, scrollableY, selected;
    private Rect dirty;
    private int rowHeight, availableWidth;
    public int offsetY;
    protected int offsetX;
    public int topPadding;

    public Component() {
    }

    // ---- bounds
    public int getX() { return this.x; }

    public int getY() { return this.y; }

    public void setX(int x) { this.x = x; }

    public void setY(int y) { this.y = y; }

    public int getWidth() { return this.width; }

    public int getHeight() { return this.height; }

    public void setWidth(int width) { this.width = width; }

    public void setHeight(int height) { this.height = height; }

    public void setPosition(int x, int y) { this.x = x; this.y = y; }

    public void setSize(Size size) {
        if (size == null) {
            this.preferredSize = null;
            this.preferredFixed = false;
        } else {
            this.width = size.getWidth();
            this.height = size.getHeight();
        }
    }

    public Size getSize() { return new Size(this.width, this.height); }

    /** Absolute position on the screen. */
    public int getLeft() { return this.parent == null ? this.x : this.parent.getLeft() + this.x - this.parent.getOffsetX(); }

    public int getTop() { return this.parent == null ? this.y : this.parent.getTop() + this.y - this.parent.offsetY; }

    /** Position in the parent, which the grids' paint and touch code add the container's to. */
    public int getBaseX() { return this.x; }

    public int getBaseY() { return this.y; }

    public int getLeftPadding() { return 0; }

    public int getRightPadding() { return this.width; }

    public int getBottomPadding() { return this.height; }

    /** Area to clip the next queued paint to, or null for the whole component. */
    public Rect getBounds() { return this.dirty; }

    public void setBounds(Rect bounds) { this.dirty = bounds; }

    public Rect getScreenBounds() { return new Rect(getLeft(), getTop(), this.width, this.height); }

    public boolean contains(int px, int py) {
        int ax = getLeft(), ay = getTop();
        return px >= ax && px < ax + this.width && py >= ay && py < ay + this.height;
    }

    // ---- preferred size
    public Size getPreferredSize() {
        if (!this.preferredFixed || this.preferredSize == null) {
            Size s = measure();
            int h = Math.min(Math.max(s.getHeight(), this.minHeight), this.maxHeight);
            if (this.preferredFixed && this.preferredSize != null) return this.preferredSize;
            this.preferredSize = new Size(s.getWidth(), h);
        }
        return this.preferredSize;
    }

    /** Content size plus paddings; subclasses measure their content. */
    protected Size measure() {
        Style s = getStyle();
        return new Size(s.resolvePadding(false, 1) + s.resolvePadding(false, 3),
                s.resolvePadding(false, 0) + s.resolvePadding(false, 2));
    }

    public void setPreferredSize(Size size) {
        this.preferredSize = size;
        this.preferredFixed = size != null;
    }

    public int getPreferredW() { return getPreferredSize().getWidth(); }

    public int getPreferredH() { return getPreferredSize().getHeight(); }

    public int getPreferredHeight() { return getPreferredH(); }

    public void setPreferredHeight(int h) { setPreferredSize(new Size(getPreferredW(), h)); }

    public void setPreferredWidth(int w) { setPreferredSize(new Size(w, getPreferredH())); }

    public void setPreferredH(int h) { setPreferredHeight(h); }

    public void setMinHeight(int h) { this.minHeight = h; if (!this.preferredFixed) this.preferredSize = null; }

    public void setMinimumHeight(int h) { setMinHeight(h); }

    public void setMaxHeight(int h) { this.maxHeight = h; if (!this.preferredFixed) this.preferredSize = null; }

    public void setMinimumSize(Size size) { setMinHeight(size.getHeight()); }

    public void setMinWidth(int w) { }

    public void setMinimumWidth(int w) { setMinWidth(w); }

    public void setMaxWidth(int w) { }

    public Size getContentSize() { return measure(); }

    public int getInnerWidth() {
        Style s = getStyle();
        return this.width - s.resolvePadding(false, 1) - s.resolvePadding(false, 3);
    }

    public int getInnerHeight() {
        Style s = getStyle();
        return this.height - s.resolvePadding(false, 0) - s.resolvePadding(false, 2);
    }

    public int getAvailableWidth() { return this.availableWidth > 0 ? this.availableWidth : AppData.screenWidth; }

    public void setAvailableWidth(int w) { this.availableWidth = w; }

    public int getRowHeight() { return this.rowHeight; }

    public void setRowHeight(int h) { this.rowHeight = h; }

    public int getOffsetX() { return this.offsetX; }

    // ---- styles
    public void setTypeName(String name) {
        this.typeName = name;
        this.style = this.selectedStyle = this.pressedStyle = this.disabledStyle = null;
    }

    public String getTypeName() { return this.typeName; }

    public Style getStyle() {
        if (this.style == null) this.style = Settings.getInstance().getStyle(this.typeName, "");
        return this.style;
    }

    public Style getSelectedStyle() {
        if (this.selectedStyle == null) this.selectedStyle = Settings.getInstance().getStyle(this.typeName, "sel#");
        return this.selectedStyle;
    }

    public Style getPressedStyle() {
        if (this.pressedStyle == null) this.pressedStyle = Settings.getInstance().getStyle(this.typeName, "press#");
        return this.pressedStyle;
    }

    public Style getDisabledStyle() {
        if (this.disabledStyle == null) this.disabledStyle = Settings.getInstance().getStyle(this.typeName, "dis#");
        return this.disabledStyle;
    }

    public void setStyle(Style s) { this.style = s; }

    public void setSelectedStyle(Style s) { this.selectedStyle = s; }

    public void setPressedStyle(Style s) { this.pressedStyle = s; }

    public void setFocusedLayout(Style s) { this.selectedStyle = s; }

    public void setSelectedLayout(Style s) { this.pressedStyle = s; }

    /** The style for the current state. */
    public Style getItemStyle() {
        if (!this.enabled) return getDisabledStyle();
        return hasFocus() ? getSelectedStyle() : getStyle();
    }

    public Style getNormalStyle() { return getStyle(); }

    public Style getUnselectedStyle() { return getStyle(); }

    public Style normalStyle() { return getStyle(); }

    public Style getLayout() { return getStyle(); }

    public Style getMetrics() { return getStyle(); }

    public Style getFocusStyle() { return getSelectedStyle(); }

    public Style getFocusedStyle() { return getSelectedStyle(); }

    public Style focusStyle() { return getSelectedStyle(); }

    public Style getTextImage() { return getSelectedStyle(); }

    public Style getPressStyle() { return getPressedStyle(); }

    public Style getTextStyle() { return getStyle(); }

    public Style getDividerStyle() { return getPressedStyle(); }

    public Style getMargin() { return getStyle(); }

    public Style getPadding() { return getStyle(); }

    public Style getBorder() { return getStyle(); }

    public Style getInset() { return getStyle(); }

    public Style getShadow() { return getStyle(); }

    public Style getInnerLayout() { return getStyle(); }

    public Style getBorderStyle() { return getStyle(); }

    public void setLayout(Style s) { setStyle(s); }

    public void setPadding(int top, int bottom, int left, int right) { getStyle().setPadding(top, bottom, left, right); }

    public void setMargin(int top, int bottom, int left, int right) { getStyle().setMargin(top, bottom, left, right); }

    // ---- state
    public boolean hasFocus() { return this.focused; }

    public boolean isFocused() { return this.focused; }

    public void setFocus(boolean focused) {
        if (this.focused != focused) {
            this.focused = focused;
            repaint();
        }
    }

    void onFocusLost() {
    }

    public boolean isSelected() { return this.selected; }

    public void setSelected(boolean selected) { this.selected = selected; repaint(); }

    public void setSelectable(boolean on) { setFocusable(on); }

    public boolean isFocusable() { return this.focusable && this.visible && this.enabled; }

    public void setFocusable(boolean focusable) { this.focusable = focusable; }

    public void requestFocus() {
        BaseScreen screen = getScreen();
        if (screen != null) screen.setFocused(this);
    }

    public void releaseFocus() { setFocus(false); }

    /** Components that down and up move the focus to instead of the next in order (null: in order). */
    Component nextFocusDown, nextFocusUp;

    public void setPrimary(Component c) { this.nextFocusDown = c; }

    public void setSecondary(Component c) { this.nextFocusUp = c; }

    public boolean isVisible() { return this.visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isEnabled() { return this.enabled; }

    public boolean getEnabled() { return this.enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; repaint(); }

    public boolean isBusy() { return false; }

    public boolean isLocked() { return false; }

    public boolean hasContent() { return this.scrollableY; }

    public void setScrollEnabled(boolean on) { this.scrollableY = on; }

    public void setScrollable(boolean on) { setScrollEnabled(on); }

    public boolean isScrollableY() { return this.scrollableY && getContentSize().getHeight() > getHeight(); }

    public boolean isRTL() { return false; }

    public boolean isRightToLeft() { return false; }

    public boolean supportsCache() { return false; }

    public int getId() { return 0; }

    public String getText() { return null; }

    public TextArea getPeer() { return null; }

    // ---- soft-key label for selecting the component, and a hint shown while it is empty
    private String actionLabel;
    private String hint;
    private Image2 hintIcon;

    public void setActionLabel(String label) { this.actionLabel = label; }

    public String getActionLabel() { return this.actionLabel; }

    public void applySkin(String hint, Image2 icon) {
        this.hint = hint;
        this.hintIcon = icon;
        repaint();
    }

    public String getHintText() { return this.hint; }

    public Image2 getSkin() { return this.hintIcon; }

    public void setSkin(Image2 icon) { applySkin(this.hint, icon); }

    public void setLabel(String hint) { applySkin(hint, getSkin()); }

    // ---- tree
    public Container getContainer() { return this.parent; }

    public Container getParent() { return this.parent; }

    public void setParent(Container parent) { this.parent = parent; }

    public BaseScreen getScreen() {
        Component c = this;
        while (c != null && !(c instanceof BaseScreen)) c = c.parent;
        return (BaseScreen) c;
    }

    public BaseScreen getForm() { return getScreen(); }

    public BaseScreen getListOwner() { return getScreen(); }

    /** The container laid out again when this component's size changes. */
    public Container getLinkedComponent() { return getParent(); }

    /** Position and size, for toString-style descriptions of subclasses. */
    protected String describe() {
        return "x=" + getX() + ", y=" + getY() + ", width=" + getWidth() + ", height=" + getHeight();
    }

    /** The theme changed: sizes are measured again. */
    void reload() { invalidate(); repaint(); }

    // ---- layout and painting
    public void invalidate() { this.preferredSize = this.preferredFixed ? this.preferredSize : null; }

    public void invalidate(boolean deep) { invalidate(); }

    public void invalidateLines() { invalidate(); repaint(); }

    public void setDirty(boolean dirty) { if (dirty) invalidate(); }

    public void revalidate() {
        invalidate();
        if (this.parent != null) this.parent.revalidate();
    }

    public void repaint() {
        repaint(null);                                                  // the whole component
    }

    /** Queues the paint of this area (null: all of it), only on the current screen: not a screen behind it (a dialog's form), nor a list's cell or a component out of any screen. */
    private void repaint(Rect area) {
        BaseScreen screen = getScreen();
        if (!this.visible || this.width <= 0 || screen == null || screen != AppContext.getInstance().getCurrentScreen()) return;
        setBounds(area);
        AppContext.getInstance().repaint(this);
    }

    public void repaintView() { repaint(); }

    /** Repaints the area x, y, width, height given in the coordinates of this component's children. */
    public void repaint(int x, int y, int width, int height) {
        repaint(new Rect(getLeft() + x - getOffsetX(), getTop() + y - this.offsetY, width, height));
    }

    public void requestRepaint() { repaint(); }

    public void refresh() { repaint(); }

    /** Paint entry of the repaint queue: positions the graphics at this component and paints it, over what shows through it. */
    public void render(Graphics2 g) {
        g.translate(getLeft() - this.x, getTop() - this.y);
        int[] clip = saveClip(g);
        g.clipRect(this.x, this.y, this.width, this.height);
        paintBehind(g);
        g.setClip(clip[0], clip[1], clip[2], clip[3]);
        paintComponent(g);
        g.translate(this.x - getLeft(), this.y - getTop());
    }

    /** Where this component is see-through, the backgrounds of its parents down from the first opaque one (the graphics' origin at 0, 0 of the screen otherwise). */
    private void paintBehind(Graphics2 g) {
        Component p = this.parent;
        if (p == null || getItemStyle().getTransparency() == (byte) 0xFF) return;
        p.paintBehind(g);
        int dx = p.getLeft() - p.x - g.getTranslateX(), dy = p.getTop() - p.y - g.getTranslateY();
        g.translate(dx, dy);
        p.paintBackground(g);
        g.translate(-dx, -dy);
    }

    /** Paints background, content and border, with coordinates relative to the parent. */
    public void paintComponent(Graphics2 g) {
        if (!this.visible || this.width <= 0 || this.height <= 0) return;
        int[] clip = saveClip(g);
        g.clipRect(this.x, this.y, this.width, this.height);
        paintBackground(g);
        paint(g);
        drawOverlay(g);
        g.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /** Paints the border over the content. */
    public void drawOverlay(Graphics2 g) {
        Border border = getItemStyle().getBorder();
        if (border != null) border.drawLines(g, this);
    }

    public void paintBackground(Graphics2 g) {
        Style s = getItemStyle();
        JobResult painter = s.getPainter();
        if (painter != null) {
            painter.paint(g, new Rect(this.x, this.y, this.width, this.height));
        } else if (s.getBgImage() != null) {
            g.drawImage(s.getBgImage(), this.x, this.y, this.width, this.height);
        } else if (s.getTransparency() != 0) {
            if (s.getBgType() >= 2 && s.getBgType() <= 6) {
                int c1 = s.getGradientColor1(), c2 = s.getGradientColor2();
                for (int i = 0; i < this.height; i++) {
                    g.setColor(mix(c1, c2, i, this.height));
                    g.drawLine(this.x, this.y + i, this.x + this.width - 1, this.y + i);
                }
            } else {
                g.setColor(s.getBgColor());
                g.fillRect(this.x, this.y, this.width, this.height);
            }
        } else {
            g.setColor(s.getBgColor());                                 // see-through: its colour is set all the same, which a chat sticker's and photo's first paint clears its area with
        }
    }

    /** The current clip in translated coordinates. */
    static int[] saveClip(Graphics2 g) {
        return new int[]{g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
    }

    static int mix(int c1, int c2, int step, int total) {
        int r = ((c1 >> 16) & 255) + (((c2 >> 16) & 255) - ((c1 >> 16) & 255)) * step / Math.max(1, total);
        int gr = ((c1 >> 8) & 255) + (((c2 >> 8) & 255) - ((c1 >> 8) & 255)) * step / Math.max(1, total);
        int b = (c1 & 255) + ((c2 & 255) - (c1 & 255)) * step / Math.max(1, total);
        return (r << 16) | (gr << 8) | b;
    }

    /** Draws the content; x and y are this component's position in the graphics. */
    public void paint(Graphics2 g) {
    }

    /** Draws a vertical scroll bar when the content is taller than the component. */
    public void paintContent(Graphics2 g) {
        if (this.scrollableY && getContentSize().getHeight() > this.height)
            Settings.getInstance().getTheme().paintScrollBar(g, this, this.offsetY, getContentSize().getHeight());
    }

    public boolean tick() { return false; }

    public void scrollBy(int dy) {
        this.offsetY = Math.max(0, this.offsetY + dy);
        repaint();
    }

    /** Scrolls so that rect (in content coordinates) is visible. */
    public void scrollTo(Rect rect, Component target) {
        if (rect.getY() < this.offsetY) this.offsetY = Math.max(0, rect.getY());
        else if (rect.getY() + rect.getSize().getHeight() > this.offsetY + getInnerHeight())   // a rect taller than the view (or a view not laid out yet) shows from its top
            this.offsetY = Math.min(rect.getY(), rect.getY() + rect.getSize().getHeight() - getInnerHeight());
        repaint();
    }

    // ---- input hooks, called by the screen on the focused or touched component
    void onKeyPressed(int keyCode) {
        processMove(keyCode);
    }

    /** Key handling of the component (text areas scroll and edit here). */
    public void processMove(int keyCode) {
    }

    /** A tap released on the component. */
    public void handleMouse(int x, int y) {
    }

    void onKeyReleased(int keyCode) {
    }

    void onPointerPressed(int x, int y) {
    }

    void onPointerReleased(int x, int y) {
        handleMouse(x, y);
    }

    void onPointerDragged(int x, int y) {
    }

    void onShow() {
    }

    /** Called when the component is added under a screen; animated components register here. */
    protected void registerListener() {
    }

    /** Called when the component is removed from its container. */
    protected void unregisterListener() {
    }

    void onHide() {
    }

    void onLayout() {
        updateLayout();
    }

    /** Called after the component has been laid out. */
    protected void updateLayout() {
    }

    protected void initComponent() {
    }
}
