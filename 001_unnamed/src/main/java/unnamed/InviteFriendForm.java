/*
 * A friend-picking screen that runs in one of two modes, chosen by the entry type in the incoming
 * Bundle. Mode 164 shows a paged, single-select list: pages come from DataStore or from the cached
 * ContactStore history, and each row has an options menu. Mode 165 shows a multi-select list built
 * from SyncManager's friend lists, used to send an introduction of selectedFriend to the chosen
 * people. The constructor restores page, cursor, scroll and selected friend, then registers a
 * DataStore listener; onResume starts the first load once, and showFriends or loadFriendList
 * rebuild the adapter and command menu. Before leaving, the form pushes a Bundle onto MessageStack
 * so the screen can be restored, and static accessors let helper listener classes read and change
 * its private state.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class InviteFriendForm extends BaseScreen implements Reloadable, HandlerCallback
{
   private Option inviteCommand;
   private Option backCommand;
   private Option refreshCommand;
   private Option skipCommand;
   private Option prevPageCommand;
   private Option nextPageCommand;
   private ItemList2 friendList;
   private StickerAdapter friendListModel;
   private UserListItem suggestionsSource;
   private ListCell searchResultsSource;
   /**
    * Stays -1 unless the bundle supplies a mode; 164 selects the paged single-select mode, and
    * every other value uses the select-and-invite menu.
    */
   private int entryType;
   /**
    * Cursor and scroll positions restored from a bundle; -1 means nothing was restored, and the
    * static reset accessors set them to 0.
    */
   private int savedCursorIndex;
   private int savedScrollIndex;
   /**
    * The record being introduced; sendInvitation and the -115 command do nothing without it, and
    * loadFriendList leaves it out of the list by id.
    */
   Record2 selectedFriend;
   private SearchForm bottomMenu;
   /**
    * One-based page index; it is saved into every pushed bundle under "mPage" so returning to this
    * screen shows the same page.
    */
   private int pageNumber;
   /**
    * Page size passed to DataStore, and also the threshold that decides hasMoreFriends: a page
    * holding at least this many items offers a next page.
    */
   private int pageSize;
   /**
    * Makes onResume load data only on the first resume; later resumes keep the current list.
    */
   private boolean firstLoad;
   private Vector recommendedIds;
   private String inviteMessageText;
   /**
    * -1 when no request is outstanding; sendInvitation sets it to the request's sequence, and
    * every navigation away resets it to -1.
    */
   int pendingRequestId;
   private boolean hasMoreFriends;
   /**
    * While true, the refresh and paging commands are ignored, so two loads cannot overlap;
    * showFriends and clearLoadingFlag reset it.
    */
   private boolean loadingInProgress;
   ComposeScreen contextMenu;
   Option profileMenuItem;
   Option inviteMenuItem;
   Option chatMenuItem;
   Option blockMenuItem;
   private ResultCallback friendListListener;
   Listener2 confirmListener;

   public InviteFriendForm(Bundle bundle) {
      super("");
      this.inviteCommand = new Option("Gửi", -115);
      this.backCommand = new Option(Strings.get(26), -104);
      this.refreshCommand = new Option(Strings.get(260), -114);
      this.skipCommand = new Option("", -109);
      this.prevPageCommand = new Option(Strings.get(392), -1115);
      this.nextPageCommand = new Option(Strings.get(393), -1116);
      this.entryType = -1;
      this.savedCursorIndex = -1;
      this.savedScrollIndex = -1;
      this.selectedFriend = null;
      this.pageNumber = 1;
      this.pageSize = 50;
      this.firstLoad = true;
      this.recommendedIds = new Vector();
      this.inviteMessageText = "Đang gửi lời giới thiệu";
      this.pendingRequestId = -1;
      this.hasMoreFriends = false;
      this.loadingInProgress = false;
      this.friendListListener = new LoginResultListener(this);
      this.confirmListener = new MenuListener2(this);
      this.pageNumber = 1;
      if (bundle != null) {
         this.entryType = bundle.getEntryType();
         this.savedScrollIndex = bundle.getScrollIndex();
         this.savedCursorIndex = bundle.getCursorIndex();
         // A bundle without "mPage" falls back to page 1.
         this.pageNumber = bundle.get("mPage") != null ? ((Integer)bundle.get("mPage")).intValue() : 1;
         this.selectedFriend = bundle.get("vipFriendSelected") != null ? (Record2)bundle.get("vipFriendSelected") : null;
      }

      if (this.entryType == 164) {
         AppContext.getInstance().showMessage(Strings.get(374));
      } else {
         AppContext.getInstance().showMessage("Chọn bạn");
      }

      super.setScrollable(false);
      super.setLayout(new Layout2());
      this.suggestionsSource = new UserListItem();
      this.searchResultsSource = new ListCell();
      this.friendListModel = new StickerAdapter();
      this.friendList = new InviteLimitPanel(this);
      this.friendList.clear();
      this.friendList.setAdapter(this.friendListModel);
      // Multiple rows can be selected only outside mode 164, because invitations go to several
      // people while the paged mode acts on one row.
      this.friendList.setMultiSelect(this.entryType != 164);
      this.friendList.setCallback(this);
      this.friendList.setShowHeader(false);
      this.friendList.setShowScrollbar(true);
      this.friendList.setWrapAround(false);
      this.friendList.setEditable(false);
      this.bottomMenu = new SearchForm(this.friendList, this);
      super.addComponent("North", this.bottomMenu);
      super.addComponent("Center", this.friendList);
      if (this.entryType == 164) {
         this.buildFriendMenu();
      } else {
         this.buildSelectMenu();
      }

      super.setCommandListener(this);
      super.getBorder().setColor(3094848);
      // Page results from DataStore reach the form through this listener; the back command
      // detaches it again.
      DataStore.getInstance().setListener(this.friendListListener);
   }

   /**
    * Rebuilds the paged-mode commands. Refresh is always present; next appears only when the last
    * page was full, and previous only past page 1. For example, page 2 holding 50 items yields
    * refresh, next, previous, the back entries and skip.
    */
   final void buildFriendMenu() {
      this.getBottomMenu().reset();
      Vector commands;
      (commands = new Vector()).addElement(this.refreshCommand);
      if (this.hasMoreFriends) {
         commands.addElement(this.nextPageCommand);
      }

      if (this.pageNumber > 1) {
         commands.addElement(this.prevPageCommand);
      }

      commands.addElement(this.backCommand);
      commands.addElement(this.backCommand);
      commands.addElement(this.skipCommand);
      this.getBottomMenu().setResults(commands);
   }

   /**
    * The invite command is offered only when the list has items, so it never appears over an empty
    * list.
    */
   final void buildSelectMenu() {
      this.getBottomMenu().reset();
      Vector commands = new Vector();
      if (this.friendList.getItems() != null && !this.friendList.getItems().isEmpty()) {
         commands.addElement(this.inviteCommand);
      }

      commands.addElement(this.backCommand);
      commands.addElement(this.skipCommand);
      this.getBottomMenu().setResults(commands);
   }

   protected final void onResume() {
      if (this.firstLoad) {
         this.firstLoad = false;
         // Entry types other than 164 and 165 start no load here.
         if (this.entryType == 164) {
            this.beginLoading();
            // When both AppData flags are set, the page comes from history or a page request;
            // otherwise DataStore is asked for its first page.
            if (AppData.isReconnecting && AppData.isTyping) {
               this.loadFriendPage(false);
            } else {
               DataStore.getInstance().requestFirstPage();
            }
         } else if (this.entryType == 165) {
            this.beginLoading();
            this.loadFriendList();
         }
      }

   }

   /**
    * With clearHistory true the cached history is dropped, which forces a request for pageNumber;
    * the refresh and paging commands pass true. With false, any cached history is shown unsorted
    * without a request.
    */
   private void loadFriendPage(boolean clearHistory) {
      if (clearHistory) {
         ContactStore.getInstance().clearHistory();
      }

      if (ContactStore.getInstance().getHistory() != null) {
         this.showFriends(ContactStore.getInstance().getHistory(), false);
      } else {
         DataStore.getInstance().requestPage(this.pageNumber, this.pageSize);
      }

   }

   static void showAlert(String title, String message) {
      // An empty message suppresses the alert; a null message throws NullPointerException at
      // equals.
      if (!message.equals("")) {
         DisplayManager.getUiHandler().showAlert(title, message, AlertType.INFO, (Listener2)null);
      }

   }

   // Sorts the records in place by their trimmed names.
   private void quickSort(Vector items, int low, int high) {
      // Hoare-style partition around the middle element with case-sensitive String.compareTo. It
      // recurses into the left part and loops on the right part, and returns at once for a null or
      // empty vector. Trace for [b,a,c] with pivot a: b and a swap, giving [a,b,c]; the loop then
      // continues with low=1, swaps b with itself, and stops because left reaches high.
      while (items != null && !items.isEmpty()) {
         int left = low;
         int right = high;
         if (high <= low) {
            break;
         }

         Record2 pivot = (Record2)items.elementAt((low + high) / 2);

         while (left <= right) {
            while (left < high && 0 > ((Record2)items.elementAt(left)).getName().trim().compareTo(pivot.getName().trim())) {
               ++left;
            }

            while (right > low && 0 < ((Record2)items.elementAt(right)).getName().trim().compareTo(pivot.getName().trim())) {
               --right;
            }

            if (left <= right) {
               Object swap = items.elementAt(left);
               items.setElementAt(items.elementAt(right), left);
               items.setElementAt(swap, right);
               ++left;
               --right;
            }
         }

         if (low < right) {
            this.quickSort(items, low, right);
         }

         if (left >= high) {
            break;
         }

         low = left;
      }
   }

   /**
    * Pushes a bundle describing this page (mode, scroll, cursor, page) before opening a new form
    * in mode 165 for selectedFriend, so going back restores this view.
    */
   final void saveState() {
      Bundle bundle;
      (bundle = new Bundle()).setType(31);
      bundle.setEntryType(this.entryType);
      ItemList2 list;
      bundle.setScrollIndex((list = this.friendList).scrollIndex);
      bundle.setCursorIndex(this.friendList.getCursorIndex());
      bundle.put("mPage", new Integer(this.pageNumber));
      MessageStack.push(bundle);
      this.pendingRequestId = -1;
      (bundle = new Bundle()).setType(31);
      bundle.setEntryType(165);
      bundle.put("vipFriendSelected", this.selectedFriend);
      DisplayManager.getInstance().showInviteFriendForm(bundle);
   }

   /**
    * Does nothing at all unless selectedFriend is set and the list reports a selection. It then
    * shows a progress confirm, collects the ids of the non-null selected items, and dispatches one
    * group request that carries selectedFriend's name, description, avatar path and id as text.
    */
   final void sendInvitation() {
      if (this.selectedFriend != null && this.friendList.hasSelection()) {
         Vector selected;
         if ((selected = this.friendList.getSelectedItems()) != null && !selected.isEmpty()) {
            selected.size();
            DisplayManager.getUiHandler().showConfirm(Strings.get(146), this.inviteMessageText + "...", new ReloadCancelListener(this));
            this.getBottomMenu().reset();
            if (this.recommendedIds != null) {
               this.recommendedIds.removeAllElements();
            }

            LongList ids = new LongList();

            AlertType2 item;
            for(int i = 0; i < selected.size(); ++i) {
               if ((item = (AlertType2)selected.elementAt(i)) != null) {
                  ids.add(item.getId());
               }
            }

            RequestPacket request = RequestPacket.createGroupRequest(ids, this.selectedFriend.getName(), this.selectedFriend.getDescription(), "", AppData.getAvatarPath(this.selectedFriend.getId()), (short)0, "recommened.vip", String.valueOf(this.selectedFriend.getId()), AppData.incrementCounter(), new InviteResultListener(this));
            // The sequence is kept so that leaving the screen can clear it; any navigation resets
            // it to -1.
            this.pendingRequestId = request.getSequence();
            Dispatcher.getInstance().dispatch(request);
         } else {
            DisplayManager.getUiHandler().showAlert(Strings.get(84), "Vui lòng chọn ít nhất 1 người trong danh sách.", AlertType.ERROR, (Listener2)null);
         }
      }

   }

   /**
    * Builds the invite list. It skips null entries, the id equal to AppData.lastLoginTime, ids
    * SyncManager reports as remote, ids DataStore already contains, hidden friends, and
    * selectedFriend itself. selectedFriend must therefore be set in this mode.
    */
   private void loadFriendList() {
      this.friendListModel = new StickerAdapter();
      this.friendList.clear();
      this.friendList.setBusy(true);
      this.searchResultsSource.setListener(this.friendList);
      this.friendList.setCellRenderer(this.searchResultsSource);
      this.friendList.setAdapter(this.friendListModel);
      Vector friends = new Vector();
      KeyedCache pending = SyncManager.getInstance().getPendingList();
      KeyedCache all = SyncManager.getInstance().getFriendList();
      int count = all.size();

      PhoneNumber friend;
      int i;
      for(i = 0; i < count; ++i) {
         if ((friend = (PhoneNumber)all.getAt(i)) != null && friend.getId() != AppData.lastLoginTime && !SyncManager.getInstance().hasRemote(friend.getId()) && !DataStore.getInstance().contains(friend.getId()) && !friend.isHidden()
               && friend.getId() != this.selectedFriend.getId()) {
            friends.addElement(friend);
         }
      }

      // Pending entries go to the front, keeping their order.
      for(i = pending.size() - 1; i >= 0; --i) {
         if ((friend = (PhoneNumber)pending.getAt(i)) != null) {
            friends.insertElementAt(friend, 0);
         }
      }

      this.friendListModel.setItems(friends);
      this.friendList.setItems(friends);
      this.bottomMenu.setResults(friends);
      // An empty list shows the same loading text beginLoading uses while SyncManager is not
      // ready, and a different styled text once it is.
      if (friends.isEmpty()) {
         if (!SyncManager.getInstance().isReady()) {
            this.friendList.showStatus(Strings.get(146));
         } else {
            this.friendList.showStatus(Strings.get(165), Colors.parseStyle("11"));
         }
      }

      this.friendList.refresh();
   }

   /**
    * Shows a page of records, optionally sorted by name; an empty or null vector shows a no-data
    * status and hides the next-page command.
    */
   final void showFriends(Vector friends, boolean sort) {
      if (friends != null && !friends.isEmpty()) {
         this.friendListModel = new StickerAdapter();
         this.friendList.clear();
         this.friendList.setBusy(false);
         this.suggestionsSource.setListener(this.friendList);
         this.friendList.setAdapter(this.friendListModel);
         this.friendList.setCellRenderer(this.suggestionsSource);
         if (sort) {
            this.quickSort(friends, 0, friends.size() - 1);
         }

         this.bottomMenu.setResults(friends);
         int count = friends.size();
         LongHashtable records;
         // Each record's synced flag is set from DataStore's records; when those records are empty
         // the flags are left untouched.
         if (!(records = DataStore.getInstance().getRecords()).isEmpty()) {
            for(int i = 0; i < count; ++i) {
               Record2 record = (Record2)friends.elementAt(i);
               record.setSynced(records.containsKey(record.getId()));
            }
         }

         // For example, 50 items make hasMoreFriends true and 49 make it false.
         this.hasMoreFriends = count >= this.pageSize;
         this.friendListModel.setItems(friends);
         this.friendList.setItems(friends);
         this.friendList.setLoaded(true);
         this.buildFriendMenu();
         AppContext.getInstance().post(new RefreshTask9(this));
      } else {
         this.friendList.showStatus("Không có dữ liệu!", Colors.parseStyle("11"));
         this.hasMoreFriends = false;
         this.buildFriendMenu();
      }

      // Cleared on both branches, so the refresh and paging commands work again after any result.
      this.loadingInProgress = false;
   }

   private void beginLoading() {
      this.loadingInProgress = true;
      this.friendList.showStatus(Strings.get(146));
   }

   /**
    * Routes by command code. An event with no command is a list selection, which is handled only
    * in mode 164.
    */
   public final void handleEvent(CommandEvent event) {
      if (event.getCommand() != null) {
         // Back: in mode 164 the history is cleared so the next visit fetches fresh data, and the
         // DataStore listener is detached before the screen is dispatched.
         if (event.getCommand().getCode() == -104) {
            if (this.entryType == 164) {
               ContactStore.getInstance().clearHistory();
            }

            DataStore.getInstance().setListener((ResultCallback)null);
            this.pendingRequestId = -1;
            DisplayManager.getInstance().dispatchCommand();
            return;
         }

         if (event.getCommand().getCode() == -114 && !this.loadingInProgress) {
            if (this.bottomMenu != null) {
               this.bottomMenu.clear();
            }

            // The adapter is reset to empty before fetching, so rows from the old page are not
            // shown during the load.
            this.friendListModel = new StickerAdapter();
            this.friendListModel.setItems(new Vector());
            this.friendList.setAdapter(this.friendListModel);
            this.friendList.setLoaded(true);
            this.friendList.setItems(this.friendListModel.getItems());
            this.friendList.notifyChanged();
            this.beginLoading();
            this.loadFriendPage(true);
            return;
         }

         if (event.getCommand().getCode() == -115) {
            if (this.selectedFriend != null) {
               Vector selected;
               if ((selected = this.friendList.getSelectedItems()) == null || selected.isEmpty()) {
                  DisplayManager.getUiHandler().showAlert(Strings.get(84), "Vui lòng chọn ít nhất 1 người trong danh sách.", AlertType.ERROR, (Listener2)null);
                  return;
               }

               // Joins the selected names for the confirm text; for example A, B and C become "A,
               // B, C". The dialog's answer goes to confirmListener.
               StringBuffer names = new StringBuffer();
               int count = selected.size();

               for(int i = 0; i < count; ++i) {
                  names.append(((AlertType2)selected.elementAt(i)).getName());
                  if (i != count - 1) {
                     names.append(", ");
                  }
               }

               DisplayManager.getUiHandler().showDialog(Strings.get(52), "Bạn muốn gửi lời giới thiệu " + this.selectedFriend.getName() + " đến " + names.toString() + "?", -6, this.confirmListener);
            }
         } else if (event.getCommand().getCode() == -1115 && !this.loadingInProgress) {
            // At page 1 the previous command does nothing.
            if (this.pageNumber > 1) {
               this.friendListModel = new StickerAdapter();
               this.friendListModel.setItems(new Vector());
               this.friendList.setAdapter(this.friendListModel);
               this.friendList.setLoaded(true);
               this.friendList.setItems(this.friendListModel.getItems());
               this.friendList.notifyChanged();
               this.beginLoading();
               --this.pageNumber;
               this.loadFriendPage(true);
               return;
            }
         } else if (event.getCommand().getCode() == -1116 && !this.loadingInProgress) {
            // Advances one page and fetches it again; the menu offers this command only while
            // hasMoreFriends is true.
            this.friendListModel = new StickerAdapter();
            this.friendListModel.setItems(new Vector());
            this.friendList.setAdapter(this.friendListModel);
            this.friendList.setLoaded(true);
            this.friendList.setItems(this.friendListModel.getItems());
            this.friendList.notifyChanged();
            this.beginLoading();
            ++this.pageNumber;
            this.loadFriendPage(true);
            return;
         }
      } else if (event.getSource() instanceof ItemList2 && this.entryType == 164) {
         Record2 selected;
         // An id of -113 marks the entry that opens the next page.
         if ((selected = (Record2)this.friendList.getSelectedItem()) != null && selected.getId() == -113L) {
            // Following the next-page row opens a fresh form at the next page instead of reloading
            // this one in place.
            ++this.pageNumber;
            Bundle bundle;
            (bundle = new Bundle()).setType(31);
            bundle.setEntryType(this.entryType);
            bundle.put("mPage", new Integer(this.pageNumber));
            this.pendingRequestId = -1;
            DisplayManager.getInstance().showInviteFriendForm(bundle);
            return;
         }

         // Mode 164 offers profile when DataStore lacks the id and invite when it has it, followed
         // by chat and block; other modes offer invite and chat. ActionHandler receives the chosen
         // record.
         if (selected != null) {
            this.contextMenu = new ComposeScreen("Tùy chọn", this.getMenuPosition());
            Vector items = new Vector();
            if (selected != null && selected.getId() != -113L) {
               if (this.entryType == 164) {
                  this.profileMenuItem = new Option(Strings.get(369));
                  this.inviteMenuItem = new Option(Strings.get(370));
                  this.chatMenuItem = new Option(Strings.get(373));
                  this.blockMenuItem = new Option(Strings.get(267));
                  if (!DataStore.getInstance().contains(selected.getId())) {
                     items.addElement(this.profileMenuItem);
                  } else {
                     items.addElement(this.inviteMenuItem);
                  }

                  items.addElement(this.chatMenuItem);
                  items.addElement(this.blockMenuItem);
               } else {
                  this.inviteMenuItem = new Option(Strings.get(370));
                  this.chatMenuItem = new Option(Strings.get(373));
                  items.addElement(this.inviteMenuItem);
                  items.addElement(this.chatMenuItem);
               }
            }

            this.contextMenu.setListener(new ActionHandler(this, selected));
            // With no menu items the list shows its empty state instead of an empty dialog.
            if (items.isEmpty()) {
               if (this.friendList != null) {
                  this.friendList.showEmpty();
               }

            } else {
               for(int i = 0; i < items.size(); ++i) {
                  this.contextMenu.addItem((Option)items.elementAt(i));
               }

               this.getBottomMenu().reset();
               this.contextMenu.showDialog();
            }
         }
      }

   }

   private void showConfirmDialog() {
      DisplayManager.getUiHandler().showNoticeDialog(Strings.get(146), Strings.get(57), 0, this.confirmListener);
   }

   /**
    * Mode 164 redisplays the cached history unsorted; other modes rebuild the list from
    * SyncManager.
    */
   public final void reload() {
      if (this.entryType == 164) {
         this.showFriends(ContactStore.getInstance().getHistory(), false);
      } else {
         this.loadFriendList();
      }

   }

   static int getSavedScrollIndex(InviteFriendForm form) {
      return form.savedScrollIndex;
   }

   static ItemList2 getFriendList(InviteFriendForm form) {
      return form.friendList;
   }

   static int getSavedCursorIndex(InviteFriendForm form) {
      return form.savedCursorIndex;
   }

   /**
    * Ignores value, sets the saved scroll index to 0 and returns 0; resetSavedCursorIndex below
    * does the same for the cursor.
    */
   static int resetSavedScrollIndex(InviteFriendForm form, int value) {
      return form.savedScrollIndex = 0;
   }

   static int resetSavedCursorIndex(InviteFriendForm form, int value) {
      return form.savedCursorIndex = 0;
   }

   /**
    * A null record is ignored. With follow true, a notice dialog appears and the record is queued
    * in DataStore. Otherwise a confirm dialog asks about the record, adding string 396 when
    * SyncManager holds the item, and SaveListener handles the answer.
    */
   static void onFriendAction(InviteFriendForm form, boolean follow, Record2 record) {
      if (record != null) {
         if (follow) {
            form.showConfirmDialog();
            DataStore.getInstance().queueUp(record);
            return;
         }

         StringBuffer suffix;
         (suffix = new StringBuffer()).append("");
         if (SyncManager.getInstance().hasItem(record.getId())) {
            suffix.append(Strings.get(396));
         }

         int dialogType = 505;
         DisplayManager.getUiHandler().showDialog(Strings.get(370), "Bạn có muốn ngừng quan tâm \"" + record.getName() + "\"?" + suffix.toString(), dialogType, new SaveListener(form, record));
      }

   }

   static void openFriendDetail(InviteFriendForm form) {
      AlertType2 item;
      // Rows that are null or have id 0 open no detail screen.
      if ((item = (AlertType2)form.friendList.getSelectedItem()) != null && item.getId() != 0L) {
         Bundle bundle;
         (bundle = new Bundle()).setType(31);
         bundle.setEntryType(form.entryType);
         bundle.put("FRIEND", item);
         bundle.put("mPage", new Integer(form.pageNumber));
         // While a search query is active, the cursor is mapped back to its unfiltered position
         // and the scroll is stored as -1, so restoring does not reuse a filtered scroll offset.
         if (form.bottomMenu.isQueryEmpty()) {
            bundle.setCursorIndex(form.friendList.getCursorIndex());
            ItemList2 list;
            bundle.setScrollIndex((list = form.friendList).scrollIndex);
         } else {
            bundle.setCursorIndex(form.bottomMenu.getOriginalIndex(form.friendList.getCursorIndex()));
            bundle.setScrollIndex(-1);
         }

         MessageStack.push(bundle);
         form.pendingRequestId = -1;
         Bundle detail;
         (detail = new Bundle()).setEntryType(173);
         detail.put("FRIEND", item);
         DisplayManager.getInstance().showFriendScreen(detail);
      }

   }

   static void showConfirmDialogFor(InviteFriendForm form) {
      form.showConfirmDialog();
   }

   /**
    * Always sets the flag to false and returns false, whatever value is passed.
    */
   static boolean clearLoadingFlag(InviteFriendForm form, boolean value) {
      return form.loadingInProgress = false;
   }

   static int getPageNumber(InviteFriendForm form) {
      return form.pageNumber;
   }

   static int getPageSize(InviteFriendForm form) {
      return form.pageSize;
   }
}
