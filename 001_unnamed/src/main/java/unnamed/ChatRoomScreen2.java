/*
 * Browses chat rooms in three levels chosen by the pageSize mode: categories, the rooms of a
 * chosen category, and the members of a chosen room. On the first show the screen either reuses
 * the vector cached in ContactStore for its mode or sends a request through Dispatcher with
 * loadListener, and it keeps that request's sequence in loadRequestId. applyNotices turns a vector
 * into list contents, status text and menu commands. Picking an item pushes onto MessageStack a
 * Bundle that can rebuild the current level at its scroll position, then opens the next level or a
 * friend screen with a fresh Bundle. The loading, refreshing and deleting flags stop repeated
 * requests.
 */
package unnamed;

import java.util.Vector;

public final class ChatRoomScreen2 extends BaseScreen implements Reloadable, HandlerCallback {

    /**
     * Command ids: -1130 reload, -1131 enter chat, -1132 next page, -1133 previous page, -1134
     * delete history, -104 back, -109 select; handleEvent dispatches on these ids.
     */
    private ActionItem reloadCommand = new ActionItem(Strings.get(260), -1130);
    private ActionItem nextPageCommand = new ActionItem("Trang sau", -1132);
    private ActionItem prevPageCommand = new ActionItem("Trang trước", -1133);
    private ActionItem backCommand = new ActionItem(Strings.get(26), -104);
    private ActionItem selectCommand = new ActionItem("", -109);
    private ActionItem deleteHistoryCommand = new ActionItem("Xóa lịch sử vào phòng trò chuyện", -1134);
    private ContactItem listModel;
    private StickerAdapter itemModel;
    private ItemList2 noticeList;
    private SearchForm roomPanel;
    private ItemCallback loadListener;
    /**
     * Scroll position handed in through the Bundle; both values drop to 0 once a non-empty member
     * list is applied.
     */
    private int startIndex = 0;
    private int startOffset = 0;
    // Screen mode: 150 lists categories, 151 the rooms of a category, 155 the members of a room
    private int pageSize = 150;
    /**
     * One-based page of room members, fetched 51 at a time; first load and reload set it to 1, and
     * paging never takes it below 1.
     */
    private int pageNumber = 1;
    /**
     * True until the first onShow, so the initial fetch or cache read happens once per instance.
     */
    private boolean firstLoad;
    /**
     * -1 means no room or category chosen; in mode 151, when reached from mode 150, roomId holds
     * the category code.
     */
    private long roomId = -1L;
    private long categoryId = -1L;
    /**
     * Set by showLoading; while true, the reload and paging commands are ignored.
     */
    private boolean loading;
    private boolean refreshing;
    /**
     * Sequence of the latest list request, -1 when none; set back to -1 before this screen opens
     * another one.
     */
    private int loadRequestId;
    private String currentCategory;
    private String currentRoom;
    private PlaceholderContact roomObject;
    /**
     * True only in mode 155 when the Bundle carried a roomObject; adds the enter-chat button and
     * hosts the search panel beside it.
     */
    private boolean openedFromRoom;
    private Button enterPanel;
    private Container northPanel;
    private ActionItem enterChatCommand;
    /**
     * Keeps the enter-chat command from running twice; only resetDeleting clears it.
     */
    private boolean deleting;

    /**
     * Reads the Bundle keys roomId, categoryId, currentRoom, roomObject and currentCategory, each
     * optional; with no Bundle the screen starts in mode 150.
     */
    public ChatRoomScreen2(Bundle bundle) {
        super(Strings.get(340));
        this.firstLoad = true;
        this.loading = false;
        this.refreshing = false;
        this.loadRequestId = -1;
        this.currentCategory = "";
        this.currentRoom = "";
        this.roomObject = null;
        this.openedFromRoom = false;
        this.enterPanel = null;
        this.northPanel = null;
        this.enterChatCommand = new ActionItem("Vào trò chuyện", -1131);
        this.deleting = false;
        this.loadListener = new ServerMessageHandler(this);
        AppContext.getInstance().setStatus(Strings.get(340));
        if (bundle != null) {
            this.startIndex = bundle.getStartIndex();
            this.startOffset = bundle.getStartOffset();
            // A page size of 0 means the Bundle set none, so category mode 150 is used.
            if (bundle.getPageSize() != 0) {
                this.pageSize = bundle.getPageSize();
            } else {
                this.pageSize = 150;
            }

            Object value;
            if ((value = bundle.get("roomId")) != null) {
                // Bundle values are cast directly, so roomId and categoryId must be stored as Long
                // or the cast throws ClassCastException.
                this.roomId = (Long) value;
            }

            if ((value = bundle.get("categoryId")) != null) {
                this.categoryId = (Long) value;
            }

            if ((value = bundle.get("currentRoom")) != null) {
                this.currentRoom = value.toString();
            }

            if (this.pageSize == 155) {
                // A roomObject overrides any roomId and currentRoom read above and marks the
                // screen as opened from that room.
                if ((value = bundle.get("roomObject")) != null) {
                    this.roomObject = (PlaceholderContact) value;
                    this.currentRoom = this.roomObject.getRoomName();
                    this.roomId = this.roomObject.getId();
                    this.openedFromRoom = true;
                }

                AppContext.getInstance().setStatus(this.currentRoom);
            }

            if ((value = bundle.get("currentCategory")) != null) {
                this.currentCategory = value.toString();
            }
        }

        this.setHandler((HandlerCallback) this);
        this.refreshCommands();
        this.getLayout().setBackground(3094848);
        this.setLayout(new Layout2());
        // North area: an enter-chat button when opened from a room, a delete-history button in
        // modes 150 and 151, and nothing yet in mode 155 without a room object.
        if (this.openedFromRoom) {
            ContactStore.getInstance().clearRequests();
            this.northPanel = new Container(new BoxLayoutManager(2));
            this.enterPanel = new Button(this.enterChatCommand);
            Display2.register(this.enterPanel);
            this.enterPanel.getLayout().setPadding(5, 1, 5, 5);
            this.enterPanel.getMargin().setPadding(5, 1, 5, 5);
            this.enterPanel.getInnerLayout().setPadding(5, 1, 5, 5);
            this.northPanel.addComponent(this.enterPanel);
            this.add("North", (Component) this.northPanel);
        } else if (this.pageSize != 155) {
            Button button;
            (button = new Button(this.deleteHistoryCommand)).getLayout().setPadding(5, 5, 5, 5);
            button.getMargin().setPadding(5, 5, 5, 5);
            button.getInnerLayout().setPadding(5, 5, 5, 5);
            Display2.setButtonColor(button, Colors.HIGHLIGHT_COLOR);
            Display2.register(button);
            this.add("North", (Component) button);
        }

        // The list starts hidden with selection off; applyNotices installs a new adapter on every
        // call, so this first one only serves until data arrives.
        this.listModel = new ContactItem((byte) 0);
        this.itemModel = new StickerAdapter();
        this.noticeList = new ItemList2();
        this.noticeList.setAdapter(this.itemModel);
        this.noticeList.setWrapAround(true);
        this.noticeList.setHandler((HandlerCallback) this);
        this.noticeList.setAtEnd(false);
        this.noticeList.setShowScrollbar(true);
        this.noticeList.setSelectable(false);
        this.noticeList.setVisible(false);
        this.setTitleVisible(false);
        this.add("Center", (Component) this.noticeList);
        // Search panel over the same list; only mode 155 attaches it, and modes 150 and 151 remove
        // it.
        this.roomPanel = new SearchForm(this.noticeList, this);
    }

    /**
     * Default menu of reload, back and select; mode 155 builds its own menu with paging commands
     * in applyNotices.
     */
    private void refreshCommands() {
        this.getMenu().clearCommands();
        Vector commands;
        (commands = new Vector()).addElement(this.reloadCommand);
        commands.addElement(this.backCommand);
        commands.addElement(this.backCommand);
        commands.addElement(this.selectCommand);
        this.getMenu().setCommands(commands);
    }

    /**
     * Loads only once: for the current mode it reuses the ContactStore vector when present,
     * otherwise it shows the loading text and sends a request for 51 entries, remembering its
     * sequence.
     */
    protected final void onShow() {
        super.onShow();
        if (this.firstLoad) {
            this.firstLoad = false;
            if (this.pageSize == 150) {
                if (ContactStore.getInstance().getMessages() == null) {
                    this.showLoading();
                    RequestPacket request;
                    this.loadRequestId = (request = RequestPacket.createPairRequest(1, 51, this.loadListener)).getSequence();
                    Dispatcher.getInstance().send(request);
                } else {
                    this.applyNotices(ContactStore.getInstance().getMessages());
                }
            } else if (this.pageSize == 151) {
                if (ContactStore.getInstance().getGroups() == null) {
                    this.showLoading();
                    RequestPacket request;
                    // In mode 151, roomId holds the category code copied from the selected
                    // category.
                    this.loadRequestId = (request = RequestPacket.createSyncRequest((int) this.roomId, 1, 51, this.loadListener)).getSequence();
                    Dispatcher.getInstance().send(request);
                } else {
                    this.applyNotices(ContactStore.getInstance().getGroups());
                }
            } else if (this.pageSize == 155) {
                if (ContactStore.getInstance().getRequests() == null) {
                    this.showLoading();
                    RequestPacket request;
                    this.loadRequestId = (request = RequestPacket.createTimedRequest(this.roomId, this.pageNumber = 1, 51, this.loadListener)).getSequence();
                    Dispatcher.getInstance().send(request);
                } else {
                    this.applyNotices(ContactStore.getInstance().getRequests());
                }
            }
        }

    }

    /**
     * Installs a fresh adapter, wires listModel as the click listener, then fills the list for the
     * current mode; an empty vector shows an error message instead of items.
     */
    final void applyNotices(Vector items) {
        this.itemModel = new StickerAdapter();
        this.noticeList.setAdapter(this.itemModel);
        this.noticeList.setClickListener(this.listModel);
        this.listModel.setListener(this.noticeList);
        if (this.pageSize == 150) {
            // The member search panel only belongs to mode 155, so it is detached here.
            if (this.contains(this.roomPanel)) {
                this.remove(this.roomPanel);
            }

            AppContext.getInstance().setStatus(Strings.get(340));
            if (!items.isEmpty()) {
                this.itemModel.setItems(items);
                this.noticeList.setItems(items);
                AppContext.getInstance().postTask(new StateRefreshTask(this));
            } else {
                this.showError(Strings.get(350));
            }
        } else if (this.pageSize == 151) {
            if (this.contains(this.roomPanel)) {
                this.remove(this.roomPanel);
            }

            AppContext.getInstance().setStatus(this.currentCategory);
            if (!items.isEmpty()) {
                this.itemModel.setItems(items);
                this.noticeList.setItems(items);
                AppContext.getInstance().postTask(new StateRefreshTask(this));
            } else {
                this.showError(Strings.get(350));
            }
        } else if (this.pageSize == 155) {
            // Attached once: into northPanel below the enter-chat button when opened from a room,
            // otherwise at North, followed by a relayout.
            if (!this.contains(this.roomPanel)) {
                this.roomPanel.setShowAll(true);
                if (this.openedFromRoom && this.northPanel != null) {
                    this.northPanel.addComponent(this.roomPanel);
                } else {
                    this.add("North", (Component) this.roomPanel);
                }

                this.relayout();
            }

            AppContext.getInstance().setStatus(Strings.get(343) + this.currentRoom);
            if (!items.isEmpty()) {
                int size = items.size();
                Vector members = new Vector();

                // The current user is left out of the member list
                for (int i = 0; i < size; ++i) {
                    TimedMessage member;
                    if ((member = (TimedMessage) items.elementAt(i)).getSenderId() != AppData.lastLoginTime) {
                        String displayName;
                        // An empty display name from SyncManager keeps the name the member already
                        // carries.
                        if (!"".equals(displayName = SyncManager.getInstance().getDisplayName(member.getSenderId()))) {
                            member.setName(displayName);
                        }

                        members.addElement(member);
                    }
                }

                this.itemModel.setItems(members);
                this.roomPanel.setResults(members);
                this.noticeList.setItems(members);
                // Happens when the only entry was the current user.
                if (members.isEmpty()) {
                    this.showError(Strings.get(351));
                } else {
                    // Once members are shown, the Bundle's scroll position is dropped and loading
                    // ends.
                    this.startOffset = 0;
                    this.startIndex = 0;
                    this.loading = false;
                }
            } else {
                this.showError(Strings.get(351));
            }
        }

        // Runs for every mode, even when the list came back empty.
        this.setLoaded(true);
        if (this.pageSize != 155) {
            this.refreshCommands();
        } else {
            // Paging uses the raw response size, counted before the current user is removed: page
            // 1 with 51 entries offers only next, and page 2 with 30 entries offers only previous.
            int hasPreviousPage = this.pageNumber > 1 ? 1 : 0;
            int hasNextPage = items.size() >= 51 ? 1 : 0;
            if (this.pageSize == 155) {
                this.getMenu().clearCommands();
                Vector commands = new Vector();
                if (hasPreviousPage != 0) {
                    commands.addElement(this.prevPageCommand);
                }

                if (hasNextPage != 0) {
                    commands.addElement(this.nextPageCommand);
                }

                commands.addElement(this.reloadCommand);
                commands.addElement(this.backCommand);
                commands.addElement(this.backCommand);
                commands.addElement(this.selectCommand);
                this.getMenu().setCommands(commands);
            }
        }

    }

    protected final void onHide() {
        super.onHide();
        AppContext.getInstance().postTask(new RepaintTask2(this));
    }

    /**
     * Marks a load in progress; showError, resetLoading, or a non-empty member list clears it.
     */
    private void showLoading() {
        this.loading = true;
        this.noticeList.setPlaceholder(Strings.get(146));
    }

    /**
     * Shows the message in the list and ends the loading state, so reload and paging work again.
     */
    private void showError(String message) {
        this.noticeList.showMessage(message, Colors.getColor("11"));
        this.loading = false;
    }

    /**
     * Command handling runs first, then list selection; an event whose source is the list is also
     * checked for a command.
     */
    public final void handleEvent(CommandEvent event) {
        int commandId;
        if (event.getCommand() != null) {
            if ((commandId = event.getCommand().getId()) == -104) {
                // Back clears cached lists by mode: 150 clears groups and members, 151 only
                // groups, and both return through dispatchCommand; 155 clears members and asks for
                // confirmation instead of leaving at once.
                if (this.pageSize == 150) {
                    ContactStore.getInstance().clearGroups();
                    ContactStore.getInstance().clearRequests();
                    this.loadRequestId = -1;
                    DisplayManager.getInstance().dispatchCommand();
                } else if (this.pageSize == 151) {
                    ContactStore.getInstance().clearGroups();
                    this.loadRequestId = -1;
                    DisplayManager.getInstance().dispatchCommand();
                } else if (this.pageSize == 155) {
                    ContactStore.getInstance().clearRequests();
                    String message = Strings.get(424);
                    DisplayManager.getUiHandler().showConfirm(Strings.get(96), message, -1, new TransferActionListener(this));
                }
            } else {
                RequestPacket request;
                if (commandId == -1130) {
                    // Ignored while a load is running; otherwise the list is emptied, shown as
                    // loading and fetched again from page 1 for the current mode.
                    if (!this.loading) {
                        this.refreshing = true;
                        if (this.itemModel != null) {
                            this.itemModel = new StickerAdapter();
                        }

                        if (this.pageSize == 150) {
                            this.itemModel.setItems(new Vector());
                            this.noticeList.setAdapter(this.itemModel);
                            this.noticeList.setLoading(true);
                            // The adapter is empty here, so this selects index 0.
                            this.noticeList.setSelectedIndex(this.itemModel.getSize());
                            this.noticeList.refreshLayout();
                            this.showLoading();
                            this.loadRequestId = (request = RequestPacket.createPairRequest(1, 51, this.loadListener)).getSequence();
                            Dispatcher.getInstance().send(request);
                        } else if (this.pageSize == 151) {
                            this.itemModel.setItems(new Vector());
                            this.noticeList.setAdapter(this.itemModel);
                            this.noticeList.setLoading(true);
                            this.noticeList.setSelectedIndex(this.itemModel.getSize());
                            this.noticeList.refreshLayout();
                            this.showLoading();
                            // Prefers categoryId and falls back to roomId when categoryId is -1.
                            long id = this.categoryId != -1L ? this.categoryId : this.roomId;
                            this.loadRequestId = (request = RequestPacket.createSyncRequest((int) id, 1, 51, this.loadListener)).getSequence();
                            Dispatcher.getInstance().send(request);
                        } else if (this.pageSize == 155) {
                            if (this.roomPanel != null) {
                                this.roomPanel.clear();
                            }

                            this.itemModel.setItems(new Vector());
                            this.noticeList.setAdapter(this.itemModel);
                            this.noticeList.setLoading(true);
                            this.noticeList.setSelectedIndex(this.itemModel.getSize());
                            this.noticeList.refreshLayout();
                            this.showLoading();
                            this.loadRequestId = (request = RequestPacket.createTimedRequest(this.roomId, this.pageNumber = 1, 51, this.loadListener)).getSequence();
                            Dispatcher.getInstance().send(request);
                        }
                    }
                } else if (commandId == -1131) {
                    // Shows a prompt, stores roomObject as the pending chat, records the current
                    // time and sends a request for roomId; repeats are blocked until
                    // resetDeleting.
                    if (!this.deleting) {
                        this.deleting = true;
                        DisplayManager.getUiHandler().showPrompt(Strings.get(203), Strings.get(344), 0, new ClearSessionListener(this));
                        request = RequestPacket.createValueRequest(this.roomId, this.loadListener);
                        AppData.setPendingChat(this.roomObject);
                        AppData.lastReadTime = System.currentTimeMillis();
                        Dispatcher.getInstance().send(request);
                    }
                } else if (commandId != -1132 && commandId != -1133) {
                    if (commandId == -1134) {
                        DisplayManager.getUiHandler().showConfirm("Xóa lịch sử", "Bạn có muốn xóa lịch sử vào phòng trò chuyện không?", -1, new ChatHistoryDeleteListener(this));
                    }
                } else if (!this.loading) {
                    if (this.itemModel != null) {
                        this.itemModel = new StickerAdapter();
                    }

                    if (this.roomPanel != null) {
                        this.roomPanel.clear();
                    }

                    this.itemModel.setItems(new Vector());
                    this.noticeList.setAdapter(this.itemModel);
                    this.noticeList.setLoading(true);
                    this.noticeList.setSelectedIndex(this.itemModel.getSize());
                    this.noticeList.refreshLayout();
                    this.showLoading();
                    // Next adds one; previous subtracts one but stops at 1: from page 3, next
                    // gives 4, and from page 1, previous gives 1.
                    this.pageNumber = commandId == -1132 ? this.pageNumber + 1 : (this.pageNumber > 1 ? this.pageNumber - 1 : 1);
                    this.loadRequestId = (request = RequestPacket.createTimedRequest(this.roomId, this.pageNumber, 51, this.loadListener)).getSequence();
                    Dispatcher.getInstance().send(request);
                }
            }
        }

        if (event.getSource() instanceof ItemList2) {
            Object selected;
            // With nothing selected there is no navigation.
            if ((selected = this.noticeList.getSelectedItem()) == null) {
                return;
            }

            // The pushed Bundle rebuilds this category list at its scroll position; the next
            // screen gets mode 151 with the category code as both categoryId and roomId.
            if (this.pageSize == 150) {
                Bundle bundle = new Bundle();
                bundle.setScreenId(28);
                bundle.setPageSize(this.pageSize);
                bundle.setStartIndex(this.noticeList.getTopIndex());
                bundle.setStartOffset(this.noticeList.topOffset);
                bundle.put("roomId", new Long(this.roomId));
                bundle.put("currentCategory", this.currentCategory);
                bundle.put("currentRoom", this.currentRoom);
                MessageStack.push(bundle);
                ResultStatus category = (ResultStatus) selected;
                this.loadRequestId = -1;
                (bundle = new Bundle()).setScreenId(28);
                bundle.setPageSize(151);
                bundle.put("categoryId", new Long(category.getCode()));
                bundle.put("roomId", new Long(category.getCode()));
                bundle.put("currentCategory", category.getText());
                bundle.put("currentRoom", this.currentRoom);
                DisplayManager.getInstance().showChatRoomScreen2(bundle);
            } else if (this.pageSize == 151) {
                // Remembers the chosen room and opens mode 155 with only roomObject, so the new
                // screen counts as opened from that room.
                PlaceholderContact room = (PlaceholderContact) selected;
                this.currentRoom = room.getRoomName();
                this.roomId = room.getId();
                this.roomObject = room;
                Bundle bundle;
                (bundle = new Bundle()).setStartIndex(this.noticeList.getTopIndex());
                bundle.setStartOffset(this.noticeList.topOffset);
                bundle.setScreenId(28);
                bundle.setPageSize(this.pageSize);
                bundle.put("roomId", new Long(this.roomId));
                bundle.put("currentCategory", this.currentCategory);
                bundle.put("categoryId", new Long(this.categoryId));
                bundle.put("currentRoom", this.currentRoom);
                MessageStack.push(bundle);
                this.loadRequestId = -1;
                (bundle = new Bundle()).setPageSize(155);
                bundle.setScreenId(28);
                bundle.put("roomObject", this.roomObject);
                DisplayManager.getInstance().showChatRoomScreen2(bundle);
            } else if (this.pageSize == 155) {
                TimedMessage member = (TimedMessage) selected;
                this.roomPanel.stop();
                Bundle bundle = new Bundle();
                // With a search query, the top index is mapped back to the unfiltered list and the
                // offset is set to -1.
                if (this.roomPanel.isQueryEmpty()) {
                    bundle.setStartIndex(this.noticeList.getTopIndex());
                    bundle.setStartOffset(this.noticeList.topOffset);
                } else {
                    bundle.setStartIndex(this.roomPanel.getOriginalIndex(this.noticeList.getTopIndex()));
                    bundle.setStartOffset(-1);
                }

                bundle.setScreenId(28);
                bundle.setPageSize(this.pageSize);
                // A roomObject is kept when present, so the rebuilt screen returns to the
                // opened-from-room layout.
                if (this.openedFromRoom) {
                    bundle.put("roomObject", this.roomObject);
                } else {
                    bundle.put("roomId", new Long(this.roomId));
                    bundle.put("currentCategory", this.currentCategory);
                    bundle.put("currentRoom", this.currentRoom);
                }

                this.loadRequestId = -1;
                MessageStack.push(bundle);
                (bundle = new Bundle()).put("FRIEND", member);
                DisplayManager.getInstance().showFriendScreen(bundle);
            }
        }

    }

    /**
     * Only mode 155 reacts, and only when ContactStore holds a member list.
     */
    public final void reload() {
        if (this.pageSize == 155 && ContactStore.getInstance().getRequests() != null) {
            this.applyNotices(ContactStore.getInstance().getRequests());
        }

    }

    // Helpers for this screen's listener classes; the setters ignore their argument and always reset the field.
    static int getLoadRequestId(ChatRoomScreen2 screen) {
        return screen.loadRequestId;
    }

    static int getPageSize(ChatRoomScreen2 screen) {
        return screen.pageSize;
    }

    static PlaceholderContact getRoomObject(ChatRoomScreen2 screen) {
        return screen.roomObject;
    }

    static ItemList2 getNoticeList(ChatRoomScreen2 screen) {
        return screen.noticeList;
    }

    /**
     * Stops the search, clears cached members and pushes a Bundle for this mode with the given
     * room, then opens the chat room screen with screen id 3, page size 149 and the description,
     * which falls back to the room label when null or empty.
     */
    static void openRoom(ChatRoomScreen2 screen, PlaceholderContact room, String description) {
        screen.roomPanel.stop();
        ContactStore.getInstance().clearRequests();
        Bundle bundle;
        (bundle = new Bundle()).setScreenId(28);
        bundle.setPageSize(screen.pageSize);
        bundle.put("roomObject", room);
        MessageStack.push(bundle);
        String roomDescription;
        if (description != null && !"".equals(description)) {
            roomDescription = description;
        } else {
            roomDescription = room.getLabel();
        }

        screen.loadRequestId = -1;
        (bundle = new Bundle()).setScreenId(3);
        bundle.put("FRIEND", room);
        bundle.setPageSize(149);
        bundle.put("roomDescription", roomDescription);
        screen.getMenu().clearCommands();
        // If the chat screen does not open, the list is disabled and the default menu comes back,
        // because the menu was cleared just above.
        if (!DisplayManager.getInstance().showChatRoomScreen(bundle)) {
            screen.noticeList.setEnabled(false);
            screen.refreshCommands();
        }

    }

    static boolean resetDeleting(ChatRoomScreen2 screen, boolean value) {
        screen.deleting = false;
        return false;
    }

    static boolean isRefreshing(ChatRoomScreen2 screen) {
        return screen.refreshing;
    }

    static boolean resetRefreshing(ChatRoomScreen2 screen, boolean value) {
        screen.refreshing = false;
        return false;
    }

    /**
     * Same effect as resetRefreshing.
     */
    static boolean clearRefreshing(ChatRoomScreen2 screen, boolean value) {
        return resetRefreshing(screen, value);
    }

    static int getStartOffset(ChatRoomScreen2 screen) {
        return screen.startOffset;
    }

    static int getStartIndex(ChatRoomScreen2 screen) {
        return screen.startIndex;
    }

    static int resetStartOffset(ChatRoomScreen2 screen, int value) {
        screen.startOffset = 0;
        return 0;
    }

    static int resetStartIndex(ChatRoomScreen2 screen, int value) {
        screen.startIndex = 0;
        return 0;
    }

    static boolean resetLoading(ChatRoomScreen2 screen, boolean value) {
        screen.loading = false;
        return false;
    }

    static int resetLoadRequestId(ChatRoomScreen2 screen, int value) {
        screen.loadRequestId = -1;
        return -1;
    }
}
