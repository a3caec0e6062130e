/*
 * Dark, rounded list dialog with a title line on top and an ItemList2 backed by an ItemList3
 * model, which callers fill through addItem or append. A choice is made by activating a list
 * entry, or, only while AppData.isSyncing is set, by the command with id -2. Both paths go through
 * finishWith, which hands the selected Option to a ListenerNotifier posted on AppContext.
 * Finishing with no selection destroys the screen instead, and destroy reports onCancel to the
 * listener if one is set. The back command, id -1, posts a Refresher.
 */
package unnamed;

import java.util.Vector;

public final class ComposeScreen extends BaseForm implements HandlerCallback {

    private Widget titleBar = null;
    private ItemList2 itemList = null;
    private HeaderPanel itemListener = null;
    private ViewCallback listener = null;

    private ItemList3 itemModel;

    private final Option backCommand = new Option(Strings.get(50), -1);
    private Option doneCommand;

    /**
     * Selection mode passed to the constructor; it is stored here and not read within this class.
     */
    int mode = 0;

    @Override
    public final void onResize(int w, int h) {
    }

    public ComposeScreen(String title, int selectionMode) {
        super();
        this.setScrollVisible(false);
        this.setLayout(new BoxLayoutManager(2));
        this.getFormStyle().setBorder(Border.createRounded(20, 20, 0, true));
        this.getFormStyle().setBgAlpha((byte) -1);
        this.getFormStyle().setBgColor(0x2F3940);

        this.mode = selectionMode;

        // A null title is replaced by an empty string before it is handed to TitleItem.
        if (title == null) {
            title = "";
        }

        this.titleBar = new TitleItem(this, title);
        this.titleBar.getUnselectedStyle().setAlignment(4);
        this.titleBar.getUnselectedStyle().setFont(Colors.titleFont);
        this.titleBar.getUnselectedStyle().setPadding(2, 2, 2, 2);
        this.titleBar.getUnselectedStyle().setFgColor(0xFFFFFF);
        this.appendComponent(this.titleBar);

        this.itemListener = new HeaderPanel();

        this.itemModel = new ItemList3();

        this.itemList = new ItemList2();
        this.itemList.showSelection = false;
        this.itemList.setModel(this.itemModel);
        this.itemList.addClickListener((ClickListener) this.itemListener);
        this.itemList.addActionListener((HandlerCallback) this);
        // The second command and the list's command selection depend on whether a sync is running.
        // Outside a sync, the command is labelled with Strings.get(231) and command selection is
        // off; during a sync, the label is empty and command selection is on.
        if (!AppData.isSyncing) {
            this.doneCommand = new Option(Strings.get(231));
            this.itemList.setCommandSelection(false);
        } else {
            this.doneCommand = new Option("");
            this.itemList.setCommandSelection(true);
        }
        this.itemList.setScrollbarVisible(false);
        this.itemList.setSmoothScrolling(true);

        this.appendComponent(this.itemList);
        // Vertical scrolling is off; updateListHeight sizes the list to fit all of its rows
        // instead.
        this.itemList.setScrollableY(false);
    }

    /**
     * Replaces the command bar with the back command and the second command, and makes this screen
     * their handler.
     */
    @Override
    protected final void initCommands() {
        super.initCommands();

        Vector v = new Vector();
        v.addElement(this.backCommand);
        v.addElement(this.doneCommand);
        this.getCommandBar().setCommands(v);

        this.setHandler((HandlerCallback) this);
    }

    /**
     * Cancel is reported on every destroy, including the one finishWith triggers when nothing is
     * selected.
     */
    @Override
    public final void destroy() {
        super.destroy();

        if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    public final void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    /**
     * A selected item removes the list and posts the notification; a null item ends the screen,
     * which then reports a cancel.
     */
    private void finishWith(Option item) {
        if (item != null) {
            this.removeComponent(this.itemList);
            AppContext.getInstance().post(new ListenerNotifier(this, item));
        } else {
            this.destroy();
        }
    }

    @Override
    public final void handleEvent(CommandEvent event) {
        if (event.getCommand() != null) {
            if (event.getCommand().getId() == -1) {
                AppContext.getInstance().post(new Refresher(this));
            } else if (event.getCommand().getId() == -2 && AppData.isSyncing) {
                Option option = (Option) this.itemList.getSelectedItem();
                this.finishWith(option);
            }
        } else if (event.getSource() != null && event.getSource() == this.itemList) {
            Option option = (Option) ((ItemList2) event.getSource()).getSelectedItem();
            this.finishWith(option);
        }
    }

    /**
     * Null items are dropped, so the model never holds a null entry.
     */
    public final void addItem(Option idListOverview) {
        if (idListOverview != null) {
            this.itemModel.addItem(idListOverview);
        }
    }

    public final void append(Option item) {
        addItem(item);
    }

    /**
     * Applies and returns the height needed to show every row: 6 entries at a row height of 30
     * give 180. An empty or missing list returns 0 and leaves the size untouched.
     */
    public final int updateListHeight() {
        if (this.itemList == null || this.itemList.getListModel().getCount() <= 0) {
            return 0;
        } else {
            int offset = Display2.rowHeight * this.itemList.getListModel().getCount();
            this.itemList.setPreferredSize(new Size(this.getContentWidth(), offset));
            return offset;
        }
    }

    public final void onBack() {
        AppContext.getInstance().schedule(new ListLayouter(this), true);
    }

    static ViewCallback getListener(ComposeScreen screen) {
        return screen.listener;
    }

    static ItemList2 getItemList(ComposeScreen screen) {
        return screen.itemList;
    }

    static Widget getTitleBar(ComposeScreen screen) {
        return screen.titleBar;
    }
}
