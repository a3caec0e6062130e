/*
 * Shows a contact list with two tabs, keys 102 and 149, filtered through a SearchForm and paired
 * with a Navigator bar. Tab 102 lists cached friends with pending entries in front; tab 149 lists
 * the entries of SyncManager's id set with hidden ones in front. Each load builds one Vector
 * shared by the adapter, the list and the search form. The constructor restores mode, selection
 * and scroll from a Bundle, the first onShow loads and installs commands, and tab switches clear
 * and reload. Leaving the screen saves a Bundle with type 2, mode, selection and scroll.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class ChatListScreen extends BaseScreen implements Reloadable, ListStateListener, MenuListener, ItemListener, HandlerCallback, ItemSelectionListener {
   /**
    * Command -122 in handleEvent saves this screen's state and opens the friend list screen.
    */
   private ActionItem primaryAction = new ActionItem(Strings.get(4), -122);
   private ActionItem blankAction = new ActionItem("");
   private final String firstMenuLabel = Strings.get(117);
   private final String secondMenuLabel = Strings.get(222);
   /**
    * Command -104 in handleEvent posts a SecondaryActionTask and reactivates the navigator.
    */
   private final ActionItem secondaryAction = new ActionItem(Strings.get(97), -104);
   private CarouselView tabs;
   private ItemList2 list;
   private ListCell listCell;
   /**
    * Current tab key, 102 or 149; toInt maps missing tab data to 102 and the constructor maps a
    * restored 0 to 102.
    */
   private int mode = 102;
   private StickerAdapter adapter;
   private SearchForm searchForm;
   private Navigator navigator;
   /**
    * One-shot restore values: the next non-empty load applies them and then resets both to 0, so
    * later reloads start at the top.
    */
   private int selectedIndex;
   private int scrollPosition;
   private boolean firstShow = true;
   ComposeScreen menuScreen;
   /**
    * Set when showItemMenu opens its dialog; while true, list activations in handleEvent are
    * ignored.
    */
   boolean menuOpen = false;
   /**
    * Registered with SyncManager in the constructor; it is cleared before handleEvent opens the
    * friend list or a chat room and before onIndexChanged moves to a non-zero index.
    */
   private ResultCallback syncListener = new ChatDeleteListener(this);

   public ChatListScreen(Bundle state) {
      AppContext.getInstance().setTitle(Strings.get(104));
      this.setLayout(new Layout2());
      this.setScrollable(false);
      this.listCell = new ListCell();
      this.tabs = new CarouselView();
      this.tabs.initLayout(false);
      this.tabs.setListener((MenuListener)this);
      // Tab items carry boxed mode ids from key, which toInt reads back in onSelectionChanged.
      this.tabs.addItem(key(102), Strings.get(18));
      this.tabs.addItem(key(149), Strings.get(324));
      this.adapter = new StickerAdapter();
      this.list = new ItemList2();
      this.list.setListListener((ListStateListener)this);
      this.list.setAdapter(this.adapter);
      this.list.setCyclic(true);
      this.list.setCommandHandler((HandlerCallback)this);
      this.list.setSelectionListener((ItemSelectionListener)this);
      this.list.setAutoScroll(false);
      this.list.setSelectable(true);
      this.list.setShowScrollbar(false);
      this.list.setBordered(false);
      Container container = new Container(new Layout2());
      this.searchForm = new SearchForm(this.list, this);
      container.add((Object)"North", (Component)this.searchForm);
      container.add((Object)"Center", (Component)this.list);
      this.add((Object)"Center", (Component)container);
      this.navigator = Navigator.create(this, -1);
      (container = new Container(new BoxLayoutManager(2))).append(this.navigator);
      container.append(this.tabs);
      this.add((Object)"North", (Component)container);
      // The constructor sets the badge on tab 102 only when the pending count is positive; later
      // loads set it even when zero.
      if (AppData.pendingCount > 0) {
         this.tabs.setItemValue(key(102), AppData.pendingCount);
      }

      // Without a Bundle the screen starts on tab 102 at index 0 and scroll 0.
      if (state != null) {
         this.mode = state.getMode();
         if (this.mode == 0) {
            this.mode = 102;
         }

         this.tabs.selectItem(key(this.mode));
         this.selectedIndex = state.getSelectedIndex();
         this.scrollPosition = state.getScrollPosition();
      } else {
         this.selectedIndex = 0;
         this.scrollPosition = 0;
      }

      this.getStyle().setBackground(3094848);
      SyncManager.getInstance().setListener(this.syncListener);
      this.updateFriendCount();
   }

   protected final void onShow() {
      super.onShow();
      // Only the first show loads data and installs commands; later shows keep the existing list.
      if (this.firstShow) {
         this.firstShow = false;
         this.loadMode(this.mode);
         this.initCommands();
      }

   }

   final void initCommands() {
      Vector commands = new Vector();
      commands.addElement(this.primaryAction);
      commands.addElement(this.secondaryAction);
      commands.addElement(this.secondaryAction);
      commands.addElement(this.blankAction);
      this.setHandler((HandlerCallback)this);
      this.getSoftKeyBar();
      MainScreen.setCommandsEnabled(true);
      this.getSoftKeyBar().setItems(commands);
   }

   public final void onDataChanged() {
      // Only tab 149 reloads on a data change; tab 102 reloads through reload or loadMode.
      if (this.mode == 149) {
         this.loadSecondaryResults();
      }

   }

   public final void handleEvent(CommandEvent event) {
      // Option events carry soft key commands; Colors2 events are list activations.
      if (event.getSource() instanceof Option) {
         int commandId;
         if ((commandId = event.getCommand().getId()) == -104) {
            DisplayManager.getInstance();
            DisplayManager.post(new SecondaryActionTask(this));
            this.navigator.activate();
         }

         if (commandId == -122) {
            SyncManager.getInstance().setListener((ResultCallback)null);
            Bundle bundle;
            (bundle = new Bundle()).setType(2);
            bundle.setMode(this.mode);
            MessageStack.push(bundle);
            this.searchForm.stop();
            DisplayManager.getInstance().showFriendListScreen2(bundle);
         }

      } else {
         if (event.getSource() instanceof Colors2 && !this.menuOpen) {
            AlertType2 contact = (AlertType2)this.list.getSelectedItem();
            this.searchForm.stop();
            // A null selection or an id of 0 opens nothing.
            if (contact != null && contact.getId() != 0L) {
               Bundle bundle = new Bundle();
               // The Bundle pushed on MessageStack tells this list how to restore on return. A
               // hidden contact is dropped from seenIds and the pending list and restores to index
               // 0; with no active search the visible index and scroll are kept; during a search
               // the filtered index is mapped back by toSourceIndex and scroll -1 is stored, which
               // makes the next load turn on auto scroll instead.
               if (contact.isHidden()) {
                  if (AppData.seenIds.containsKey(contact.getId())) {
                     AppData.seenIds.remove(contact.getId());
                  }

                  SyncManager.getInstance().removePending(contact);
                  bundle.setSelectedIndex(0);
                  bundle.setScrollPosition(0);
               } else if (this.searchForm.isInactive()) {
                  bundle.setSelectedIndex(this.list.getSelectedIndex());
                  bundle.setScrollPosition(this.list.scrollPosition);
               } else {
                  bundle.setSelectedIndex(this.searchForm.toSourceIndex(this.list.getSelectedIndex()));
                  bundle.setScrollPosition(-1);
               }

               SyncManager.getInstance().setListener((ResultCallback)null);
               bundle.setType(2);
               bundle.setMode(this.mode);
               MessageStack.push(bundle);
               Bundle chatBundle;
               (chatBundle = new Bundle()).setType(3);
               chatBundle.put("FRIEND", contact);
               chatBundle.setScrollPosition(0);
               chatBundle.setMode(148);
               DisplayManager.getInstance().showChatRoomScreen(chatBundle);
            }
         }

      }
   }

   /**
    * oldIndex and newIndex are tab positions, turned into mode keys through their item data. When
    * the switch involves tab 102 or lands on 149 and clearPendingIds returns true, the badge and
    * navigator are refreshed. The list is then emptied, scrolled to 0 and reloaded for the new
    * mode.
    */
   public final void onSelectionChanged(int oldIndex, int newIndex) {
      Object newData = this.tabs.getItemData(newIndex);
      int previousMode = toInt(this.tabs.getItemData(oldIndex));
      this.mode = toInt(newData);
      if ((previousMode == 102 || this.mode == 102 || this.mode == 149) && AppData.clearPendingIds()) {
         this.tabs.setItemValue(key(102), AppData.pendingCount);
         this.navigator.updateBadges();
      }

      this.onDismiss();
      this.searchForm.clear();
      this.list.removeAll();
      this.list.refresh();
      this.list.scrollTo(0);
      this.loadMode(this.mode);
      this.list.setLoading(true);
      this.relayout();
      this.list.refresh();
      System.gc();
   }

   protected final void onHide() {
      super.onHide();
      // The hide work is posted to AppContext rather than done inside onHide.
      AppContext.getInstance().post(new HideTask(this));
   }

   final void showAlert(int unused) {
      this.showDialog(Strings.get(176), Strings.get(223), -113);
   }

   private void loadMode(int newMode) {
      AppContext.getInstance().setTitle(Strings.get(104));
      if (newMode == 102) {
         // The list is not reloaded while its state is -5 or -1.
         if (this.list != null && this.list.getState() != -5 && this.list.getState() != -1) {
            this.loadDefaultResults();
         }
      } else if (newMode == 149 && this.list != null && this.list.getState() != -5 && this.list.getState() != -1) {
         this.loadSecondaryResults();
      }

   }

   public final void onSearchSubmit() {
      // A blank or whitespace-only query reloads the current tab; a non-empty query leaves the
      // search results in place.
      if (this.searchForm.getQuery().trim().equals("")) {
         this.loadMode(this.mode);
      }

      this.tabs.setItemValue(key(102), AppData.pendingCount);
      this.onDismiss();
   }

   /**
    * Synchronized like loadDefaultResults, so the two loaders never fill the shared list at the
    * same time.
    */
   private synchronized void loadSecondaryResults() {
      this.listCell.attach(this.list);
      this.list.setClickListener((ClickListener)this.listCell);
      Vector items = new Vector();
      this.searchForm.setResults(items);
      KeyedCache friends;
      // An empty friend cache shows the empty message once sync is ready and a loading text before
      // that; the list items are not replaced in this case.
      if ((friends = SyncManager.getInstance().getFriendList()) != null && friends.isEmpty()) {
         if (SyncManager.getInstance().isReady()) {
            this.list.showMessage(Strings.get(325), Colors.getImage("11"));
         } else {
            this.list.showLoading(Strings.get(146));
         }

      } else {
         LongHashtable ids;
         // When the id set is null nothing is loaded and the screen is not repainted.
         if ((ids = SyncManager.getInstance().getIdSet()) != null) {
            KeyIterator keys = ids.keys();

            while(keys.hasNext()) {
               PhoneNumber friend;
               // Ids missing from the friend cache, the entry whose id equals
               // AppData.lastLoginTime, and duplicates are skipped. Hidden entries are inserted at
               // 0, so they lead in reverse order: ids giving A hidden, B, C hidden produce [C, A,
               // B].
               if ((friend = (PhoneNumber)friends.get(keys.nextKey())) != null && friend.getId() != AppData.lastLoginTime && !items.contains(friend)) {
                  if (friend.isHidden()) {
                     items.insertElementAt(friend, 0);
                  } else {
                     items.addElement(friend);
                  }
               }
            }

            this.adapter.setItems(items);
            this.list.setItems(items);
            if (items.isEmpty()) {
               // Loading is shown while ids are still pending, otherwise the empty message.
               if (SyncManager.getInstance().isIdsPending()) {
                  this.list.showLoading(Strings.get(146));
               } else {
                  this.list.showMessage(Strings.get(325), Colors.getImage("11"));
               }
            } else {
               // A negative stored scroll, as saved during a search, turns on auto scroll instead;
               // a selection past the end falls back to 0.
               if (this.scrollPosition >= 0) {
                  this.list.setScrollPosition(this.scrollPosition);
               } else {
                  this.list.setAutoScroll(true);
               }

               if (this.list.getModel().getCount() > this.selectedIndex) {
                  this.list.setSelectedIndex(this.selectedIndex);
               } else {
                  this.list.setSelectedIndex(0);
               }

               this.scrollPosition = 0;
               this.selectedIndex = 0;
            }

            this.onDismiss();
         }

      }
   }

   public final synchronized void loadDefaultResults() {
      this.listCell.attach(this.list);
      this.list.setClickListener((ClickListener)this.listCell);
      Vector items = new Vector();
      this.searchForm.setResults(items);
      KeyedCache pending = SyncManager.getInstance().getPendingList();
      KeyedCache friends = SyncManager.getInstance().getFriendList();
      int count = friends.size();

      int i;
      PhoneNumber friend;
      // Friends are added in cache order, skipping null, hidden and the entry whose id equals
      // AppData.lastLoginTime.
      for(i = 0; i < count; ++i) {
         if ((friend = (PhoneNumber)friends.getAt(i)) != null && friend.getId() != AppData.lastLoginTime && !friend.isHidden()) {
            items.addElement(friend);
         }
      }

      // Pending entries are inserted at 0 from the last one down, so they keep their order in
      // front: pending [P1, P2] and friends [F1, F2] give [P1, P2, F1, F2].
      for(i = pending.size() - 1; i >= 0; --i) {
         if ((friend = (PhoneNumber)pending.getAt(i)) != null) {
            items.insertElementAt(friend, 0);
         }
      }

      this.adapter.setItems(items);
      this.list.setItems(items);
      if (items.isEmpty()) {
         if (!SyncManager.getInstance().isReady()) {
            this.list.showLoading(Strings.get(146));
         } else {
            this.list.showMessage(Strings.get(165), Colors.getImage("11"));
         }
      } else {
         // Only a positive stored scroll is restored; 0 or -1 turns on auto scroll.
         if (this.scrollPosition > 0) {
            this.list.setScrollPosition(this.scrollPosition);
         } else {
            this.list.setAutoScroll(true);
         }

         // The selection is clamped to the last item: with 3 items a stored index of 7 becomes 2.
         if (this.selectedIndex >= this.list.getModel().getCount()) {
            this.selectedIndex = this.list.getModel().getCount() - 1;
         }

         if (this.selectedIndex > 0) {
            this.list.setSelectedIndex(this.selectedIndex);
         } else {
            this.list.setSelectedIndex(0);
         }

         this.scrollPosition = 0;
         this.selectedIndex = 0;
      }

      // The badge and the friend count are refreshed after every load, even an empty one.
      this.tabs.setItemValue(key(102), AppData.pendingCount);
      this.onDismiss();
      this.updateFriendCount();
   }

   private void updateFriendCount() {
      // The count leaves out the cached entry whose id equals AppData.lastLoginTime: 5 cached
      // entries including it label the tab with "(4)"; a count of 0 shows the bare label.
      int count = SyncManager.getInstance().getFriendList().size();
      if (SyncManager.getInstance().containsCached(AppData.lastLoginTime)) {
         --count;
      }

      String label = Strings.get(18);
      if (count > 0) {
         this.tabs.setItemText(key(102), label + " (" + count + ")");
      } else {
         this.tabs.setItemText(key(102), label);
      }

   }

   public final void onSyncFinished() {
      // An empty list gets the message for its tab. In list state -5 the search form first reports
      // no results, and clears itself and shows the message only when it has none.
      if (this.list.getModel().getCount() == 0) {
         String message = "";
         if (this.mode == 102) {
            message = Strings.get(165);
         } else if (this.mode == 149) {
            message = Strings.get(325);
         }

         if (this.list.getState() == -5) {
            this.searchForm.showNoResults();
            if (!this.searchForm.hasResults()) {
               this.searchForm.clear();
               this.list.showMessage(message, Colors.getImage("11"));
            }
         } else {
            this.list.showMessage(message, Colors.getImage("11"));
         }

         this.list.invalidate();
      }

      // Whatever screen is current, not only this one, is recounted and dismissed when it
      // implements ItemListener.
      if (AppContext.getInstance().getCurrentScreen() instanceof ItemListener) {
         SyncManager.getInstance().recount();
         ((ItemListener)AppContext.getInstance().getCurrentScreen()).onDismiss();
      }

      this.updateFriendCount();
   }

   private void showDialog(String text, String note, int buttonType) {
      DisplayManager.getUiHandler().showDialog(text, note, buttonType, new ConfirmDialogListener(this));
   }

   /**
    * A null value maps to 102; a non-Integer value makes the cast throw ClassCastException.
    */
   private static int toInt(Object value) {
      Integer boxed;
      if ((boxed = (Integer)value) != null) {
         return boxed;
      } else {
         return 102;
      }
   }

   private static Object key(int modeId) {
      return new Integer(modeId);
   }

   public final void onPointerPressed(int x, int y) {
   }

   public final void scrollTo(int x, int y) {
      // showItemMenu overwrites its first argument with its second, so the menu is built for the
      // list's selected index and x is unused.
      this.showItemMenu(x, this.list.getSelectedIndex());
   }

   /**
    * The menu offers options 1 and 2 only for a contact whose id is not in DataStore while on tab
    * 102 or 149; otherwise it returns before menuOpen is set or any dialog shows. LoginListener
    * receives the choice.
    */
   public final void showItemMenu(int selection, int index) {
      this.menuScreen = new ComposeScreen("Menu", this.getWidth());
      int currentMode = this.mode;
      selection = index;
      int menuMode = currentMode;
      ChatListScreen screen = this;
      AlertType2 contact = (AlertType2)this.list.getModel().getItem(selection);
      Vector options;
      Vector menuItems = options = new Vector();
      if (contact != null && !DataStore.getInstance().contains(contact.getId())) {
         if (menuMode == 102 || menuMode == 149) {
            options.addElement(new Option(screen.firstMenuLabel, 1));
            menuItems.addElement(new Option(screen.secondMenuLabel, 2));
         }
      }

      if (menuItems.isEmpty()) {
         return;
      }

      screen.menuOpen = true;
      screen.menuScreen.setListener(new LoginListener(screen));

      for(int i = 0; i < menuItems.size(); ++i) {
         screen.menuScreen.addItem((Option)menuItems.elementAt(i));
      }

      screen.getSoftKeyBar().close();
      screen.menuScreen.showDialog();
   }

   public final int currentMode() {
      return this.mode;
   }

   public final void reload() {
      this.onSearchSubmit();
   }

   public final void onIndexChanged(int index) {
      // Each navigator change saves this screen's state under Navigator slot -1, the slot passed
      // to Navigator.create, and clears pending ids when leaving tab 102.
      this.navigator.deactivate();
      this.list.cancelLoading();
      this.searchForm.stop();
      Bundle bundle;
      (bundle = new Bundle()).setType(2);
      bundle.setMode(this.mode);
      bundle.setScrollPosition(this.list.scrollPosition);
      bundle.setSelectedIndex(this.list.getSelectedIndex());
      Navigator.saveState(-1, bundle);
      if (this.mode == 102) {
         AppData.clearPendingIds();
      }

      // Index 0 keeps the sync listener, posts a HomeTabTask and reactivates the navigator; -4, -3
      // and -2 open other screens; any other index does nothing after saving.
      if (index != 0) {
         SyncManager.getInstance().setListener((ResultCallback)null);
      }

      switch(index) {
      case -4:
         DisplayManager.getInstance().showPhotoPostScreen(Navigator.getSavedState(-4));
         return;
      case -3:
         bundle = new Bundle();
         DisplayManager.getInstance().showProfileEditScreen(bundle);
         return;
      case -2:
         DisplayManager.getInstance().showFriendsScreenFirst(Navigator.getSavedState(-2));
         return;
      case 0:
         DisplayManager.getInstance();
         DisplayManager.post(new HomeTabTask(this));
         this.navigator.activate();
         return;
      default:
      }
   }

   public final void onDismiss() {
      if (this.navigator != null) {
         // Repaints only the navigator's rectangle.
         this.repaintArea(this.navigator.getX(), this.navigator.getY(), this.navigator.getWidth(), this.navigator.getHeight());
      }

   }

   public static void showInfo(String title, String message) {
      // A null or empty message shows no alert.
      if (message != null && !message.equals("")) {
         DisplayManager.getUiHandler().showAlert(title, message, AlertType.INFO, null);
      }

   }

   /**
    * Static accessors expose private state to other classes in the package.
    */
   static ItemList2 getMessageList(ChatListScreen screen) {
      return screen.list;
   }

   static void removeSelectedFriend(ChatListScreen screen) {
      PhoneNumber friend;
      if ((friend = (PhoneNumber)screen.list.getSelectedItem()) != null) {
         // If the friend was pending, the tab badge is updated; the alert is shown before the
         // removal is queued.
         if (AppData.removePendingId(friend.getId())) {
            screen.tabs.setItemValue(key(102), AppData.pendingCount);
         }

         DisplayManager.showAlert(Strings.get(203), Strings.get(201));
         SyncManager.getInstance().queueRemove(friend, false);
      }

   }

   static void removeSelectedContact(ChatListScreen screen) {
      AlertType2 contact;
      if ((contact = (AlertType2)screen.list.getSelectedItem()) != null) {
         DisplayManager.showAlert(Strings.get(203), Strings.get(201));
         SyncManager.getInstance().queueStatusChange(contact, true);
      }

   }

   static int getMode(ChatListScreen screen) {
      return screen.mode;
   }

   static String getFirstMenuLabel(ChatListScreen screen) {
      return screen.firstMenuLabel;
   }

   static void showConfirmDialog(ChatListScreen screen, String text, String note, int buttonType) {
      // buttonType is ignored: this dialog always uses -123, while showAlert uses -113.
      screen.showDialog(text, note, -123);
   }

   static String getSecondMenuLabel(ChatListScreen screen) {
      return screen.secondMenuLabel;
   }

   static StickerAdapter getAdapter(ChatListScreen screen) {
      return screen.adapter;
   }

   static SearchForm getSearchForm(ChatListScreen screen) {
      return screen.searchForm;
   }
}
