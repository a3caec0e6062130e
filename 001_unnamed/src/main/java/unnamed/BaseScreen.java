package unnamed;

import java.util.Vector;

/**
 * A full screen (form): an optional title bar over a content pane that scrolls vertically, its
 * soft-key commands (handed to the shared command bar when shown), the command listeners, focus
 * traversal with up/down keys, registered animations, and the lifecycle hooks: init hooks on the
 * first show, onShow/onStart/onResume/showNotify before it becomes current, onEnter/onShown after,
 * onHide/onPause/onClose/hideNotify when another screen replaces it.
 */
public class BaseScreen extends Container {
    private Widget title = new Widget("");
    private Container content = new Container();
    private boolean titleVisible = true;
    private Vector commands = new Vector();
    private EventDispatcher commandListeners = new EventDispatcher();
    private Vector animations = new Vector();
    private Component focused;
    private Component pressed;
    private JobResult glassPane;
    private boolean initialized;
    private boolean busy;

    public BaseScreen() {
        this("");
    }

    public BaseScreen(String title) {
        super(new Layout2());
        setTypeName("Form");
        this.title.setTypeName("Title");
        this.title.getStyle().setAlign(4);
        this.title.setText(title);
        this.content.setScrollable(true);
        setCyclic(true);                                                // the focus wraps at the ends, unless the screen turns it off (setWrap, setCycling)
        super.add("North", this.title);
        super.add("Center", this.content);
    }

    // ---- content
    public void add(Object constraint, Component c) {
        this.content.add(constraint, c);
    }

    public void addToScreen(Object constraint, Component c) { add(constraint, c); }

    public void addLayoutComponent(String constraint, Component c) { add(constraint, c); }

    public void appendComponent(Component c) { add(c); }

    public Style getScreenStyle() { return getStyle(); }

    public Style getBackground() { return getStyle(); }

    public void setWrap(boolean on) { setCyclic(on); }

    public void setActiveChild(Component c) { setFocused(c); }

    public void relayout() { revalidate(); }

    public void repaintArea(int x, int y, int width, int height) { repaint(x, y, width, height); }

    /** Data arrived: the screen takes keys again. */
    public void setLoaded(boolean on) { setBusy(!on); }

    public void addItem(Component c) {
        if (c.getParent() != null) registerAnimation(c);
        else add(c);
    }

    public void remove(Component c) { this.content.removeComponent(c); }

    public void removeComponent(Component c) { this.content.removeComponent(c); }

    public void removeAll() { this.content.removeAll(); }

    public boolean contains(Component c) { return this.content.contains(c); }

    /** A border layout (Layout2) fills the screen, so the screen no longer scrolls: its centre (a list) scrolls itself. */
    public void setLayout(Layout layout) {
        if (layout instanceof Layout2) setScrollable(false);
        this.content.setLayout(layout);
    }

    public Container getContentPane() { return this.content; }

    public Container getCurrentContainer() { return this.content; }

    public void setScrollable(boolean on) { this.content.setScrollable(on); }

    public void setScrollableY(boolean on) { setScrollable(on); }

    public void setScrolling(boolean on) { setScrollable(on); }

    public void setScrollableX(boolean on) { }

    public void setSmoothScrolling(boolean on) { }

    public void setCycling(boolean on) { setCyclic(on); }

    public void setWrapping(boolean on) { setCyclic(on); }

    public void setAutoFocus(boolean on) { }

    public void setClosable(boolean on) { }

    public void setEnabledState(boolean on) { setScrollable(on); }   // the conversation's content does not scroll: its list does, between its bars

    public void refreshLayout() { revalidate(); }

    public void revalidate() {
        invalidate();
        setWidth(AppContext.getInstance().getScreenWidth());
        setHeight(AppContext.getInstance().getScreenHeight());
        doLayout();
        repaint();
    }

    // ---- title
    public void setTitle(String text) { this.title.setText(text); }

    public String getTitleText() { return this.title.getText(); }

    public Widget getTitleLabel() { return this.title; }

    public Widget getTitleArea() { return this.title; }

    /** The screen's own style (the home tabs set their background on it, their title hidden). */
    public Style getTitleBar() { return getStyle(); }

    /** The screen's own style, as getTitleBar (the sticker store sets its background on it). */
    public Style getHeader() { return getStyle(); }

    public void setTitleVisible(boolean on) { this.titleVisible = on; this.title.setVisible(on); this.title.setPreferredSize(on ? null : new Size(0, 0)); }

    public void setTitleBar(boolean on) { setTitleVisible(on); }

    public void setTitleEnabled(boolean on) { setTitleVisible(on); }

    public void setFullScreen(boolean on) { }

    // ---- commands
    public MainScreen getCommandBar() { return NavigationStack.getInstance(); }

    public MainScreen getCommandList() { return getCommandBar(); }

    public MainScreen getMenu() { return getCommandBar(); }

    public MainScreen getMenuBar() { return getCommandBar(); }

    public MainScreen getMainScreen() { return getCommandBar(); }

    public MainScreen getSoftKeyBar() { return getCommandBar(); }

    public MainScreen getToolbar() { return getCommandBar(); }

    public MainScreen getStateManager() { return getCommandBar(); }

    public MainScreen getCommands() { return getCommandBar(); }

    public MainScreen getSoftkeyBar() { return getCommandBar(); }

    public MainScreen getBottomMenu() { return getCommandBar(); }

    /** The width the screen's option menus open with. */
    public int getMenuPosition() { return getWidth(); }

    public void addCommand(Option c) {
        if (!this.commands.contains(c)) this.commands.addElement(c);
        if (isCurrent()) getCommandBar().setCommands(this.commands);
    }

    public void removeCommand(Option c) {
        this.commands.removeElement(c);
        if (isCurrent()) getCommandBar().setCommands(this.commands);
    }

    public void setSoftKeys(boolean on) { MainScreen.setCommandsEnabled(on); }

    public void setCommandsVisible(boolean on) { setScrollVisible(on); }       // the form's scroll bar (as setScrollable beside it), not the soft keys

    public void setMenuEnabled(boolean on) { MainScreen.setMenuVisible(on); }

    public void addCommandListener(HandlerCallback l) { this.commandListeners.addListener(l); }

    public void setHandler(HandlerCallback l) { addCommandListener(l); }

    public void setCommandHandler(HandlerCallback l) { addCommandListener(l); }

    public void setHandlerCallback(HandlerCallback l) { addCommandListener(l); }

    public void setListener(HandlerCallback l) { addCommandListener(l); }

    public void setCallback(HandlerCallback l) { addCommandListener(l); }

    public void setCommandListener(HandlerCallback l) { addCommandListener(l); }

    public void setActionListener(HandlerCallback l) { addCommandListener(l); }

    public void addOption(HandlerCallback l) { addCommandListener(l); }

    /** Runs the command's own action, then the screen's command listeners. */
    public void dispatch(Option command, CommandEvent event) {
        command.handleEvent(event);
        if (!event.isConsumed()) this.commandListeners.fireEvent(event);
    }

    // ---- showing
    public boolean isCurrent() { return AppContext.getInstance().getCurrentScreen() == this; }

    public void show() {
        setWidth(AppContext.getInstance().getScreenWidth());            // a form has the display's size before it is shown
        setHeight(AppContext.getInstance().getScreenHeight());
        if (!this.initialized) {
            this.initialized = true;
            onInit();
            initComponent();
            onFirstShow();
        }
        onShow();
        onLoad();
        onStart();
        onResume();
        showNotify();
        AppContext.getInstance().setCurrent(this);
        onEnter();
        onShown();
    }

    /** Called by AppContext when this screen becomes current; a screen that set the soft keys itself before it was shown keeps them. */
    void becameCurrent() {
        revalidate();
        if (!this.commands.isEmpty()) getCommandBar().setCommands(this.commands);
        if (this.focused == null || !contains(this.focused)) focusNext(1);
    }

    /** Called by AppContext when another screen replaces this one. */
    void replaced() {
        onHide();
        onPause();
        onClose();
        hideNotify();
    }

    void onInit() { }

    protected void initComponent() { }

    void onFirstShow() { }

    void onLoad() { }

    void onStart() { }

    void onResume() { }

    void showNotify() { }

    void onEnter() { }

    void onShown() { }

    void onPause() { }

    void onClose() { }

    void hideNotify() { }

    public void repaintScreen() { repaint(); }

    // ---- focus and input
    public Component getFocused() { return this.focused; }

    public void setFocused(Component c) {
        if (this.focused == c) return;
        if (this.focused != null) this.focused.setFocus(false);
        this.focused = c;
        if (c != null) {
            c.setFocus(true);
            (c.getParent() != null ? c.getParent() : this.content).scrollComponentToVisible(c);   // its nearest scrolling container shows it (the Me tab's settings scroll inside a fixed screen)
        }
    }

    /** Focuses the index-th focusable component of the content. */
    public void select(int index) {
        Vector v = new Vector();
        this.content.collectFocusables(v);
        if (index >= 0 && index < v.size()) setFocused((Component) v.elementAt(index));
    }

    /** While busy (content being reloaded) the screen ignores keys and taps. */
    public void setBusy(boolean on) { this.busy = on; }

    public void setLoading(boolean on) { setBusy(on); }

    public boolean isBusy() { return this.busy; }

    /** Another name screens use: the load is over. */
    public void hideProgress() { setBusy(false); }

    public void requestRefresh(boolean layout) { revalidate(); }

    private void focusNext(int step) {
        Component jump = this.focused == null ? null : step > 0 ? this.focused.nextFocusDown : this.focused.nextFocusUp;
        if (jump != null) {
            setFocused(jump);
            return;
        }
        Vector v = new Vector();
        this.content.collectFocusables(v);
        if (v.size() == 0) return;
        int i = v.indexOf(this.focused);
        int next = i < 0 ? 0 : i + step;
        if (next < 0 || next >= v.size()) {
            if (!isCyclic() || this.content.isScrollable() || this.focused instanceof Colors2 && ((Colors2) this.focused).circular) {   // a screen that scrolls scrolls on at its ends; a cyclic list wraps itself
                if (this.content.isScrollable()) this.content.scrollBy(step * 20);   // a screen whose list scrolls itself stays put
                return;
            }
            next = (next + v.size()) % v.size();
        }
        setFocused((Component) v.elementAt(next));
    }

    public void keyPressed(int keyCode) {
        if (this.busy) return;
        int action = AppContext.getInstance().getAction(keyCode);
        Component f = this.focused;
        boolean listOwnsKey = f instanceof Colors2 && (action == 1 || action == 6)      // the edge is checked before a cyclic list wraps
                && !(action == 1 && ((Colors2) f).getSelectedIndex() <= 0)
                && !(action == 6 && ((Colors2) f).getSelectedIndex() >= ((Colors2) f).getCount() - 1);
        boolean edge = f instanceof Colors2 && (action == 1 || action == 6) && !listOwnsKey;
        if (f != null && !edge) f.onKeyPressed(keyCode);
        if (!listOwnsKey && (action == 1 || action == 6)) focusNext(action == 6 ? 1 : -1);
        if (edge && this.focused == f) f.onKeyPressed(keyCode);               // nothing else takes the focus: the list wraps
        int along = f instanceof GridCell && (action == 2 || action == 5) ? f.getParent().indexOf(f) + (action == 5 ? 1 : -1) : -1;
        if (along >= 0 && along < f.getParent().getComponentCount()) setFocused(f.getParent().getComponentAt(along));   // Left/Right along the tab bar
    }

    public void keyReleased(int keyCode) {
        if (this.focused != null) this.focused.onKeyReleased(keyCode);
    }

    /** A press goes to the focusable component under it; a list that takes no focus or a text button (the Me tab's status) still takes its taps. */
    public void pointerPressed(int x, int y) {
        if (this.busy) return;
        Component c = getComponentAt(x, y);
        this.pressed = (c instanceof Colors2 || c instanceof TextButton) && !c.isFocusable() ? c : null;
        if (this.pressed != null) {
            c.onPointerPressed(x, y);
            return;
        }
        while (c != null && c != this && !c.isFocusable()) c = c.getParent();
        if (c != null && c != this) {
            int top = this.content.offsetY;
            setFocused(c);
            this.content.setScrollY(top);                               // what is tapped is in sight: the content stays put under the finger
            c.onPointerPressed(x, y);
        }
    }

    public void pointerReleased(int x, int y) {
        Component c = this.pressed != null ? this.pressed : this.focused;
        if (c != null) c.onPointerReleased(x, y);
    }

    public void pointerDragged(int x, int y) {
        Component c = this.pressed != null ? this.pressed : this.focused;
        if (c != null) c.onPointerDragged(x, y);
    }

    // ---- animations
    public void registerAnimation(ListOwner a) {
        if (!this.animations.contains(a)) this.animations.addElement(a);
    }

    public void startAnimation(ListOwner a) { registerAnimation(a); }

    public void attach(ListOwner a) { registerAnimation(a); }

    public void removeItem(ListOwner a) { this.animations.removeElement(a); }

    public void removeAnimation(ListOwner a) { removeItem(a); }

    public void stopAnimation(ListOwner a) { removeItem(a); }

    /** Ticks the animations and queues a repaint for each that changed. */
    void animate() {
        for (int i = 0; i < this.animations.size(); i++) {
            ListOwner a = (ListOwner) this.animations.elementAt(i);
            if (a.tick()) AppContext.getInstance().repaint(a);
        }
    }

    public BaseScreen getController() { return this; }

    /** Sets a painter drawn over the whole screen (null removes it). */
    public void deliver(JobResult painter) {
        this.glassPane = painter;
        repaint();
    }

    public void paint(Graphics2 g) {
        super.paint(g);
        if (this.glassPane != null) this.glassPane.paint(g, new Rect(0, 0, getWidth(), getHeight()));
    }
}
