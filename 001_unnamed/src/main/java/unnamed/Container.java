/*
 * Children live in one Vector, and add, insert, replaceComponent and removeComponent keep the
 * Layout, the child's parent link and its screen listener in step with it. Each change invalidates
 * the whole subtree, so the next doLayout places everything again. revalidate hands that work to
 * the owning BaseScreen when there is one, and otherwise lays out and repaints itself. Scrolling
 * keeps offsetY between zero and content height minus visible height, mirrors it in scrollOffset,
 * and paint shifts by it and draws only the children overlapping the visible band.
 */
package unnamed;

import java.util.Vector;

/**
 * A component holding children placed by a Layout (a vertical BoxLayoutManager by default), with
 * vertical scrolling when the content is taller than the container, and focus traversal among
 * focusable children in order.
 */
public class Container extends Component {
    /**
     * The order here is layout order, paint order (later children drawn over earlier ones) and
     * focus order; hit testing walks it backwards so the topmost child wins.
     */
    private Vector children = new Vector();
    private Layout layout;
    private boolean scrollable;
    private boolean cyclic;
    /**
     * A value of -1 means the layout's preferred height is used; any value of 0 or more replaces
     * only the height of the measured size.
     */
    private int contentHeight = -1;
    /**
     * Copy of offsetY, written after every scrollBy and scrollComponentToVisible.
     */
    public int scrollOffset;
    public int scrollPosition;
    public int content;
    private Vector transitions;
    public static boolean animationDone;

    public Container() {
        this(new BoxLayoutManager(2));
    }

    public Container(Layout layout) {
        this.layout = layout;
        setTypeName("Container");
    }

    static Vector getTransitions(Container c) { return c.transitions; }

    static void setTransitions(Container c, Vector v) { c.transitions = v; }

    // ---- children
    public void add(Component c) { add(null, c); }

    public void add(Object constraint, Component c) {
        // The child is detached from its old parent first, so it is never in two child lists or
        // two layouts at once.
        if (c.getParent() != null) c.getParent().removeComponent(c);
        this.layout.addLayoutComponent(constraint, c, this);
        this.children.addElement(c);
        c.setParent(this);
        // Listeners are registered only when this container already belongs to a screen.
        if (getScreen() != null) c.registerListener();
        invalidate();
    }

    public void addComponent(Component c) { add(c); }

    public void addComponent(Object constraint, Component c) { add(constraint, c); }

    public void addChild(Component c) { add(c); }

    public void addItem(Component c) { add(c); }

    public void addWidget(Component c) { add(c); }

    public void append(Component c) { add(c); }

    /**
     * The index must lie between 0 and the child count, or Vector throws; inserted children always
     * get a null constraint.
     */
    public void insert(int index, Component c) {
        if (c.getParent() != null) c.getParent().removeComponent(c);
        this.layout.addLayoutComponent(null, c, this);
        this.children.insertElementAt(c, index);
        c.setParent(this);
        if (getScreen() != null) c.registerListener();
        invalidate();
    }

    public void remove(Component c) { removeComponent(c); }

    /** Stops an animation registered with the screen. */
    public void remove(ListOwner animation) {
        BaseScreen screen = getScreen();
        if (screen != null) screen.removeItem(animation);
    }

    public void removeComponent(Component c) {
        // removeElement returns false for a component that is not a child, so the whole removal is
        // skipped.
        if (this.children.removeElement(c)) {
            this.layout.removeLayoutComponent(c);
            c.unregisterListener();
            c.setParent(null);
            if (c.hasFocus()) c.setFocus(false);
            invalidate();
        }
    }

    public void detach(Component c) { removeComponent(c); }

    public void removeAll() {
        while (this.children.size() > 0) removeComponent((Component) this.children.elementAt(0));
    }

    public void reset() { invalidate(); }

    /**
     * next takes current's slot and layout constraint; nothing happens when current is not a
     * child, and the call ends with a full revalidate rather than only an invalidate.
     */
    public void replaceComponent(Component current, Component next, boolean keepFocus) {
        int i = this.children.indexOf(current);
        if (i < 0) return;
        Object constraint = this.layout.getConstraint(current);
        // Focus is read while current is still attached; next requests it only when current had it
        // and keepFocus is true.
        boolean focused = current.hasFocus();
        this.layout.removeLayoutComponent(current);
        current.unregisterListener();
        current.setParent(null);
        this.children.setElementAt(next, i);
        this.layout.addLayoutComponent(constraint, next, this);
        next.setParent(this);
        if (getScreen() != null) next.registerListener();
        if (focused && keepFocus) next.requestFocus();
        revalidate();
    }

    public boolean contains(Component c) {
        // Walks up the parent chain, so this container counts as containing itself and every
        // descendant.
        for (Component p = c; p != null; p = p.getParent()) if (p == this) return true;
        return false;
    }

    public int getComponentCount() { return this.children.size(); }

    public int indexOf(Component c) { return this.children.indexOf(c); }

    /** Animation step of a container that loads what scrolled into view. */
    public boolean refreshVisibleRange() { return tick(); }

    public int getChildCount() { return this.children.size(); }

    public int getItemCount() { return this.children.size(); }

    public Component getComponentAt(int i) { return (Component) this.children.elementAt(i); }

    public Component getChild(int i) { return getComponentAt(i); }

    public Component getItem(int i) { return getComponentAt(i); }

    /** The deepest visible child under the absolute point, or this container. */
    public Component getComponentAt(int px, int py) {
        for (int i = this.children.size() - 1; i >= 0; i--) {
            Component c = getComponentAt(i);
            // Nested containers are searched in turn, so the result can be a nested container when
            // none of its own children is hit.
            if (c.isVisible() && c.contains(px, py))
                return c instanceof Container ? ((Container) c).getComponentAt(px, py) : c;
        }
        return this;
    }

    // ---- layout
    public void setLayout(Layout layout) { this.layout = layout; invalidate(); }

    public Layout getLayoutManager() { return this.layout; }

    public int getLayoutWidth() { return getWidth(); }

    public int getLayoutHeight() {
        // A scrollable container lays out over its full preferred height: with height 200 and
        // preferred height 500, children are placed across 500.
        return this.scrollable ? Math.max(getHeight(), getPreferredH()) : getHeight();
    }

    public int getSideGap() { return 0; }

    public int getBottomGap() { return 0; }

    public int getTopGap() { return 0; }

    public int getMaxWidth() { return getWidth(); }

    public void setContentHeight(int h) { this.contentHeight = h; }

    protected Size measure() {
        Size s = this.layout.preferredSize(this);
        // Example: a layout size of 120x80 with contentHeight 300 gives 120x300.
        return this.contentHeight >= 0 ? new Size(s.getWidth(), this.contentHeight) : s;
    }

    public Size getContentSize() { return measure(); }

    /**
     * This container is placed before its children are laid out, because their sizes come from it;
     * onLayout runs after the child's own subtree is done.
     */
    public void doLayout() {
        this.layout.layoutContainer(this);
        for (int i = 0; i < this.children.size(); i++) {
            Component c = getComponentAt(i);
            if (c instanceof Container) ((Container) c).doLayout();
            c.onLayout();
        }
    }

    public void revalidate() {
        invalidate();
        BaseScreen screen = getScreen();
        // When the screen is this container itself, layout is done here so revalidate does not
        // call itself again.
        if (screen != null && screen != this) screen.revalidate();
        else { doLayout(); repaint(); }
    }

    public void refresh() { revalidate(); }

    public void invalidate() {
        super.invalidate();
        for (int i = 0; i < this.children.size(); i++) getComponentAt(i).invalidate();
    }

    // ---- scrolling and flags
    public void setScrollable(boolean on) { this.scrollable = on; setScrollEnabled(on); }

    public void setScrollableY(boolean on) { setScrollable(on); }

    public boolean isScrollable() { return this.scrollable; }

    public void setCyclic(boolean on) { this.cyclic = on; }

    public boolean isCyclic() { return this.cyclic; }

    /** A flag of the original toolkit that leaves the background to the theme (containers and lists see-through, under white texts). */
    public void setOpaque(boolean on) { }

    public void setBordered(boolean on) { if (!on) getStyle().setBorder(null); }

    public void setScrollVisible(boolean on) { }

    public void setScrollbarVisible(boolean on) { setScrollVisible(on); }

    /** Space between the container's edge and its children. */
    public void setSpacing(int gap) { getStyle().setPadding(gap); }

    /** Scrolling moves at once and without a drag overshoot or a vibration on touch. */
    public void setScrollSpeed(int millis) { }

    public void setTensileDrag(boolean on) { }

    public void setTactileTouch(boolean on) { }

    public void setNeedsLayout(boolean on) { if (on) invalidate(); }

    /**
     * Goes through scrollBy so the same clamping applies.
     */
    public void setScrollY(int y) { scrollBy(y - this.offsetY); }

    public void scrollBy(int dy) {
        // Example: content 500 and height 200 give max 300; offset 250 plus 100 clamps to 300, and
        // a negative result clamps to 0; shorter content gives max 0.
        int max = Math.max(0, getContentSize().getHeight() - getHeight());
        this.offsetY = Math.max(0, Math.min(max, this.offsetY + dy));
        this.scrollOffset = this.offsetY;
        repaint();
    }

    /** Scrolls the least distance that makes c fully visible. */
    public void scrollComponentToVisible(Component c) {
        // A non-scrollable container passes the request up until a scrollable ancestor handles it;
        // without one nothing moves.
        if (!this.scrollable) {
            if (getParent() != null) getParent().scrollComponentToVisible(c);
            return;
        }
        // c's distance from this container's top plus the current offset gives its position in
        // content coordinates.
        int top = c.getTop() - getTop() + this.offsetY;
        Rect r = new Rect(0, top, c.getWidth(), c.getHeight());
        scrollTo(r, c);
        this.scrollOffset = this.offsetY;
    }

    // ---- focus order
    /** Focusable leaves in order, collected into v. */
    void collectFocusables(Vector v) {
        for (int i = 0; i < this.children.size(); i++) {
            Component c = getComponentAt(i);
            if (!c.isVisible()) continue;
            // Invisible children are skipped with their whole subtree; a Colors2 container is not
            // entered but treated as one focusable leaf.
            if (c instanceof Container && !(c instanceof Colors2)) ((Container) c).collectFocusables(v);
            else if (c.isFocusable()) v.addElement(c);
        }
    }

    // ---- painting
    public void paint(Graphics2 g) {
        // The clip is saved because child painting may change it, and it is restored after the
        // loop.
        int[] clip = saveClip(g);
        g.translate(getX() - getOffsetX(), getY() - this.offsetY);
        for (int i = 0; i < this.children.size(); i++) {
            Component c = getComponentAt(i);
            // Only children whose vertical span touches the band from offsetY to offsetY plus
            // height are painted, edges included: with offsetY 100 and height 200, a child at y
            // 310 is skipped and one at y 50 with height 60 is drawn.
            if (c.getY() + c.getHeight() >= this.offsetY && c.getY() <= this.offsetY + getHeight())
                c.paintComponent(g);
        }
        // Exactly undoes the earlier translation so siblings paint with the original origin.
        g.translate(getOffsetX() - getX(), this.offsetY - getY());
        g.setClip(clip[0], clip[1], clip[2], clip[3]);
        // Runs after the clip and translation are restored, so this container's own content is
        // drawn in its unscrolled coordinates over the children.
        paintContent(g);
    }
}
