/*
 * Screen for finding another user by a typed query and opening that user's profile, with a
 * fallback that composes an SMS invite. The search button sends a SearchProfileRequest; success
 * opens the first result, while failure or no match shows message 228 in the result list. A
 * separate chain starts in startLookup with an InviteRequest, falls back to an
 * InviteMessageRequest, and ends in an alert or the SMS composer. Each request gets a fresh
 * pendingRequestId, and callbacks drop responses whose id differs. Before leaving, the query,
 * selection and results are saved so the constructor can restore them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FriendSearchScreen extends BaseScreen implements HandlerCallback, ListListener {
    /**
     * Softkey option with id -104, which handleEvent treats as leaving the screen.
     */
    private Option keywordField = new Option(Strings.get(26), -104);
    private Option resultField = new Option("", -109);
    private ItemList2 resultList;
    private ListCell resultListModel;
    private GameTimer searchInput;
    private Button searchButton;
    private StickerAdapter resultAdapter;
    /**
     * Set while a search is being started or a found result is being opened; handleEvent ignores
     * every event while it is true.
     */
    private boolean busy = false;
    Container container;
    /**
     * Id of the one request whose callbacks are acted on; reset to -1 when the screen is left, so
     * responses still in flight are dropped.
     */
    int pendingRequestId = -1;
    /**
     * Last search results, saved to SyncManager when leaving so a new instance can show them
     * again.
     */
    private Vector friends;
    private Listener2 errorListener = new SoftKeyListener(this);

    public FriendSearchScreen(Bundle bundle) {
        super(Strings.get(303));
        AppContext.getInstance().setCaption(Strings.get(303));
        Vector vector;
        (vector = new Vector()).addElement(this.keywordField);
        vector.addElement(this.resultField);
        this.getSoftkeyBar().setCommands(vector);
        this.addCommandListener((HandlerCallback)this);
        this.getScreenStyle().setBgColor(3094848);
        this.setLayout(new Layout2());
        this.resultList = new ItemList2();
        this.resultAdapter = new StickerAdapter();
        this.resultList.setAdapter(this.resultAdapter);
        this.resultListModel = new ListCell();
        this.resultListModel.attachTo(this.resultList);
        this.resultList.setCellRenderer((ClickListener)this.resultListModel);
        this.resultList.setFixedSelection(true);
        this.resultList.addActionListener((HandlerCallback)this);
        this.resultList.setScrollbarVisible(false);
        this.resultList.setSmoothScrolling(true);
        this.resultList.setWrapAround(false);
        this.resultList.setBorderPainted(false);
        this.addToScreen((Object)"Center", (Component)this.resultList);
        this.container = new Container(new Layout2());
        this.searchInput = new GameTimer();
        this.searchInput.resetCommands();
        this.searchInput.setHint(Strings.get(5));
        this.searchInput.enableNavigation(true);
        this.searchInput.setAutoCapitalize(false);
        this.searchInput.setPredictive(false);
        this.searchInput.setInputMode(4);
        this.searchInput.setMaxSize(250);
        this.searchInput.setSelectedStyle(this.searchInput.getUnselectedStyle());
        this.searchInput.setPressedStyle(this.searchInput.getUnselectedStyle());
        this.container.addComponent((Object)"Center", (Component)this.searchInput);
        this.searchButton = new Button(Strings.get(101));
        Display2.styleButton(this.searchButton);
        Display2.setButtonColor(this.searchButton, Colors.buttonColor);
        this.searchButton.addActionListener((HandlerCallback)this);
        this.container.addComponent((Object)"East", (Component)this.searchButton);
        this.container.getStyle().setPadding(2, 0, 5, 5);
        this.addToScreen((Object)"North", (Component)this.container);
        // A result list cached in SyncManager, as openFriend and openContact do before leaving, is
        // shown again, and the query is restored from SEARCH_KEY below.
        if (SyncManager.getInstance().getSecondCachedList() != null) {
            this.friends = SyncManager.getInstance().getSecondCachedList();
            this.showResults(this.friends, true);
        }
        this.setScrollable(false);
        Object value;
        if (bundle != null && (value = bundle.get("SEARCH_KEY")) != null) {
            this.searchInput.setText(value.toString());
        }
    }
    
    protected final void onStart() {
        super.onStart();
        AppContext.getInstance().post(new RefreshTask13(this));
    }
    
    public final void handleEvent(final CommandEvent commandEvent) {
        if (this.busy) {
            return;
        }
        // Option -104 abandons any pending request, clears the cached results and the contact
        // cache, then lets DisplayManager dispatch the command.
        if (commandEvent.getSourceItem() != null && commandEvent.getSourceItem().getId() == -104) {
            this.pendingRequestId = -1;
            SyncManager.getInstance().clearSecondCachedList();
            ContactStore.getInstance().clearCache();
            DisplayManager.getInstance().dispatchCommand();
        	return;
        } else if (commandEvent.getSource() != null) {
            if (commandEvent.getSource() == this.searchButton) {
                final String trim;
                // Blank or whitespace-only queries do nothing.
                if (!(trim = this.searchInput.getText().trim()).equals("") && !this.busy) {
                    this.busy = true;
                    final FriendSearchScreen friendSearchScreen = this;
                    final String trim2;
                    if (friendSearchScreen.searchInput != null && (trim2 = friendSearchScreen.searchInput.getText().trim()) != null && !trim2.equals("")) {
                        // A query matching the user's own name hash, display name, or a number
                        // equal to AppData.lastLoginTime is shown as no match without sending any
                        // request.
                        if (ErrorText.hashOf(trim2) == AppData.usernameHash || trim2.toLowerCase().trim().equals(AppData.displayName) || isSelfId(trim2)) {
                            friendSearchScreen.showResults(null, true);
                            return;
                        }
                        // The empty adapter clears the visible rows while message 103 is shown.
                        friendSearchScreen.resultList.setAdapter(new StickerAdapter());
                        final String a;
                        if ((a = Strings.get(103)) != null) {
                        	final FriendSearchScreen friendSearchScreen2;
                            if (!(friendSearchScreen2 = friendSearchScreen).resultList.isPanelVisible()) {
                                friendSearchScreen2.resultList.setPanelVisible(true);
                            }
                            friendSearchScreen2.resultList.showMessage(a);
                        }
                        // Two retries are allowed; onRequestError re-enqueues this same request
                        // while its retry count is positive.
                        final SearchProfileRequest searchProfileRequest = new SearchProfileRequest(trim2, friendSearchScreen);
                        friendSearchScreen.pendingRequestId = AppData.nextId();
                        searchProfileRequest.setRequestId(friendSearchScreen.pendingRequestId);
                        searchProfileRequest.setRetryCount(2);
                        TaskQueue.getInstance().enqueue(searchProfileRequest);
                        // busy drops as soon as the request is queued, so another search may
                        // start; only the response whose id matches the newest pendingRequestId is
                        // handled.
                        friendSearchScreen.busy = false;
                    }
                    return;
                }
            } else if (commandEvent.getSource() == this.resultList) {
                this.openFriend((AlertType2)this.resultList.getSelectedItem());
            }
        }
    }
    
    /**
     * Clears busy and any message, then shows the given results; with no results, b true empties
     * the list and shows message 228 in colour code 11, while b false hides the panel. A
     * ReloadTask5 is posted in every case.
     */
    final void showResults(final Vector vector, final boolean b) {
        this.busy = false;
        this.resultList.clearMessage();
        if (vector != null && !vector.isEmpty()) {
            if (!this.resultList.isPanelVisible()) {
                this.resultList.setPanelVisible(true);
            }
            this.resultAdapter.setItems(vector);
            this.resultList.setFocusOnFirst(true);
        }
        else if (b) {
            this.resultAdapter.setItems(new Vector());
            final String a;
            if ((a = Strings.get(228)) != null) {
            	final FriendSearchScreen friendSearchScreen;
                if (!(friendSearchScreen = FriendSearchScreen.this).resultList.isPanelVisible()) {
                    friendSearchScreen.resultList.setPanelVisible(true);
                }
                friendSearchScreen.resultList.showColoredMessage(a, Colors.fromCode("11"));
            }
        }
        else {
            this.resultList.setPanelVisible(false);
        }
        AppContext.getInstance().post(new ReloadTask5(this));
    }
    
    /**
     * Non-numeric text leaves long1 at -1 and returns false, as does the text -1 itself; otherwise
     * true only when the number equals AppData.lastLoginTime, for example 12 when that field is
     * 12.
     */
    private static boolean isSelfId(final String s) {
        long long1 = -1L;
        try {
            long1 = Long.parseLong(s);
        }
        catch (Exception ex) {}
        if (long1 == -1L) {
            return false;
        }
        if (long1 == AppData.lastLoginTime) {
            return true;
        }
        return false;
    }
    
    /**
     * Sends an InviteMessageRequest with a fresh id; its callbacks lead to openContact.
     */
    private void startSearch(String query) {
        InviteMessageRequest invite = new InviteMessageRequest(query, this);
        this.pendingRequestId = AppData.nextId();
        invite.setRequestId(this.pendingRequestId);
        TaskQueue.getInstance().enqueue(invite);
    }
    
    /**
     * Pushes a return bundle with the query, return screen 20, friend and selected index onto
     * MessageStack, caches the results in SyncManager and resets pendingRequestId so pending
     * responses are ignored, then opens the friend screen in mode 173. A null selection does
     * nothing.
     */
    private void openFriend(final AlertType2 selectedFriend) {
        if (selectedFriend != null) {
            final Bundle bundle;
            (bundle = new Bundle()).put("SEARCH_KEY", this.searchInput.getText().trim());
            bundle.setReturnScreen(20);
            bundle.put("FRIEND", selectedFriend);
            bundle.setSelectedIndex(this.resultList.getSelectedIndex());
            MessageStack.push(bundle);
            SyncManager.getInstance().setSecondCachedList(this.friends);
            this.pendingRequestId = -1;
            final Bundle bundle2;
            (bundle2 = new Bundle()).setMode(173);
            bundle2.put("FRIEND", selectedFriend);
            DisplayManager.getInstance().showFriendScreen(bundle2);
        }
    }
    
    /**
     * Saves the same return state as openFriend minus the friend, then opens the SMS composer with
     * the preset text and the query; any exception shows an error alert instead.
     */
    private void openContact(final String smsPreset, final String s) {
        try {
            final Bundle bundle;
            (bundle = new Bundle()).put("SEARCH_KEY", this.searchInput.getText().trim());
            bundle.setReturnScreen(20);
            bundle.setSelectedIndex(this.resultList.getSelectedIndex());
            MessageStack.push(bundle);
            SyncManager.getInstance().setSecondCachedList(this.friends);
            this.pendingRequestId = -1;
            DisplayManager.getInstance().openSmsCompose(smsPreset, s);
        }
        catch (Exception ex) {
            DisplayManager.getUiHandler().showAlert(Strings.get(84), "Không thể mở danh bạ.", AlertType.ERROR, null);
        }
    }
    
    public final void onRequestSuccess(Response response) {
        // Only the first search result is used: its locally known display name, if non-empty,
        // replaces the returned one before its profile opens.
        if (response instanceof SearchProfileRequest) {
            if (this.pendingRequestId != response.getRequestId()) {
                return;
            }
            this.friends = ((SearchProfileRequest)response).getResults();
            if (this.friends != null && !this.friends.isEmpty()) {
                // busy stays set here so no further input is taken while the friend screen opens.
                this.busy = true;
                final AlertType2 selectedFriend;
                // A user id of 0 counts as no match.
                if ((selectedFriend = (AlertType2)this.friends.firstElement()).getUserId() != 0L) {
                    final String displayName;
                    if (!(displayName = SyncManager.getInstance().getDisplayName(selectedFriend.getUserId())).equals("")) {
                        selectedFriend.setDisplayName(displayName);
                    }
                    this.openFriend(selectedFriend);
                }
                else {
                    this.showResults(null, true);
                }
            }
            else {
                this.showResults(null, true);
            }
        }
        else if (response instanceof InviteRequest) {
            if (response.getRequestId() != this.pendingRequestId) {
                return;
            }
            // The invite went through: the progress from startLookup is dismissed, and the
            // returned invited count is stored in AppData.maxRetries and shown in an info alert.
            DisplayManager.getUiHandler().dismiss();
            final InviteRequest inviteRequest;
            AppData.maxRetries = (inviteRequest = (InviteRequest)response).getInvitedCount();
            DisplayManager.getUiHandler().showAlert(Strings.get(176), new StringBuffer().append(Strings.get(234)).append(" Bạn còn ").append(AppData.maxRetries).append(" tin nhắn miễn phí.").toString(), AlertType.INFO, null);
        }
        else {
            if (!(response instanceof InviteMessageRequest)) {
                return;
            }
            if (response.getRequestId() != this.pendingRequestId) {
                return;
            }
            DisplayManager.getUiHandler().dismiss();
            String s;
            // A missing or empty message text falls back to DisplayManager.buildShareText before
            // the composer opens.
            if ((s = ((InviteMessageRequest)response).getText()) == null || s.length() == 0) {
                DisplayManager.getInstance();
                s = DisplayManager.buildShareText();
            }
            this.openContact(s, this.searchInput.getText().trim());
        }
    }
    
    public final void onRequestCancel(final Response response) {
    }
    
    public final void onRequestError(final Response response) {
        if (response instanceof SearchProfileRequest) {
            if (this.pendingRequestId != response.getRequestId()) {
                return;
            }
            final SearchProfileRequest searchProfileRequest = (SearchProfileRequest)response;
            String s = "";
            final int d;
            // 1010 shows the no-match message; 1011 shows a dialog using errorListener instead and
            // leaves the list as it is.
            if ((d = response.getErrorCode()) == 1010) {
                s = Strings.get(228);
            }
            else if (d == 1011) {
                s = Strings.get(228);
                DisplayManager.getUiHandler().showDialog(Strings.get(176), Strings.get(229), 2, this.errorListener);
                return;
            }
            else {
                // Other codes first retry by re-enqueueing the same request while retries remain;
                // after that, -606 and -604 show an alert with ErrorText's message and the rest
                // show the no-match message.
                if (searchProfileRequest.getRetryCount() > 0) {
                    TaskQueue.getInstance().enqueue(response);
                    return;
                }
                final int d1;
                if ((d1 = response.getErrorCode()) == -606 || d1 == -604) {
                    s = new StringBuffer().append(Strings.get(36)).append(ErrorText.messageFor(response.getErrorCode())).toString();
                    DisplayManager.getUiHandler().showAlert(Strings.get(84), s, AlertType.ERROR, new CancelListener4(this));
                    return;
                }
            }
            this.showResults(null, true);
        }
        else if (response instanceof InviteRequest) {
            if (response.getRequestId() != this.pendingRequestId) {
                return;
            }
            // A failed invite falls back to requesting the message text; the progress dialog stays
            // up until that request's callback dismisses it, and the invited count is still
            // recorded.
            this.startSearch(this.searchInput.getText().trim());

            final InviteRequest inviteRequest;
            AppData.maxRetries = (inviteRequest = (InviteRequest)response).getInvitedCount();
        }
        else {
            if (!(response instanceof InviteMessageRequest)) {
                return;
            }
            if (response.getRequestId() != this.pendingRequestId) {
                return;
            }
            DisplayManager.getUiHandler().dismiss();
            DisplayManager.getInstance();
            // A failed message request still opens the composer, with the default share text.
            this.openContact(DisplayManager.buildShareText(), this.searchInput.getText().trim());
        }
    }
    
    /**
     * These static accessors let helper classes reach a given screen's private state and methods.
     */
    static GameTimer getSearchInput(final FriendSearchScreen friendSearchScreen) {
        return friendSearchScreen.searchInput;
    }
    
    static void startLookup(final FriendSearchScreen friendSearchScreen, final String s) {
        // Shows a progress dialog wired to errorListener, then sends an InviteRequest for s under
        // a fresh id; its callbacks continue the invite chain.
        DisplayManager.getUiHandler().showProgress(Strings.get(203), Strings.get(201), 1, friendSearchScreen.errorListener);
        final InviteRequest inviteRequest;
        (inviteRequest = new InviteRequest(s, "", 1, friendSearchScreen)).setRequestId(friendSearchScreen.pendingRequestId = AppData.nextId());
        TaskQueue.getInstance().enqueue(inviteRequest);
    }
    
    static void startSearchFor(final FriendSearchScreen friendSearchScreen, final String s) {
        friendSearchScreen.startSearch(s);
    }
}
