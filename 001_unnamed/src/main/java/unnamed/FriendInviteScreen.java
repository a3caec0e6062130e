/*
 * Shows one of two lists: incoming friend requests (mode 174), loaded from the server 50 per page,
 * or phone-book contacts to invite or greet (modes 175 to 177), which can be ticked and searched.
 * Each request goes through TaskQueue and its reply comes back to onRequestSuccess, onRequestError
 * or onRequestCancel. A reply is acted on only when its id equals loadRequestId (page loads) or
 * pendingRequestId (invite, invite-text and accept/decline requests); both are set to -1 before
 * the screen is left. Before opening SMS compose or a profile, the screen pushes a Bundle onto
 * MessageStack, and the constructor reads such a Bundle to restore page, paging flag, selection
 * and scroll. The package-level static accessors at the end let the helper callback classes read
 * and change private state.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FriendInviteScreen extends BaseScreen implements Reloadable, HandlerCallback, ListListener {

    private ActionItem reloadButton = new ActionItem(Strings.get(260), -114);
    private ActionItem sendButton = new ActionItem("Gửi", -1117);
    private ActionItem backButton = new ActionItem(Strings.get(26), -104);
    private ActionItem previousPageButton = new ActionItem(Strings.get(392), -1115);
    private ActionItem nextPageButton = new ActionItem(Strings.get(393), -1116);
    private ActionItem footerButton = new ActionItem("", -109);
    /**
     * Page number sent to PageTask. It starts at 1, can be restored from "mPage", and is stepped
     * back when a later page comes back empty.
     */
    private int page = 1;
    /**
     * Id of the outstanding invite, invite-text or accept/decline request. Replies carrying any
     * other id are ignored, and -1 is used while none is awaited.
     */
    private int pendingRequestId = -1;
    /**
     * Id of the outstanding PageTask, matched the same way against page-load replies.
     */
    private int loadRequestId = -1;
    private StickerAdapter listModel;
    private ItemList2 friendList;
    private ContactItem resultList;
    private ListCell searchPanel;
    private SearchForm pageBar;
    /**
     * Selected row index restored from the saved Bundle. Helper classes read it and zero it
     * through the static accessors.
     */
    private int startIndex = 0;
    /**
     * Holds the scroll offset restored from the saved Bundle, not a count. It is read and zeroed
     * through the static accessors.
     */
    private int totalCount = 0;
    /**
     * 174 lists friend requests. 175, 176 and 177 list checkable phone-book contacts: 177 uses
     * greeting wording, and 176 returns to the default screen on Back. Stays 174 when no Bundle is
     * given.
     */
    private int mode = 174;
    /**
     * Text to send. Null blocks sending, while an empty string makes sendMessage ask the server
     * for the text first.
     */
    private String message = null;
    /**
     * Makes loadOnEnter do its work only on its first call.
     */
    private boolean firstLoad = true;
    /**
     * Holds every phone-book entry built by loadContacts, kept in name order by insertSorted. The
     * same vector is handed to the list, its model and the search bar in reloadData.
     */
    private Vector selectedFriends = new Vector();
    /**
     * True while a PageTask is in flight. Previous, Next and Reload commands are ignored until the
     * task succeeds, fails or is cancelled.
     */
    private boolean loading = false;
    /**
     * Whether the server reported another page of requests; only then does updateButtons offer
     * Next.
     */
    private boolean hasMore = false;
    /**
     * Row index and friend of an accept/decline in progress. These are set from outside this
     * class, and the success alert is shown only when both are set.
     */
    int pendingIndex = -1;
    TimedMessage pendingFriend = null;
    /**
     * Rows ticked when sending started. buildNames reads names and numbers from here.
     */
    private Vector selectedContacts = new Vector();
    /**
     * Serves only as the placeholder value stored in loadContacts' set of friend ids.
     */
    private Object lock = new Object();
    private ResultCallback dataListener = new FriendSyncCallback(this);
    private Listener2 alertListener = new InviteAlertListener(this);

    /**
     * Restores paging, selection and scroll from a Bundle like the ones pushed by
     * openSelectedFriend and sendMessage. It then picks the title and row renderer from the mode.
     */
    public FriendInviteScreen(Bundle state) {
        if(state != null) {
            if(state.get("mPage") != null) {
                this.page = ((Integer)state.get("mPage")).intValue();
            } else {
                this.page = 1;
            }

            this.hasMore = state.get("isHasMore") != null?((Boolean)state.get("isHasMore")).booleanValue():false;
            // The saved selection and scroll offset are kept here to be reapplied once the list
            // has items.
            this.startIndex = state.getSelectedIndex();
            this.totalCount = state.getScrollOffset();
            this.mode = state.getMode();
        }

        this.message = "";
        if(this.mode == 174) {
            this.setTitle(Strings.get(385));
            AppContext.getInstance().setTitle(Strings.get(385));
            this.resultList = new ContactItem();
        } else {
            String title;
            if(this.mode == 177) {
                title = "Chọn bạn";
                // In greeting mode the text comes back from the "sendingContent" entry that
                // sendMessage stored.
                this.message = state != null?(String)state.get("sendingContent"):"Tết vui vẻ với Zalo";
            } else {
                title = Strings.get(135);
            }

            this.setTitle(title);
            AppContext.getInstance().setTitle(title);
            // Contact modes render rows with ListCell, which reloadData binds to the list. Request
            // mode uses ContactItem, which showFriends binds.
            this.searchPanel = new ListCell();
        }

        Layout2 layout = new Layout2();
        this.setLayout(layout);
        this.setScrollEnabled(false);
        this.listModel = new StickerAdapter();
        this.friendList = new LimitedSelectionList(this);
        this.friendList.setModel(this.listModel);
        // Only the contact modes allow ticking rows; in request mode a row selection opens an
        // options menu in handleEvent.
        this.friendList.setCheckable(this.mode != 174);
        this.friendList.setItemListener((HandlerCallback)this);
        this.friendList.setShowIndex(false);
        this.friendList.setShowScrollbar(true);
        this.friendList.setLoopScroll(false);
        this.friendList.setBorderVisible(false);
        this.add((Object)"Center", (Component)this.friendList);
        // The search bar is built in every mode but is added to the layout only in the contact
        // modes.
        this.pageBar = new SearchForm(this.friendList, this);
        if(this.mode != 174) {
            this.add((Object)"North", (Component)this.pageBar);
        }

        this.updateButtons();
        this.setCommandListener((HandlerCallback)this);
        this.getBackground().setColor(3094848);
    }

    /**
     * Rebuilds the soft-key commands from the mode and paging state, so it is called again after
     * each page result. In request mode Next appears only while hasMore is true and Previous only
     * past page 1; e.g. page 1 without more shows neither. Contact modes offer Send only once the
     * list has items. Back and the footer command are appended in every mode.
     */
    final void updateButtons() {
        Vector commands;
        if(this.mode == 174) {
            commands = new Vector();
            commands.addElement(this.reloadButton);
            if(this.hasMore) {
                commands.addElement(this.nextPageButton);
            }

            if(this.page > 1) {
                commands.addElement(this.previousPageButton);
            }

            commands.addElement(this.backButton);
        } else {
            commands = new Vector();
            if(this.friendList.getItems() != null && !this.friendList.getItems().isEmpty()) {
                commands.addElement(this.sendButton);
            }
        }

        commands.addElement(this.backButton);
        commands.addElement(this.footerButton);
        this.getMenuBar().setCommands(commands);
    }

    protected final void onShow() {
        super.onShow();
        // The refresh is deferred with runLater so it runs after the screen has been shown rather
        // than inside onShow.
        AppContext.getInstance().runLater(new RefreshTask2(this));
    }

    /**
     * Runs its work only on the first entry. It registers dataListener with SyncManager, then
     * fills the list from cache or starts a load.
     */
    protected final void loadOnEnter() {
        if(this.firstLoad) {
            this.firstLoad = false;
            SyncManager.getInstance().setListener(this.dataListener);
            if(this.mode == 174) {
                // Request mode reuses the requests cached in ContactStore and skips the server.
                // The Back command clears that cache, so the next visit loads again.
                if(ContactStore.getInstance().getContacts() != null) {
                    this.showFriends(ContactStore.getInstance().getContacts());
                    return;
                }

                this.loadPage(this.page);
            } else {
                this.friendList.showLoading(Strings.get(146));
                // Contact modes show a spinner and ask SyncManager for a sync; its result goes to
                // the dataListener registered above.
                SyncManager.getInstance().requestSync();
            }

        }
    }

    /**
     * Rebinds a fresh adapter and the ListCell renderer over selectedFriends. It relies on
     * searchPanel, which exists only outside mode 174; reload calls this method only in modes 175
     * to 177.
     */
    public final void reloadData() {
        this.listModel = new StickerAdapter();
        this.friendList.setRefreshing(true);
        this.friendList.reset();
        this.searchPanel.bind(this.friendList);
        this.friendList.setCellRenderer((ClickListener)this.searchPanel);
        this.friendList.setModel(this.listModel);
        this.listModel.setItems(this.selectedFriends);
        this.friendList.setItems(this.selectedFriends);
        this.pageBar.setItems(this.selectedFriends);
        if(this.selectedFriends.isEmpty()) {
            // If the contacts were loaded but access was not granted, a notice replaces the
            // spinner, because no entries can arrive.
            if(ContactLoader.isLoaded() && !ContactLoader.isGranted()) {
                this.friendList.showNotice(Strings.get(167), Colors.get("11"));
            } else {
                this.friendList.showLoading(Strings.get(146));
            }
        }

        this.friendList.refresh();
    }

    /**
     * Asks for 50 requests of the given page. Taking a fresh loadRequestId means any reply to an
     * earlier load no longer matches and is ignored.
     */
    private void loadPage(int pageNumber) {
        this.friendList.showLoading(Strings.get(146));
        PageTask task = new PageTask(this, 50, pageNumber);
        this.loadRequestId = AppData.nextId();
        task.setId(this.loadRequestId);
        this.loading = true;
        TaskQueue.getInstance().add(task);
    }

    /**
     * Copies the requests into a new Vector, so the list does not share the vector stored in
     * ContactStore. A null or empty input shows notice 399 instead, and the commands are refreshed
     * in every case.
     */
    final void showFriends(Vector friends) {
        if(friends != null && !friends.isEmpty()) {
            this.resultList.bind(this.friendList);
            this.friendList.setModel(this.listModel);
            this.friendList.setCellRenderer((ClickListener)this.resultList);
            Vector items = new Vector();
            int count = friends.size();

            for(int index = 0; index < count; ++index) {
                TimedMessage friend = (TimedMessage)friends.elementAt(index);
                items.addElement(friend);
            }

            if(items.isEmpty()) {
                this.friendList.showNotice(Strings.get(386), Colors.get("11"));
                this.updateButtons();
            } else {
                this.listModel.setItems(items);
                this.friendList.setItems(items);
                this.updateButtons();
                // Scheduled after the items are set, so it runs once the list holds rows.
                AppContext.getInstance().runLater(new ResetSelectionTask(this));
            }
        } else {
            this.friendList.showNotice(Strings.get(399), Colors.get("11"));
            this.updateButtons();
        }
    }

    /**
     * Dispatches on the reply type. Each branch ignores replies whose id is not the one currently
     * awaited.
     */
    public final void onRequestSuccess(Response response) {
        if(response instanceof PageTask) {
            // Only the current load changes the list, but loading is cleared for any PageTask
            // reply so paging is not left blocked.
            if(response.getId() == this.loadRequestId) {
                DisplayManager.getDialogs().hide();
                SyncManager.getInstance().removePendingEntry(true);
                PageTask task = (PageTask)response;
                Vector friends = task.getFriends();
                this.hasMore = task.hasMore();
                // Page 1 is stored and shown even when empty, which leads to notice 399. For a
                // later page an empty result keeps the old rows: e.g. Next from page 3 asks for
                // page 4, and an empty reply shows string 386 and puts page back to 3.
                if(this.page == 1) {
                    ContactStore.getInstance().setContacts(friends);
                    this.showFriends(friends);
                } else if(friends != null && !friends.isEmpty()) {
                    ContactStore.getInstance().setContacts(friends);
                    this.showFriends(friends);
                } else {
                    showMessage(Strings.get(84), Strings.get(386));
                    --this.page;
                }
            }

            this.loading = false;
        } else if(response instanceof FriendResponseRequest) {
            this.loading = false;
            if(response.getId() == this.pendingRequestId) {
                DisplayManager.getDialogs().hide();
                boolean accepted = ((FriendResponseRequest)response).isAccept();
                this.loading = false;
                if(this.pendingIndex != -1 && this.pendingFriend != null) {
                    String action = accepted?Strings.get(388):Strings.get(389);
                    // The display name saved in SyncManager is used when it is non-empty;
                    // otherwise the friend's own name is used.
                    String savedName = SyncManager.getInstance().getDisplayName(this.pendingFriend.getId());
                    String name;
                    if(!savedName.equals("")) {
                        name = savedName;
                    } else {
                        name = this.pendingFriend.getName();
                    }

                    DisplayManager.getDialogs().showAlert(Strings.get(176), new StringBuffer().append("Bạn đã ").append(action).append(" lời mời kết bạn của ").append(name).append("!").toString(), AlertType.INFO, new FinishCallback(this, accepted));
                }
            }
        } else if(response instanceof InviteRequest) {
            if(response.getId() == this.pendingRequestId) {
                DisplayManager.getDialogs().hide();
                // The reply carries the number of free messages left, stored in
                // AppData.maxRetries. sendInvite refuses to send once that is 0 or below.
                AppData.maxRetries = ((InviteRequest)response).getRemaining();
                String result;
                if(this.mode == 177) {
                    result = Strings.get(235);
                } else {
                    result = Strings.get(234);
                }

                DisplayManager.getDialogs().showAlert(Strings.get(176), new StringBuffer().append(result).append(" Bạn còn ").append(AppData.maxRetries).append(" tin nhắn miễn phí.").toString(), AlertType.INFO, new ReloadAction(this));
            }
        } else if(response instanceof InviteMessageRequest && response != null && response.getId() == this.pendingRequestId) {
            // A missing or empty text from the server falls back to DisplayManager.buildShareText.
            // sendMessage is then called again with message set.
            boolean useDefault = false;
            String receivedMessage = ((InviteMessageRequest)response).getMessage();
            if(receivedMessage == null) {
                useDefault = true;
            } else if(receivedMessage.length() == 0) {
                useDefault = true;
            } else {
                this.message = receivedMessage;
            }

            if(useDefault) {
                DisplayManager.getInstance();
                this.message = DisplayManager.buildShareText();
            }

            this.sendMessage();
        }
    }

    public final void onRequestCancel(Response response) {
        // A cancelled request only frees paging again; no dialog is shown.
        this.loading = false;
    }

    public final void onRequestError(Response response) {
        String text = null;
        if(response instanceof FriendResponseRequest) {
            this.loading = false;
            if(response.getId() == this.pendingRequestId) {
                // While retries remain the same request is queued again and no alert appears. The
                // alert comes only after the retries run out.
                if(response.getRetryCount() > 0) {
                    TaskQueue.getInstance().add(response);
                    return;
                }

                int errorCode = response.getErrorCode();
                // Codes -1, -2, -20 and -21 and any code not listed all give the generic string
                // 94; each listed code gets its own string. ErrorText's code suffix is appended in
                // every case, and LeaveRoomAction receives the code.
                if(errorCode != -1 && errorCode != -2 && errorCode != -21 && errorCode != -20) {
                    if(errorCode == -647) {
                        text = Strings.get(462);
                    } else if(errorCode == -3) {
                        text = Strings.get(319);
                    } else if(errorCode == -31) {
                        text = Strings.get(322);
                    } else if(errorCode == -32) {
                        text = Strings.get(394);
                    } else if(errorCode == -4) {
                        text = Strings.get(320);
                    } else if(errorCode == -5) {
                        text = Strings.get(321);
                    } else if(errorCode == -33) {
                        text = Strings.get(384);
                    } else if(errorCode == -606) {
                        text = Strings.get(36);
                    } else {
                        text = Strings.get(94);
                    }
                } else {
                    text = Strings.get(94);
                }

                text = new StringBuffer().append(text).append(ErrorText.codeSuffix(response.getErrorCode())).toString();
                DisplayManager.getDialogs().showAlert(Strings.get(84), text, AlertType.ERROR, new LeaveRoomAction(this, response, errorCode));
            }
        } else if(response instanceof PageTask) {
            this.loading = false;
            if(response.getId() == this.loadRequestId) {
                int errorCode = response.getErrorCode();
                // -606 and -607 share string 36, -647 gets string 462, and any other code gets the
                // generic string 94.
                if(errorCode != -606 && errorCode != -607) {
                    if(errorCode == -647) {
                        text = Strings.get(462);
                    } else {
                        text = Strings.get(94);
                    }
                } else {
                    text = Strings.get(36);
                }

                text = new StringBuffer().append(text).append(ErrorText.codeSuffix(response.getErrorCode())).toString();
                DisplayManager.getDialogs().showAlert(Strings.get(84), text, AlertType.ERROR, new ClearListAction(this));
            }
        } else if(response instanceof InviteRequest) {
            if(response.getId() == this.pendingRequestId) {
                InviteRequest request = (InviteRequest)response;
                switch(request.getErrorCode()) {
                case -647:
                    text = Strings.get(462);
                    break;
                case -607:
                case -606:
                    String busyText = Strings.get(411);
                    text = new StringBuffer().append(busyText).append(ErrorText.codeSuffix(response.getErrorCode())).toString();
                    break;
                // 2013 carries the remaining free messages. For example, 3 left gives string 412,
                // then "3", then string 413; 0 or fewer gives string 409, the same text sendInvite
                // shows before sending.
                case 2013:
                    AppData.maxRetries = request.getRemaining();
                    if(AppData.maxRetries <= 0) {
                        text = Strings.get(409);
                    } else {
                        text = new StringBuffer().append(Strings.get(412)).append(AppData.maxRetries).append(Strings.get(413)).toString();
                    }
                    break;
                default:
                    String failedText = Strings.get(410);
                    text = new StringBuffer().append(failedText).append(ErrorText.codeSuffix(response.getErrorCode())).toString();
                }

                DisplayManager.getDialogs().showDialog(Strings.get(176), text, 1, this.alertListener);
            }
        } else if(response instanceof InviteMessageRequest && response != null && response.getId() == this.pendingRequestId) {
            // If the invite text cannot be fetched, the share text is used and sending carries on.
            DisplayManager.getInstance();
            this.message = DisplayManager.buildShareText();
            this.sendMessage();
        }

    }

    public static void showMessage(String title, String text) {
        DisplayManager.getDialogs().showAlert(title, text, AlertType.INFO, null);
    }

    /**
     * Asks the user to confirm accepting or declining, naming the friend the same way as the
     * success alert. ConnectAction receives the friend and the choice. A null friend does nothing.
     */
    final void confirmInvite(TimedMessage friend, boolean accept) {
        if(friend != null) {
            String action = accept?Strings.get(388):Strings.get(389);
            String savedName = SyncManager.getInstance().getDisplayName(friend.getId());
            String name;
            if(!savedName.equals("")) {
                name = savedName;
            } else {
                name = friend.getName();
            }

            DisplayManager.getDialogs().showDialog(Strings.get(52), new StringBuffer().append("Bạn có muốn ").append(action).append(" lời mời kết bạn của ").append(name).append("?").toString(), -1, new ConnectAction(this, friend, accept));
        }
    }

    /**
     * Needs a non-null message and ticked rows. It stops with a dialog when no free messages
     * remain (maxRetries 0 or below). Otherwise it shows progress and posts one InviteRequest for
     * all ticked contacts under a fresh pendingRequestId; the outcome arrives in onRequestSuccess
     * or onRequestError.
     */
    final void sendInvite() {
        if(this.message != null) {
            if(this.friendList.hasCheckedItems()) {
                this.selectedContacts = this.friendList.getCheckedItems();
                if(this.selectedContacts != null && !this.selectedContacts.isEmpty()) {
                    if(AppData.maxRetries <= 0) {
                        DisplayManager.getDialogs().showDialog(Strings.get(176), Strings.get(409), 1, this.alertListener);
                        return;
                    }

                    String progressText;
                    if(this.mode == 177) {
                        progressText = "Đang gửi lời chúc đến bạn bè của bạn...";
                    } else {
                        progressText = "Đang gửi lời mời đến bạn bè của bạn...";
                    }

                    DisplayManager.getDialogs().showProgress(Strings.get(146), progressText, 3, this.alertListener);
                    InviteRequest request = new InviteRequest(this.selectedContacts, this.message, 1, this);
                    this.pendingRequestId = AppData.nextId();
                    request.setId(this.pendingRequestId);
                    TaskQueue.getInstance().add(request);
                } else {
                    showMessage(Strings.get(84), "Vui lòng chọn ít nhất 1 người trong danh sách.");
                }
            }
        }
    }

    public final void handleEvent(CommandEvent event) {
        if(event.getCommand() != null) {
            int commandId = event.getCommand().getId();
            if(commandId == -104) {
                // Clearing the cache makes the next visit load from the server. Resetting both ids
                // makes any reply still in flight get ignored.
                ContactStore.getInstance().clearContacts();
                this.pendingRequestId = -1;
                this.loadRequestId = -1;
                if(this.mode == 176) {
                    DisplayManager.getInstance().showDefaultScreen(null);
                } else {
                    DisplayManager.getInstance().goBack();
                }
            } else if(commandId == -1115 && !this.loading) {
                if(this.page > 1) {
                    --this.page;
                    this.loadPage(this.page);
                }
            } else if(commandId == -1116 && !this.loading) {
                ++this.page;
                this.loadPage(this.page);
            } else if(commandId == -114 && !this.loading) {
                this.loadPage(this.page);
            } else if(commandId == -1117 && this.message != null && this.friendList.hasCheckedItems()) {
                this.selectedContacts = this.friendList.getCheckedItems();
                if(this.selectedContacts != null && !this.selectedContacts.isEmpty()) {
                    // The confirm text lists display names. ScreenEventListener receives the
                    // command id to act on the answer.
                    String names = this.buildNames(true);
                    String question;
                    if(this.mode == 177) {
                        question = new StringBuffer().append("Bạn có muốn gửi lời chúc đến ").append(names).append("?").toString();
                    } else {
                        question = new StringBuffer().append("Bạn có muốn gửi lời mời đến ").append(names).append("?").toString();
                    }

                    DisplayManager.getDialogs().showConfirm(Strings.get(52), question, Strings.get(232), Strings.get(50), commandId, new ScreenEventListener(this));
                } else {
                    showMessage(Strings.get(84), "Vui lòng chọn ít nhất 1 người trong danh sách.");
                }
            }
        }

        // This part runs after the command part, whether or not a command matched. Only request
        // mode reacts to a row being chosen.
        if(event.getSource() instanceof ItemList2 && this.mode == 174) {     // the phone-book modes' rows only tick
            TimedMessage friend = (TimedMessage)this.friendList.getSelectedItem();
            // Id -113 marks the "more" entry that loads the next page
            if(friend == null || friend.getId() == -113L) {
                // A null selection does nothing and returns.
                if(friend != null && friend.getId() == -113L) {
                    ++this.page;
                    this.loadPage(this.page);
                }

                return;
            }

            // Builds an options menu for the chosen request. DialogButtonListener receives the
            // menu, the friend and all three options, and the menu bar is closed before the menu
            // opens.
            ComposeScreen options = new ComposeScreen("Tùy chọn", this.getMenuPosition());
            Option acceptItem = new Option(Strings.get(390));
            Option declineItem = new Option(Strings.get(391));
            Option profileItem = new Option(Strings.get(267));
            options.append(acceptItem);
            options.append(declineItem);
            options.append(profileItem);
            options.setListener(new DialogButtonListener(this, options, friend, acceptItem, declineItem, profileItem));
            this.getMenuBar().close();
            options.showDialog();
        }

    }

    /**
     * Marks the list for redraw in every mode, but rebuilds the rows from selectedFriends only in
     * the contact modes.
     */
    public final void reload() {
        this.friendList.invalidate();
        if(this.mode == 175 || this.mode == 176 || this.mode == 177) {
            this.reloadData();
        }

    }

    /**
     * Empties selectedContacts in place; the ticks in the list itself are not touched here.
     */
    private void clearSelection() {
        if(this.selectedContacts != null) {
            this.selectedContacts.removeAllElements();
        }

    }

    // Joins the selected contacts' names (for display) or phone numbers (for sending)
    private String buildNames(boolean displayNames) {
        // A null selection yields "". Entries with a null or empty value are skipped. For example,
        // names "An" and "Binh" give "An, Binh", while numbers are joined with "," and no space,
        // the form passed to SMS compose and InviteMessageRequest.
        if(this.selectedContacts == null) {
            return "";
        } else {
            StringBuffer buffer = new StringBuffer();
            int index;
            AlertType2 contact;
            String value;
            if(!displayNames) {
                for(index = 0; index < this.selectedContacts.size(); ++index) {
                    contact = (AlertType2)this.selectedContacts.elementAt(index);
                    value = contact.getPhone();
                    if(value != null && !"".equals(value)) {
                        buffer.append(value);
                        if(index != this.selectedContacts.size() - 1) {
                            buffer.append(",");
                        }
                    }
                }
            } else {
                for(index = 0; index < this.selectedContacts.size(); ++index) {
                    contact = (AlertType2)this.selectedContacts.elementAt(index);
                    value = contact.getName();
                    if(value != null && !"".equals(value)) {
                        buffer.append(value);
                        if(index != this.selectedContacts.size() - 1) {
                            buffer.append(", ");
                        }
                    }
                }
            }

            return buffer.toString();
        }
    }

    /**
     * Works in two phases. With text at hand it opens SMS compose with the ticked numbers. Without
     * text it first asks the server, and the reply calls this method again.
     */
    private void sendMessage() {
        if(this.message != null && !"".equals(this.message)) {
            DisplayManager.getDialogs().hide();
            // List state is saved and a Bundle pushed so the screen can be rebuilt after SMS
            // compose. "sendingContent" brings the text back in greeting mode.
            this.friendList.saveState();

            try {
                Bundle state = new Bundle();
                state.setScreenType(33);
                state.setMode(this.mode);
                state.setSelectedIndex(this.friendList.getSelectedIndex());
                ItemList2 list = this.friendList;
                state.setScrollOffset(list.scrollOffset);
                state.put("sendingContent", this.message);
                MessageStack.push(state);
                // Both ids are reset so replies arriving after the screen is left are ignored.
                this.pendingRequestId = -1;
                this.loadRequestId = -1;
                DisplayManager.getInstance().openSmsCompose(this.message, this.buildNames(false));
            } catch (Exception e) {
                // Any failure while opening compose shows an alert, and the selection is still
                // cleared afterwards.
                DisplayManager.getDialogs().showAlert(Strings.get(84), "Không thể mở danh bạ.", AlertType.ERROR, this.alertListener);
            }

            this.clearSelection();
        } else {
            // pendingRequestId is set before queuing, so the reply matches in onRequestSuccess or
            // onRequestError.
            DisplayManager.getDialogs().showWaiting(Strings.get(203), Strings.get(201), this.alertListener);
            InviteMessageRequest request = new InviteMessageRequest(this.buildNames(false), this);
            this.pendingRequestId = AppData.nextId();
            request.setId(this.pendingRequestId);
            TaskQueue.getInstance().add(request);
        }

    }

    /**
     * Builds selectedFriends only once: it returns false without change when the list is already
     * filled, and true after filling it. Each entry gets the contact's name, its key as id, and a
     * number parsed from "0" + key, and is inserted in name order.
     */
    private boolean loadContacts() {
        if(!this.selectedFriends.isEmpty()) {
            return false;
        } else {
            LongHashtable contacts = SyncManager.getInstance().getNames();
            KeyedCache friends = SyncManager.getInstance().getFriendList();
            LongHashtable friendIds = new LongHashtable();
            int index;
            long key;
            KeyIterator keys;
            PhoneNumber entry;
            if(this.mode == 177) {
                keys = contacts.keys();

                while(keys.hasNext()) {
                    key = keys.nextKey();
                    entry = new PhoneNumber();
                    Object name = contacts.get(key);
                    entry.setName(name.toString());
                    entry.setId(key);
                    entry.parse("0" + key);                         // its number, as the phone book has it (keys drop the 0)
                    insertSorted(this.selectedFriends, entry);
                }
            } else {
                // Contacts that are already friends are left out
                try {
                    // If this scan throws, the friend ids gathered so far are still left out and
                    // the rest are shown.
                    for(index = 0; index < friends.size(); ++index) {
                        PhoneNumber friend = (PhoneNumber)friends.getAt(index);
                        key = friend.getContactId();
                        if(contacts.containsKey(key)) {
                            // friendIds works as a set: only its keys are ever read.
                            friendIds.put(key, this.lock);
                        }
                    }
                } catch (Exception e) {
                }

                keys = contacts.keys();

                while(keys.hasNext()) {
                    long contactKey = keys.nextKey();
                    if(!friendIds.containsKey(contactKey)) {
                        entry = new PhoneNumber();
                        Object name = contacts.get(contactKey);
                        entry.setName(name.toString());
                        entry.setId(contactKey);
                        entry.parse("0" + contactKey);
                        insertSorted(this.selectedFriends, entry);
                    }
                }
            }

            return true;
        }
    }

    // Binary search for the position that keeps the list ordered by normalized name
    private void insertSorted(Vector list, AlertType2 contact) {
        // Compares with String.compareTo on normalized names. Example with "an", "binh", "cuong"
        // and new "bao": low 0, high 2; the middle "binh" is greater, so high becomes 1; with two
        // left, "bao" is after "an" but not after "binh", so it goes in at 1.
        String key = ErrorText.normalize(contact.getName());
        if(!list.isEmpty()) {
            int last = list.size() - 1;
            Vector items = list;
            String name = key;
            int low = 0;
            int high = last;

            int position;
            while(true) {
                if(low > high) {
                    position = -1;
                    break;
                }

                if(high == low) {
                    // One candidate left: the new entry goes before it when its name is smaller or
                    // equal, otherwise after it.
                    position = name.compareTo(ErrorText.normalize(((PhoneNumber)items.elementAt(low)).getName())) <= 0?low:low + 1;
                    break;
                }

                if(high - low <= 1) {
                    // Two candidates left: the new entry goes before low, before high, or after
                    // high, using the first comparison that is not greater.
                    position = name.compareTo(ErrorText.normalize(((PhoneNumber)items.elementAt(low)).getName())) <= 0?low:(name.compareTo(ErrorText.normalize(((PhoneNumber)items.elementAt(high)).getName())) <= 0?high:high + 1);
                    break;
                }

                int middle = (low + high) / 2;
                int comparison = name.compareTo(ErrorText.normalize(((PhoneNumber)items.elementAt(middle)).getName()));
                if(comparison < 0) {
                    high = middle;
                } else {
                    // A name equal to the middle entry goes straight after it, ending the search.
                    if(comparison <= 0) {
                        position = middle + 1;
                        break;
                    }

                    low = middle + 1;
                }
            }

            list.insertElementAt(contact, position);
        } else {
            // An empty list needs no search.
            list.addElement(contact);
        }

    }

    // Accessors used by the helper classes of this screen

    static int getTotalCount(FriendInviteScreen screen) {
        return screen.totalCount;
    }

    static ItemList2 getFriendList(FriendInviteScreen screen) {
        return screen.friendList;
    }

    static int getStartIndex(FriendInviteScreen screen) {
        return screen.startIndex;
    }

    static int resetTotalCount(FriendInviteScreen screen, int value) {
        // Zeroes the stored scroll offset and returns 0.
        screen.totalCount = 0;
        return 0;
    }

    static int resetStartIndex(FriendInviteScreen screen, int value) {
        // Zeroes the stored selected index and returns 0.
        screen.startIndex = 0;
        return 0;
    }

    static void clearSelectionOf(FriendInviteScreen screen) {
        screen.clearSelection();
    }

    static int getMode(FriendInviteScreen screen) {
        return screen.mode;
    }

    static int getPage(FriendInviteScreen screen) {
        return screen.page;
    }

    static int setPendingRequestId(FriendInviteScreen screen, int requestId) {
        // Returns the id it stored, so a caller can assign and use it in one expression.
        screen.pendingRequestId = requestId;
        return requestId;
    }

    static int getPendingRequestId(FriendInviteScreen screen) {
        return screen.pendingRequestId;
    }

    // Saves this screen's state and opens the selected friend's profile
    static void openSelectedFriend(FriendInviteScreen screen) {
        AlertType2 contact = (AlertType2)screen.friendList.getSelectedItem();
        // Rows without a contact or with id 0 are ignored. The pushed Bundle keeps page, paging
        // flag, selection and scroll for the constructor. The profile opens in mode 173 with the
        // same friend.
        if(contact != null && contact.getId() != 0L) {
            Bundle state = new Bundle();
            state.setScreenType(33);
            state.setMode(screen.mode);
            state.put("FRIEND", contact);
            state.put("mPage", new Integer(screen.page));
            state.put("isHasMore", screen.hasMore ? Boolean.TRUE : Boolean.FALSE);
            state.setSelectedIndex(screen.friendList.getSelectedIndex());
            state.put("isWaitingToMakeFriend", Boolean.TRUE);
            ItemList2 list = screen.friendList;
            state.setScrollOffset(list.scrollOffset);
            MessageStack.push(state);
            screen.pendingRequestId = -1;
            screen.loadRequestId = -1;
            Bundle profile = new Bundle();
            profile.setMode(173);
            profile.put("FRIEND", contact);
            profile.put("isWaitingToMakeFriend", Boolean.TRUE);
            DisplayManager.getInstance().showFriendScreen(profile);
        }
    }

    static boolean loadContactsOf(FriendInviteScreen screen) {
        // Returns true only when this call built the contact list.
        return screen.loadContacts();
    }

    static String setMessage(FriendInviteScreen screen, String message) {
        // Returns the message it stored.
        screen.message = message;
        return message;
    }

    static void sendMessageOf(FriendInviteScreen screen) {
        // Goes through the same two phases as a direct sendMessage call.
        screen.sendMessage();
    }

}
