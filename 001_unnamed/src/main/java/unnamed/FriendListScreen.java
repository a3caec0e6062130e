/*
 * Shows a paged list of users fetched by NearbyUsersRequest, filtered by a three-way group
 * setting, and opens a friend screen for the chosen row. Loading goes through loadFriends, which
 * enqueues the request; onRequestSuccess and onRequestError match the reply by type and by the
 * stored request id, then refreshList filters the result into the list model. The group filter
 * lives in AppData.colorTheme and is saved. The cached list, page, selection and scroll are kept
 * in SyncManager and a pushed Bundle so the screen can rebuild without reloading. Static helpers
 * at the end let other classes reach private members.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FriendListScreen extends BaseScreen implements HandlerCallback, ListListener {
    /**
     * Page sent with each load, kept between 1 and 4 by nextPage and by the guard on the
     * previous-page command.
     */
    private int pageIndex = 1;
    /**
     * handleEvent dispatches on these negative ids: -1115 and -1116 page back and forward, -105 is
     * back, -108 help, -109 to -111 the three filters and -112 reload.
     */
    private ActionItem prevPageCommand = new ActionItem(Strings.get(392), -1115);
    private ActionItem nextPageCommand = new ActionItem(Strings.get(393), -1116);
    private ActionItem backCommand = new ActionItem(Strings.get(26), -105);
    private ActionItem helpCommand = new ActionItem(Strings.get(47), -108);
    private ActionItem option0Command = new ActionItem(Strings.get(181), -109);
    private ActionItem option1Command = new ActionItem(Strings.get(182), -110);
    private ActionItem option2Command = new ActionItem(Strings.get(245), -111);
    private ActionItem reloadCommand = new ActionItem(Strings.get(260), -112);
    private ActionItem emptyCommand = new ActionItem("");
    private ItemList2 friendList;
    private StickerAdapter friendListModel;
    private ContactRow friendListView;
    /**
     * Id of the request whose reply is awaited, or -1 for none; replies carrying another id are
     * ignored, so a stale load cannot overwrite a newer one.
     */
    private int syncRequestId = -1;
    private int loadRequestId = -1;
    /**
     * Unfiltered rows from the last load or from the cache; refreshList filters them into
     * friendListModel.
     */
    private Vector friends;
    /**
     * True while a load is in flight; it blocks a second loadFriends and makes refreshList do
     * nothing.
     */
    private boolean loading;
    /**
     * Chooses the empty-list message: string 230 while true, string 299 once an error with code
     * -611 has set it false.
     */
    private boolean firstLoad;
    private TitleLabel filterBar;
    /**
     * Labels for the filter values 0, 1 and 2 shown in filterBar; AppData.colorTheme is the key.
     */
    private LongHashtable filterNames = new LongHashtable();
    /**
     * Set by the constructor so that only the first onResume decides whether to load or to show
     * the start dialog.
     */
    private boolean pendingInit = false;

    protected final void onShow() {
        super.onShow();
        AppContext.getInstance().register(new FriendListShowTask(this));
    }

    public FriendListScreen(Bundle bundle) {
        super(Strings.get(102));
        AppContext.getInstance().setTitle(Strings.get(102));
        setTitleVisible(false);
        setLayout(new Layout2());
        setScrollable(true);
        setCommandsVisible(false);
        Container container = new Container(new Layout2());
        container.setFocusable(false);
        container.setOpaque(false);
        container.setCyclic(false);
        addComponent("Center", container);
        this.friendListModel = new StickerAdapter();
        this.friendList = new ItemList2();
        this.friendList.circular = false;
        this.friendListView = new ContactRow();
        this.friendListView.setRefreshTarget(this.friendList);
        this.friendList.setCellRenderer(this.friendListView);
        this.friendList.setModel(this.friendListModel);
        setScrollable(true);
        setCommandsVisible(false);
        this.friendList.setCyclic(true);
        this.friendList.setHandler(this);
        this.friendList.setWrap(true);
        this.friendList.setShowScroll(false);
        this.friendList.setAutoSelect(false);
        this.friendList.setHandler(this);
        this.filterNames.put(0, "Nam");
        this.filterNames.put(1, "Nữ");
        this.filterNames.put(2, "Tất cả");
        // A saved filter outside 0 to 2 is rebuilt from AppData.statusText: status 0 gives filter
        // 1, status 1 gives filter 0, and any other value or unparsable text gives 2. Example:
        // statusText "1" gives colorTheme 0.
        if (!this.filterNames.containsKey((long) AppData.colorTheme)) {
            try {
                int statusInt = Integer.parseInt(AppData.statusText);
                if (statusInt == 0 || statusInt == 1) {
                    AppData.colorTheme = (byte) (1 - statusInt);
                } else {
                    AppData.colorTheme = 2;
                }
            } catch (Exception e) {
                AppData.colorTheme = 2;
            }
        }
        Container header = new Container(new BoxLayoutManager(2));
        Button helpButton = new Button(this.helpCommand);
        Display2.setStyle(helpButton, Colors.buttonStyle);
        Display2.setFocused(helpButton);
        helpButton.getStyle().setPadding(5, 5, 5, 5);
        helpButton.getFocusStyle().setPadding(5, 5, 5, 5);
        helpButton.getPressedStyle().setPadding(5, 5, 5, 5);
        header.add(helpButton);
        this.filterBar = new TitleLabel(this, (String) this.filterNames.get((long) AppData.colorTheme));
        header.add(this.filterBar);
        container.addComponent("North", header);
        container.addComponent("Center", this.friendList);
        setScrollable(false);                                   // the list scrolls itself under the header: a scrolling screen lays it out as tall as its rows (built with them, back from a profile)
        getMenu().refresh();
        updateCommands();
        setCommandListener(this);
        this.loading = false;
        this.filterBar.updateText((String) this.filterNames.get((long) AppData.colorTheme));
        // When a cached list exists, rows, selection, scroll and page come from it and from the
        // bundle instead of a new load.
        if (SyncManager.getInstance().getCachedList() != null) {
            this.friends = SyncManager.getInstance().getCachedList();
            refreshList();
            if (bundle != null) {
                this.friendList.setSelectedIndex(bundle.getSelected());
                this.friendList.setScrollOffset(bundle.getScroll());
                Integer page = (Integer) bundle.get("PAGE");
                if (page != null) {
                    this.pageIndex = page.intValue();
                }
            }
        } else {
            this.friends = new Vector();
        }
        this.firstLoad = true;
        getStyle().setBackground(3094848);
        this.pendingInit = true;
    }

    /**
     * Rebuilt whenever page or filter changes: previous page appears only past page 1, and of the
     * three filter commands only the two not currently chosen are offered. Example: filter 0 lists
     * option1 and option2.
     */
    private void updateCommands() {
        Vector items = new Vector();
        items.addElement(this.reloadCommand);
        if (this.pageIndex > 1) {
            items.addElement(this.prevPageCommand);
        }
        items.addElement(this.nextPageCommand);
        items.addElement(this.helpCommand);
        switch (AppData.colorTheme) {
            case 0:
                items.addElement(this.option1Command);
                items.addElement(this.option2Command);
                break;
            case 1:
                items.addElement(this.option0Command);
                items.addElement(this.option2Command);
                break;
            case 2:
                items.addElement(this.option1Command);
                items.addElement(this.option0Command);
                break;
        }
        items.addElement(this.backCommand);
        items.addElement(this.emptyCommand);
        getMenu().setItems(items);
    }

    private void showStatus(String message) {
        this.friendList.setEmptyMessage(message, Colors.getColor("11"));
        this.friendList.refresh();
    }

    /**
     * pendingInit makes this run once per screen; with no cached list it loads at once when
     * AppData.isDebug is set, and otherwise first shows dialog -113.
     */
    public final void onResume() {
        super.onResume();
        if (this.pendingInit) {
            this.pendingInit = false;
            if (SyncManager.getInstance().getCachedList() == null) {
                if (AppData.isDebug) {
                    loadFriends(AppData.colorTheme);
                } else {
                    showDialog(Strings.get(176), Strings.get(283), -113);
                }
            }
        }
    }

    /**
     * Rejected while another load runs. It empties the list and shows it busy, stores the new
     * filter through AppData.saveSettings, updates label and menu, then enqueues one request for
     * 50 rows of the current page.
     */
    private void loadFriends(int colorTheme) {
        AppData.clearImages();
        if (!this.loading) {
            this.loading = true;
            this.friendList.clear();
            this.friends.removeAllElements();
            this.friendListModel.setItems(this.friends);
            this.friendList.setBusy(true);
            this.friendList.setItems(this.friends);
            this.friendList.refreshItems();
            AppData.colorTheme = (byte) colorTheme;
            AppData.saveSettings();
            this.filterBar.updateText((String) this.filterNames.get((long) AppData.colorTheme));
            updateCommands();
            this.friendList.setEmptyText(Strings.get(288));
            NearbyUsersRequest request = new NearbyUsersRequest(AppData.colorTheme, this.pageIndex, 50, this);
            // A fresh id per load, stored before enqueueing so the reply can be matched against
            // it.
            this.loadRequestId = AppData.nextId();
            request.setRequestId(this.loadRequestId);
            TaskQueue.getInstance().enqueue(request);
        }
    }

    /**
     * Every dialog opened here reports to a FriendDialogCallback for this screen, carrying the
     * given requestId.
     */
    private void showDialog(final String title, final String message, final int requestId) {
        AppContext.getInstance().post(new Runnable() {          // after show(): its showing the canvas would hide the alert
            public void run() {
                DisplayManager.getUiHandler().showDialog(title, message, requestId, new FriendDialogCallback(FriendListScreen.this));
            }
        });
    }

    /**
     * Drops cached contacts and images and forgets both request ids so late replies are ignored,
     * then hands control on through dispatchCommand.
     */
    private void clearSession() {
        ContactStore.getInstance().clearCache();
        AppData.clearImages();
        this.syncRequestId = -1;
        this.loadRequestId = -1;
        DisplayManager.getInstance().dispatchCommand();
    }

    /**
     * Wraps after page 4, so 3 becomes 4 and 4 becomes 1, and always reloads with the current
     * filter.
     */
    private void nextPage() {
        if (this.pageIndex < 4) {
            this.pageIndex++;
        } else {
            this.pageIndex = 1;
        }
        loadFriends(AppData.colorTheme);
    }

    /**
     * Skipped while loading, so rows from a half-cleared list are never shown.
     */
    public final void refreshList() {
        if (!this.loading) {
            if (this.friends == null) {
                this.friends = new Vector();
            }
            this.friendListView.setRefreshTarget(this.friendList);
            this.friendList.setCellRenderer(this.friendListView);
            this.friendList.setModel(this.friendListModel);     // clear() and setItems() in loadFriends gave the list another model
            int oldCount = this.friendListModel.getCount();
            Vector newFriends = new Vector();
            for (int i = 0; i < this.friends.size(); i++) {
                AlertType2 alertType = (AlertType2) this.friends.elementAt(i);
                // Keeps rows that are non-null, are not the user's own entry (id equal to
                // AppData.lastLoginTime) and belong to the chosen group, with filter 2 keeping
                // every group. Example: filter 1 drops a row whose group is 0.
                if (alertType != null && alertType.getUserId() != AppData.lastLoginTime && (AppData.colorTheme == 2 || AppData.colorTheme == alertType.getGroup())) {
                    newFriends.addElement(alertType);
                }
            }
            this.friendListModel.setItems(newFriends);
            if (newFriends.isEmpty()) {
                if (this.firstLoad) {
                    showStatus(Strings.get(230));
                } else {
                    showStatus(Strings.get(299));
                }
            }
            this.friendList.setBusy(false);
            // Selection and scroll go back to the top only when the row count changed, so
            // refiltering the same rows keeps the position.
            if (oldCount != this.friendListModel.getCount()) {
                this.friendList.setScrollOffset(0);
                this.friendList.setSelectedIndex(0);
            }
        }
    }

    public final void startSync() {
        try {
            // The warning's cancel goes to SyncCancelCallback; the sync is then enqueued under its
            // own id, and any exception here is swallowed.
            DisplayManager.getUiHandler().showWarning(Strings.get(201), Strings.get(204), 0, new SyncCancelCallback(this));
            FriendSyncRequest syncTask = new FriendSyncRequest(this, (byte) 1);
            this.syncRequestId = AppData.nextId();
            syncTask.setRequestId(this.syncRequestId);
            TaskQueue.getInstance().enqueue(syncTask);
        } catch (Exception e) {
        }
    }

    public final void handleEvent(CommandEvent cmd) {
        if (cmd.getSource() instanceof ItemList2) {
            AlertType2 selectedItem = (AlertType2) this.friendList.getSelectedItem();
            if (selectedItem != null) {
                // A row with id -113 acts as a next-page entry, id 0 gets an error alert, and any
                // other id opens the friend screen.
                if (selectedItem.getUserId() == -113) {
                    nextPage();
                } else if (selectedItem.getUserId() != 0) {
                    // The pushed bundle carries the page, selection and scroll that the
                    // constructor reads back on return.
                    Bundle chatBundle = new Bundle();
                    chatBundle.setScreenId(18);
                    chatBundle.put("FRIEND", selectedItem);
                    chatBundle.put("PAGE", new Integer(this.pageIndex));
                    chatBundle.setSelected(this.friendList.getSelectedIndex());
                    chatBundle.setScroll(this.friendList.scrollOffset);
                    MessageStack.push(chatBundle);
                    // Caching the unfiltered list and dropping both ids lets the rebuilt screen
                    // skip a reload and ignore replies still in flight.
                    SyncManager.getInstance().setCachedList(this.friends);
                    this.syncRequestId = -1;
                    this.loadRequestId = -1;
                    Bundle openChatBundle = new Bundle();
                    openChatBundle.setAction(173);
                    openChatBundle.put("FRIEND", selectedItem);
                    DisplayManager.getInstance().showFriendScreen(openChatBundle);
                } else {
                    DisplayManager.getUiHandler().showAlert(Strings.get(84), Strings.get(174), AlertType.ERROR, null);
                }
            }
        } else if (cmd.getSource() instanceof Option) {
            int commandId = cmd.getCommand().getId();
            if (commandId == -105 || cmd.getCommand().equals(this.backCommand)) {
                // Back clears the cached list, so the next visit starts without it and goes
                // through the load or dialog path in onResume.
                SyncManager.getInstance().clearCachedList();
                this.friendList.reset();
                clearSession();
            } else if (commandId == -108) {
                showDialog(Strings.get(47), Strings.get(178), -108);
            } else if (commandId == -109) {
                // Choosing a filter resets to page 1 and reloads only when the filter changes;
                // choosing the current one only refilters.
                this.pageIndex = 1;
                if (AppData.colorTheme != 0) {
                    loadFriends(0);
                } else {
                    refreshList();
                }
            } else if (commandId == -110) {
                this.pageIndex = 1;
                if (AppData.colorTheme != 1) {
                    loadFriends(1);
                } else {
                    refreshList();
                }
            } else if (commandId == -111) {
                this.pageIndex = 1;
                if (AppData.colorTheme != 2) {
                    loadFriends(2);
                } else {
                    refreshList();
                }
            } else if (commandId == -112) {
                loadFriends(AppData.colorTheme);
            } else if (commandId == -1116) {
                nextPage();
            } else if (commandId == -1115 && this.pageIndex > 1) {
                this.pageIndex--;
                loadFriends(AppData.colorTheme);
            }
        }
    }

    public final void onRequestSuccess(Response response) {
        NearbyUsersRequest nearbyResponse;
        // Loading is cleared before refreshList, which would otherwise return without filtering
        // the new rows.
        if ((response instanceof NearbyUsersRequest) && response.getRequestId() == this.loadRequestId && (nearbyResponse = (NearbyUsersRequest) response) != null) {
            this.friends = nearbyResponse.getNearbyUsers();
            this.loading = false;
            refreshList();
        }
        if ((response instanceof FriendSyncRequest) && response.getRequestId() == this.syncRequestId) {
            // A successful sync closes the wait warning, drops the cached list and ends the
            // session through clearSession.
            DisplayManager.getUiHandler().dismiss();
            FriendSyncRequest syncResponse = (FriendSyncRequest) response;
            if (syncResponse != null) {
                SyncManager.getInstance().clearCachedList();
                clearSession();
            }
        }
    }

    public final void onRequestCancel(Response response) {
        // Runs for any cancelled request, not only the current one, and always releases the
        // loading guard.
        DisplayManager.getUiHandler().dismiss();
        this.loading = false;
        refreshList();
    }

    public final void onRequestError(Response response) {
        if ((response instanceof NearbyUsersRequest) && response.getRequestId() == this.loadRequestId) {
            this.loading = false;
            int code = response.getErrorCode();
            // Error code -611 switches the empty message to string 299; -606 and -647 also show an
            // info alert that appends ErrorText's message, and other codes only refresh.
            this.firstLoad = code != -611;
            if (code == -606) {
                DisplayManager.getUiHandler().showAlert(Strings.get(84), Strings.get(36) + ErrorText.getMessage(response.getErrorCode()), AlertType.INFO, null);
            } else if (code == -647) {
                DisplayManager.getUiHandler().showAlert(Strings.get(84), Strings.get(462) + ErrorText.getMessage(response.getErrorCode()), AlertType.INFO, null);
            }
            refreshList();
        }
        if ((response instanceof FriendSyncRequest) && response.getRequestId() == this.syncRequestId) {
            // Sync errors get the same handling, after the wait warning is closed.
            DisplayManager.getUiHandler().dismiss();
            int code = response.getErrorCode();
            this.firstLoad = code != -611;
            if (code == -606) {
                DisplayManager.getUiHandler().showAlert(Strings.get(84), Strings.get(36) + ErrorText.getMessage(response.getErrorCode()), AlertType.INFO, null);
            } else if (code == -647) {
                DisplayManager.getUiHandler().showAlert(Strings.get(84), Strings.get(462) + ErrorText.getMessage(response.getErrorCode()), AlertType.INFO, null);
            }
            refreshList();
        }
    }

    /**
     * hideWait ignores its screen, and resetRequestId ignores id, clears syncRequestId and so
     * always returns -1.
     */
    static void hideWait(FriendListScreen screen) {
        DisplayManager.getUiHandler().dismiss();
    }

    static int resetRequestId(FriendListScreen screen, int id) {
        screen.syncRequestId = -1;
        return screen.syncRequestId;
    }

    static void loadFriendsFor(FriendListScreen screen, int colorTheme) {
        screen.loadFriends(colorTheme);
    }

    static void clearSessionFor(FriendListScreen screen) {
        screen.clearSession();
    }
}
