/*
 * Shows one of three lists picked by the constructor's mode: conversations (1), nearby users (2)
 * or rooms (3). Rows come from the SyncManager singleton, read on the first onShow and again
 * through refresh or the static helpers; conversations and rooms are sorted newest first, and
 * conversations also rebuild the AppData unread, failed and badge counts. Selecting a row pushes a
 * return bundle onto MessageStack and opens a chat, room or invite screen. In rooms mode a top
 * item mirrors a sound setting fetched by PrivacyRequest and changed by PrivacyUpdateRequest, and
 * requestId ties each response to the latest request.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FriendsScreen extends BaseScreen
  implements ItemListener, HandlerCallback, ListListener, ItemSelectionListener
{
  /**
   * Soft-key command -104; updateCommands replaces it with a new label in nearby and rooms modes,
   * and handleEvent gives it a different action in each mode.
   */
  private ActionItem actionCommand = new ActionItem(Strings.get(97), -104);
  private ActionItem inviteCommand = new ActionItem(Strings.get(220), -120);
  /**
   * Command -201 opens an alert whose answer ActionDispatcher routes with the same id.
   */
  private ActionItem extraCommand = new ActionItem(Strings.get(294), -201);
  private ActionItem backCommand = new ActionItem("", -109);
  /**
   * Labels offered by showFriendMenu; removeFriendText uses the same string as inviteCommand's
   * label.
   */
  private final String addFriendText = Strings.get(117);
  private final String removeFriendText = Strings.get(220);
  private final String viewProfileText = Strings.get(219);
  private ItemList2 friendList;
  private StickerAdapter listModel;
  /**
   * Click listeners installed by loadNearby and by loadRooms or loadFriends respectively.
   */
  private ListCell nearbyFilter;
  private ConversationCell sortFilter;
  private Navigator toolbar;
  private AlertType2 selectedFriend = null;
  private int mode;
  private MenuItem2 roomCanvas;
  /**
   * Cleared by applySetting once a setting value has been applied.
   */
  boolean inputLocked = false;
  private HandlerCallback mapListener = new ChangeListener(this);
  /**
   * Id of the latest privacy request; responses carrying another id are ignored, and clearRequest
   * resets it to -1.
   */
  int requestId = -1;
  /**
   * Picks the empty-list text over the plain message in loadNearby; set in onShow only when
   * AppData.isConnecting is false, and cleared by clearNoFriends.
   */
  private boolean noFriendsYet;
  /**
   * Lets onShow load the list only once; later loads go through refresh or the static helpers.
   */
  private boolean firstShow = true;
  /**
   * Set when a friend menu opens; this class only sets it, and while it is set handleEvent ignores
   * list selections.
   */
  boolean actionPending = false;

  private static final int CONVERSATIONS = 1;
  private static final int NEARBY = 2;
  private static final int ROOMS = 3;

  /**
   * Summary row with id -2 that stands for all non-protected conversations; it is kept between
   * loadFriends calls and updated in place.
   */
  private ChatMessage2 recentEntry = null;

  /**
   * Registered with SyncManager in the constructor and removed again by clearRequest.
   */
  private ResultCallback eventHandler = new ConfirmListener(this);

  /**
   * Builds the list for the mode: rooms mode adds the sound item at the top, conversations mode
   * puts the navigator bar there, and nearby mode adds neither. Rows are not loaded here but on
   * the first onShow.
   */
  public FriendsScreen(int screenMode)
  {
    if (screenMode == CONVERSATIONS)
      AppContext.getInstance().showToast(Strings.get(61));
    else if (screenMode == NEARBY)
      AppContext.getInstance().showToast(Strings.get(118));
    else if (screenMode == ROOMS)
      AppContext.getInstance().showToast(Strings.get(289));
    this.mode = screenMode;
    getToolbar().clear();
    setListener((HandlerCallback)this);
    setLayout(new Layout2());
    setTitleEnabled(false);
    setMenuEnabled(false);
    this.listModel = new StickerAdapter();
    this.friendList = new ItemList2();
    this.friendList.setModel(this.listModel);
    this.friendList.setCommandListener(this);
    this.friendList.setSelectionListener(this);
    this.friendList.setWrapEnabled(true);
    this.friendList.setHandler(this);
    this.friendList.setEditable(true);
    this.friendList.setShowScrollBar(false);
    this.friendList.setHasIcons(false);
    this.friendList.setSelectedIndex(0);
    if ((this.mode != CONVERSATIONS) && (this.mode != NEARBY))
      if (this.mode == ROOMS)
        addMapCanvas(this.mapListener);
    addComponent("Center", this.friendList);
    if (this.mode == CONVERSATIONS)
      addSearchBar();
    SyncManager.getInstance().setListener(this.eventHandler);
    getTitleBar().setBackgroundColor(3094848);
    // Commands are set from the still-empty model, so the extra command stays out until a load
    // calls updateCommands again.
    updateCommands();
  }

  private void addMapCanvas(HandlerCallback listener)
  {
    this.roomCanvas = new MenuItem2(Strings.get(155));
    applyStyle(this.roomCanvas, listener);
    addComponent("North", this.roomCanvas);
  }

  /**
   * Gives all three states the same foreground and zero padding, with normal and focus backgrounds
   * at alpha 0 and the disabled state at alpha 255; a null item is skipped.
   */
  private void applyStyle(MenuItem2 item, HandlerCallback listener)
  {
    if (item != null)
    {
      item.getNormalStyle().setBackground(Colors.BACKGROUND);
      item.getFocusStyle().setBackground(Colors.BACKGROUND);
      item.getDisabledStyle().setBackground(Colors.BACKGROUND);
      item.getNormalStyle().setAlpha(0);
      item.getFocusStyle().setAlpha(0);
      item.getDisabledStyle().setAlpha(255);
      item.getNormalStyle().setForeground(16777215);
      item.getFocusStyle().setForeground(16777215);
      item.getDisabledStyle().setForeground(16777215);
      // Replaces the disabled background set above, so only the disabled state ends up with its
      // own background colour.
      item.getDisabledStyle().setBackground(7372177);
      item.setListener(listener);
      item.setHeight(40);
      item.getFocusStyle().setPadding(0, 0, 0, 0);
      item.getDisabledStyle().setPadding(0, 0, 0, 0);
      item.getNormalStyle().setPadding(0, 0, 0, 0);
    }
  }

  private void addSearchBar()
  {
    this.toolbar = Navigator.create(this, -2);
    addComponent("North", this.toolbar);
  }

  /**
   * Sends setting 1 through the task queue and keeps its id in requestId, so onRequestError
   * reports only this latest update. It reads roomCanvas, which addMapCanvas creates only in rooms
   * mode.
   */
  final void requestSoundToggle()
  {
    ConfirmListener2.showConfirm(Strings.get(203), Strings.get(201));
    // setting 1: value 1 when the canvas currently has sound enabled, otherwise 2
    int value = 2;
    if (roomCanvas.isSoundEnabled())
      value = 1;
    PrivacyUpdateRequest syncRequest = new PrivacyUpdateRequest(1, value, new SettingsListener(this));
    requestId = AppData.nextId();
    syncRequest.setRequestId(requestId);
    TaskQueue.getInstance().enqueue(syncRequest);
  }

  /**
   * List events open the selected row (rooms, conversations) or its menu (nearby); option events
   * run the command by id. While actionPending is set, list events do nothing.
   */
  public final void handleEvent(CommandEvent event)
  {
    if ((event.getSource() instanceof ItemList2))
    {
      if ((mode != NEARBY) && (!actionPending))
      {
        AlertType2 selected = (AlertType2)friendList.getSelectedItem();
        if (mode == CONVERSATIONS)
        {
          if (selected != null)
          {
            // Type 10 with the selected index is pushed before any navigation, including the
            // invite and room branches below.
            Bundle bundle = new Bundle();
            bundle.setType(10);
            bundle.setValue(friendList.selectedIndex);
            MessageStack.push(bundle);
            // Detaching from SyncManager before leaving means later sync results no longer reach
            // this screen.
            clearRequest();
            // The order matters: the -2 summary row is tested before isShifted, and -3 is tested
            // only after it.
            if (selected.getId() == -2L)
            {
              DisplayManager.getInstance().showFriendsScreenThird(new Bundle());
            }else if (PlaceholderContact.isShifted(selected.getId()))
            {
              selectedFriend = selected;
              String name = selectedFriend.getName();
              // The unshifted id is cast to int to build the room placeholder passed under
              // roomObject.
              int roomId = (int)PlaceholderContact.unshiftId(selectedFriend.getId());
              PlaceholderContact room = new PlaceholderContact(roomId, name, "", 0, 0);
              bundle = new Bundle();
              bundle.setTarget(155);
              bundle.setType(28);
              bundle.put("roomObject", room);
              DisplayManager.getInstance().showChatRoomScreen2(bundle);
            }else if (selected.getId() != -3L)
            {
              bundle = new Bundle();
              bundle.put("FRIEND", selected);
              bundle.setPosition(-1);
              bundle.setTarget(148);
              DisplayManager.getInstance().showChatRoomScreen(bundle);
            }else
            {
              // Id -3 is the placeholder row added by loadFriends; it opens the invite screen and
              // marks SyncManager not ready.
              bundle = new Bundle();
              bundle.setTarget(174);
              DisplayManager.getInstance().showFriendInviteScreen(bundle);
              SyncManager.getInstance().setReady(false);
            }
          }
        }else if ((mode == ROOMS) &&
          (selected != null))
        {
          // Rooms mode pushes type 22 with the row position, then opens the chat as type 3 with
          // the contact under FRIEND.
          Bundle bundle = new Bundle();
          bundle.setType(22);
          bundle.setPosition(friendList.getSelectedIndex());
          MessageStack.push(bundle);
          bundle = new Bundle();
          bundle.setType(3);
          bundle.put("FRIEND", selected);
          bundle.setPosition(-1);
          clearRequest();
          bundle.setTarget(148);
          DisplayManager.getInstance().showChatRoomScreen(bundle);
        }
      }else if ((mode == NEARBY) && (!actionPending))
      {
        // Nearby rows open a menu instead of a chat.
        showFriendMenu((AlertType2)friendList.getSelectedItem(), friendList.getSelectedIndex());
      }
    }else if ((event.getSource() instanceof Option))
    {
      int commandId = event.getOption().getId();
      if (commandId == -201)
      {
        showAlert(Strings.get(176), Strings.get(335), -201);
        return;
      }
      if (commandId == -104)
    	  {
        // Zeroes the count of every non-protected item, resets the tally and contact cache, then
        // empties the list and leaves via dispatchCommand.
        if (mode == ROOMS)
        {
          SyncManager syncManager = SyncManager.getInstance();
          LongHashtable items = syncManager.getItems();
          KeyIterator iterator = items.elements();
          while (iterator.hasNext())
          {
            ChatMessage2 entry = (ChatMessage2)iterator.next();
            if ((entry != null) && (!SyncManager.getInstance().isProtected(entry.getId())))
              entry.setCount(0);
          }
          SyncManager.getInstance();
          SyncManager.resetTally();
          ContactStore.getInstance().clearCache();
          friendList.clear();
          clearRequest();
          DisplayManager.getInstance().dispatchCommand();
        }else if (mode == CONVERSATIONS)
        {
          // Conversations mode opens a dialog run by DeferredAction and re-enters the navigator
          // bar.
          DisplayManager.getInstance();
          DisplayManager.showDialog(new DeferredAction(this));
          toolbar.onEnter();
        }else if (mode == NEARBY)
        {
          friendList.clear();
          clearRequest();
          DisplayManager.getInstance().dispatchCommand();
        }
      }
    }
  }

  protected final void onShow()
  {
    super.onShow();
    if (firstShow)
    {
      firstShow = false;
      if (mode == CONVERSATIONS)
      {
        loadFriends();
      }else if (mode == NEARBY)
      {
        // loadNearby runs before noFriendsYet is set, so on this first load the flag still holds
        // its earlier value; it only affects later reloads through reloadNearby.
        loadNearby();
        if (!AppData.isConnecting)
        {
          noFriendsYet = true;
          SyncManager.getInstance().startPushTask();
        }else
        {
          noFriendsYet = false;
        }
      }else if (mode == ROOMS)
      {
        // Settings are fetched only while AppData.isVibrateOn is false; onRequestSuccess sets it
        // true, so later screens use the cached AppData.isSoundOn.
        if (!AppData.isVibrateOn)
        {
          // The alert is shown before the request is queued; onRequestSuccess later calls dismiss.
          DisplayManager.getUiHandler().showAlert(Strings.get(176), Strings.get(204), 0, new RefreshAction(this));
          PrivacyRequest privacyRequest = new PrivacyRequest(this);
          requestId = AppData.nextId();
          privacyRequest.setRequestId(requestId);
          TaskQueue.getInstance().enqueue(privacyRequest);
        }else if (roomCanvas != null)
        {
          roomCanvas.setSoundEnabled(AppData.isSoundOn);
        }
        loadRooms();
      }
    }
  }

  /**
   * Rebuilds the soft keys from the model size: conversations add the extra command only with more
   * than one row, rooms with at least one, and nearby never. Example: a conversation list holding
   * only one row gets action and back.
   */
  private void updateCommands()
  {
    Vector commands;
    if (mode == CONVERSATIONS)
    {
      commands = new Vector();
      if (listModel.size() > 1)
      {
        commands.addElement(extraCommand);
        commands.addElement(actionCommand);
      }
      commands.addElement(actionCommand);
      commands.addElement(backCommand);
      getToolbar().setCommands(commands);
    }else if (mode == NEARBY)
    {
      actionCommand = new ActionItem(Strings.get(26), -104);
      commands = new Vector();
      commands.addElement(actionCommand);
      commands.addElement(backCommand);
      getToolbar().setCommands(commands);
    }else if (mode == ROOMS)
    {
      actionCommand = new ActionItem(Strings.get(26), -104);
      commands = new Vector();
      if (listModel.size() > 0)
      {
        commands.addElement(extraCommand);
        commands.addElement(actionCommand);
      }
      commands.addElement(actionCommand);
      commands.addElement(backCommand);
      getToolbar().setCommands(commands);
    }
  }

  /**
   * A new EnterCallback is registered with AppContext on every enter.
   */
  protected final void onEnter()
  {
    super.onEnter();
    AppContext.getInstance().addListener(new EnterCallback(this));
  }

  /**
   * Does nothing without a selection; otherwise shows a confirm dialog and queues the status
   * change for the selected contact.
   */
  public final void removeFriend(boolean flag)
  {
    AlertType2 contact = (AlertType2)friendList.getSelectedItem();
    if (contact != null)
    {
      ConfirmListener2.showConfirm(Strings.get(203), Strings.get(201));
      SyncManager.getInstance().queueStatusChange(contact, flag);
    }
  }

  /**
   * Lists non-protected SyncManager items newest first. Example with times 5, 9, 7: [5], then 9
   * goes to index 0 giving [9, 5], then 7 goes before 5 giving [9, 7, 5].
   */
  private void loadRooms()
  {
    if (sortFilter == null)
      sortFilter = new ConversationCell();
    sortFilter.setOwner(friendList);
    friendList.setClickListener(sortFilter);
    SyncManager syncManager = SyncManager.getInstance();
    LongHashtable items = syncManager.getItems();
    KeyIterator iterator = items.elements();
    Vector entries = new Vector();
    while (iterator.hasNext())
    {
      ChatMessage2 entry = (ChatMessage2)iterator.next();
      if ((entry != null) && (!SyncManager.getInstance().isProtected(entry.getId())))
      {
        // keep the list sorted by time, newest first
        int insertAt = -1;
        for (int pos = 0; pos < entries.size(); pos++)
        {
          ChatMessage2 other = (ChatMessage2)entries.elementAt(pos);
          // The test is strict, so an entry whose time equals an existing one lands after it.
          if (other.getTime() < entry.getTime())
          {
            insertAt = pos;
            break;
          }
        }
        if (insertAt >= 0)
          entries.insertElementAt(entry, insertAt);
        else
          entries.addElement(entry);
      }
    }
    // An empty result still replaces the model and list items, so old rows do not stay behind the
    // message.
    if (entries.isEmpty())
      friendList.showMessage(Strings.get(173), Colors.lookup("11"));
    listModel.setItems(entries);
    friendList.setItems(entries);
    updateCommands();
  }

  /**
   * Lists every contact in SyncManager's remote map in key order, with no sorting and no
   * filtering.
   */
  private void loadNearby()
  {
    nearbyFilter = new ListCell();
    friendList.setClickListener(nearbyFilter);
    nearbyFilter.setOwner(friendList);
    Vector contacts = new Vector();
    LongHashtable remoteMap = SyncManager.getInstance().getRemoteMap();
    KeyIterator keys = remoteMap.keys();
    while (keys.hasNext())
    {
      long key = keys.nextKey();
      AlertType2 contact = (AlertType2)remoteMap.get(key);
      contacts.addElement(contact);
    }
    // With no contacts, noFriendsYet picks the empty text, otherwise the message, and the list is
    // refreshed before the model is set.
    if (contacts.isEmpty())
    {
      if (noFriendsYet)
        friendList.setEmptyText(Strings.get(146));
      else
        friendList.showMessage(Strings.get(172), Colors.lookup("11"));
      friendList.refresh();
    }
    listModel.setItems(contacts);
    friendList.setLoaded(true);
  }

  /**
   * Rebuilds the conversation rows and the AppData counters from scratch; both counters are zeroed
   * first, so repeated calls never add to old totals.
   */
  private void loadFriends()
  {
    if (sortFilter == null)
      sortFilter = new ConversationCell();
    sortFilter.setOwner(friendList);
    friendList.setClickListener(sortFilter);
    AppData.unreadCount = 0;
    AppData.failedCount = 0;
    // The invite placeholder is stored once in SyncManager and then read back like any other item.
    if (!SyncManager.getInstance().hasItem(-3L))
    {
      ChatMessage2 placeholder = new ChatMessage2();
      placeholder.setId(-3L);
      placeholder.setSubtitle(Strings.get(385));
      placeholder.setTitle(Strings.get(387), -9900L);
      // Time -1 puts the placeholder after every row whose time is zero or more.
      placeholder.setTime(-1L);
      placeholder.setCount(0);
      SyncManager.getInstance().storeItem(placeholder);
    }
    SyncManager syncManager = SyncManager.getInstance();
    LongHashtable items = syncManager.getItems();
    KeyIterator iterator = items.elements();
    int otherCount = 0;
    long latestTime = 0L;
    Vector entries = new Vector();
    while (iterator.hasNext())
    {
      ChatMessage2 entry = (ChatMessage2)iterator.next();
      // Protected items become rows and add to unreadCount; the rest are only counted, add to
      // failedCount and supply the latest time.
      if (entry != null)
        if (SyncManager.getInstance().isProtected(entry.getId()))
        {
          AppData.unreadCount += entry.getCount();
          int insertAt = -1;
          for (int pos = 0; pos < entries.size(); pos++)
          {
            ChatMessage2 other = (ChatMessage2)entries.elementAt(pos);
            if (other.getTime() < entry.getTime())
            {
              insertAt = pos;
              break;
            }
          }
          if (insertAt >= 0)
            entries.insertElementAt(entry, insertAt);
          else
            entries.addElement(entry);
        }else
        {
          otherCount++;
          AppData.failedCount += entry.getCount();
          if (entry.getTime() > latestTime)
            latestTime = entry.getTime();
        }
    }
    // Example: protected counts 2 and 3 give unread 5; other items with counts 1 and 4 at times
    // 100 and 250 give failed 5, badge 10, and a summary row at time 250 with count 5.
    AppData.badgeCount = (AppData.unreadCount + AppData.failedCount);
    long recentTime = latestTime;
    // the other conversations are grouped into one summary entry
    if (recentTime >= 1L)
      if (recentEntry != null)
      {
        recentEntry.setTime(recentTime);
        recentEntry.setCount(AppData.failedCount);
      }else
      {
        recentEntry = new ChatMessage2();
        recentEntry.setId(-2L);
        recentEntry.setSubtitle(Strings.get(289));
        recentEntry.setTitle(Strings.get(302), -9900L);
        recentEntry.setTime(recentTime);
        recentEntry.setCount(AppData.failedCount);
      }
    // The summary row goes in by the same newest-first insertion, and only when at least one
    // non-protected item exists.
    if ((otherCount > 0) && (recentEntry != null))
    {
      int insertAt = -1;
      for (int pos = 0; pos < entries.size(); pos++)
      {
        ChatMessage2 other = (ChatMessage2)entries.elementAt(pos);
        if (other.getTime() < recentEntry.getTime())
        {
          insertAt = pos;
          break;
        }
      }
      if (insertAt >= 0)
        entries.insertElementAt(recentEntry, insertAt);
      else
        entries.addElement(recentEntry);
    }
    // Repaints the navigator bar area before the model changes.
    onDismiss();
    if (entries.isEmpty())
      friendList.showMessage(Strings.get(173), Colors.lookup("11"));
    listModel.setItems(entries);
    updateCommands();
  }

  /**
   * Nearby mode is not reloaded here; reloadNearby does that.
   */
  public final void refresh()
  {
    if (mode == CONVERSATIONS)
    {
      loadFriends();
    }else if (mode == ROOMS)
    {
      loadRooms();
    }
  }

  /**
   * The placeholder row and a null contact get no menu. Conversations and rooms always offer view
   * profile; add or remove friend is offered only for ids that are not shifted, not -2 and not in
   * DataStore, with remove when SyncManager already has the id as remote. Nearby offers only the
   * invite label.
   */
  private void showFriendMenu(AlertType2 contact, int index)
  {
    if ((contact != null) && (contact.getId() != -3L))
    {
      int itemIndex = index;
      ComposeScreen menu = new ComposeScreen("Menu", getMenuPosition());
      Vector menuItems = new Vector();
      AlertType2 target = (AlertType2)friendList.getListModel().getItem(itemIndex);
      long targetId = target.getId();
      if (target != null)
        if ((mode == CONVERSATIONS) || (mode == ROOMS))
        {
          menuItems.addElement(new Option(viewProfileText));
          if ((!PlaceholderContact.isShifted(targetId)) && (targetId != -2L) && (!DataStore.getInstance().contains(targetId)))
            if (!SyncManager.getInstance().hasRemote(targetId))
              menuItems.addElement(new Option(addFriendText));
            else
              menuItems.addElement(new Option(removeFriendText));
        }else if (mode == NEARBY)
          menuItems.addElement(new Option(inviteCommand.getLabel()));
      menu.setListener(new ChatMenuListener(this, menu));
      for (int pos = 0; pos < menuItems.size(); pos++)
        menu.addItem((Option)menuItems.elementAt(pos));
      // The toolbar is cleared before the menu opens.
      getToolbar().clear();
      menu.showDialog();
    }
  }

  /**
   * Marks actionPending before showing the menu, so list selections are ignored from then on.
   */
  public final void openFriendMenu(int type, int index)
  {
    AlertType2 contact = (AlertType2)friendList.getSelectedItem();
    if ((contact != null) && (contact.getId() != -3L))
    {
      if (!actionPending)
        actionPending = true;
      showFriendMenu(contact, index);
    }
  }

  public final void onPointerPressed(int x, int y)
  {
  }

  /**
   * Passes x on as the type and opens the menu for the selected row.
   */
  public final void scrollTo(int x, int y)
  {
    openFriendMenu(x, friendList.getSelectedIndex());
  }

  /**
   * Reacts only when the navigator bar exists, which is only in conversations mode. It stores a
   * type 10, target 112 bundle for navigator -2, then opens the screen chosen by index; any index
   * but 0 also detaches the screen through clearRequest.
   */
  public final void onIndexChanged(int index)
  {
    if (toolbar != null)
    {
      toolbar.onShow();
      friendList.clear();
      Bundle bundle = new Bundle();
      bundle.setType(10);
      bundle.setTarget(112);
      bundle.setPosition(friendList.getSelectedIndex());
      Navigator.configure(-2, bundle);
      if (index != 0)
        clearRequest();
      switch (index)
      {
      default:
        break;
      case -3:
        DisplayManager.getInstance().showProfileEditScreen(new Bundle());
        break;
      case -4:
        DisplayManager.getInstance().showPhotoPostScreen(Navigator.getTarget(-4));
        break;
      case -1:
        DisplayManager.getInstance().showChatListScreen(Navigator.getTarget(-1));
        break;
      case 0:
        DisplayManager.getInstance();
        DisplayManager.showDialog(new BackAction(this));
        toolbar.onEnter();
      }
    }
  }

  /**
   * Only conversations mode repaints, and only the navigator bar's area.
   */
  public final void onDismiss()
  {
    if ((mode == CONVERSATIONS) && (toolbar != null))
      repaint(toolbar.getX(), toolbar.getY(), toolbar.getWidth(), toolbar.getHeight());
  }

  /**
   * The dialog type is passed to ActionDispatcher too, so the answer can be routed by that id.
   */
  public final void showAlert(String title, String message, int type)
  {
    DisplayManager.getUiHandler().showDialog(title, message, type, new ActionDispatcher(this, type));
  }

  /**
   * With requestId at -1 no response matches, and SyncManager drops this screen as its listener.
   */
  private void clearRequest()
  {
    requestId = -1;
    SyncManager.getInstance().setListener((ResultCallback)null);
  }

  /**
   * Handles only the PrivacyRequest sent from onShow; its id must equal requestId.
   */
  public final void onRequestSuccess(Response response)
  {
    if ((response instanceof PrivacyRequest) && (response.getRequestId() == requestId))
    {
      PrivacyRequest privacyRequest = (PrivacyRequest)response;
      LongHashMap settings = privacyRequest.getPrivacySettings();
      HashEnumerator keys = settings.entries();
      while (keys.hasMoreElements())
      {
        int key = (int)keys.nextElement();
        int value = (int)settings.get(key);
        switch (key)
        {
        default:
          break;
        // Keys 1 to 7 each set one AppData flag, true only for value 1; other keys are skipped.
        case 1:
          if (value == 1)
            AppData.isSoundOn = true;
          else
            AppData.isSoundOn = false;
          break;
        case 2:
          if (value == 1)
            AppData.isAutoDownload = true;
          else
            AppData.isAutoDownload = false;
          break;
        case 3:
          if (value == 1)
            AppData.isReadReceipt = true;
          else
            AppData.isReadReceipt = false;
          break;
        case 4:
          if (value == 1)
            AppData.isTypingOn = true;
          else
            AppData.isTypingOn = false;
          break;
        case 5:
          if (value == 1)
            AppData.isEnterSend = true;
          else
            AppData.isEnterSend = false;
          break;
        case 6:
          if (value == 1)
            AppData.isShowPreview = true;
          else
            AppData.isShowPreview = false;
          break;
        case 7:
          if (value == 1)
            AppData.isCompact = true;
          else
            AppData.isCompact = false;
          break;
        }
      }
      // Marks settings as loaded, updates the sound item from key 1 and closes the alert shown in
      // onShow.
      AppData.isVibrateOn = true;
      roomCanvas.setSoundEnabled(AppData.isSoundOn);
      DisplayManager.getUiHandler().dismiss();
    }
  }

  public final void onRequestCancel(Response response)
  {
  }

  /**
   * Only failures of the current update or fetch are shown; the error code is formatted and
   * appended to the message.
   */
  public final void onRequestError(Response response)
  {
    String message;
    if ((response instanceof PrivacyUpdateRequest))
    {
      if (response.getRequestId() == requestId)
      {
        DisplayManager.getUiHandler().dismiss();
        DisplayManager.getUiHandler().dismiss();
        int errorCode = response.getErrorCode();
        // The first test already covers -606, so every code except -647 gives string 36: -606
        // gives 36, -647 gives 462, -500 gives 36.
        if ((errorCode == -606) || (errorCode != -647))
          message = Strings.get(36);
        else
          message = Strings.get(462);
        message = message + ErrorFormatter.format(response.getErrorCode());
        // The dialog's listener wraps a new SettingsListener together with the failed response.
        DisplayManager.getUiHandler().showDialog(Strings.get(84), message, AlertType.INFO, new ConfirmListener3(new SettingsListener(this), response));
      }
    }else if ((response instanceof PrivacyRequest))
    {
      if (response.getRequestId() == requestId)
      {
        int errorCode = response.getErrorCode();
        // For a fetch, -606 and -607 give string 36, -647 gives 462, and any other code gives 94.
        if ((errorCode == -606) || (errorCode == -607))
          message = Strings.get(36);
        else if (errorCode == -647)
          message = Strings.get(462);
        else
          message = Strings.get(94);
        message = message + ErrorFormatter.format(response.getErrorCode());
        DisplayManager.getUiHandler().dismiss();
        DisplayManager.getUiHandler().showDialog(Strings.get(84), message, AlertType.INFO, new ResetAction(this));
      }
    }
  }

  /**
   * Only setting 1 changes anything: it stores value == 1 as the sound flag and updates the item.
   * inputLocked is cleared for every setting.
   */
  final void applySetting(int setting, int value)
  {
    switch (setting)
    {
    default:
      break;
    case 1:
      AppData.isSoundOn = value == 1;
      roomCanvas.setSoundEnabled(AppData.isSoundOn);
      break;
    }
    inputLocked = false;
  }

  /**
   * Puts the item back to the stored AppData.isSoundOn for setting 1 without changing the flag.
   */
  final void refreshSetting(int setting)
  {
    switch (setting)
    {
    default:
      break;
    case 1:
      roomCanvas.setSoundEnabled(AppData.isSoundOn);
      break;
    }
  }

  /**
   * Package-level static accessors expose private members to other classes in the package.
   */
  static MenuItem2 getMapView(FriendsScreen screen)
  {
    return screen.roomCanvas;
  }

  static ItemList2 getFriendList(FriendsScreen screen)
  {
    return screen.friendList;
  }

  static ActionItem getInviteCommand(FriendsScreen screen)
  {
    return screen.inviteCommand;
  }

  static String getAddFriendText(FriendsScreen screen)
  {
    return screen.addFriendText;
  }

  static String getRemoveFriendText(FriendsScreen screen)
  {
    return screen.removeFriendText;
  }

  static String getViewProfileText(FriendsScreen screen)
  {
    return screen.viewProfileText;
  }

  /**
   * Rooms mode forgets the item, removes the row and evicts it from ChatCache. Conversations mode
   * removes the row first, then for -2 clears the tally and remote items, and for other ids except
   * -3 resets and forgets the item; the -3 placeholder is only taken out of the view.
   */
  static void removeSelectedFriend(FriendsScreen screen)
  {
    AlertType2 contact = (AlertType2)screen.friendList.getSelectedItem();
    if (screen.mode == ROOMS)
    {
      if (contact != null)
      {
        SyncManager.getInstance().forgetItem(contact.getId());
        screen.friendList.getListModel().removeAt(screen.friendList.getSelectedIndex());
        ChatCache.getInstance().evict(contact);
      }
    }else if ((screen.mode == CONVERSATIONS) && (contact != null))
    {
      screen.friendList.getListModel().removeAt(screen.friendList.getSelectedIndex());
      if (contact.getId() == -2L)
      {
        SyncManager.getInstance();
        SyncManager.resetTally();
        SyncManager.getInstance().removeRemoteItems();
      }else if (contact.getId() != -3L)
      {
        SyncManager.getInstance().resetItemCount(contact.getId());
        SyncManager.getInstance().forgetItem(contact.getId());
        ChatCache.getInstance().evict(contact);
      }
    }
    // Conversations refresh commands once at most one row is left; rooms also show the empty
    // message when none are left.
    if (screen.mode == CONVERSATIONS)
    {
      if (screen.friendList.getListModel().getCount() <= 1)
        screen.updateCommands();
    }else if ((screen.mode == ROOMS) && (screen.friendList.getListModel().getCount() == 0))
    {
      screen.friendList.showMessage(Strings.get(173), Colors.lookup("11"));
      screen.updateCommands();
    }
  }

  static void refreshCommands(FriendsScreen screen)
  {
    screen.updateCommands();
  }

  /**
   * Empties the list and storage for the mode, then refreshes the commands.
   */
  static void resetList(FriendsScreen screen)
  {
    if (screen.mode == ROOMS)
    {
      SyncManager.getInstance();
      SyncManager.resetTally();
      SyncManager.getInstance().removeRemoteItems();
      screen.listModel.setItems(new Vector());
      screen.friendList.showMessage(Strings.get(173), Colors.lookup("11"));
    }else if (screen.mode == CONVERSATIONS)
    {
      SyncManager.getInstance();
      SyncManager.clearTally();
      SyncManager.getInstance().removeAllItems();
      screen.listModel.setItems(new Vector());
      // Reloading right after removeAllItems stores the -3 placeholder again, so the conversation
      // list is never left fully empty.
      screen.loadFriends();
    }
    screen.updateCommands();
  }

  static int getMode(FriendsScreen screen)
  {
    return screen.mode;
  }

  /**
   * Null or empty messages show nothing.
   */
  static void showInfo(FriendsScreen screen, String title, String message)
  {
    if ((message != null) && (!message.equals("")))
      DisplayManager.getUiHandler().showDialog(title, message, AlertType.INFO, null);
  }

  static StickerAdapter getListModel(FriendsScreen screen)
  {
    return screen.listModel;
  }

  /**
   * Sets noFriendsYet to false, so the next loadNearby shows the message; it returns false for
   * either flag.
   */
  static boolean clearNoFriends(FriendsScreen screen, boolean flag)
  {
    screen.noFriendsYet = false;
    return false;
  }

  static void reloadNearby(FriendsScreen screen)
  {
    screen.loadNearby();
  }
}
