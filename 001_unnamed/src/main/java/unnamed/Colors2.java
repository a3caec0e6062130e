package unnamed;

import java.util.Vector;

/**
 * A list: a model (ItemList4) of values drawn one per row by a cell renderer (ClickListener),
 * a selected index moved by up/down keys or a tap, vertical scrolling that keeps the selection
 * in view, and action listeners told when the fire key or a tap picks the selected row.
 */
public class Colors2 extends Component {
    public static final Style CENTER = new Style();
    public static Image2 itemBackground;
    static {
        CENTER.setAlign(4);
    }
    private ItemList4 model;
    private ClickListener renderer;
    /** The model builds each row's component (an ItemAdapter), not the renderer. */
    private boolean modelCells;
    private EventDispatcher listeners = new EventDispatcher();
    private ForwardingListener modelListener = new ForwardingListener(this);
    private int itemWidth = -1;
    private boolean measuring;
    private boolean scrollbarVisible = true;
    /** Up from the first row goes to the last and down from the last to the first. */
    public boolean circular;
    /** Scroll position and selection as the screens save them (kept in step by sync). */
    public int scrollOffset, scrollPosition, scrollY, topOffset, scrollIndex, selectedIndex;
    public Object selectedKey;
    public Vector items;
    public boolean showSelection = true;
    private LoadFlags loadFlags = new LoadFlags();
    private boolean multiSelect;
    private Vector checked = new Vector();
    private String emptyText;
    private Image2 emptyImage;
    private int state;
    private long lastScroll = -1;
    protected boolean disabled;
    private Image2[] loadingFrames;
    private boolean loading;
    private String message;
    private Image2 messageImage;
    private int pressedIndex = -1, dragY;

    public Colors2() {
        this(new Vector());
    }

    public Colors2(Vector items) {
        setTypeName("List");
        setModel(new ItemList3(items));
        setScrollEnabled(true);
    }

    // ---- model
    void setModel(ItemList4 model) {
        if (this.model != null) {
            this.model.removeListener((CacheStore) this.modelListener);
            this.model.removeMarkListener((IndexedItem) this.modelListener);
        }
        this.model = model;
        model.addListener((CacheStore) this.modelListener);
        model.addMarkListener((IndexedItem) this.modelListener);
        this.items = model instanceof ItemList3 ? ((ItemList3) model).items : null;
        this.loadFlags.reset();
        this.checked.removeAllElements();
        sync();
        invalidate();
        repaint();
    }

    public ItemList4 getModel() { return this.model; }

    public ItemList4 getListModel() { return this.model; }

    /** A screen's own model (StickerAdapter) stays the list's and takes the rows, as the screen sets them on both. */
    public void setItems(Vector items) {
        if (items == null) items = new Vector();
        if (this.model instanceof StickerAdapter) ((StickerAdapter) this.model).setItems(items);
        setModel(this.model instanceof StickerAdapter ? this.model : new ItemList3(items));
    }

    public void setAdapter(ItemList4 model) { setModel(model); }

    /** Keeps the public scroll and selection fields in step with the list. */
    void sync() {
        this.scrollOffset = this.scrollPosition = this.scrollY = this.topOffset = this.offsetY;
        this.scrollIndex = this.offsetY == 0 ? 0 : getTopIndex();
        this.selectedIndex = this.model == null ? -1 : getSelectedIndex();
        this.selectedKey = this.model == null ? null : getSelectedItem();
    }

    public void saveState() { sync(); }

    public Object getSelectedKey() { return getSelectedItem(); }

    public int getCount() { return this.model.getCount(); }

    public int size() { return getCount(); }

    public Vector getItems() {
        Vector v = new Vector();
        for (int i = 0; i < getCount(); i++) v.addElement(this.model.getItem(i));
        return v;
    }

    public void clear() { setItems(new Vector()); }

    public void removeAll() { clear(); }

    public void clearItems() { invalidate(); }                      // the size is measured again; the rows stay (CommentScreen.resetListItems)

    public void clearAll() { clear(); }

    /** Called by the model listener when the selection moves. */
    public void moveItem(int from, int to) {
        scrollToIndex(to);
        repaint();
    }

    // ---- renderer and listeners
    public void setCellRenderer(ClickListener r) { this.renderer = r; invalidate(); }

    public void setCellHandler(ClickListener r) { setCellRenderer(r); }

    public void setClickListener(ClickListener r) { setCellRenderer(r); }

    public void addClickListener(ClickListener r) { setCellRenderer(r); }

    public ClickListener getCellRenderer() { return this.renderer; }

    public void setFlagged(boolean on) { this.modelCells = on; invalidate(); }

    public void addActionListener(HandlerCallback l) { this.listeners.addListener(l); }

    public void removeActionListener(HandlerCallback l) { this.listeners.removeListener(l); }

    public void setHandler(HandlerCallback l) { addActionListener(l); }

    public void setListener(HandlerCallback l) { addActionListener(l); }

    public void setCommandHandler(HandlerCallback l) { addActionListener(l); }

    public void setItemListener(HandlerCallback l) { addActionListener(l); }

    public void setCallback(HandlerCallback l) { addActionListener(l); }

    public void setCommandListener(HandlerCallback l) { addActionListener(l); }

    public void setRenderer(ClickListener r) { setCellRenderer(r); }

    // ---- selection
    public int getSelectedIndex() { return this.model.getSelectedIndex(); }

    public int getCursorIndex() { return getSelectedIndex(); }

    public Object getSelectedItem() {
        int i = getSelectedIndex();
        return i >= 0 && i < getCount() ? this.model.getItem(i) : null;
    }

    public boolean hasSelection() { return getSelectedItem() != null; }

    public void setSelectedIndex(int index) { setSelectedIndex(index, true); }

    public void setSelectedIndex(int index, boolean scroll) {
        if (index < 0 || index >= getCount()) return;
        this.model.setSelection(index);
        if (scroll) scrollToIndex(index);
        sync();
        repaint();
    }

    public void setCursorIndex(int index) { setSelectedIndex(index); }

    public void setFocusIndex(int index) { setSelectedIndex(index); }

    /** Scrolls so that row index is visible. */
    public void setCaretPosition(int index) { scrollToIndex(index); }

    public void select(int index) { setSelectedIndex(index); }

    public void clearSelection() { this.model.setSelection(-1); repaint(); }

    /** After a pop-up menu over the list: the row stays selected, as the menu's action reads it. */
    public void clearFocus() { repaint(); }

    // ---- geometry and scrolling
    public void setItemHeight(int h) { setPreferredH(h); }                // the list's own height (CommentScreen sizes its list: the rows keep theirs)

    public void setItemWidth(int w) { this.itemWidth = w; }

    public int getItemHeight() {
        if (this.renderer != null && getCount() > 0 && !this.measuring) {
            this.measuring = true;                                      // a renderer that asks hasScrollbar() meets rows of 1 here
            int h = 1;
            for (int i = 0; i < Math.min(5, getCount()); i++) {         // the tallest of the first rows, as a list sizes its rows
                Component cell = this.renderer.getCellComponent(this, this.model.getItem(i), i, i == 0);
                h = Math.max(h, Math.max(cell.getPreferredH(), cell.getHeight()));  // cells give their row height as their height too (ListCell, ContactItem override getHeight; ListItemView2 sets it)
            }
            this.measuring = false;
            return h;
        }
        return 1;
    }

    /** Row index's own height, its cell's (a conversation's photo is taller than its texts); 1 to a renderer that measures the list meanwhile. */
    int rowHeight(int index) {
        if (this.renderer == null || this.measuring) return 1;
        this.measuring = true;
        Component cell = this.renderer.getCellComponent(this, this.model.getItem(index), index, false);
        this.measuring = false;
        return Math.max(1, Math.max(cell.getPreferredH(), cell.getHeight()));
    }

    /** The top of row index in the list's content. */
    int rowTop(int index) {
        int y = 0;
        for (int i = 0; i < index; i++) y += rowHeight(i);
        return y;
    }

    protected Size measure() {
        Style s = getStyle();
        return new Size(getAvailableWidth(), rowTop(getCount())
                + s.resolvePadding(false, 0) + s.resolvePadding(false, 2));
    }

    public void scrollToIndex(int index) {
        scrollTo(new Rect(0, rowTop(index), getWidth(), rowHeight(index)), this);
        sync();
    }

    /** Keeps the last row in view (chat and notice lists). */
    public void setAtEnd(boolean on) { if (on && getCount() > 0) scrollToIndex(getCount() - 1); }

    public void setScrollToEnd(boolean on) { setAtEnd(on); }

    public void setAutoScroll(boolean on) { setAtEnd(on); }

    /** Milliseconds since the user last scrolled the list, or -1 if never. */
    public long getLastScrollAge() { return this.lastScroll < 0 ? -1 : System.currentTimeMillis() - this.lastScroll; }

    /** Rows in the list (width) and rows that fit in view (height). */
    public Size getViewport() { return new Size(getCount(), getHeight() / getItemHeight()); }

    public void scrollTo(int index) { scrollToIndex(index); }

    public void scrollTo(int index, boolean select) {
        if (select) setSelectedIndex(index); else scrollToIndex(index);
    }

    public void resetScroll() { scrollToOffset(0); }

    /** Laid out: a row scrolled to before the list had its height (a screen built with its selection) stays in view, with no blank past the last row. */
    public void setHeight(int height) {
        super.setHeight(height);
        this.offsetY = Math.max(0, Math.min(this.offsetY, getContentSize().getHeight() - height));
    }

    public void scrollToOffset(int y) { this.offsetY = Math.max(0, y); sync(); repaint(); }

    public void setScrollOffset(int y) { scrollToOffset(y); }

    public void setScrollPosition(int y) { scrollToOffset(y); }

    public int getScrollX() { return getOffsetX(); }

    public int getTopIndex() { return this.offsetY / getItemHeight(); }

    /** The end is in view, but for the newest row: callers ask just after adding a row. */
    public boolean isAtBottom() { return this.offsetY + getHeight() + rowHeight(getCount() - 1) >= getContentSize().getHeight(); }

    public boolean hasScrollbar() { return this.scrollbarVisible && getContentSize().getHeight() > getHeight(); }

    public int getScrollbarWidth() { return hasScrollbar() ? 4 : 0; }

    // ---- flags
    public void setCyclic(boolean on) { this.circular = on; }

    public void setCircular(boolean on) { this.circular = on; }

    public void setWrap(boolean on) { this.circular = on; }

    public void setWrapAround(boolean on) { this.circular = on; }

    public void setFocusWrap(boolean on) { this.circular = on; }

    public void setCycling(boolean on) { this.circular = on; }

    public void setLoopScroll(boolean on) { this.circular = on; }

    public void setLooping(boolean on) { this.circular = on; }

    public void setWrapEnabled(boolean on) { this.circular = on; }

    public void setScrollbarVisible(boolean on) { this.scrollbarVisible = on; }

    public void setShowScroll(boolean on) { this.scrollbarVisible = on; }

    public void setShowScrollBar(boolean on) { this.scrollbarVisible = on; }

    public void setVisibleScroll(boolean on) { this.scrollbarVisible = on; }

    public void setBorderPainted(boolean on) { setBordered(on); }

    public void setBorderVisible(boolean on) { setBordered(on); }

    public boolean isPanelVisible() { return isVisible(); }

    public void setPanelVisible(boolean on) { super.setVisible(on); repaint(); }

    /**
     * An option of the original list that NotificationScreen, ChatRoomScreen and ChatRoomScreen2 turn off
     * on the list they have just made; not its visibility: that list is their screen's content, shown and
     * chosen from. setPanelVisible shows and hides a list.
     */
    public void setVisible(boolean on) { }

    public void setFocusOnFirst(boolean on) { if (on && getCount() > 0) setSelectedIndex(0); }

    public void setAutoSelect(boolean on) { setFocusOnFirst(on); }

    /**
     * Options of the original list that this one does not vary: rows scroll by whole rows without
     * animation, every row shows its icon, and there is no header, index column or page count.
     */
    public void setSmoothScrolling(boolean on) { }

    public void setAnimated(boolean on) { }

    public void setDragEnabled(boolean on) { }

    public void setCompact(boolean on) { }

    public void setHasIcons(boolean on) { }

    public void setShowIcons(boolean on) { }

    public void setShowHeader(boolean on) { }

    public void setShowIndex(boolean on) { }

    public void setCommandSelection(boolean on) { }

    public void setFixedSelection(boolean on) { }

    public void setEditable(boolean on) { }

    public void setTotalCount(int count) { }

    public void setCountUnknown(boolean on) { }

    // ---- several rows checked at once
    public void setMultiSelect(boolean on) { this.multiSelect = on; }

    public void setCheckable(boolean on) { setMultiSelect(on); }

    public boolean isMultiSelect() { return this.multiSelect; }

    public boolean isSelectionMode() { return this.multiSelect; }

    public Vector getSelectedItems() { return this.checked; }

    public Vector getCheckedItems() { return this.checked; }

    public boolean hasCheckedItems() { return this.checked.size() > 0; }

    public boolean isChecked(Object item) { return this.checked.contains(item); }

    /** Width of the check box a renderer draws in front of each row. */
    public int getActionWidth() {
        Theme laf = Settings.getInstance().getRootComponent();
        Image2[] images = laf instanceof UiComponent ? ((UiComponent) laf).getImages() : null;
        return images == null || images[0] == null ? 0 : images[0].getWidth();
    }

    // ---- rows whose image the renderer still has to request
    public LoadFlags getController() { return this.loadFlags; }

    public LoadFlags getFlags() { return this.loadFlags; }

    public LoadFlags getLoadState() { return this.loadFlags; }

    public LoadFlags getLoadStates() { return this.loadFlags; }

    public LoadFlags getPendingFlags() { return this.loadFlags; }

    public LoadFlags getPendingLoads() { return this.loadFlags; }

    public LoadFlags getRefreshFlags() { return this.loadFlags; }

    /** Marks every row for loading again. */
    public void refreshColors() { this.loadFlags.reset(); }

    public void persistColors() { repaint(); }

    public void setShowScrollbar(boolean on) { this.scrollbarVisible = on; }

    public void setScrollVisible(boolean on) { this.scrollbarVisible = on; }

    public void setScrollable(boolean on) { setScrollEnabled(on); }

    public void setScrollableY(boolean on) { setScrollEnabled(on); }

    /** An option of the original list; not focus: MainScreen2, NotificationScreen and ChatRoomScreen2 turn it off on the list their user chooses from. */
    public void setSelectable(boolean on) { }

    /** An option of the original list; not focus: ChatRoomScreen turns it off on its messages, which Up/Down step through as a chat does. */
    public void setFocusEnabled(boolean on) { }

    /** A flag of the original toolkit that leaves the background to the theme (containers and lists see-through, under white texts). */
    public void setOpaque(boolean on) { }

    public void setBordered(boolean on) { if (!on) getStyle().setBorder(null); }

    public void setBackgroundColor(int color) { getStyle().setBgColor(color); }

    public void setLoadingFrames(Image2[] frames) { this.loadingFrames = frames; }

    public void setLoading(boolean on) { this.loading = on; repaint(); }

    public void setBusy(boolean on) { setLoading(on); }

    public void setRefreshing(boolean on) { setLoading(on); }

    public void setLoaded(boolean on) { setLoading(!on); }

    public void setItemsLoaded(boolean on) { setLoaded(on); }

    public void cancelLoading() { setLoading(false); }

    public void showLoading(String text) { showMessage(text); setLoading(true); }

    /** The text (and image) shown while the list is empty, in place of the last message shown. */
    public void setEmptyMessage(String text, Image2 image) { this.emptyText = text; this.emptyImage = image; this.message = null; repaint(); }

    public void setEmptyText(String text) { setEmptyMessage(text, null); }

    public void setPlaceholder(String text) { setEmptyMessage(text, null); }

    public void setPlaceholder(String text, Image2 image) { setEmptyMessage(text, image); }

    public void showEmpty() { showMessage(this.emptyText, this.emptyImage); }

    public void showEmpty(String text, Image2 image) { showMessage(text, image); }

    public void setEmptyState(boolean on) { if (on) showEmpty(); else clearMessage(); }

    public void showNotice(String text, Image2 image) { showMessage(text, image); }

    public void showStatus(String text) { showMessage(text); }

    public void showStatus(String text, Image2 image) { showMessage(text, image); }

    public void showColoredMessage(String text, Image2 image) { showMessage(text, image); }

    public void updateText(String text) { showMessage(text); }

    public void addItem(String text, Image2 image) { showMessage(text, image); }

    public void enableInput() { clearMessage(); }

    public void closeInput() { clearMessage(); }

    /** Loading state codes the screens set and test (-1 and -5 mean a load is under way). */
    public void setStatus(int state) { this.state = state; }

    public int getState() { return this.state; }

    public int getStatus() { return this.state; }

    public void showMessage(String text) { showMessage(text, null); }

    public void showMessage(String text, Image2 image) { this.message = text; this.messageImage = image; repaint(); }

    public void clearMessage() { this.message = null; this.messageImage = null; repaint(); }

    public void refresh() { invalidate(); repaint(); }

    public void refreshItems() { refresh(); }

    public void reload() { refresh(); }

    public void updateList() { refresh(); }

    public void refreshLayout() { revalidate(); }

    public void init() { refresh(); }

    public void initialize() { refresh(); }

    public void initComponent() { refresh(); }

    public void activate() { refresh(); }

    /** Empties the list, its message and its scroll position. */
    public void reset() {
        clear();
        clearMessage();
        scrollToOffset(0);
    }

    public void notifyChanged() { refresh(); }

    // ---- hooks for subclasses
    void applyTheme() {
    }

    Component createItem(Object value) {
        return this.renderer.getCellComponent(this, value, 0, false);
    }

    Size createView(Object value, int index) {
        return createItem(value).getPreferredSize();
    }

    // ---- input
    void onKeyPressed(int keyCode) {
        int action = AppContext.getInstance().getAction(keyCode);
        int count = getCount(), index = getSelectedIndex();
        if (count == 0) return;
        if (action == 1 || action == 6) {
            int next = index + (action == 6 ? 1 : -1);
            if (next < 0) next = this.circular ? count - 1 : 0;
            if (next >= count) next = this.circular ? 0 : count - 1;
            setSelectedIndex(next);
            this.lastScroll = System.currentTimeMillis();
        }
    }

    void onKeyReleased(int keyCode) {
        if (AppContext.getInstance().getAction(keyCode) == 8) fireAction();
    }

    void onPointerPressed(int x, int y) {
        this.pressedIndex = indexAt(y);
        this.dragY = y;
    }

    void onPointerReleased(int x, int y) { onPointerRelease(x, y); }

    void onPointerDragged(int x, int y) { onPointerDrag(x, y); }

    void onPointerRelease(int x, int y) {
        int index = indexAt(y);
        if (index >= 0 && index == this.pressedIndex) onPointerTap(x, y);
        this.pressedIndex = -1;
    }

    void onPointerDrag(int x, int y) {
        this.pressedIndex = -1;
        scrollToOffset(Math.min(this.offsetY + this.dragY - y, getContentSize().getHeight() - getHeight()));   // the rows follow the finger
        this.dragY = y;
        this.lastScroll = System.currentTimeMillis();
    }

    void onPointerTap(int x, int y) {
        int index = indexAt(y);
        if (index < 0) return;
        setSelectedIndex(index, false);
        fireAction();
    }

    /** Ticks or unticks a row of a multi-select list (InviteLimitPanel and LimitedSelectionList cap how many). */
    protected void onItemSelected(int index, Object item) {
        if (!this.checked.contains(item)) this.checked.addElement(item);
    }

    protected void onItemRemoved(int index) { this.checked.removeElement(getModel().getItem(index)); }

    int indexAt(int absY) {
        int y = absY - getTop() + this.offsetY - getStyle().resolvePadding(false, 0), index = 0;
        while (index < getCount() && y >= rowHeight(index)) y -= rowHeight(index++);
        return y >= 0 && index < getCount() ? index : -1;
    }

    private void fireAction() {
        if (this.multiSelect && hasSelection()) {
            Object item = getSelectedItem();
            if (this.checked.contains(item)) onItemRemoved(getSelectedIndex()); else onItemSelected(getSelectedIndex(), item);
            repaint();
        }
        if (!this.disabled && hasSelection()) this.listeners.fireEvent(new CommandEvent(this, getSelectedIndex()));
    }

    // ---- painting
    public void paint(Graphics2 g) {
        int count = getCount();
        int top = getY() + getStyle().resolvePadding(false, 0) - this.offsetY;
        int left = getX() + getStyle().resolvePadding(false, 1);
        int w = getInnerWidth() - getScrollbarWidth();
        if (count == 0 || this.renderer == null && !this.modelCells) {
            if (this.message != null) Settings.getInstance().getTheme().paintText(g, this, this.message, this.messageImage);
            else if (this.emptyText != null) Settings.getInstance().getTheme().paintText(g, this, this.emptyText, this.emptyImage);
        } else {
            int selected = getSelectedIndex();
            for (int i = 0, h; i < count && top < getY() + getHeight(); i++, top += h) {
                h = rowHeight(i);                                       // each row as tall as its own cell
                if (top + h <= getY()) continue;
                this.measuring = true;                                  // a renderer that asks hasScrollbar() here does not measure row 0 over this row
                Component cell = this.modelCells ? createItem(this.model.getItem(i))
                        : this.renderer.getCellComponent(this, this.model.getItem(i), i, i == selected && hasFocus() && this.showSelection);
                this.measuring = false;
                if (i == selected && hasFocus() && this.renderer instanceof FocusRenderer && ((FocusRenderer) this.renderer).getPlaceholder() != null) {
                    Component focus = ((FocusRenderer) this.renderer).getPlaceholder();   // the highlight under the selected row
                    focus.setX(left);
                    focus.setY(top);
                    focus.setWidth(w);
                    focus.setHeight(h);
                    focus.paintComponent(g);
                }
                int own = cell.getHeight();
                cell.setX(left);
                cell.setY(top);
                cell.setWidth(w);
                cell.setHeight(h);
                if (cell instanceof Container) ((Container) cell).doLayout();   // a cell's parts are placed in the bounds it is given
                cell.paintComponent(g);
                cell.setHeight(own);                                    // the next row is measured by its own content, not this row's height
                if (this.multiSelect && getActionWidth() > 0) {         // the check box that the cells leave room for
                    Image2 mark = ((UiComponent) Settings.getInstance().getRootComponent()).getImages()[isChecked(this.model.getItem(i)) ? 0 : 1];
                    g.drawImage(mark, left + w - mark.getWidth(), top + (h - mark.getHeight()) / 2);
                }
            }
        }
        if (this.loading && this.loadingFrames != null && this.loadingFrames[0] != null) {
            Image2 frame = this.loadingFrames[(int) (System.currentTimeMillis() / 200 % this.loadingFrames.length)];
            if (frame != null) g.drawImage(frame, getX() + (getWidth() - frame.getWidth()) / 2, getY() + getHeight() - frame.getHeight());
        }
        if (this.scrollbarVisible) paintContent(g);
    }
}
