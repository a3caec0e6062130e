/*
 * Shows a list of FeedEntry notices and opens the comment screen for a chosen one. The notices
 * come from the Bundle's $data$ vector, which is also stored in ContactStore, or else from
 * ContactStore's cached vector. The first onShow resets AppData.volumeLevel, saves it and fills
 * the list. Choosing an entry of type 1 or 2 resolves its owner from the current user, the
 * SyncManager cache or SyncManager's remote lookup; when none is found, it requests the profile
 * and continues in onAccepted. pendingRequestId ties each response to the latest request.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class NotificationScreen extends BaseScreen implements HandlerCallback, ItemCallback {

    private ActionItem backCommand;
    private ActionItem selectCommand;
    private ItemList2 noticeList;
    private ListItemView2 rootContainer;
    private StickerAdapter listModel;
    private String selectedName;
    private Vector notices;
    private long selectedId;
    private int startIndex;
    private int startOffset;
    private boolean needsLoad;
    private int selectedType;
    /**
     * Sequence of the outstanding profile request, -1 when none; onAccepted and onRejected ignore
     * packets with any other request id.
     */
    int pendingRequestId;

    public NotificationScreen(Bundle bundle) {
        super(Strings.get(297));
        this.backCommand = new ActionItem(Strings.get(26), -104);
        this.selectCommand = new ActionItem("", -109);
        this.startIndex = 0;
        this.startOffset = 0;
        this.needsLoad = true;
        this.pendingRequestId = -1;
        new EmptyTaskListener(this);
        AppContext.getInstance().setStatus(Strings.get(297));
        Vector commands;
        (commands = new Vector()).addElement(this.backCommand);
        commands.addElement(this.selectCommand);
        this.getMenu().setCommands(commands);
        this.setHandler((HandlerCallback) this);
        this.getLayout().setBackground(3094848);
        this.setLayout(new Layout2());
        this.rootContainer = new ListItemView2();
        this.listModel = new StickerAdapter();
        this.noticeList = new ItemList2();
        this.rootContainer.setListener(this.noticeList);
        this.noticeList.setAdapter(this.listModel);
        this.noticeList.reset();
        this.noticeList.setWrapAround(true);
        this.noticeList.setHandler((HandlerCallback) this);
        this.noticeList.setAtEnd(false);
        this.noticeList.setShowScrollbar(true);
        this.noticeList.setSelectable(false);
        this.noticeList.setVisible(false);
        this.setTitleVisible(false);
        this.add("Center", (Component) this.noticeList);
        // Without a Bundle, notices stays null and the list shows the no-notices message.
        if (bundle != null) {
            Object data;
            if ((data = bundle.get("$data$")) != null) {
                this.notices = (Vector) data;
                ContactStore.getInstance().setFriends(this.notices);
            } else {
                this.notices = ContactStore.getInstance().getFriends();
            }

            this.startIndex = bundle.getStartIndex();
            this.startOffset = bundle.getStartOffset();
        }
    }

    protected final void onShow() {
        super.onShow();
        if (this.needsLoad) {
            AppData.volumeLevel=0;
            AppData.saveInfo();
            this.needsLoad = false;
            this.refreshNotices();
        }

    }

    /**
     * Copies the notices into a new vector, casting each element to FeedEntry, so any other
     * element type throws ClassCastException; then restores the saved scroll position.
     */
    private void refreshNotices() {
        this.noticeList.setClickListener(this.rootContainer);
        this.rootContainer.setListener(this.noticeList);
        if (this.notices != null && !this.notices.isEmpty()) {
            int size = this.notices.size();
            Vector items = new Vector();

            for (int i = 0; i < size; ++i) {
                items.addElement((FeedEntry) this.notices.elementAt(i));
            }

            this.listModel.setItems(items);
            this.noticeList.setItems(items);
            // A negative offset, such as -1, scrolls to the end instead of to an offset.
            if (this.startOffset >= 0) {
                this.noticeList.scrollToOffset(this.startOffset);
            } else {
                this.noticeList.setAtEnd(true);
            }

            // An index beyond the list falls back to 0: with 5 items and a startIndex of 7, the
            // list scrolls to the top.
            if (this.noticeList.getModel().getCount() > this.startIndex) {
                this.noticeList.scrollToIndex(this.startIndex);
            } else {
                this.noticeList.scrollToIndex(0);
            }

            // The saved position is used once; later refreshes start at the top.
            this.startOffset = 0;
            this.startIndex = 0;
        } else {
            this.noticeList.showMessage("Không có thông báo mới.", Colors.getColor("11"));
        }

    }

    protected final void onHide() {
        super.onHide();
        AppContext.getInstance().postTask(new ScreenRefreshTask4(this));
    }

    public final void handleEvent(CommandEvent event) {
        // Back drops the cached notices and any pending request before leaving.
        if (event.getCommand() != null && event.getCommand().getId() == -104) {
            ContactStore.getInstance().clearFriends();
            this.pendingRequestId = -1;
            DisplayManager.getInstance().dispatchCommand();
        }

        if (event.getSource() instanceof ItemList2) {
            FeedEntry entry = (FeedEntry) this.noticeList.getSelectedItem();
            this.selectedType = entry.getType();
            // Only types 1 and 2 open comments; other types are ignored.
            if (this.selectedType == 1 || this.selectedType == 2) {
                this.selectedId = entry.getTargetId();
                this.selectedName = entry.getAuthor();
                long userId = entry.getOwnerId();
                AlertType2 target;
                // When ownerId equals AppData.lastLoginTime, the owner is the current user, and a
                // local record is built instead of a lookup.
                if (userId == AppData.lastLoginTime) {
                    (target = new SerializedRecord()).setId(AppData.lastLoginTime);
                    target.setName(AppData.birthday);                    // my display name, as my comments show it (userName is my phone number)
                } else if ((target = SyncManager.getInstance().getCachedItem(userId)) == null) {
                    target = SyncManager.getInstance().getRemote(userId);
                }

                if (target == null) {
                    // Unknown sender: fetch the profile first, openChat follows in onAccepted
                    String message = Strings.get(201);
                    DisplayManager.getUiHandler().showPrompt(Strings.get(203), message, 0, new ResetIndexListener(this));
                    RequestPacket request = RequestPacket.createProfileRequest(userId, this);
                    this.pendingRequestId = request.getSequence();
                    Dispatcher.getInstance().send(request);
                    return;
                }

                this.openChat(target, this.selectedId, this.selectedName, this.selectedType);
            }
        }

    }

    /**
     * Pushes a Bundle that restores this list at its scroll position, clears the pending request
     * and opens the comment screen; the TIME key carries the entry author passed in as time.
     */
    private void openChat(AlertType2 target, long imageId, String time, int action) {
        Bundle bundle;
        (bundle = new Bundle()).put("FRIEND", target);
        bundle.setStartIndex(this.noticeList.getTopIndex());
        ItemList2 list;
        bundle.setStartOffset((list = this.noticeList).topOffset);
        bundle.setScreenId(27);
        MessageStack.push(bundle);
        this.pendingRequestId = -1;
        (bundle = new Bundle()).put("FRIEND", target);
        bundle.put("IMAGEID", new Long(imageId));
        bundle.put("TIME", time);
        bundle.put("ACTION", new Integer(action));
        DisplayManager.getInstance().showCommentScreen(bundle);
    }

    public final void onAccepted(Packet packet) {
        short command = packet.getCommand();
        // Packets whose request id differs from pendingRequestId are ignored.
        if (this.pendingRequestId != packet.getRequestId()) {
            return;
        }

        switch (command) {
            case 151:
                DisplayManager.getUiHandler().hideLoading();
                UserProfile user;
                if ((user = ((UserProfileResponse) packet.getPayload()).getUser()) != null) {
                    long userId = user.getUserId();
                    // Caches the cover url under the user id, then opens the chat with the user's
                    // phone number as the record name.
                    AppData.avatarUrls.put(userId, user.getCoverUrl());
                    SerializedRecord target;
                    (target = new SerializedRecord()).setId(user.getUserId());
                    target.setName(user.getPhoneNumber());
                    this.openChat(target, this.selectedId, this.selectedName, this.selectedType);
                    return;
                }
                // A response without a user only hides the loading indicator.
                break;
            case 182:
                DisplayManager.getUiHandler().hideLoading();
                // Replaces the notices with the payload's messages and fills the list again.
                this.notices = ((ListResponseHandler) packet.getPayload()).getMessages();
                this.refreshNotices();
        }

    }

    public final void onRejected(Packet packet) {
        int resultCode = packet.getResultCode();
        short command = packet.getCommand();
        if (this.pendingRequestId != packet.getRequestId()) {
            return;
        }

        // Only a failed profile request shows an alert, with the result code's text appended to
        // the message.
        if (command == 151) {
            DisplayManager.getUiHandler().hideLoading();
            String message = Strings.get(94);
            message = message + ErrorText.getMessage(resultCode);
            DisplayManager.getUiHandler().showAlert(Strings.get(84), message, AlertType.ERROR, null);
        }

    }
}
