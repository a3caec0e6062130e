/*
 * Tabbed picker screen: a CarouselView along the top holds one tab per content kind, and a
 * scrollable panel below shows that kind's choices. Kind 162 is always the first tab and shows an
 * IconChoiceGrid. Kind 163 shows a TextChoiceGrid built from items, or an empty-state prompt when
 * items is null. Any other kind is a StoredRecord whose details are queued for loading, with a
 * ChoiceItemsListener as the callback. Picking a tab goes through onSelectionChanged into
 * loadContent, which empties the panel before rebuilding it. Package-level static accessors expose
 * the listener, the close id, the items and the list rebuild to other classes.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ChoiceScreen extends BaseForm implements MenuListener {

    private CarouselView choiceBox;

    private Container listPanel;
    private Widget contentView;

    /**
     * Id of the close command, also returned by getCloseCommandId.
     */
    private int closeCommandId = -2;
    /**
     * Kind of the tab being shown. It starts at 162, the tab added first, and falls back to 162
     * when a tab carries no data.
     */
    private int currentType = 162;

    private TextCallback listener;

    private Vector choices;

    /**
     * Text choices for kind 163; while this is null, buildList shows the empty-state prompt
     * instead of a grid. It is package-visible, and nothing in this class assigns it.
     */
    String[] items = null;
    String[] labels = null;
    NativeRef itemFont = Colors.defaultFont;
    private HandlerCallback commandHandler = new ChoiceCommandHandler(this);
    int lastIndex = -1;
    /**
     * Cleared before each grid is built in loadContent and buildList.
     */
    final Hashtable cache = new Hashtable();
    /**
     * Columns in the current grid, recomputed from the screen width on each rebuild.
     */
    int columnCount = 0;

    private Option blankCommand = new Option("");
    private Option closeCommand = new Option("Đóng", this.closeCommandId);

    @Override
    protected final void onCommandSelected(Option command) {
    }

    public ChoiceScreen(Vector choices) {
        super();
        this.choices = choices;

        this.setLayout(new Layout2());
        this.setSmoothScrolling(true);
        this.getFormStyle().setBorder(Border.createLine(1, 0xB2B2B2));
        this.getTitleArea().getUnselectedStyle().setBgTransparency(0xFF);
        this.getTitleArea().getUnselectedStyle().setPadding(0, 0, 0, 0);
        this.getTitleArea().getUnselectedStyle().setMargin(0, 0, 0, 0);
        this.setScrollVisible(false);

        this.choiceBox = new CarouselView();
        this.choiceBox.initLayout(false);
        this.choiceBox.setScrollbarVisible(false);
        this.choiceBox.setListener((MenuListener) this);

        this.listPanel = new Container();
        this.listPanel.setScrollVisible(true);
        this.listPanel.setTensileDrag(false);
        this.listPanel.setTactileTouch(true);
        this.listPanel.setScrollSpeed(AppContext.getInstance().getScrollSpeed());

        // The 162 tab is added unconditionally and first, so carousel index 0 always maps to it.
        this.choiceBox.addItem(boxInt(162), "Biểu cảm");

        // A non-empty record list adds one tab per record, keyed by the record's kind. An empty
        // but non-null list adds the 163 tab instead, and a null list adds nothing more.
        if (choices != null && !choices.isEmpty()) {
            for (int i = 0; i < choices.size(); i++) {
                StoredRecord record = (StoredRecord) choices.elementAt(i);
                this.choiceBox.addItem(boxInt(record.getKind()), record.getName());
            }
        } else if (choices != null) {
            this.choiceBox.addItem(boxInt(163), "Kí tự vui");
        }

        // Shows the first tab's content straight away, before the carousel and panel are attached
        // to the form.
        this.loadContent(this.currentType);

        this.addComponent((Object) "North", (Component) this.choiceBox);
        this.addComponent((Object) "Center", (Component) this.listPanel);

        Vector commands = new Vector();
        commands.addElement(this.closeCommand);
        commands.addElement(this.blankCommand);

        this.setHandler(this.commandHandler);
        this.getCommandBar().setCommands(commands);
    }

    /**
     * Wraps a kind as an Integer so it can be stored as carousel item data and unboxed again in
     * onSelectionChanged.
     */
    private static Object boxInt(int i) {
        return new Integer(i);
    }

    /**
     * Empties the panel and drops the listener. showContent and buildList check listPanel for
     * null, so calls that arrive after this return quietly.
     */
    @Override
    public final void destroy() {
        super.destroy();
        if (this.listPanel != null) {
            this.listPanel.removeAll();
        }
        this.listener = null;
        this.listPanel = null;
    }

    public final void onBack() {
        AppContext.getInstance().post(new OwnerRunnable(this));
    }

    public final void setListener(TextCallback listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the content panel for one kind. The panel is emptied first, so each branch only
     * adds.
     */
    private void loadContent(int type) {
        this.listPanel.removeAll();
        this.listPanel.setScrollSpeed(0);

        ChoiceScreen panel = this;

        if (type == 162) {
            this.listPanel.setLayout(new Layout2());

            double d = CellRenderer.getCount();

            // Row count is floor(count / columns), plus one unless (count + 1) mod columns equals
            // 1, that is, unless count divides evenly. On a 240-pixel screen, columns = 240 / 68 =
            // 3. Ten icons give floor(10/3) = 3, and 11 mod 3 = 2, so 4 rows; nine icons stay at 3
            // rows because 10 mod 3 = 1.
            panel.columnCount = AppData.screenWidth / 68;
            int pageSize = (int) Math.floor(d / (double) panel.columnCount);
            if (((d + 1.0) % (double) panel.columnCount) != 1.0) {
                pageSize++;
            }

            panel.cache.clear();

            // Grid width in pixels at 68 per column; three columns give 204.
            int itemSize = panel.columnCount * 68;

            panel.listPanel.setScrollableY(true);

            panel.contentView = new IconChoiceGrid(panel, itemSize, d);
            // Height is 64 pixels per row, so 4 rows give 256.
            int totalSize = pageSize << 6;
            panel.contentView.setPreferredSize(new Size(panel.getContentWidth(), totalSize));
            panel.contentView.setMinimumSize(new Size(panel.getContentWidth(), totalSize));

            panel.listPanel.setScrollableY(true);
            panel.listPanel.addComponent((Object) "Center", (Component) panel.contentView);

            showContent();
        } else if (type == 163) {
            this.buildList();
            showContent();
        } else {
            // Any other kind needs the record list; with no records there is nothing to load.
            if (choices == null) {
                return;
            }
            // Looks up the record whose kind equals the tab's kind; if none matches, -1 is passed
            // on as the id.
            int id = -1;
            for (int i = 0; i < choices.size(); i++) {
                StoredRecord record = (StoredRecord) this.choices.elementAt(i);
                if (type == record.getKind()) {
                    id = record.getKind();
                    break;
                }
            }

            // Loading is asynchronous, so the panel stays empty until ChoiceItemsListener acts on
            // the result.
            StickerCache.getInstance().queueLoadDetail(id, AppData.nextId(), (byte) 30, new ChoiceItemsListener(panel));
        }
    }

    /**
     * Re-lays out the panel and the carousel after the content changes. It returns early once
     * destroy has cleared listPanel.
     */
    final void showContent() {
        if (this.listPanel == null) {
            return;
        }
        this.listPanel.setScrollableY(true);
        this.listPanel.setNeedsLayout(true);
        this.listPanel.revalidate();
        this.choiceBox.initLayout(false);
        this.choiceBox.setScrollbarVisible(false);
        if (this.contentView != null) {
            this.contentView.setVisible(true);
        }
        this.contentView.revalidate();
    }

    /**
     * Builds kind 163 content into listPanel. It does not remove existing children itself;
     * loadContent empties the panel before calling it.
     */
    private void buildList() {
        if (this.listPanel == null) {
            return;
        }
        this.listPanel.setLayout(new Layout2());

        ChoiceScreen panel = this;

        int pageSize;
        // With no items yet, it shows a message and a button whose action goes to
        // ChoiceSignalHandler, and vertical scrolling is turned off.
        if (this.items == null) {
            Container container = new Container(new Layout2());

            Widget title = new Widget("Không có dữ liệu!");
            title.setIcon(Colors.getIcon("11"));
            title.setTextAlignment(2);
            title.getUnselectedStyle().setAlignment(4);
            title.getUnselectedStyle().setFont(Colors.titleFont);
            title.getUnselectedStyle().setFgColor(0);
            container.addComponent((Object) "Center", (Component) title);

            Button downloadBtn = new Button("Tải về ngay");
            Display2.applyFont(downloadBtn, NativeRef.create(32, 4, 0));
            downloadBtn.getUnselectedStyle().setFgColor(0x0DA3E6);
            downloadBtn.getUnselectedStyle().setBorder((Border) null);
            downloadBtn.getUnselectedStyle().setAlignment(4);
            downloadBtn.getUnselectedStyle().setBgTransparency(0);
            // The selected and pressed states get the same colour, border, alignment and
            // transparency as the unselected state, so focusing or pressing the button does not
            // change its look.
            downloadBtn.getSelectedStyle().setFgColor(0x0DA3E6);
            downloadBtn.getSelectedStyle().setBorder((Border) null);
            downloadBtn.getSelectedStyle().setAlignment(4);
            downloadBtn.getSelectedStyle().setBgTransparency(0);
            downloadBtn.getPressedStyle().setFgColor(0x0DA3E6);
            downloadBtn.getPressedStyle().setBorder((Border) null);
            downloadBtn.getPressedStyle().setAlignment(4);
            downloadBtn.getPressedStyle().setBgTransparency(0);
            downloadBtn.getUnselectedStyle().setPadding(5, 5, 5, 5);
            downloadBtn.getSelectedStyle().setPadding(5, 5, 5, 5);
            downloadBtn.getPressedStyle().setPadding(5, 5, 5, 5);
            downloadBtn.addActionListener(new ChoiceSignalHandler(panel));
            container.addComponent((Object) "South", (Component) downloadBtn);

            panel.listPanel.addComponent((Object) "Center", (Component) container);
            panel.listPanel.setScrollableY(false);

            // Focus goes to the button so it can be activated with keys right away.
            downloadBtn.requestFocus();
            panel.revalidate();

            return;
        }

        panel.listPanel.setScrollableY(true);

        double d = (double) panel.items.length;
        // Each column is a third of the screen: 240 / 3 = 80, and 240 / 80 = 3 columns. Rows round
        // the same way as in the icon grid, so 7 items give floor(7/3) = 2, plus one because 8 mod
        // 3 = 2, making 3 rows.
        int itemWidth = AppData.screenWidth / 3;
        panel.columnCount = AppData.screenWidth / itemWidth;
        int y = (int) Math.floor(d / (double) panel.columnCount);
        if (((d + 1.0) % (double) panel.columnCount) != 1.0) {
            y++;
        }

        panel.cache.clear();
        panel.contentView = new TextChoiceGrid(this, d, itemWidth);

        // Height is 35 pixels per row plus 10, so 3 rows give 115.
        pageSize = (y * 35) + 10;
        panel.contentView.setPreferredSize(new Size(panel.getContentWidth(), pageSize));
        panel.contentView.setMinimumSize(new Size(panel.getContentWidth(), pageSize));

        panel.listPanel.setScrollableY(true);
        panel.listPanel.addComponent((Object) "Center", (Component) panel.contentView);
    }

    /**
     * valueB is the carousel index of the chosen tab. Its stored kind selects the content, with
     * 162 used when the item carries no data.
     */
    @Override
    public final void onSelectionChanged(int valueA, int valueB) {
        Object obj = this.choiceBox.getItemData(valueB);
        this.currentType = (obj != null) ? ((Integer) obj).intValue() : 162;
        this.listPanel.setScrollableY(true);
        this.loadContent(this.currentType);
    }

    /**
     * Static accessors that let other classes in the package reach this screen's private state.
     */
    static TextCallback getListener(ChoiceScreen screen) {
        return screen.listener;
    }

    static int getCloseCommandId(ChoiceScreen screen) {
        return screen.closeCommandId;
    }

    static void refreshList(ChoiceScreen screen) {
        screen.buildList();
    }

    static String[] getItems(ChoiceScreen screen) {
        return screen.items;
    }
}
