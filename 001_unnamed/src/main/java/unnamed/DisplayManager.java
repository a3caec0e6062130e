/*
 * Runs as a lazily created singleton that decides which screen is shown, runs background timers,
 * reacts to the results of network requests, and routes incoming chat messages and phone-book
 * syncs. Every show method first calls resetScreens, which drops every screen field, and then
 * stores the one new screen, so the refresh methods can test the fields in order to find the live
 * screen. Two java.util.Timer objects tick every 3000 ms with tasks that are given this instance,
 * and the static accessors at the end let other package classes read, zero or advance the private
 * counters and flags. Login, phone-book upload and token requests report back through
 * onRequestSuccess and onRequestError, which update AppData flags, start or stop polling and open
 * screens. Message batches arrive in the two synchronized on*Messages methods, which fill chat
 * caches, unread counts and sound or vibration alerts.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class DisplayManager implements ListListener, ScreenCallbacks {

    /**
     * Limit of 180,000 ms. deadlineMs starts 8000 below it, at 172,000, and stopTimers later sets
     * it 3000 below, at 177,000.
     */
    private int timeoutMs = 180000;
    /**
     * Recomputed in onRequestError after each failed phone upload as baseIntervalMs + 5000 *
     * retryIndex, so it stays between 10,000 and 30,000 ms.
     */
    private int retryIntervalMs = 10000;
    /**
     * Base term of the retryIntervalMs formula. It is never changed in this class.
     */
    private int baseIntervalMs = 10000;
    /**
     * deadline2Ms starts 9000 below this value, at 21,000 ms.
     */
    private int maxIntervalMs = 30000;
    /**
     * Screen slots. resetScreens nulls all of them and each show method then assigns exactly one,
     * so at most one is non-null at any time and the refresh chains below act on whichever screen
     * was opened last.
     */
    private HomeScreen homeScreen;
    private PhoneEntryScreen phoneEntryScreen;
    private ActivationScreen activationScreen;
    private FriendListScreen2 friendListScreen2;
    private FriendsScreen friendsScreen;
    private ChatListScreen chatListScreen;
    private PhotoPostScreen photoPostScreen;
    private WelcomeScreen welcomeScreen;
    private AlbumPhotoScreen profileScreen;
    private CommentScreen commentScreen;
    private Assets assetsScreen;
    private InviteFriendForm inviteFriendForm;
    private CameraScreen friendRequestScreen;
    private NotificationScreen notificationScreen;
    private FriendSearchScreen shareScreen;
    private FriendScreen friendScreen;
    private PhotoViewScreen photoViewScreen;
    private StickerGroupScreen stickerGroupScreen;
    private ChatRoomScreen chatRoomScreen;
    private SettingsForm settingsForm;
    private StickerScreen stickerScreen;
    private StickerCategoryScreen stickerCategoryScreen;
    private FriendInviteScreen friendInviteScreen;
    private SmsSendScreen smsSendScreen;
    private ChatRoomScreen2 chatRoomScreen2;
    private ActionMenuPanel profileEditScreen;
    private FriendListScreen friendListScreen;
    private ChooseFileScreen chooseFileScreen;
    private ImageViewer imageViewer;
    private UpdateScreen updateScreen;
    private ChangePasswordForm changePasswordForm;
    private MainScreen2 mainScreen2;
    // Elapsed-time counters below are advanced in 3000 ms steps by the timer tasks.
    private int pollIntervalMs = 40000;
    /**
     * Starts at 5000 and, like the counters around it, is zeroed or advanced in fixed 3000 steps
     * through the static accessors.
     */
    private int shortIntervalMs = 5000;
    /**
     * Although it is named a count, addErrorCount adds 3000 per call, so it holds milliseconds
     * like the other counters.
     */
    private int errorCount = 0;
    private int errorCount2 = 0;
    /**
     * Copied from retryIntervalMs once, when the object is built. Later changes to retryIntervalMs
     * do not reach this field.
     */
    private int nextDelayMs = retryIntervalMs;
    private int deadlineMs = timeoutMs - 8000;
    private int deadline2Ms = maxIntervalMs - 9000;
    /**
     * Starts at 10,000. connect sets it to -5000 when the last update is stale, and onRequestError
     * sets it to 0 when it shows a login error alert.
     */
    private int backoffMs = 10000;
    /**
     * Cycles through 1, 2, 3, 4, 0 on each failed phone upload and feeds the retryIntervalMs
     * formula.
     */
    private int retryIndex = 0;
    /**
     * Set by enableSync. Cleared by stopTimers and clearStopped.
     */
    private boolean stopped = false;
    /**
     * Runs the task created in resumeTasks. A null value means it is not running, which is the
     * guard that stops a second timer from being scheduled.
     */
    private Timer mainTimer;
    /**
     * Runs the idle-check task created in startPolling. It is cancelled when a login succeeds and
     * by pauseTasks and stopTimers.
     */
    private Timer pollTimer;
    private static DisplayManager instance;
    private int checkCounter = 0;
    /**
     * Limits the login error alerts for codes -606, -647 and -607 to two for the life of this
     * instance. Polling still restarts after the budget is used up.
     */
    private byte alertCount = (byte) 2;
    private boolean initialized = false;
    private int cleanupCounter = 0;
    private int idleCounter = 0;
    /**
     * Used as a set. Keys are the listeners and every value is the same lock object, because
     * Hashtable rejects null values. Adding the same listener twice replaces the entry rather than
     * duplicating it.
     */
    private Hashtable listeners = new Hashtable();
    private Object listenersLock = new Object();
    /**
     * Instance-level throttle for counter requests in onSyncMessages. It is separate from
     * AppData.lastNotifyTime.
     */
    private long lastNotifyTime = 0L;
    private int syncThresholdMs = 5000;
    private int syncCounter = 0;
    /**
     * Set by the first phone batch in processItems and cleared only through clearSyncing, so the
     * busy flag and settings save happen once per sync run.
     */
    private boolean syncing = false;
    private int refreshCounter = 0;
    private static AlertHost uiHandler;
    /**
     * Default dispatcher listener, also passed with the command request in enableSync.
     */
    private ItemCallback contactListener = new ServerMessageHandler2(this);
    /**
     * Passed with the per-sender limit requests that onReceiveMessages sends for senders without a
     * cached avatar.
     */
    private ItemCallback messageListener = new FriendRemoveListener(this);

    /**
     * Cancels both timers and rewinds two counters: pollIntervalMs goes to 35,000, which is 5000
     * below its start value, and deadlineMs goes to 177,000. It does not touch the listener set or
     * the screens.
     */
    public final void stopTimers() {
        if (mainTimer != null) mainTimer.cancel();
        mainTimer = null;
        if (pollTimer != null) pollTimer.cancel();
        pollTimer = null;
        this.pollIntervalMs = 35000;
        this.deadlineMs = this.timeoutMs - 3000;
        this.stopped = false;
        System.gc();
    }

    /**
     * Runs once through getInstance. The storage paths are updated before the token, info,
     * settings and caches are loaded, and the block cache is opened last.
     */
    public DisplayManager() {
        new KeyEventListener(this);
        AppData.updateStoragePaths();
        AppData.loadToken();
        AppData.loadInfo();
        AppData.loadSettings();
        AppData.loadCaches();
        BlockCache.getInstance().open();
    }

    /**
     * Refreshes the sticker caches, then wires this instance into the session, dispatcher and
     * analytics singletons.
     */
    public final void initListeners() {
        StickerCache.getInstance().refresh();
        StickerCache.getInstance().loadUser();
        // Avatar keys -2 and -3 point at images bundled with the app.
        AppData.avatarUrls.put(-2L, "resource:///avatar_tnnguoila.png");
        AppData.avatarUrls.put(-3L, "resource:///ic_ketnoi_request.png");
        Session2.getInstance().setListener(this);
        MessageDispatcher.getInstance().setDefaultListener(contactListener);
        Analytics.getInstance().setListener(this);
        // Analytics is added again by resumeTasks. Because the set is a Hashtable keyed by the
        // listener, this leaves a single entry.
        addListener(Analytics.getInstance());
        addListener(ResourceManager.getInstance());
    }

    /**
     * A null listener is ignored. Calling this creates the singleton if it does not exist yet.
     */
    public static void addListener(IndexListener listener) {
        if (listener != null) getInstance().listeners.put(listener, getInstance().listenersLock);
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each build their own
     * instance.
     */
    public static synchronized DisplayManager getInstance() {
        if (instance == null) {
            instance = new DisplayManager();
        }
        return instance;
    }

    /**
     * The current screen's state manager is cleared before the references are dropped. Only the
     * camera screen in friendRequestScreen gets release() called before it is nulled. After that,
     * the SyncManager listener and the navigation stack are reset and a collection is requested.
     */
    private void resetScreens() {
        if (AppContext.getInstance().getCurrentScreen() != null) {
            AppContext.getInstance().getCurrentScreen().getStateManager().clear();
        }
        mainScreen2 = null;
        changePasswordForm = null;
        updateScreen = null;
        smsSendScreen = null;
        imageViewer = null;
        chooseFileScreen = null;
        friendInviteScreen = null;
        inviteFriendForm = null;
        settingsForm = null;
        homeScreen = null;
        stickerCategoryScreen = null;
        notificationScreen = null;
        phoneEntryScreen = null;
        chatRoomScreen2 = null;
        commentScreen = null;
        profileScreen = null;
        stickerGroupScreen = null;
        stickerScreen = null;
        activationScreen = null;
        friendListScreen2 = null;
        friendsScreen = null;
        chatListScreen = null;
        photoPostScreen = null;
        shareScreen = null;
        welcomeScreen = null;
        assetsScreen = null;
        if (friendRequestScreen != null) friendRequestScreen.release();
        friendRequestScreen = null;
        friendScreen = null;
        chatRoomScreen = null;
        photoViewScreen = null;
        profileEditScreen = null;
        friendListScreen = null;

        SyncManager.getInstance().clearListener();
        NavigationStack.getInstance().reset();
        System.gc();
    }

    /**
     * Builds a DialogManager on first use unless setUiHandler installed a handler earlier.
     */
    public static AlertHost getUiHandler() {
        if (uiHandler == null) uiHandler = new DialogManager();
        return uiHandler;
    }

    public static AlertHost getDialogs() {
        return getUiHandler();
    }

    /**
     * Rejects null with NullPointerException, so the handler, once installed, is never replaced by
     * null.
     */
    public static void setUiHandler(AlertHost handler) {
        if (handler != null) {
            uiHandler = handler;
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Analytics is flushed and ResourceManager released both before and after mainTimer is
     * cancelled. The task queue is then flushed before pollTimer stops.
     */
    public final void pauseTasks() {
        Analytics.getInstance().flush();
        ResourceManager.getInstance().release();
        if (this.mainTimer != null) {
            this.mainTimer.cancel();
            this.mainTimer = null;
        }
        Analytics.getInstance().flush();
        ResourceManager.getInstance().release();
        TaskQueue.getInstance().flush();
        
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer = null;
        }
    }

    /**
     * The task object is built on every call but scheduled only when no poll timer exists, so
     * repeated calls never stack timers. The first run is immediate, then one run every 3000 ms.
     */
    private void startPolling() {
        IdleCheckTask task = new IdleCheckTask(this);
        if (pollTimer == null) {
            pollTimer = new Timer();
            pollTimer.schedule(task, 0L, 3000L);
        }
    }

    /**
     * Restarts the analytics and resource services, then starts mainTimer only if it is not
     * already running.
     */
    public final void resumeTasks() {
        DisplayManager manager = this;
        manager.addListener(Analytics.getInstance());
        Analytics.getInstance().setListener(manager);
        Analytics.getInstance().start();
        ResourceManager.getInstance().start();
        MaintenanceTask task = new MaintenanceTask(this);
        if (mainTimer == null) {
            mainTimer = new Timer();
            mainTimer.schedule(task, 0L, 3000L);
        }
    }

    /**
     * stopped is set before the command request is dispatched with contactListener.
     */
    public final void enableSync() {
        stopped = true;
        RequestPacket packet = RequestPacket.createCommandRequest(contactListener);
        Dispatcher.getInstance().dispatch(packet);
    }

    /**
     * Submits the phone payload only while AppData.isSelected is false, then sets the flag, so a
     * second call before the reply is dropped. A failed reply (any code other than 21) clears the
     * flag again and allows the next submit.
     */
    public static void handleData(byte[] data) {
        if (!AppData.isSelected) {
            SubmitPhonesRequest request = new SubmitPhonesRequest(data, getInstance());
            TaskQueue.getInstance().enqueue(request);
        }
        AppData.isSelected = true;
    }

    /**
     * Request type 1. isPinned is set at once and later corrected by the success or error
     * callback.
     */
    public final void sendText(String text) {
        TokenSubmitRequest request = new TokenSubmitRequest(text, 1, this);
        TaskQueue.getInstance().enqueue(request);
        AppData.isPinned = true;
    }

    /**
     * Request type 2 with empty text.
     */
    public final void sendHandshake() {
        TokenSubmitRequest request = new TokenSubmitRequest("", 2, this);
        TaskQueue.getInstance().enqueue(request);
    }

    /**
     * When force is false and neither analytics is enabled nor ResourceManager ready, the local
     * timers start and no login is sent. Otherwise a login task with the stored username and token
     * is queued.
     */
    public final void connect(boolean force) {
        if (!force && !Analytics.getInstance().isEnabled() && !ResourceManager.getInstance().isReady()) {
            this.resumeTasks();
            long now = DateUtil.currentSeconds();
            long lastUpdate = AppData.lastUpdateTime;
            
            // Stale means more than 172,800 s (48 h) since the last update, or a negative gap
            // after a clock change. For example, now=1,000,000 and lastUpdate=800,000 gives
            // 200,000, which is over 172,800, so polling starts with backoffMs at -5000.
            if (now - lastUpdate > 172800L || now - lastUpdate < 0L) {
                AppData.isFirstRun = false;
                this.backoffMs = -5000;
                this.startPolling();
            }
            return;
        }
        RequestTask task = new RequestTask(AppData.currentUsername, AppData.authToken, this);
        TaskQueue.getInstance().enqueue(task);
    }

    /**
     * Error path for login codes 2001, 2003, 2004 and 2007. It unloads the chat room, the recorder
     * and the camera screen, then opens phone entry with code 16 and message string 242.
     */
    public final void onShow() {
        if (chatRoomScreen != null) {
            ImageRequest.release();
            chatRoomScreen.onUnload();
        }
        AudioRecorder.clearInstance();
        if (friendRequestScreen != null) {
            friendRequestScreen.release();
        }
        Bundle bundle = new Bundle();
        bundle.setCode(16);
        bundle.setSubCode(0);
        bundle.put("msg", Strings.get(242));
        getInstance().showPhoneEntryScreen(bundle);
        GameLauncher.initialize();
    }

    /**
     * Error path for login code 2020. It does the same cleanup and also passes the stored login
     * value under "oldId".
     */
    public final void onHide() {
        if (chatRoomScreen != null) {
            ImageRequest.release();
            chatRoomScreen.onUnload();
        }
        AudioRecorder.clearInstance();
        if (friendRequestScreen != null) {
            friendRequestScreen.release();
        }
        Bundle bundle = new Bundle();
        bundle.setCode(16);
        bundle.setSubCode(0);
        bundle.put("msg", Strings.get(348));
        bundle.put("oldId", new Long(AppData.lastLoginTime));
        getInstance().showPhoneEntryScreen(bundle);
        GameLauncher.initialize();
    }

    /**
     * Error path for login code 2026, with message string 470.
     */
    public final void onDestroy() {
        if (chatRoomScreen != null) {
            ImageRequest.release();
            chatRoomScreen.onUnload();
        }
        AudioRecorder.clearInstance();
        if (friendRequestScreen != null) {
            friendRequestScreen.release();
        }
        Bundle bundle = new Bundle();
        bundle.setCode(16);
        bundle.setSubCode(0);
        bundle.put("msg", Strings.get(470));
        getInstance().showPhoneEntryScreen(bundle);
        GameLauncher.initialize();
    }

    /**
     * Chooses the handling by the response's runtime class. Every exception is swallowed, so a bad
     * response never propagates into the request machinery.
     */
    public final void onRequestSuccess(Response response) {
        try {
            if (response instanceof RequestTask) {
                AppData.isFirstRun = true;
                // A successful login ends the idle polling that the error paths started.
                if (pollTimer != null) {
                    pollTimer.cancel();
                    pollTimer = null;
                }
                RequestTask task = (RequestTask)response;
                Session2.getInstance().setSessionId(task.getSessionId());
                AppData.lastLoginTime = task.getLoginTime();
                AppData.lastSyncTime = task.getSyncTime();
                // messageCounter only moves forward. A sync time lower than the stored counter
                // leaves it unchanged.
                if (task.getSyncTime() > AppData.messageCounter) {
                    AppData.messageCounter = task.getSyncTime();
                }
                AppData.lastUpdateTime = DateUtil.currentSeconds();
                AppData.displayName = task.getDisplayName();
                // isRegistered is read before the next line overwrites it, so the tasks resume
                // only when the stored flag was false before this response.
                if (!AppData.isRegistered) {
                    getInstance().resumeTasks();
                }
                AppData.isRegistered = task.isRegistered();
                AppData.saveInfo();
                // Once this is true, syncContacts uploads changed phone data at once instead of
                // caching it.
                AppData.isArchived = true;
                return;
            }
            if (response instanceof SubmitPhonesRequest) {
                AppData.isSelected = true;
                // Clears appVersion, which syncContacts compares with the payload hash, and stamps
                // the upload time.
                AppData.appVersion = "";
                AppData.lastNotifyTime = System.currentTimeMillis();
                AppData.saveSettings();
                SyncManager.getInstance().clearCachedBytes();
                if (!SyncManager.getInstance().hasFriends()) {
                    SyncManager.getInstance().startPullTask(false);
                }
                return;
            }
            if (response instanceof TokenSubmitRequest) {
                TokenSubmitRequest request = (TokenSubmitRequest)response;
                // isPinned mirrors the request kind: true for the simple type, false otherwise.
                if (request.isSimpleType()) {
                    AppData.isPinned = true;
                } else {
                    AppData.isPinned = false;
                }
                return;
            }
            return;
        }
        catch (Exception e) {
            return;
        }
    }

    public final void onRequestCancel(Response response) {
    }

    public final void onRequestError(Response response) {
        try {
            if (response instanceof RequestTask) {
                RequestTask task = (RequestTask)response;
                int code = task.getResultCode();
                // Codes map to outcomes: 2020 to onHide; -606, -647 and -607 to an alert and
                // polling; 2001, 2003, 2004 and 2007 to onShow; 2026 to onDestroy; any other code
                // to polling alone.
                if (code == 2020) {
                    this.onHide();
                } else if (code == -606 || code == -647 || code == -607) {
                    // With the initial budget of 2, only the first two such failures show an alert
                    // and zero the backoff. Code -647 uses message 462 instead of 36.
                    if (alertCount > 0) {
                        String err = Strings.get(36);
                        if (code == -647) err = Strings.get(462);
                        getUiHandler().showAlert(Strings.get(84), err, AlertType.ERROR, null);
                        this.alertCount = (byte)(alertCount - 1);
                        this.backoffMs = 0;
                    }
                    AppData.isFirstRun = false;
                    getInstance().startPolling();
                } else if (code == 2003 || code == 2001 || code == 2004 || code == 2007) {
                    this.onShow();
                } else if (code == 2026) {
                    this.onDestroy();
                } else {
                    AppData.isFirstRun = false;
                    getInstance().startPolling();
                }
            } else if (response instanceof SubmitPhonesRequest) {
                SubmitPhonesRequest request = (SubmitPhonesRequest)response;
                int code = request.getResultCode();
                // Code 21 is handled like a success: cached bytes are dropped, the upload is
                // marked done and the chat list is refreshed.
                if (code == 21) {
                    SyncManager.getInstance().clearCachedBytes();
                    AppData.isSelected = true;
                    if (this.chatListScreen != null) {
                        this.chatListScreen.onSearchSubmit();
                    }
                    AppData.lastNotifyTime = System.currentTimeMillis();
                    AppData.saveSettings();
                } else {
                    AppData.isSelected = false;
                    AppData.lastNotifyTime = 0L;
                    AppData.saveSettings();
                    // Example of the retry schedule: successive failures give retryIndex 1, 2, 3,
                    // 4, 0, so retryIntervalMs becomes 15,000, 20,000, 25,000, 30,000, then 10,000
                    // again.
                    if (this.retryIndex < 4) {
                        this.retryIndex = this.retryIndex + 1;
                    } else {
                        this.retryIndex = 0;
                    }
                    this.retryIntervalMs = this.baseIntervalMs + 5000 * this.retryIndex;
                }
                // Runs after either outcome of the phone upload, as long as the friend list is
                // still empty.
                if (!SyncManager.getInstance().hasFriends()) {
                    SyncManager.getInstance().startPullTask(false);
                }
            } else if (response instanceof TokenSubmitRequest) {
                TokenSubmitRequest request = (TokenSubmitRequest)response;
                if (request.isSimpleType()) {
                    AppData.isPinned = false;
                }
            }
            return;
        }
        catch (Exception e) {
            return;
        }
    }

    public final void refreshView() {
        if (this.friendsScreen != null) {
            this.friendsScreen.refresh();
        }
    }

    /**
     * Empty or null input returns at once. Each item is handled by its type, and a single screen
     * refresh follows at the end when anything changed.
     */
    public final void processItems(Vector items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        boolean needRefresh = false;
        int prevVolume = AppData.volumeLevel;
        Vector phones = new Vector();
        for (int i = 0; i < items.size(); ++i) {
            NotifyMessage item = (NotifyMessage)items.elementAt(i);
            if (item == null) continue;
            int type = item.getType();
            // Types 1 and 2 each raise AppData.volumeLevel by one. Types 3 and 11 are skipped, 10
            // collects PhoneNumber payloads, 12 forces a pull, 13 records a pending entry, and any
            // other type is ignored.
            if (type == 1 || type == 2) {
                ++AppData.volumeLevel;
                continue;
            }
            if (type == 3) continue;
            if (type == 11) continue;
            if (type == 10) {
                PhoneNumber filter = (PhoneNumber)item.getPayload();
                if (filter == null) continue;
                phones.addElement(filter);
                continue;
            }
            if (type == 12) {
                SyncManager.getInstance().startPullTask(true);
                continue;
            }
            if (type != 13) continue;
            // The message time is converted to seconds before it is stored. For example, items of
            // types 1, 2, 10 and 13 raise the level by 2, collect one phone and set needRefresh.
            TimedMessage message = (TimedMessage)item.getPayload();
            if (message == null) continue;
            long timestampSeconds = DateUtil.toSeconds(message.getTime());
            SyncManager.getInstance().addPendingEntry(message.getUserId(), timestampSeconds);
            SyncManager.getInstance().recount();
            needRefresh = true;
        }
        // Info is saved only when at least one type 1 or 2 item arrived in this batch.
        if (AppData.volumeLevel > prevVolume) {
            AppData.saveInfo();
            needRefresh = true;
        }
        if (phones.size() > 0) {
            // The busy flag and settings change run once per sync run. syncCounter restarts at 0
            // with every batch.
            if (!syncing) {
                syncing = true;
                SyncManager.getInstance().setBusy(true);
                AppData.isHighQuality = false;
                AppData.saveSettings();
            }
            syncCounter = 0;
            boolean currentChatFound = false;
            // A zero current chat id falls back to the previous chat id, so a recently closed chat
            // still counts as open.
            long currentId = AppData.getCurrentChatId();
            if (currentId == 0L) {
                currentId = AppData.getPreviousChatId();
            }
            for (int j = 0; j < phones.size(); ++j) {
                PhoneNumber filter = (PhoneNumber)phones.elementAt(j);
                long phoneId = filter.getId();
                SyncManager.getInstance().addPending(filter);
                if (phoneId == currentId) {
                    currentChatFound = true;
                }
                // The contact is removed only when decrementPending returns true for that id.
                if (SyncManager.getInstance().decrementPending(phoneId)) {
                    ContactStore.getInstance().removeContact(phoneId);
                }
            }
            needRefresh = true;
            // Only when the open or previous chat's number is in the batch is the friend screen
            // refreshed, or failing that, the chat room scrolled.
            if (currentChatFound) {
                if (this.friendScreen != null) {
                    this.friendScreen.refreshAll();
                } else if (this.chatRoomScreen != null) {
                    this.chatRoomScreen.scrollToBottom();
                }
            }
        }
        // Only the first non-null screen in this order is refreshed: friends, photo post, chat
        // list, chat room.
        if (needRefresh) {
            if (this.friendsScreen != null) {
                this.friendsScreen.refresh();
            } else if (this.photoPostScreen != null) {
                this.photoPostScreen.onDismiss();
            } else if (this.chatListScreen != null) {
                this.chatListScreen.onSearchSubmit();
            } else if (this.chatRoomScreen != null) {
                this.chatRoomScreen.refreshRoom();
            }
        }
    }

    public final void refreshScreen() {
        if (this.friendsScreen != null) {
            this.friendsScreen.refresh();
        } else if (this.chatRoomScreen != null) {
            this.chatRoomScreen.refreshRoom();
        }
        // Also notifies the current AppContext screen whenever it implements ItemListener,
        // whichever slot it came from.
        if (AppContext.getInstance().getCurrentScreen() instanceof ItemListener) {
            ((ItemListener)AppContext.getInstance().getCurrentScreen()).onDismiss();
        }
    }

    /**
     * Synchronized on this instance together with onReceiveMessages, so the two batch handlers
     * never interleave.
     */
    public final synchronized void onSyncMessages(MessageQueue2 messages) {
        int count = messages.size();
        for (int i = 0; i < count; ++i) {
            ChatMessage msg = (ChatMessage)messages.get(i);
            long senderId = msg.getOwnId();
            long chatId = msg.getPeerId();
            String content = msg.getViewText();
            // Messages owned by the id held in AppData.lastLoginTime are the user's own. Of these,
            // only type -213 in the secondary chat produces an alert. It shows string 352 plus the
            // chat name, and also string 353 plus the text when the text is non-empty.
            if (senderId == AppData.lastLoginTime) {
                long pending = AppData.getSecondaryChatId();
                if (pending != chatId || msg.getType() != -213) continue;
                String name = new StringBuffer().append(Strings.get(352)).append(AppData.getSecondaryChatName()).toString();
                if (!msg.getViewText().equals("")) {
                    name = new StringBuffer().append(name).append(Strings.get(353)).append(msg.getViewText()).toString();
                }
                getUiHandler().showAlert(Strings.get(176), name, AlertType.INFO, new FriendRemoveCallback(this, pending, chatId));
                continue;
            }
            // For the secondary chat, type -213 becomes -212. Types -212 and -211 are dropped when
            // notifications are off. Otherwise the message is queued while receiving is enabled,
            // and every type except -211 and -212 also updates the chat's summary item.
            if (AppData.getSecondaryChatId() == chatId) {
                if (msg.getType() == -213) {
                    msg.setType(-212);
                }
                if ((msg.getType() == -212 || msg.getType() == -211) && !AppData.isNotificationOn) continue;
                String senderName = AppData.getSecondaryChatName();
                RequestQueue2 queue = ChatCache.getInstance().loadEntry(AppData.getSecondaryChat());
                if (queue != null) {
                    if (ChatRoomScreen.receiveMessagesEnabled()) {
                        queue.enqueue(msg);
                    }
                    if (chatRoomScreen != null && ChatRoomScreen.receiveMessagesEnabled()) {
                        chatRoomScreen.scrollTail();
                    }
                    if (msg.getType() == -211 || msg.getType() == -212) continue;
                    ChatMessage2 item = new ChatMessage2();
                    item.setId(chatId);
                    item.setSenderName(senderName);
                    if (content != null && content.length() > 0) {
                        item.setTitle(ChatMessage.describeType(msg.getType(), content), msg.getRecordId());
                    } else {
                        item.setTitle(ChatMessage.describeType(msg.getType(), ""), msg.getRecordId());
                    }
                    item.setTime(msg.getTimestamp());
                    SyncManager.getInstance().updateItem(item);
                    continue;
                }
            } else {
                // A pending chat is treated like an open one only within 120,000 ms (2 min) of the
                // last read. Its messages are queued and the tail scrolled, but no summary is
                // updated.
                if (AppData.getPendingChatId() == chatId && System.currentTimeMillis() - AppData.lastReadTime <= 120000L) {
                    if (msg.getType() == -213) {
                        msg.setType(-212);
                    }
                    if ((msg.getType() == -212 || msg.getType() == -211) && !AppData.isNotificationOn) continue;
                    RequestQueue2 queue = ChatCache.getInstance().loadEntry(AppData.getPendingChat());
                    if (queue == null) continue;
                    if (ChatRoomScreen.receiveMessagesEnabled()) {
                        queue.enqueue(msg);
                    }
                    if (chatRoomScreen == null || !ChatRoomScreen.receiveMessagesEnabled()) continue;
                    chatRoomScreen.scrollTail();
                    continue;
                }
                long now = System.currentTimeMillis();
                // The expired pending chat is cleared before the throttle check, so this happens
                // even when no request is sent.
                if (AppData.getPendingChatId() == chatId) {
                    AppData.setPendingChat(null);
                }
                // At most one counter request per 20,000 ms across all chats. For example,
                // messages at t=0 and t=15,000 send one request, and one at t=25,000 sends
                // another.
                if (now - lastNotifyTime <= 20000L) continue;
                RequestPacket packet = RequestPacket.createCounterRequest(chatId, null);
                Dispatcher.getInstance().dispatch(packet);
                lastNotifyTime = now;
                continue;
            }
        }
    }

    /**
     * Builds a summary item for each message from another user and queues the message in that
     * chat's cache. It then plays at most one alert per 15 s and asks once per sender for avatar
     * data.
     */
    public final synchronized void onReceiveMessages(MessageQueue2 messages) {
        int count = messages.size();
        for (int i = 0; i < count; ++i) {
            ChatMessage msg = (ChatMessage)messages.get(i);
            String content = msg.getViewText();
            long senderId = msg.getOwnId();
            if (senderId == AppData.lastLoginTime) continue;
            PhoneNumber cachedContact = SyncManager.getInstance().getCachedItem(senderId);
            // A cached contact whose number is 0 takes the sender's name from the message.
            if (cachedContact != null && cachedContact.getNumber() == 0L) {
                cachedContact.setName(msg.getOwnerName());
            }
            ChatMessage2 item = new ChatMessage2();
            item.setId(senderId);
            item.setSenderName(msg.getOwnerName());
            if (content != null && !content.equals("")) {
                item.setTitle(ChatMessage.describeType(msg.getType(), content), msg.getRecordId());
            } else {
                item.setTitle(ChatMessage.describeType(msg.getType(), ""), msg.getRecordId());
            }
            item.setTime(msg.getTimestamp());
            // Unread counts grow only for chats that are not open. For example, an existing count
            // of 3 becomes 4, a new sender starts at 1, and the open chat's item keeps its default
            // count.
            if (AppData.getCurrentChatId() != senderId) {
                ChatMessage2 existing = SyncManager.getInstance().getItem(senderId);
                if (existing != null) {
                    int count2 = existing.getCount();
                    item.setCount(++count2);
                } else {
                    item.setCount(1);
                }
            }
            SyncManager.getInstance().updateItem(item);
            RequestQueue2 queue = ChatCache.getInstance().loadEntry(item);
            // Without a cache entry for the chat, the message is neither queued nor announced.
            if (queue == null) continue;
            long now = System.currentTimeMillis();
            // Alerts are allowed when more than 15,000 ms have passed since the last one, or when
            // the clock went backwards. For example, a last alert at 10,000 and now=20,000 gives
            // 10,000, so the alert is skipped.
            boolean canNotify = now - AppData.lastSettingsTime > 15000L || now - AppData.lastSettingsTime < 0L;
            if (AppData.getCurrentChatId() == senderId) {
                queue.enqueue(msg);
                if (chatRoomScreen != null) {
                    chatRoomScreen.scrollTail();
                    chatRoomScreen.markRead();
                }
                // In the open chat the message is marked read, and the alert plays only when
                // AppData.isSavingState is set.
                if (AppData.isSavingState) {
                    DisplayManager.maybeNotify(canNotify, now);
                }
            } else {
                queue.submitRequest(msg);
                DisplayManager.maybeNotify(canNotify, now);
            }
            // An entry is stored for the sender right after the request, so the containsKey check
            // skips repeat requests for that sender.
            if (AppData.avatarUrls.containsKey(senderId) || AppData.thumbUrls.containsKey(senderId)) continue;
            RequestPacket packet = RequestPacket.createLimitRequest(senderId, this.messageListener);
            Dispatcher.getInstance().dispatch(packet);
            AppData.thumbUrls.put(senderId, null);
        }
        // Counts are recomputed and trimmed once per batch, not once per message.
        SyncManager.getInstance().recount();
        SyncManager.getInstance().trimOverflow();
        if (this.friendsScreen != null) {
            this.friendsScreen.refresh();
        } else if (chatRoomScreen != null) {
            chatRoomScreen.refreshRoom();
        }
    }

    /**
     * The tone depends on isAlertEnabled and a 300 ms vibration on isSoundEnabled. Either one
     * stamps lastSettingsTime, which is the throttle onReceiveMessages reads.
     */
    private static void maybeNotify(boolean canNotify, long now) {
        if (AppData.isAlertEnabled && canNotify) {
            MidiPlayer.getInstance().playDefault();
            AppData.lastSettingsTime = now;
        }
        if (AppData.isSoundEnabled && canNotify) {
            AppContext.getInstance().vibrate(300);
            AppData.lastSettingsTime = now;
        }
    }

    public final void startWorker() {
        ExpiryChecker worker = new ExpiryChecker(this);
        // Priority 1 is the lowest Java thread priority.
        worker.setPriority(1);
        worker.start();
    }

    /**
     * A forced reload clears the upload flag and time so that the next sync submits again. The
     * load is skipped when the contacts are already loaded or still loading.
     */
    public static void reloadContacts(boolean forceRefresh) {
        if (forceRefresh) {
            AppData.lastNotifyTime = 0L;
            AppData.isSelected = false;
            AppData.saveSettings();
        }
        boolean keepBusy = false;
        LongHashtable contacts = null;
        try {
            if (ContactLoader.isLoaded()) return;
            if (ContactLoader.isLoading()) return;
            contacts = ContactLoader.loadContacts();
        }
        catch (SecurityException e) {
            keepBusy = true;
        }
        catch (Exception e) {
            keepBusy = true;
        }
        if (contacts != null && !keepBusy) {
            SyncManager.getInstance().setNames(contacts);
            ContactLoader.finishLoading();
            SyncManager.getInstance().saveNames();
        }
        if (keepBusy) {
            SyncManager.getInstance().setReady(true);
        }
    }

    /**
     * Binary search for the spot that keeps a Vector of Strings sorted within first..last. The
     * order is String.compareTo, so it is lexicographic, not numeric: "9" sorts after "10". It
     * returns -1 only for an empty range.
     */
    private static int findInsertIndex(Vector items, int first, int last, String target) {
        int left = first;
        int right = last;
        while (left <= right) {
            // A one-element window: insert before the element when the target is not greater, else
            // after it.
            if (right == left) {
                int cmp = target.compareTo((String)items.elementAt(left));
                if (cmp <= 0) {
                    return left;
                }
                return left + 1;
            }
            // A two-element window is settled directly, because right = mid below does not shrink
            // the window once it is this small.
            if (right - left <= 1) {
                int cmp = target.compareTo((String)items.elementAt(left));
                if (cmp <= 0) {
                    return left;
                }
                cmp = target.compareTo((String)items.elementAt(right));
                if (cmp <= 0) {
                    return right;
                }
                return right + 1;
            }
            // Example: ["10","30","50"] with target "40". mid=1 and "40" is greater than "30", so
            // left=2. The window is now one element, and "40" is less than "50", so the result is
            // 2.
            int mid = (left + right) / 2;
            int cmp = target.compareTo((String)items.elementAt(mid));
            if (cmp < 0) {
                right = mid;
                continue;
            }
            if (cmp > 0) {
                left = mid + 1;
                continue;
            }
            // An equal element puts the target just after it.
            return mid + 1;
        }
        return -1;
    }

    /** Escapes quotes, backslashes and control characters for a JSON string value. */
    private static String escapeJson(String value) {
        StringBuffer out = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); ++i) {
            char ch = value.charAt(i);
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                String hex = Integer.toHexString(ch);
                out.append("\\u00");
                if (hex.length() < 2) {
                    out.append('0');
                }
                out.append(hex);
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }

    /**
     * Produces a deflate-compressed JSON array of {"phone":"+<digits>","name":"<escaped>"}
     * objects, one per key of the SyncManager name table. It returns null on any exception or
     * OutOfMemoryError, and the busy flag is cleared afterwards either way.
     */
    private byte[] buildContactsJson(boolean withDetails) {
        byte[] result = null;
        SyncManager.getInstance().setBusy(true);
        LongHashtable contacts = SyncManager.getInstance().getNames();
        // The name table is locked for the whole build, so it cannot change between sorting and
        // writing.
        synchronized (contacts) {
            // Phone numbers are kept sorted so the resulting payload is stable.
            Vector phones = new Vector();
            if (contacts.size() > 0) {
                KeyIterator it = contacts.keys();
                // The first key is added without a search, because findInsertIndex needs a
                // non-empty range. With an empty Vector it would return -1, and insertElementAt
                // would throw.
                phones.addElement(Long.toString(it.nextKey()));
                while (it.hasNext()) {
                    String target = Long.toString(it.nextKey());
                    int idx = DisplayManager.findInsertIndex(phones, 0, phones.size() - 1, target);
                    phones.insertElementAt(target, idx);
                }
            }
            ByteArrayOutputStream rawOut = null;
            DataOutputStream dataOut = null;
            ByteArrayOutputStream compressedOut = null;
            DeflaterStream deflated = null;
            try {
                rawOut = new ByteArrayOutputStream();
                dataOut = new DataOutputStream(rawOut);
                compressedOut = new ByteArrayOutputStream();
                deflated = new DeflaterStream(compressedOut);
                dataOut.write("[".getBytes("UTF-8"));
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < phones.size(); ++i) {
                    String phone = (String)phones.elementAt(i);
                    if (phone != null) {
                        sb.delete(0, sb.length());
                        sb.append("{\"phone\":\"+");
                        sb.append(phone);
                        sb.append("\",\"name\":\"");
                        // String.valueOf turns a missing name into the text "null" rather than
                        // throwing.
                        sb.append(escapeJson(String.valueOf(contacts.get(Long.parseLong(phone)))));
                        sb.append("\"}");
                        dataOut.write(sb.toString().getBytes("UTF-8"));
                        // Commas go between entries only, never after the last index.
                        if (i != phones.size() - 1) {
                            dataOut.write(",".getBytes("UTF-8"));
                        }
                    }
                    // The raw buffer is fed to the deflater and reset each time it reaches 5120
                    // bytes, so the uncompressed JSON is never held whole in memory.
                    if (rawOut.size() < 5120) continue;
                    deflated.write(rawOut.toByteArray());
                    rawOut.reset();
                    deflated.flush();
                }
                dataOut.write("]".getBytes("UTF-8"));
                if (rawOut.size() > 0) {
                    deflated.write(rawOut.toByteArray());
                    rawOut.reset();
                    deflated.flush();
                }
                // finish writes the end of the compressed stream. Without it compressedOut would
                // hold an incomplete stream.
                deflated.finish();
                result = compressedOut.toByteArray();
            }
            catch (Exception e) {
            }
            catch (OutOfMemoryError outOfMemoryError) {
            }
            finally {
                if (deflated != null) {
                    try {
                        deflated.close();
                    }
                    catch (IOException iOException) {}
                }
                if (compressedOut != null) {
                    try {
                        compressedOut.close();
                    }
                    catch (IOException iOException) {}
                }
                StreamUtil.closeQuietly(dataOut);
                StreamUtil.closeQuietly(rawOut);
            }
        }
        SyncManager.getInstance().setBusy(false);
        return result;
    }

    public final void syncContacts() {
        String hash;
        byte[] data = this.buildContactsJson(true);
        if (data == null) {
            return;
        }
        // A hash equal to the stored appVersion means the phone data is unchanged, so nothing is
        // sent. Otherwise the bytes are uploaded when a login has completed (isArchived), or kept
        // in SyncManager until one has.
        if (!(hash = FileStore.computeHash(data)).equals(AppData.appVersion)) {
            if (AppData.isArchived) {
                DisplayManager.handleData(data);
            } else {
                SyncManager.getInstance().setCachedBytes(data);
            }
        } else {
            AppData.lastNotifyTime = System.currentTimeMillis();
            AppData.saveSettings();
            if (!SyncManager.getInstance().hasFriends()) {
                SyncManager.getInstance().startPullTask(false);
            }
        }
        // Names are refreshed on both branches.
        SyncManager.getInstance().refreshNames();
    }

    /**
     * Pops the next command Bundle and opens the screen that matches its code. Codes 1 and 16 both
     * open phone entry, unknown codes do nothing, and an empty stack is cleared.
     */
    public final void dispatchCommand() {
        Bundle cmd = MessageStack.pop();
        if (cmd != null) {
            int code = cmd.getCode();
            if (code == 10) {
                this.showFriendsScreenFirst(cmd);
            } else if (code == 2) {
                this.showChatListScreen(cmd);
            } else if (code == 7) {
                this.showPhotoPostScreen(cmd);
            } else if (code == 8) {
                this.showFriendsScreenBasic(cmd);
            } else if (code == 13) {
                this.showFriendListScreen2(cmd);
            } else if (code == 3) {
                this.showChatRoomScreen(cmd);
            } else if (code == 14) {
                this.showAssetsScreen(cmd);
            } else if (code == 1) {
                this.showPhoneEntryScreen(cmd);
            } else if (code == 16) {
                this.showPhoneEntryScreen(cmd);
            } else if (code == 17) {
                this.showProfileEditScreen(cmd);
            } else if (code == 18) {
                this.showFriendListScreen(cmd);
            } else if (code == 6) {
                this.showFriendScreen(cmd);
            } else if (code == 20) {
                this.showShareScreen(cmd);
            } else if (code == 22) {
                this.showFriendsScreenThird(cmd);
            } else if (code == 24) {
                this.showProfileScreen(cmd);
            } else if (code == 25) {
                this.showPhotoViewScreen(cmd);
            } else if (code == 27) {
                this.showNotificationScreen(cmd);
            } else if (code == 28) {
                this.showChatRoomScreen2(cmd);
            } else if (code == 29) {
                this.showStickerScreen(cmd);
            } else if (code == 30) {
                this.showStickerGroupScreen(cmd);
            } else if (code == 31) {
                this.showInviteFriendForm(cmd);
            } else if (code == 33) {
                this.showFriendInviteScreen(cmd);
            } else if (code == 1000) {
                this.showCommentScreen(cmd);
            } else if (code == 42) {
                this.showMainScreen2(cmd);
            }
        } else {
            MessageStack.clear();
        }
    }

    public final void showMainScreen2(Bundle bundle) {
        this.resetScreens();
        this.mainScreen2 = new MainScreen2();
        this.mainScreen2.show();
    }

    public final void showUpdateScreen(Bundle bundle) {
        this.resetScreens();
        this.updateScreen = new UpdateScreen();
        this.updateScreen.show();
    }

    public final void showImageViewer(Bundle bundle) {
        this.resetScreens();
        this.imageViewer = new ImageViewer(bundle);
        this.imageViewer.show();
    }

    public final void showChooseFileScreen(Bundle bundle) {
        this.resetScreens();
        this.chooseFileScreen = new ChooseFileScreen(bundle);
        this.chooseFileScreen.show();
    }

    public final void showFriendInviteScreen(Bundle bundle) {
        this.resetScreens();
        this.friendInviteScreen = new FriendInviteScreen(bundle);
        this.friendInviteScreen.show();
    }

    public final void showInviteFriendForm(Bundle bundle) {
        this.resetScreens();
        this.inviteFriendForm = new InviteFriendForm(bundle);
        this.inviteFriendForm.show();
    }

    public final void showStickerGroupScreen(Bundle bundle) {
        this.resetScreens();
        this.stickerGroupScreen = new StickerGroupScreen(bundle);
        this.stickerGroupScreen.show();
    }

    public final void showStickerCategoryScreen(Bundle bundle) {
        this.resetScreens();
        this.stickerCategoryScreen = new StickerCategoryScreen(bundle);
        this.stickerCategoryScreen.show();
    }

    public final void showStickerScreen(Bundle bundle) {
        this.resetScreens();
        this.stickerScreen = new StickerScreen(bundle);
        this.stickerScreen.show();
    }

    public final void showNotificationScreen(Bundle bundle) {
        this.resetScreens();
        this.notificationScreen = new NotificationScreen(bundle);
        this.notificationScreen.show();
    }

    public final void showPhotoViewScreen(Bundle bundle) {
        this.resetScreens();
        this.photoViewScreen = new PhotoViewScreen(bundle);
        this.photoViewScreen.show();
    }

    public final void showCommentScreen(Bundle bundle) {
        this.resetScreens();
        this.commentScreen = new CommentScreen(bundle);
        this.commentScreen.show();
    }

    public final void showProfileScreen(Bundle bundle) {
        this.resetScreens();
        this.profileScreen = new AlbumPhotoScreen(bundle);
        this.profileScreen.show();
    }

    public final void showChatRoomScreen2(Bundle bundle) {
        this.resetScreens();
        this.chatRoomScreen2 = new ChatRoomScreen2(bundle);
        this.chatRoomScreen2.show();
    }

    public final void showPhotoPostScreen(Bundle bundle) {
        this.resetScreens();
        this.photoPostScreen = new PhotoPostScreen(bundle);
        this.photoPostScreen.show();
    }

    public final void showAssetsScreen(Bundle bundle) {
        this.resetScreens();
        this.assetsScreen = new Assets(bundle);
        this.assetsScreen.show();
    }

    public final void showShareScreen(Bundle bundle) {
        this.resetScreens();
        this.shareScreen = new FriendSearchScreen(bundle);
        this.shareScreen.show();
    }

    public final void showActivationScreen(Bundle bundle) {
        this.resetScreens();
        this.activationScreen = new ActivationScreen(bundle);
        this.activationScreen.show();
    }

    private void showPhoneEntryScreen(Bundle bundle) {
        this.resetScreens();
        this.phoneEntryScreen = new PhoneEntryScreen(bundle);
        this.phoneEntryScreen.show();
    }

    public final void showFriendListScreen2(Bundle bundle) {
        this.resetScreens();
        this.friendListScreen2 = new FriendListScreen2(bundle);
        this.friendListScreen2.show();
    }

    public final void startHomeScreen() {
        this.resetScreens();
        this.homeScreen = new HomeScreen();
        this.homeScreen.show();
    }

    public final void refreshHomeScreen() {
        if (this.homeScreen != null) {
            this.homeScreen.refreshItems();
        }
    }

    /**
     * Command code 8 opens the friends screen in mode 2. Codes 10 and 22 use modes 1 and 3.
     */
    public final void showFriendsScreenBasic(Bundle bundle) {
        this.resetScreens();
        this.friendsScreen = new FriendsScreen(2);
        this.friendsScreen.show();
    }

    public final void showChangePasswordForm(Bundle bundle) {
        this.resetScreens();
        this.changePasswordForm = new ChangePasswordForm(bundle);
        this.changePasswordForm.show();
        // Collects once more after the form is shown.
        System.gc();
    }

    public final void showFriendsScreenFirst(Bundle bundle) {
        this.resetScreens();
        this.friendsScreen = new FriendsScreen(1);
        this.friendsScreen.show();
    }

    public final void showFriendsScreenThird(Bundle bundle) {
        this.resetScreens();
        this.friendsScreen = new FriendsScreen(3);
        this.friendsScreen.show();
    }

    public final void showPhoneEntryScreenAgain(Bundle bundle) {
        this.showPhoneEntryScreen(bundle);
    }

    /**
     * Recounts first, then opens the friends screen in mode 1 with a fresh bundle carrying code 10
     * and subcode 112.
     */
    public final void showDefaultScreen(Bundle bundle) {
        Bundle cmd = new Bundle();
        SyncManager.getInstance().recount();
        cmd.setCode(10);
        cmd.setSubCode(112);
        this.showFriendsScreenFirst(cmd);
    }

    public final void showChatListScreen(Bundle bundle) {
        this.resetScreens();
        this.chatListScreen = new ChatListScreen(bundle);
        this.chatListScreen.show();
    }

    public final void showProfileEditScreen(Bundle bundle) {
        this.resetScreens();
        this.profileEditScreen = new ActionMenuPanel(bundle);
        this.profileEditScreen.show();
    }

    public final void showFriendListScreen(Bundle bundle) {
        this.resetScreens();
        this.friendListScreen = new FriendListScreen(bundle);
        this.friendListScreen.show();
    }

    public final void startSettingsForm() {
        this.resetScreens();
        this.settingsForm = new SettingsForm();
        this.settingsForm.show();
    }

    public final void startWelcomeScreen() {
        this.resetScreens();
        this.welcomeScreen = new WelcomeScreen();
        this.welcomeScreen.show();
    }

    /**
     * Returns false and leaves the current screen alone unless the bundle's "FRIEND" entry has a
     * non-zero id and a non-empty name. A name from SyncManager takes precedence over the
     * bundle's.
     */
    public final boolean showChatRoomScreen(Bundle bundle) {
        AlertType2 contact;
        if (bundle == null || (contact = (AlertType2)bundle.get("FRIEND")) == null || contact.getId() == 0L || contact.getName().equals("")) {
            return false;
        }
        long id = contact.getId();
        String name;
        String syncedName = SyncManager.getInstance().getDisplayName(id);
        if (!syncedName.equals("")) {
            name = syncedName;
        } else {
            name = contact.getName();
        }
        if (name == null || name.equals("")) {
            return false;
        }
        // Screens are reset only after validation. If the chat room constructor throws, the result
        // is false with every slot already empty.
        this.resetScreens();
        try {
            this.chatRoomScreen = new ChatRoomScreen(bundle);
            this.chatRoomScreen.show();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    public final void showFriendScreen(Bundle bundle) {
        this.resetScreens();
        this.friendScreen = new FriendScreen(bundle);
        this.friendScreen.show();
    }

    /**
     * The camera screen stored here is the only slot that resetScreens releases before dropping
     * it.
     */
    public final void showFriendRequestScreen(Bundle bundle) {
        this.resetScreens();
        this.friendRequestScreen = new CameraScreen(bundle);
        this.friendRequestScreen.show();
    }

    /**
     * isPaused is set before the version request is queued. The result comes back through
     * ResultListener4.
     */
    public final void startAppInfoTask() {
        AppData.isPaused = true;
        AppInfoRequest task = new AppInfoRequest(new ResultListener4(this));
        TaskQueue.getInstance().enqueue(task);
    }

    /**
     * suppressMessages selects the quiet check. It stays silent unless the UI handler is showing,
     * an update is forced, or a tip is present. Without it, an info alert is shown when no newer
     * version is found.
     */
    public final void handleTask(AppInfoRequest appInfo, boolean suppressMessages) {
        String downloadUrl = appInfo.getUrl();
        String verStr = appInfo.getVersion().trim();
        int version = 0;
        // A version that is not a number counts as 0, which never offers an update.
        if (verStr != null && !verStr.equals("")) {
            try {
                version = Integer.parseInt(verStr);
            }
            catch (Exception ex) {}
        }
        // Only versions above 9 with a download URL count as newer. For example, "12" with the
        // force list "7, 9" gives a forced choice dialog.
        if (version > 9 && downloadUrl != null) {
            String changeLog = appInfo.getChangeLog();
            boolean forced = DisplayManager.isFriendNumber(appInfo.getForceVersion(), 9);
            if (!forced && suppressMessages && !DisplayManager.getUiHandler().isShowing()) {
                return;
            }
            DisplayManager.getUiHandler().showChoice(forced, downloadUrl, changeLog, new ActionCallback2(this, downloadUrl, suppressMessages, appInfo));
            return;
        }
        if (suppressMessages) {
            if (appInfo.getTipCount() > 0) {
                if (!DisplayManager.getUiHandler().isShowing()) return;
                this.openPrompt(appInfo.getTipUrl(), appInfo.getTipMessage());
                return;
            }
        } else {
            getUiHandler().showAlert(Strings.get(176), Strings.get(170), AlertType.INFO, null);
        }
    }

    /**
     * Splits the list at commas (char 44) and trims and parses each part. A part that does not
     * parse counts as -1. The result is true as soon as a part equals 9, and an empty list gives
     * false.
     */
    private static boolean isFriendNumber(String list, int target) {
        int start = 0;
        int end = list.indexOf(44);
        if (end < 0) {
            end = list.length();
        }
        while (start < end) {
            int val;
            try {
                val = Integer.parseInt(list.substring(start, end).trim());
            }
            catch (Exception e) {
                val = -1;
            }
            if (val == 9) return true;
            start = end + 1;
            end = list.indexOf(44, start);
            if (end < 0) {
                end = list.length();
            }
        }
        return false;
    }

    /**
     * The first argument is shown in the confirm dialog and is also what OpenUrlCallback receives.
     */
    private void openPrompt(String t, String u) {
        DisplayManager.getUiHandler().showConfirm(t, u, new OpenUrlCallback(this, t));
    }

    public final void requestContactSync() {
        // Asks for the signed-in user's own entry, with SessionListener handling the reply, and
        // marks the data dirty.
        RequestPacket packet = RequestPacket.createLimitRequest(AppData.lastLoginTime, new SessionListener(this));
        Dispatcher.getInstance().dispatch(packet);
        AppData.isDirty = true;
    }

    public static void showDialog(Listener2 listener) {
        getUiHandler().showDialog(Strings.get(97), Strings.get(22), -1, listener);
    }

    public final void showConfirmDialog() {
        getUiHandler().showDialog(Strings.get(97), Strings.get(22), -1, new ExitListener(this));
    }

    public final void showInfoDialog() {
        getUiHandler().showDialog(Strings.get(176), Strings.get(19), -1, new ReturnAction(this));
    }

    /**
     * Only the friends screen, or failing that the chat list, is refreshed.
     */
    public final void resumeCurrentScreen() {
        if (this.friendsScreen != null) {
            this.friendsScreen.refresh();
        } else if (this.chatListScreen != null) {
            this.chatListScreen.onSearchSubmit();
        }
    }

    public final void refreshChatRoomScreen() {
        if (this.chatRoomScreen != null) {
            this.chatRoomScreen.refreshInput();
        }
    }

    public final void showDefaultScreenNoArg() {
        this.showDefaultScreen(null);
    }

    // The first screen after the start: the phone-number sign-in without a saved login, else the home tabs.
    public final void startJv() {
        if (AppData.lastLoginTime == 0L) {
            Bundle bundle = new Bundle();
            bundle.setCode(1);
            this.showPhoneEntryScreen(bundle);
            return;
        }
        this.showDefaultScreen(null);
    }

    // With a saved login: load the user's data, start the connection and the friend and phone-book sync.
    public final void stopJv() {
        if (AppData.lastLoginTime != 0L) {
            GameLauncher.refreshData();
            SyncManager.getInstance().queueSaveFriendsAll();
        }
    }

    /**
     * Back navigation replays the next stacked command, or clears the stack when it is empty.
     */
    public final void goBack() {
        this.dispatchCommand();
    }

    public static void post(Runnable task) {
        AppContext.getInstance().post(task);
    }

    public final void refreshAcsScreen() {
        if (this.chatRoomScreen != null) {
            this.chatRoomScreen.repaint();
        }
    }

    /**
     * The about screen is not kept in a slot, so the refresh methods never reach it.
     */
    public final void showAboutScreen() {
        this.resetScreens();
        new AboutScreen().show();
    }

    /**
     * Uses the username when it is non-empty, else the stored login value, followed by string 136.
     */
    public static String buildShareText() {
        String text;
        if (!AppData.currentUsername.equals("")) {
            text = new StringBuffer().append("So dien thoai ").append(AppData.currentUsername).toString();
        } else {
            text = new StringBuffer().append("Ban ").append(AppData.lastLoginTime).toString();
        }
        text = new StringBuffer().append(text).append(Strings.get(136)).toString();
        return text;
    }

    public final void openSmsCompose(String body, String phone) {
        StringBuffer url = new StringBuffer("localapp://sms/compose?");
        if (phone != null && !phone.equals("")) {
            url.append("to=").append(phone).append(";");
        }
        if (body != null && !body.equals("")) {
            String encoded = ErrorText.replaceAll(body, " ", "%20");
            url.append("body=").append(encoded);
        }
        url.toString();
        // The compose screen gets the raw phone and body under the keys "phone" and "content".
        Bundle args = new Bundle();
        args.put("phone", phone);
        args.put("content", body);
        this.resetScreens();
        this.smsSendScreen = new SmsSendScreen(args);
        this.smsSendScreen.show();
    }

    public final void openLink(String url) {
        if (url != null && (url == null || !"".equals(url))) {
            DisplayManager.getUiHandler().showDialogWithButtons(Strings.get(52), new StringBuffer().append("B\u1ea1n c\u00f3 mu\u1ed1n m\u1edf li\u00ean k\u1ebft:\n").append(url).append("\n").toString(), "M\u1edf", Strings.get(50), -1, new LinkOpenAction(this, url));
            return;
        }
        getUiHandler().showAlert(Strings.get(84), "\u0110\u1ecba ch\u1ec9 web kh\u00f4ng h\u1ee3p l\u1ec7.", AlertType.INFO, new UrlOpener(this, url));
    }

    public static void showAlert(String title, String message) {
        getUiHandler().showPrompt(title, message, -1, null);
    }

    public static void dismissDialog() {
        getUiHandler().dismiss();
    }

    /**
     * Package-level accessors follow for the private counters, flags and screens. Each add* call
     * adds a fixed 3000 and returns the new value, and each reset* or clear* call stores 0 or
     * false and returns it.
     */
    static int getBackoffMs(DisplayManager manager) {
        return manager.backoffMs;
    }

    static int resetBackoffMs(DisplayManager manager, int value) {
        manager.backoffMs = 0;
        return 0;
    }

    static int addBackoffMs(DisplayManager manager, int value) {
        return manager.backoffMs += 3000;
    }

    static Hashtable getListeners(DisplayManager manager) {
        return manager.listeners;
    }

    static int getDeadline2Ms(DisplayManager manager) {
        return manager.deadline2Ms;
    }

    static int getMaxIntervalMs(DisplayManager manager) {
        return manager.maxIntervalMs;
    }

    static int resetDeadline2Ms(DisplayManager manager, int value) {
        manager.deadline2Ms = 0;
        return 0;
    }

    static int addDeadline2Ms(DisplayManager manager, int value) {
        return manager.deadline2Ms += 3000;
    }

    static boolean isStopped(DisplayManager manager) {
        return manager.stopped;
    }

    static int getDeadlineMs(DisplayManager manager) {
        return manager.deadlineMs;
    }

    static int getTimeoutMs(DisplayManager manager) {
        return manager.timeoutMs;
    }

    static int resetDeadlineMs(DisplayManager manager, int value) {
        manager.deadlineMs = 0;
        return 0;
    }

    static int addDeadlineMs(DisplayManager manager, int value) {
        return manager.deadlineMs += 3000;
    }

    static int getPollIntervalMs(DisplayManager manager) {
        return manager.pollIntervalMs;
    }

    static int resetPollIntervalMs(DisplayManager manager, int value) {
        manager.pollIntervalMs = 0;
        return 0;
    }

    static int addPollIntervalMs(DisplayManager manager, int value) {
        return manager.pollIntervalMs += 3000;
    }

    static int getNextDelayMs(DisplayManager manager) {
        return manager.nextDelayMs;
    }

    static int getRetryIntervalMs(DisplayManager manager) {
        return manager.retryIntervalMs;
    }

    static int resetNextDelayMs(DisplayManager manager, int value) {
        manager.nextDelayMs = 0;
        return 0;
    }

    static int addNextDelayMs(DisplayManager manager, int value) {
        return manager.nextDelayMs += 3000;
    }

    static int getShortIntervalMs(DisplayManager manager) {
        return manager.shortIntervalMs;
    }

    static int resetShortIntervalMs(DisplayManager manager, int value) {
        manager.shortIntervalMs = 0;
        return 0;
    }

    static int addShortIntervalMs(DisplayManager manager, int value) {
        return manager.shortIntervalMs += 3000;
    }

    static int getErrorCount(DisplayManager manager) {
        return manager.errorCount;
    }

    static int resetErrorCount(DisplayManager manager, int value) {
        manager.errorCount = 0;
        return 0;
    }

    static int addErrorCount(DisplayManager manager, int value) {
        return manager.errorCount += 3000;
    }

    static int getErrorCount2(DisplayManager manager) {
        return manager.errorCount2;
    }

    static int resetErrorCount2(DisplayManager manager, int value) {
        manager.errorCount2 = 0;
        return 0;
    }

    static int addErrorCount2(DisplayManager manager, int value) {
        return manager.errorCount2 += 3000;
    }

    static int getCheckCounter(DisplayManager manager) {
        return manager.checkCounter;
    }

    static int resetCheckCounter(DisplayManager manager, int value) {
        manager.checkCounter = 0;
        return 0;
    }

    static int addCheckCounter(DisplayManager manager, int value) {
        return manager.checkCounter += 3000;
    }

    static boolean isInitialized(DisplayManager manager) {
        return manager.initialized;
    }

    static int getCleanupCounter(DisplayManager manager) {
        return manager.cleanupCounter;
    }

    static int resetCleanupCounter(DisplayManager manager, int value) {
        manager.cleanupCounter = 0;
        return 0;
    }

    /**
     * Sets initialized on every call. When the purge interval has passed, or the clock went back,
     * it schedules a refresh of the cache directory with 604,800,000 ms (seven days) and stamps
     * and saves the time.
     */
    static void runCleanup(DisplayManager manager) {
        manager.initialized = true;
        long elapsed;
        // Old cached files are purged at most once every 36 hours.
        if ((elapsed = System.currentTimeMillis() - AppData.lastPlayTime) > 129600000L || elapsed < 0L) {
            FileStore.scheduleRefresh(AppData.cacheFileDir, 604800000L, true, false);
            AppData.lastPlayTime = System.currentTimeMillis();
            AppData.saveSettings();
        }
    }

    static int addCleanupCounter(DisplayManager manager, int value) {
        return manager.cleanupCounter += 3000;
    }

    static int getIdleCounter(DisplayManager manager) {
        return manager.idleCounter;
    }

    static int resetIdleCounter(DisplayManager manager, int value) {
        manager.idleCounter = 0;
        return 0;
    }

    static int addIdleCounter(DisplayManager manager, int value) {
        return manager.idleCounter += 3000;
    }

    static boolean isSyncing(DisplayManager manager) {
        return manager.syncing;
    }

    static int getSyncCounter(DisplayManager manager) {
        return manager.syncCounter;
    }

    static int getSyncThresholdMs(DisplayManager manager) {
        return manager.syncThresholdMs;
    }

    /**
     * Once cleared, the next phone batch in processItems sets SyncManager busy and saves settings
     * again.
     */
    static boolean clearSyncing(DisplayManager manager, boolean value) {
        manager.syncing = false;
        return false;
    }

    static int addSyncCounter(DisplayManager manager, int value) {
        return manager.syncCounter += 3000;
    }

    static int getRefreshCounter(DisplayManager manager) {
        return manager.refreshCounter;
    }

    static int resetRefreshCounter(DisplayManager manager, int value) {
        manager.refreshCounter = 0;
        return 0;
    }

    static int addRefreshCounter(DisplayManager manager, int value) {
        return manager.refreshCounter += 3000;
    }

    static boolean clearStopped(DisplayManager manager, boolean value) {
        manager.stopped = false;
        return false;
    }

    /**
     * These return null unless that screen was the last one opened.
     */
    static ChatListScreen getChatListScreen(DisplayManager manager) {
        return manager.chatListScreen;
    }

    static ActionMenuPanel getProfileEditScreen(DisplayManager manager) {
        return manager.profileEditScreen;
    }

    static FriendsScreen getFriendsScreen(DisplayManager manager) {
        return manager.friendsScreen;
    }

    static PhotoPostScreen getPhotoPostScreen(DisplayManager manager) {
        return manager.photoPostScreen;
    }

    static ChatRoomScreen getChatRoomScreen(DisplayManager manager) {
        return manager.chatRoomScreen;
    }

    /**
     * Gives other package classes a way to call the private openPrompt.
     */
    static void openPromptFor(DisplayManager manager, String t, String u) {
        manager.openPrompt(t, u);
    }

    /**
     * Opens the invite screen with subcode 176 through the singleton, not through the given
     * manager.
     */
    static void showDefaultFriendInvite(DisplayManager manager) {
        Bundle bundle = new Bundle();
        bundle.setSubCode(176);
        getInstance().showFriendInviteScreen(bundle);
    }
}
