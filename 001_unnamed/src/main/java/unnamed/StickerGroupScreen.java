/*
 * Shows stickers in one of two modes. Mode 160 is a grid of sticker groups filled through
 * saveGroupStickers, and mode 161 is one group's items in a PhotoGridScreen filled through
 * updateGroupPicker. The mode, title, group id, scroll offset and selection are read from the
 * Bundle passed in. Before opening another screen, the same keys are written into a Bundle pushed
 * on MessageStack, in the shape this constructor reads. Loading starts once from initComponent
 * through a task, and an empty result replaces the content with a message.
 */
package unnamed;

import java.util.Vector;

public final class StickerGroupScreen extends BaseScreen implements HandlerCallback {

    /**
     * handleEvent matches on the command ids -104, -109 and -113; -109 has an empty label and no
     * branch of its own here.
     */
    private ActionItem backCommand = new ActionItem(Strings.get(26), -104);
    private ActionItem nextCommand = new ActionItem("", -109);
    private ActionItem saveCommand = new ActionItem(Strings.get(360), -113);
    // 160: sticker grid, 161: group picker
    private int mode;

    private ItemList2 stickerGrid;
    private PhotoGridScreen groupPicker;
    private MenuItem gridSelector;
    private StickerAdapter gridAdapter;

    /**
     * Scroll state restored from the incoming Bundle; the static clear methods reset both values
     * to 0.
     */
    private int selectedIndex = 0;
    private int scrollOffset = 0;
    private String groupName = null;
    private int groupId = -1;
    private Vector stickerData;
    private boolean firstLoad = true;

    int requestId = -1;
    private SelectionListener pickerListener = new ResultHandler2(this);

    public StickerGroupScreen(Bundle data) {
        super("");
        // Default title, used unless the Bundle carries a group name.
        groupName = "Kho biểu cảm";
        mode = 160;

        // Without a Bundle the screen opens as the grid, with no stored sticker data.
        if (data != null) {
            selectedIndex = data.getSelectedIndex();
            scrollOffset = data.getScrollOffset();
            mode = data.getMode();

            if (data.get("mGroupName") != null) {
                groupName = data.get("mGroupName").toString();
            }
            if (data.get("mGrouPId") != null) {
                groupId = ((Integer) data.get("mGrouPId")).intValue();
            }
            // STICKER_DATA is read only in grid mode, with an empty Vector as fallback.
            if (mode == 160) {
                stickerData = data.get("STICKER_DATA") != null ?
                        (Vector) data.get("STICKER_DATA") : new Vector();
            }
        }

        AppContext.getInstance().setTitle(groupName);
        setLayout(new Layout2());
        // Only picker mode lets the screen scroll vertically, and the grid also turns its own
        // vertical scrolling off.
        setScrollableY(mode == 161);
        setScrollableX(false);

        if (mode == 160) {
            stickerGrid = new ItemList2();
            gridSelector = new MenuItem();
            gridSelector.setItemType(157);

            gridAdapter = new StickerAdapter();
            stickerGrid.setModel(gridAdapter);
            stickerGrid.initComponent();
            stickerGrid.setSmoothScrolling(true);
            stickerGrid.addActionListener((HandlerCallback) this);
            stickerGrid.setScrollVisible(false);
            stickerGrid.setFocusWrap(true);
            stickerGrid.setBorderPainted(false);
            stickerGrid.setScrollableY(false);

            addComponent("Center", stickerGrid);
        } else if (mode == 161) {
            groupPicker = new PhotoGridScreen();
            groupPicker.setSelectionListener(pickerListener);
            addComponent("Center", groupPicker);
        }

        setupCommands();
        addCommandListener((HandlerCallback) this);
        getStyle().setBgColor(3094848);
    }

    /**
     * Save is offered only in grid mode; back and next always follow, in that order.
     */
    final void setupCommands() {
        Vector vector = new Vector();
        if (mode == 160) {
            vector.addElement(saveCommand);
        }
        vector.addElement(backCommand);
        vector.addElement(nextCommand);
        getCommandBar().setCommands(vector);
    }

    final void showDownloadPrompt() {
        // Runs only in grid mode and only while the grid is still attached, so repeated empty
        // results add the prompt just once.
        if (mode != 160 || !contains(stickerGrid)) {
            return;
        }
        removeComponent(stickerGrid);

        // A vertical box holds the empty-message label above a borderless download button whose
        // normal, selected and pressed styles are kept identical.
        Container container = new Container(new BoxLayoutManager(2));
        container.getStyle().setPadding(100, 50, 5, 5);

        Widget label = new Widget(Strings.get(398));
        label.setIcon(Colors.getImage("11"));
        label.setTextPosition(2);
        label.getStyle().setAlignment(4);
        label.getStyle().setFgColor(16777215);
        container.addComponent(label);

        Button downloadBtn = new Button("Tải về ngay");
        Display2.applyFont(downloadBtn, NativeRef.create(32, 4, 0));
        downloadBtn.getStyle().setFgColor(893926);
        downloadBtn.getStyle().setBorder((Border) null);
        downloadBtn.getStyle().setAlignment(4);
        downloadBtn.getStyle().setPaddingAll(0);
        downloadBtn.getSelectedStyle().setFgColor(893926);
        downloadBtn.getSelectedStyle().setBorder((Border) null);
        downloadBtn.getSelectedStyle().setAlignment(4);
        downloadBtn.getSelectedStyle().setPaddingAll(0);
        downloadBtn.getPressedStyle().setFgColor(893926);
        downloadBtn.getPressedStyle().setBorder((Border) null);
        downloadBtn.getPressedStyle().setAlignment(4);
        downloadBtn.getPressedStyle().setPaddingAll(0);
        downloadBtn.getStyle().setPadding(5, 5, 5, 5);
        downloadBtn.getSelectedStyle().setPadding(5, 5, 5, 5);
        downloadBtn.getPressedStyle().setPadding(5, 5, 5, 5);
        downloadBtn.addActionListener(new PlayerStatusListener2(this));

        container.addComponent(downloadBtn);
        addComponent("Center", container);
        revalidate();
    }

    protected final void initComponent() {
        // firstLoad makes the load task start only on the first call, including calls made through
        // reload.
        if (firstLoad) {
            firstLoad = false;
            AppContext.getInstance().runTask(new PlayStateTask(this));
        }
    }

    final void saveGroupStickers(Vector vector) {
        // Null or empty data shows the download prompt instead of the grid.
        if (vector == null || (vector != null && vector.isEmpty())) {
            showDownloadPrompt();
            return;
        }
        stickerGrid.setCellHandler((ClickListener) gridSelector);
        gridSelector.bindList(stickerGrid);
        if (!vector.isEmpty()) {
            // Appends an Integer cell after the real items, and handleEvent treats a selected
            // Integer as a request to open the sticker screen. This adds to the caller's Vector
            // itself.
            vector.addElement(new Integer(113));
        }
        gridAdapter.setItems(vector);
        stickerGrid.revalidate();
        AppContext.getInstance().runTask(new ProgressUpdater(this));
    }

    final void updateGroupPicker(Vector vector) {
        if (vector == null || (vector != null && vector.isEmpty())) {
            // An empty picker result swaps the picker for the same empty-message label; this
            // happens once, because the contains check fails after removal.
            if (contains((Component) groupPicker)) {
                removeComponent(groupPicker);
                Widget label = new Widget(Strings.get(398));
                label.setIcon(Colors.getImage("11"));
                label.setTextPosition(2);
                label.getStyle().setAlignment(4);
                label.getStyle().setFgColor(16777215);
                addComponent("Center", label);
            }
            return;
        }
        groupPicker.populateFromPhotos(vector);
        groupPicker.onLoadFinished();
    }

    protected final void onHide() {
        super.onHide();
        // The refresh task is started after the base class has handled hiding.
        AppContext.getInstance().runTask(new RefreshTask10(this));
    }

    public final void handleEvent(CommandEvent event) {
        // Events from the picker itself are ignored here.
        if (event.getSource() instanceof PhotoGridScreen) {
            return;
        }

        if (event.getSource() instanceof ItemList2) {
            // For the appended Integer cell, this screen's state, including its sticker data, is
            // saved on MessageStack and the sticker screen opens in mode 156.
            if (stickerGrid.getSelectedItem() instanceof Integer) {
                Bundle bundle = new Bundle();
                bundle.setSourceId(30);
                if (mode == 160) {
                    bundle.setScrollOffset(stickerGrid.scrollY);
                    bundle.setSelectedIndex(stickerGrid.getSelectedIndex());
                } else if (mode == 161) {
                    bundle.setScrollOffset(groupPicker.offsetY);
                }
                if (groupId != -1) {
                    bundle.put("mGrouPId", new Integer(groupId));
                }
                if (groupName != null) {
                    bundle.put("mGroupName", groupName);
                }
                if (stickerData != null) {
                    bundle.put("STICKER_DATA", stickerData);
                }
                bundle.setMode(mode);
                MessageStack.push(bundle);

                Bundle next = new Bundle();
                next.setMode(156);
                DisplayManager.getInstance().showStickerScreen(next);
                return;
            }

            // Any other selection is taken as a StoredRecord group: the grid state is saved as
            // mode 160, and this screen type opens in mode 161 with that group's name and id.
            // Example: picking a record with id 7 gives a Bundle whose mGrouPId is 7, which the
            // constructor reads back as groupId.
            StoredRecord record = (StoredRecord) stickerGrid.getSelectedItem();
            if (record != null) {
                Bundle bundle = new Bundle();
                bundle.setSourceId(30);
                bundle.setMode(160);
                bundle.setScrollOffset(stickerGrid.scrollY);
                bundle.setSelectedIndex(stickerGrid.getSelectedIndex());
                MessageStack.push(bundle);

                Bundle next = new Bundle();
                next.setSourceId(30);
                next.setMode(161);
                next.put("mGroupName", record.getName());
                next.put("mGrouPId", new Integer(record.getId()));
                DisplayManager.getInstance().showStickerGroupScreen(next);
            }
            return;
        }

        if (event.getCommand() != null) {
            int cmdId = event.getCommand().getId();

            if (cmdId == -104) {
                // Back releases the picker, when there is one, before handing control back through
                // DisplayManager.
                if (groupPicker != null) {
                    groupPicker.release();
                }
                DisplayManager.getInstance().dispatchCommand();
                return;
            }

            if (cmdId == -113) {
                // Save pushes the same state as the Integer-cell path, but without STICKER_DATA,
                // and opens the sticker screen in mode 156.
                Bundle bundle = new Bundle();
                bundle.setSourceId(30);
                if (mode == 160) {
                    bundle.setScrollOffset(stickerGrid.scrollY);
                    bundle.setSelectedIndex(stickerGrid.getSelectedIndex());
                } else if (mode == 161) {
                    bundle.setScrollOffset(groupPicker.offsetY);
                }
                if (groupId != -1) {
                    bundle.put("mGrouPId", new Integer(groupId));
                }
                if (groupName != null) {
                    bundle.put("mGroupName", groupName);
                }
                bundle.setMode(mode);
                MessageStack.push(bundle);

                Bundle next = new Bundle();
                next.setMode(156);
                DisplayManager.getInstance().showStickerScreen(next);
            }
        }
    }

    final void reload() {
        initComponent();
    }

    final void showItems(Vector items) {
        updateGroupPicker(items);
    }

    final void showSelected(Vector items) {
        saveGroupStickers(items);
    }

    /** An empty answer: the download prompt (sticker grid) or the empty label (group picker). */
    final void showNoResults() {
        if (mode == 160) {
            saveGroupStickers(null);
        } else {
            updateGroupPicker(null);
        }
    }

    /**
     * Static accessors take the screen as an argument and give outside code access to its private
     * fields.
     */
    static ItemList2 getStickerGrid(StickerGroupScreen screen) {
        return screen.stickerGrid;
    }

    static int getMode(StickerGroupScreen screen) {
        return screen.mode;
    }

    static int getGroupId(StickerGroupScreen screen) {
        return screen.groupId;
    }

    static int getScrollOffset(StickerGroupScreen screen) {
        return screen.scrollOffset;
    }

    static int getSelectedIndex(StickerGroupScreen screen) {
        return screen.selectedIndex;
    }

    /**
     * Resets scrollOffset to 0 and returns 0.
     */
    static int clearScrollOffset(StickerGroupScreen screen, int value) {
        screen.scrollOffset = 0;
        return 0;
    }

    /**
     * Resets selectedIndex to 0 and returns 0.
     */
    static int clearSelectedIndex(StickerGroupScreen screen, int value) {
        screen.selectedIndex = 0;
        return 0;
    }

    static PhotoGridScreen getGroupPicker(StickerGroupScreen screen) {
        return screen.groupPicker;
    }
}
