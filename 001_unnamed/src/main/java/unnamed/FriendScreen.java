/*
 * Shows one contact and the actions open to the user for it. The constructor reads the incoming
 * Bundle, swaps the contact for its DataStore record when one exists, and builds the avatar panel,
 * a button row and the info panel from that state. onLoad either draws the profile it already has,
 * or shows a prompt and sends a request whose sequence goes into pendingRequestId. Replies reach
 * onAccepted, onRejected and the onRequest* callbacks, and each checks that id before it updates
 * the profile, the caches, the buttons and the menu. Buttons and menu commands all go through
 * handleEvent, which opens confirm dialogs whose handlers call back into the screen through the
 * static helpers at the end; clearSession runs before each navigation away.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Screen for viewing/managing a single contact.
 */
public final class FriendScreen extends BaseScreen
   implements HandlerCallback, Focusable, ListListener, ItemCallback {

   /**
    * The contact on show; replaced by its DataStore record (a Record2) whenever the contact counts
    * as a friend, which reloadMenu relies on when it casts.
    */
   private AlertType2 friend;

   /**
    * Id of the outstanding request; every reply handler ignores replies whose id differs, and
    * clearSession sets it to -1 so late replies no longer match.
    */
   private int pendingRequestId;

   /**
    * Taken from the USER_DATA parameter or else the ContactStore cache; may stay null, in which
    * case onLoad requests it from the server, and it is replaced by server replies or
    * loadDefaultProfile.
    */
   UserProfile userData;
   private ConversationPanel avatarView;
   private ProfileInfoView infoView;
   /**
    * Makes the loading work in onLoad run once; cleared on the first call.
    */
   private boolean firstShow;
   private Button sendMessageButton, friendActionButton, deleteFriendButton;
   private ResultCallback menuListener;
   private Listener2 errorListener;
   /**
    * isFriend comes from a DataStore record or a reply with privacy loaded; isWaitingFriend comes
    * from the isWaitingToMakeFriend parameter. Together they pick the action button label and the
    * branch taken in handleEvent.
    */
   boolean isFriend, isWaitingFriend;
   /**
    * Mode from the incoming Bundle, -1 without one; openChat treats 171 and 172 specially, and the
    * mode is copied into the bundles pushed on MessageStack so this screen can be rebuilt.
    */
   private int entryMode;

   /**
    * The second ActionItem argument is the id that handleEvent and CommandHandler switch on.
    */
   private ActionItem cmdStopReceivingMessages;
   private ActionItem cmdStopMessages;
   private ActionItem cmdStopInterest;
   private ActionItem cmdFollow;
   private ActionItem cmdUnfollow;
   private ActionItem cmdDetail;
   private ActionItem cmdBack;
   private ActionItem cmdViewPhoto;
   private ActionItem cmdEmpty;

   /**
    * Holds sendMessageButton plus at most one of friendActionButton or deleteFriendButton;
    * updateButtons adds and removes them as the state changes.
    */
   private Container buttonPanel;

   //UI chuỗi

   /** Label for avatar display. */
   private static final String AVATAR_LABEL = "Xem ảnh";

   /**
    * Parameters must be parsed before any view is built, because the views, the button labels and
    * the button layout all read friend, userData, isFriend and isWaitingFriend.
    */
   public FriendScreen(Bundle lParams) {
      friend = null;
      pendingRequestId = 0;
      cmdStopReceivingMessages = new ActionItem(Strings.get( 371), 106);
      cmdStopMessages = new ActionItem(Strings.get( 372), 107);
      cmdStopInterest = new ActionItem(Strings.get( 370), 105);
      cmdFollow = new ActionItem(Strings.get( 117), 100);
      cmdUnfollow = new ActionItem(Strings.get( 220), 101);
      new ActionItem(Strings.get( 222), 103);
      cmdDetail = new ActionItem(Strings.get( 308), -113);
      cmdBack = new ActionItem(Strings.get( 26), -104);
      cmdViewPhoto = new ActionItem(AVATAR_LABEL, 108);
      cmdEmpty = new ActionItem("");
      firstShow = true;
      isFriend = false;
      isWaitingFriend = false;
      entryMode = -1;
      menuListener = new FriendResultCallback(this);
      errorListener = new KeyActionHandler(this);
       
      AppContext.getInstance().setScreenName(Strings.get(267));

      // parse params
      if (lParams != null) {
         entryMode = lParams.getMode();
         Object obj;
         // When DataStore holds a record for the passed contact, the record replaces it and the
         // contact is treated as a friend.
         if ((obj = lParams.get("FRIEND")) != null) {
            friend = (AlertType2)obj;
            Record2 record;
            if ((record = DataStore.getInstance().lookup(friend)) != null) {
               isFriend = true;
               friend = record;
            }
         }
         // With parameters but no contact, the constructor stops here and builds no views.
         if (friend == null) return;
         Object localUserObj;
         if ((localUserObj = lParams.get("USER_DATA")) != null) {
            userData = (UserProfile)localUserObj;
         } else {
            // Looked up by contact id; a null result leaves userData empty, and onLoad then asks
            // the server.
            userData = ContactStore.getInstance().getCache(friend.getId());
         }
         boolean isWaitingToMakeFriend = false;
         // The flag is optional; when it is absent the contact is not treated as waiting.
         if (lParams.get("isWaitingToMakeFriend") != null) {
            isWaitingToMakeFriend = ((Boolean)lParams.get(
               "isWaitingToMakeFriend")).booleanValue();
         }
         isWaitingFriend = isWaitingToMakeFriend;
      }

      // Set as current chat context
      AppData.setPreviousChat(friend);

      setLayout(new BoxLayoutManager(2));
      setScrollable(true);
      setCycling(false);

      // Avatar panel
      avatarView = new ConversationPanel(this, userData);
      avatarView.getMargin().setMargins(0, 2, 5, 5);

      // Info panel
      infoView = new ProfileInfoView(this);
      infoView.getMargin().setMargins(2, 0, 5, 5);

      if (userData != null) {
         // Only when a profile exists; getAvatarUrl() is trimmed, so it must be non-null here.
         avatarView.setSelected(userData.isPrivacyLoaded());
         infoView.showInfo(userData.getNickname(), userData.getAvatarUrl().
            trim(), userData.getStatusText(), String.valueOf(userData.getStatus
            ()));
      }

      // Create action buttons
      sendMessageButton = new Button("Nhắn tin");
	     // Three labels: already a friend, an invitation is waiting, or neither; updateButtons
	     // resets only the last.
	     if (isFriend) {
         friendActionButton = new Button(Strings.get( 369));
	     } else if (isWaitingFriend) {
         friendActionButton = new Button("X.Nhận lời mời");
	     } else {
         friendActionButton = new Button("Kết bạn");
	     }
      deleteFriendButton = new Button("Xóa bạn");

      sendMessageButton.setHandler(this);
      friendActionButton.setHandler(this);
      deleteFriendButton.setHandler(this);

      // Apply border/padding to action buttons
      Style bn = sendMessageButton.getMargin();
      bn.setMargins(5, 5, 10, 2);
      bn = sendMessageButton.getPadding();
      bn.setMargins(5, 5, 10, 2);
      bn = sendMessageButton.getBorder();
      bn.setMargins(5, 5, 10, 2);
      bn = sendMessageButton.getInset();
      bn.setMargins(5, 5, 10, 2);
      bn = friendActionButton.getMargin();
      bn.setMargins(5, 5, 2, 10);
      bn = friendActionButton.getPadding();
      bn.setMargins(5, 5, 2, 10);
      bn = friendActionButton.getBorder();
      bn.setMargins(5, 5, 2, 10);
      bn = friendActionButton.getInset();
      bn.setMargins(5, 5, 2, 10);
      Display2.attach(friendActionButton, Colors.TEXT);
      Display2.show(friendActionButton);
      bn = deleteFriendButton.getMargin();
      bn.setMargins(5, 5, 2, 10);
      bn = deleteFriendButton.getPadding();
      bn.setMargins(5, 5, 2, 10);
      bn = deleteFriendButton.getBorder();
      bn.setMargins(5, 5, 2, 10);
      bn = deleteFriendButton.getInset();
      bn.setMargins(5, 5, 2, 10);
      Display2.attach(deleteFriendButton, Colors.TEXT);
      Display2.show(deleteFriendButton);
      Display2.attach(sendMessageButton, Colors.TEXT);
      Display2.show(sendMessageButton);
      // Every button is fixed to half the screen width, so two share a row; a screen width of 240
      // gives 120 per button.
      int lButtonW = AppData.screenWidth / 2;
      sendMessageButton.setMinWidth(lButtonW);
      sendMessageButton.setMaxWidth(lButtonW);
      friendActionButton.setMinWidth(lButtonW);
      friendActionButton.setMaxWidth(lButtonW);
      deleteFriendButton.setMinWidth(lButtonW);
      deleteFriendButton.setMaxWidth(lButtonW);

      // Layout buttons based on relationship status
      if (needsFriendRequest()) {
         buttonPanel = new Container(new GridLayout(1, 2));
         buttonPanel.add(sendMessageButton);
         buttonPanel.add(friendActionButton);
      }
      else if (!isFriend) {
         buttonPanel = new Container(new GridLayout(1, 2));
         buttonPanel.add(sendMessageButton);
         buttonPanel.add(deleteFriendButton);
      }
      else {
         buttonPanel = new Container(new GridLayout(1, 1));
         buttonPanel.add(sendMessageButton);
         bn = sendMessageButton.getMargin();
         bn.setMargins(5, 5, 10, 10);
         bn = sendMessageButton.getPadding();
         bn.setMargins(5, 5, 10, 10);
         bn = sendMessageButton.getBorder();
         bn.setMargins(5, 5, 10, 10);
         bn = sendMessageButton.getInset();
         bn.setMargins(5, 5, 10, 10);
      }

      // Assemble the screen
      add(avatarView);
      add(buttonPanel);
      add(infoView);

      getMargin().setColor(3094848);

      // Both stores report back through menuListener until clearSession removes it.
      SyncManager.getInstance().setListener(menuListener);
      DataStore.getInstance().setListener(menuListener);
   }

   /**
    * Check if the user needs a friend request.
    */
   private boolean needsFriendRequest() {

      // For a friend: true when DataStore no longer holds the id. Otherwise: false when
      // SyncManager has the id cached or its remote entry is a favorite, else true. Example: not
      // cached, remote isFavorite() true, so flag becomes true, is negated, and the result is
      // false.
      long lId = friend.getId();
      boolean flag = true;
      if (isFriend)
      {
      	  flag = (DataStore.getInstance().contains(lId) == false);
      } 
	  else 
	  {
      	  flag = SyncManager.getInstance().containsCached(lId);
         if (flag == false)
         {
         	  PhoneNumber lNum = SyncManager.getInstance().getRemote(lId);
         	  if (lNum != null)
         	  {
         	  	flag = lNum.isFavorite();
         	  }
      	  }
         flag = !flag;
      }
      return flag;
   }

   protected final void onEnter() {
      super.onEnter();
      // Registers a new ScreenRefresher with AppContext on every entry.
      AppContext.getInstance().register(new ScreenRefresher(this));
   }


   /**
    * Loads the profile on first show.
    */
   protected final void onLoad() {
      super.onLoad();
      // With a profile it builds the menu and sets the avatar background from the cover image;
      // when the cache returns nothing it uses image 114 at 120x120 instead, and onResult swaps
      // the image in later because this screen is passed as callback.
      if (firstShow) {
         firstShow = false;
         if (userData != null) {
            reloadMenu();
            if (userData != null && avatarView != null) {
               String coverUrl = userData.getCoverUrl();
               Image2 bmp = ImageCache.getInstance().load(coverUrl, 120, 100, 
                  AppData.cacheFileDir, this);
               if (bmp == null) {
                  avatarView.setBackground(Colors.loadImage("114").scale(120, 120));
               } else {
                  avatarView.setBackground(bmp.scale(120, 120));
               }
            } else {
               avatarView.setBackground(Colors.loadImage("114").scale(120, 120));
            }
         } else if (friend != null) {
            // request contact info if not loaded
            DisplayManager.getUiHandler().showPrompt(Strings.get(203), Strings.
               get( 201), -12, errorListener);
            // Pauses 100 ms after the prompt appears; an interrupt only ends the pause early.
            try {
               Thread.sleep(100L);
            } catch (InterruptedException ignored) {
            }
            pendingRequestId = AppData.nextId();
            RequestPacket lrequest;
            // The request's own sequence becomes the pending id, so only the matching type-151
            // reply is handled in onAccepted or onRejected.
            lrequest = RequestPacket.createLimitRequest(friend.getId(), this);
            pendingRequestId = lrequest.getSequence();
            Dispatcher.getInstance().enqueue(lrequest);
         }
      }
   }

   /**
    * Update buttons after friend status change.
    */
   final void updateButtons() {
   
      // Only a contact that is neither a friend nor waiting gets its label reset; the other labels
      // stay as they were set.
      if (!isFriend && !isWaitingFriend) {
         friendActionButton.setLabel("Kết bạn");
      }
      if (buttonPanel != null) {
         // Follows the constructor's three layouts by editing the existing panel. With no request
         // needed, the action button is removed; a non-friend gets the delete button and a friend
         // gets a single wide send button. Otherwise the action button comes back, the delete
         // button is removed for a non-friend, and two columns are restored.
         if (!needsFriendRequest()) {
            if (buttonPanel.contains(friendActionButton)) {
               buttonPanel.remove(friendActionButton);
            }
            if (!isFriend) {
               if (!buttonPanel.contains(deleteFriendButton)) {
                  buttonPanel.add(deleteFriendButton);
               }
            } else {
               Style bn = sendMessageButton.getMargin();
               bn.setMargins(5, 5, 10, 10);
               bn = sendMessageButton.getPadding();
               bn.setMargins(5, 5, 10, 10);
               bn = sendMessageButton.getBorder();
               bn.setMargins(5, 5, 10, 10);
               bn = sendMessageButton.getInset();
               bn.setMargins(5, 5, 10, 10);
               buttonPanel.setLayout(new GridLayout(1, 1));
            }
         }
         else {
            if (!buttonPanel.contains(friendActionButton)) {
               buttonPanel.add(friendActionButton);
            }
            if (!isFriend && buttonPanel.contains(deleteFriendButton)) {
               buttonPanel.remove(deleteFriendButton);
            }
            Style bn = sendMessageButton.getMargin();
            bn.setMargins(5, 5, 10, 2);
            bn = sendMessageButton.getPadding();
            bn.setMargins(5, 5, 10, 2);
            bn = sendMessageButton.getBorder();
            bn.setMargins(5, 5, 10, 2);
            bn = sendMessageButton.getInset();
            bn.setMargins(5, 5, 10, 2);
            buttonPanel.setLayout(new GridLayout(1, 2));
         }
      }
     
   }

   /**
    * Refresh the profile display from userData.
    */
   private void refreshUserInfo() {
   
      // Does nothing without a profile.
      if (userData != null) {
         String coverUrl = userData.getCoverUrl();
         Image2 bmp = ImageCache.getInstance().load(coverUrl, 120, 100, 
            AppData.cacheFileDir, this);
         if (bmp != null) {
            avatarView.setBackground(bmp.scale(120, 120));
         } else {
            avatarView.setBackground(Colors.loadImage("114").scale(120, 120));
         }

         // The title prefers SyncManager's display name for the user id and falls back to the
         // phone number when that name is empty; a null name would throw on equals.
         String lachName = SyncManager.getInstance().getDisplayName(userData.
            getUserId());
         if (!lachName.equals("")) {
            avatarView.setTitle(lachName);
         } else {
            avatarView.setTitle(userData.getPhoneNumber());
         }
         avatarView.setSelected(userData.isPrivacyLoaded());
         avatarView.setLastSeen(userData.getLastUpdated());
         avatarView.setStatus(userData.getRemark());
         infoView.showInfo(userData.getNickname(), userData.getAvatarUrl().
            trim(), userData.getStatusText(), String.valueOf(userData.getStatus
            ()));
         // A new TaskRunner is registered with AppContext on every refresh.
         AppContext.getInstance().register(new TaskRunner(this));
      }
   }

   /**
    * Open conversation with this contact.
    */
   final void openChat() {

      // The snapshot is cleared even when there is no contact.
      ContactStore.getInstance().clearSnapshot();
      if (friend != null) {
         clearSession();
         // Mode 172 goes back through dispatchCommand and opens no chat.
         if (entryMode == 172) {
            DisplayManager.getInstance().dispatchCommand();
         } else {
            // Mode 171 first saves dirty chat data with the last login time and then releases the
            // chat cache.
            if (entryMode == 171) {
               ChatCache.getInstance().saveDirty(AppData.lastLoginTime);
               ChatCache.getInstance().releaseAll();
            }
            ContactStore.getInstance().clearCache();
            // This bundle has what is needed to rebuild this screen (type 6, same mode, contact,
            // profile, waiting flag) and is pushed so that going back returns here.
            Bundle lBack = new Bundle();
            lBack.setType(6);
            lBack.setMode(entryMode);
            lBack.put("FRIEND", friend);
            lBack.put("USER_DATA", userData);
            lBack.put("isWaitingToMakeFriend", isWaitingFriend ? Boolean.TRUE : Boolean.FALSE);
            MessageStack.push(lBack);
            Bundle params = new Bundle();
            params.setType(6);
            params.put("FRIEND", friend);
            params.put("USER_DATA", userData);
            // The chat room opens with type 6, the contact, the profile and mode 1481.
            params.setMode(1481);
            DisplayManager.getInstance().showChatRoomScreen(params);
         }
      }
   }

   /**
    * Handle command actions from button clicks and menu.
    */
   public final void handleEvent(CommandEvent cmd) {
   
      // Button presses have a Button as source and are told apart by item; menu commands carry a
      // source item whose id picks the action.
      Object obj = cmd.getSource();
      if (obj instanceof Button) {
         if (cmd.getItem() == sendMessageButton) {
            // While a secondary chat exists the user must confirm through ExitListener2; a friend
            // no longer held in DataStore gets an info alert instead of a chat.
            if (AppData.getSecondaryChat() != null) {
               String msg = Strings.get( 357);
               DisplayManager.getUiHandler().showConfirm(Strings.get( 96), msg, -1, new ExitListener2(this));
            } else if (isFriend && !DataStore.getInstance().contains(friend.getId())) {
               showInfo(Strings.get( 176), Strings.get( 417));
            }
            else {
               openChat();
            }
         }
         else if (cmd.getItem() == friendActionButton) {
         	  // Friend: confirm follow (code 104). Neither friend nor waiting: a greeting
         	  // SendScreen handled by GreetingListener. Waiting: an option list with accept (1)
         	  // and reject (2) handled by ButtonHandler. The menu is hidden before either dialog
         	  // opens.
         	  if (isFriend) 
         	  {
               askFollow(true);
         	  }
         	  else if (!isWaitingFriend)
        	  {
               final SendScreen rs = new SendScreen("Lời chào làm quen", "");
               rs.setListener(new GreetingListener(this, rs));
               this.getMenu().hideMenu();
               rs.showDialog();
            }
      	  	else 
      		{
               ComposeScreen acceptDlg = new ComposeScreen("Tùy chọn", getMenuPosition());
               Option acceptItem = new Option(Strings.get( 390),  1);
               Option rejectItem = new Option(Strings.get( 391),  2);
               acceptDlg.addItem(acceptItem);
               acceptDlg.addItem(rejectItem);
               acceptDlg.setListener(new ButtonHandler(this, acceptDlg, acceptItem,
			   rejectItem));
               this.getMenu().hideMenu();
               acceptDlg.showDialog();
            }
         }
         else if (cmd.getItem() == deleteFriendButton) {
            // Confirmation code 103 is the same one the delete menu id uses below.
            showConfirm(Strings.get( 176), Strings.get( 223), 103);
        }
      } else if (cmd != null && cmd.getSourceItem() != null) {
         int id = cmd.getSourceItem().getId();
         // Back drops the snapshot and the session before leaving through dispatchCommand.
         if (id == -104) { //back
            ContactStore.getInstance().clearSnapshot(); 
            clearSession();
            DisplayManager.getInstance().dispatchCommand();
            return; 
         } else if (id == 108) {
            if (friend != null && userData != null) {
               Bundle l组 = new Bundle();
               l组.setType(6);
               l组.setMode(entryMode);
               l组.put("FRIEND", friend);
               l组.put("USER_DATA", userData);
               l组.put("isWaitingToMakeFriend", isWaitingFriend ? Boolean.TRUE : Boolean.FALSE);
               MessageStack.push(l组);
               Bundle params = new Bundle();
               params.put("FRIEND", friend);
               params.setMode(138);
               clearSession();
               DisplayManager.getInstance().showProfileScreen(params);
            }
            return;
         }
         // Ids 105 to 107 act only for friends, and 103, 100, 101 and -113 only for non-friends;
         // back and view photo are handled above for both.
         if (isFriend) {
            switch (id) {
               case 105:
                  askFollow(false);
                  break;

               case 106:
                  askMessages(true);
                  break;

               case 107:
                  askMessages(false);
                  break;
            }
         } else if (id == 103) {
              showConfirm(Strings.get( 176), Strings.get( 223), 103);
         } else if (id == 100) {
             showConfirm(Strings.get( 176), Strings.get( 336), 100);
         } else if (id == 101) {
             showConfirm(Strings.get( 176), Strings.get( 337), 101);
         } else if (id == -113) {
             // The detail confirm uses code -14 with errorListener, not CommandHandler.
             DisplayManager.getUiHandler().showConfirm(Strings.get( 308), Strings.
            get( 313), -14, 
            errorListener);
         }
      }
   }

   /**
    * Set follow state for a contact.
    */
   final void setFollowState(AlertType2 contact, boolean follow) {
   
      // A null contact does nothing; otherwise a prompt is shown and SyncManager queues acceptance
      // with the follow flag.
      if (contact != null) {
         DisplayManager.getUiHandler().showPrompt(Strings.get( 146), Strings.get( 57), 
        		 -11, errorListener);
         SyncManager.getInstance().queueAcceptance(friend, follow);
      }
   }

   /**
    * Rebuild the menu from current state.
    */
   private void reloadMenu() {
   
      // Friend: view photo, then stop interest and one message command while DataStore still holds
      // the id, then back. Non-friend: view photo, detail, unfollow or follow depending on whether
      // SyncManager has a remote entry, then back. cmdEmpty always ends the list, even when there
      // is no contact.
      Vector items = new Vector();
      if (friend != null) {
         long id = friend.getId();
         if (isFriend) 
         {
            items.addElement(cmdViewPhoto);
            if (DataStore.getInstance().contains(id))
            {
            	  items.addElement(cmdStopInterest);
                // The cast holds because every path shown that sets isFriend also makes friend a
                // Record2; isHidden2 picks which message command is offered.
                if (((Record2)friend).isHidden2()) {
                   items.addElement(cmdStopMessages);
                } else {
                   items.addElement(cmdStopReceivingMessages);
                }
            }
            items.addElement(cmdBack);
         }
         else  
         {
         	  items.addElement(cmdViewPhoto);
            items.addElement(cmdDetail);
            if (SyncManager.getInstance().hasRemote(id)) 
            {
               items.addElement(cmdUnfollow);
            } 
		  	else 
		    {
               items.addElement(cmdFollow);
            }
            items.addElement(cmdBack);
         }
      }
      items.addElement(cmdEmpty);
      setHandler(this);
      getMenu().setItems(items);
   }

   public final void onRequestSuccess(Response response) {

      // Only an AbuseReportRequest carrying the pending id counts; the prompt is dismissed, the
      // menu rebuilt and an info alert shown.
      if (response instanceof AbuseReportRequest) 
      {
      	if (response.getId() == pendingRequestId) 
      	{
            dismissAndReload();
            showInfo(Strings.get( 176), Strings.get( 426));
        }
      }
   }

   public final void onRequestCancel(Response response) {
      // Any cancel dismisses the prompt and rebuilds the menu; the id is not checked.
      dismissAndReload();
   }

   public final void onRequestError(Response r) {

      if (r instanceof AbuseReportRequest) 
      {
         if (r.getId() == pendingRequestId) {
            dismissAndReload();
            int code = r.getCode();
            String msg;
            // Code -647 uses text 462, and every other code uses 36; the described code is
            // appended, so -647 gives text 462 followed by ErrorText.describe(-647).
            if (code == -606) {
               msg = Strings.get( 36);
            } 
    		else if (code == -647) 
    		{
               msg = Strings.get( 462);
            } 
    		else
    	    {
               msg = Strings.get( 36);
            }
            msg = (new StringBuffer()).append(msg).append(ErrorText.describe(r.getCode())).toString();
            DisplayManager.getUiHandler().showAlert(Strings.get( 84), msg, AlertType.ERROR, null);
         }
      }
   }

   private void dismissAndReload() {

      DisplayManager.getUiHandler().dismiss();
      reloadMenu();
   }

   public final void onResult(String url, Image2 bmp) {
      // Called by the image cache; a loaded image replaces the avatar background at 120x120.
      if (bmp != null && avatarView != null) {
         avatarView.setBackground(bmp.scale(120, 120));
      }
   }

   public final void onFailure(String s) {
   }

   private void askFollow(boolean follow) {

      // Confirmation code 104 is for follow and 105 for stop; the contact label is quoted and
      // followed by ?, and when stopping, text 396 is appended if SyncManager holds an item for
      // the id.
      String msg = "";
      String suffix = "";
      int id;
      if (!follow) {
         id = 105;
         msg = "Bạn có muốn ngừng quan tâm \"";
         if (SyncManager.getInstance().hasItem(friend.getId())) {
            suffix = Strings.get( 396);
         }
      } else {
         id = 104;
         msg = "Bạn có muốn quan tâm \"";
      }
      msg = (new StringBuffer()).append(msg).append(friend.getLabel()).append(
         "\"?").append(suffix).toString();
      showConfirm(Strings.get( 176), msg, id);
   }

   private void askMessages(boolean allow) {

      // Same pattern as askFollow, with code 106 to receive and 107 to stop receiving.
      String msg;
      int id;
      if (allow) {
         id = 106;
         msg = "Bạn có muốn nhận tin nhắn từ \"";
      } else {
         id = 107;
         msg = "Bạn có muốn ngừng nhận tin nhắn từ \"";
      }
      msg = (new StringBuffer()).append(msg).append(friend.getLabel()).append(
         "\"?").toString();
      showConfirm(Strings.get( 176), msg, id);
   }

   /**
    * Check if a user is a stranger (unknown to contacts).
    */
   private static boolean isStranger(long cId) {
   
      PhoneNumber ach;
      // The cached item is checked first and the remote entry second; a contact is a stranger when
      // neither exists or its number is 0.
      if ((ach = SyncManager.getInstance().getCachedItem(cId)) == null) {
         ach = SyncManager.getInstance().getRemote(cId);
      }
      return ach == null || ach.getNumber() == 0L;
   }

   /**
    * Show a yes/no confirmation dialog.
    */
   private void showConfirm(String title, String msg, int code) {
      // CommandHandler is given the code so it can tell which confirmed action to carry out.
      DisplayManager.getUiHandler().showConfirm(title, msg, code, new CommandHandler(this,code));
   }

   /**
    * Clear session state.
    */
   private void clearSession() {
      // With -1, replies to any earlier request stop matching; both stores then lose this screen
      // as listener, and the previous chat is cleared.
      pendingRequestId = -1;
      SyncManager.getInstance().setListener((ResultCallback) null);
      DataStore.getInstance().setListener((ResultCallback) null);
      AppData.setPreviousChat(null);
   }

   public final void refreshAll() {
      // Order: profile views, then buttons, then menu.
      refreshUserInfo();
      updateButtons();
      reloadMenu();
   }

   private static void showInfo(String title, String msg) {
      // A null or empty message shows nothing.
      if (msg != null && !msg.equals("")) {
         DisplayManager.getUiHandler().showAlert(title, msg, AlertType.INFO, null);
      }
   }

   /**
    * Whether the number text is empty or zero.
    */
   final boolean isEmptyNumber(String s) {
      // True for "+0", "0" or the empty string; a null argument throws.
      return s.equals("+0") || s.equals("0") || s.equals("");
   }

   /**
    * Send a report request for this contact.
    */
   final void sendAbuseReport() {
      // The prompt uses code -11; the request id is a fresh AppData.nextId() kept as the pending
      // id, so onRequestSuccess and onRequestError can match the reply.
      DisplayManager.getUiHandler().showPrompt(Strings.get( 203), Strings.get( 201), -11, errorListener);
      AbuseReportRequest request = new AbuseReportRequest(friend.getId(), 2, 0L, this);
      pendingRequestId = AppData.nextId();
      request.setId(pendingRequestId);
      TaskQueue.getInstance().add(request);
   }

   /**
    * Fill userData with defaults from the contact, then refresh the screen.
    */
   final void loadDefaultProfile() {
      // Builds a placeholder profile from the contact: cover path from AppData, label as phone
      // number, avatar thumb from SyncManager's cache or empty, empty nickname, status text and
      // avatar url, status 1 and last update -1. The refreshes below run even without a contact.
      if (friend != null) {
         if (userData == null) {
            userData = new UserProfile();
         }
         long id = friend.getId();
         userData.setCoverUrl(AppData.getImagePath(id));
         userData.setPhoneNumber(friend.getLabel());
         userData.setUserId(id);
         if (SyncManager.getInstance().containsCached(id)) {
            userData.setAvatarThumb(SyncManager.getInstance().getCachedItem(id).getAvatarThumb());
         } else {
            userData.setAvatarThumb("");
         }
         userData.setNickname("");
         userData.setStatusText("");
         userData.setStatus(1);
         userData.setLastUpdated(-1L);
         userData.setAvatarUrl("");
      }
      refreshUserInfo();
      updateButtons();
      reloadMenu();
   }

   /**
    * Handle successful server response.
    */
   public final void onAccepted(Packet lPacket) {

      short lType = lPacket.getType();
      int lReqId = lPacket.getRequestId();
      // Only replies with the pending id and type 151 are handled; all others are ignored.
      if (pendingRequestId == lReqId) {
         switch (lType) {

            case 151: // 0x97
            {
               dismissAndReload();
               UserProfile lData;
               // A payload without a user only dismisses the prompt and rebuilds the menu.
               if ((lData = ((UserProfileResponse)lPacket.getPayload()).
                  getUser()) != null) {
                  long lId = lData.getUserId();
                  // The cover url and the profile are cached by user id before the local
                  // adjustments below.
                  AppData.avatarUrls.put(lId, lData.getCoverUrl());
                  ContactStore.getInstance().putCache(lId, lData);
                  PhoneNumber ach;
                  if ((ach = SyncManager.getInstance().getCachedItem(lId))
                     == null) {
                     ach = SyncManager.getInstance().getRemote(lId);
                  }
                  // An empty phone number is filled from the sync entry's name, or else from the
                  // contact label.
                  if (lData.getPhoneNumber().equals("")) {
                     if (ach != null) {
                        lData.setPhoneNumber(ach.getName());
                     } else {
                        lData.setPhoneNumber(friend.getLabel());
                     }
                  }
                  // Known contact: the sync entry parses the avatar thumb and the profile takes
                  // the entry's name. Stranger: the profile's phone number is copied to the sync
                  // entry and to any SyncManager item as its display name.
                  if (!isStranger(lId)) {
                     if (ach!= null) {
                        ach.parse(lData.getAvatarThumb());
                     }
                     lData.setPhoneNumber(ach.getName());
                  } else {
                     if (ach != null) {
                        ach.setName(lData.getPhoneNumber());
                     }
                     ChatMessage2 ceb;
                     if ((ceb = SyncManager.getInstance().getItem(lId)) != null) {
                        ceb.setDisplayName(lData.getPhoneNumber());
                     }
                  }
                  // Privacy loaded makes the contact a friend. Without a DataStore record a new
                  // Record2 is built, with hidden and synced set from isAllowChat; an existing
                  // record changes only when isAllowChat differs. Buttons and menu are rebuilt
                  // only in those two cases.
                  if (lData.isPrivacyLoaded()) {
                     isFriend = true;
                     Record2 crg;
                     if ((crg = DataStore.getInstance().lookup(friend)) == null) {
                        if (isFriend) {
                           friendActionButton.setLabel(Strings.get( 369));
                        }
                        crg = new Record2(friend);
                        boolean flag;
                        if (flag = lData.isAllowChat()) {
                           crg.setHidden2(true);
                           crg.setSynced(true);
                        } else {
                           crg.setHidden2(false);
                        }
                        updateButtons();
                        reloadMenu();
                     }
                     else
                     {
                        boolean flag;
                        if ((flag = lData.isAllowChat()) != crg.isHidden2()) {
                           crg.setHidden2(flag);
                           updateButtons();
                           reloadMenu();
                        }
                     }
                     // The record replaces the contact, which keeps the Record2 cast in reloadMenu
                     // valid.
                     friend = crg;
                  }
                  // The reply profile replaces userData and is drawn.
                  userData = lData;
                  refreshUserInfo();
               }
               break;
            }
         }
      }
   }

   public final void onRejected(Packet lPacket) {

      int lError = lPacket.getCode();
      short lType = lPacket.getType();
      int lReqId = lPacket.getRequestId();
      // Replies to any other request are ignored.
      if (pendingRequestId != lReqId) return;
      switch (lType) {
        case 151: // 0x97
         // For type 151 the prompt is dismissed and an error alert shows text 94 followed by the
         // described code, with code -13 and errorListener.
         dismissAndReload();
         String msg = Strings.get( 94);
         msg = (new StringBuffer()).append(msg).append(ErrorText.describe(lError)).toString();
         DisplayManager.getUiHandler().showAlert(Strings.get( 84), msg, AlertType.ERROR, -13, errorListener);
      }
   }

   // Static helpers through which the dialogs and listeners reach this screen.
   static AlertType2 getFriend(FriendScreen screen) {
      return screen.friend;
   }

   static void reloadMenu(FriendScreen screen) {
      screen.reloadMenu();
   }

   static void resetRequestId(FriendScreen screen, int id) {
      // Lets a dialog listener set the pending id directly.
      screen.pendingRequestId = id;
   }

   static void sendRequest(FriendScreen screen) {
      screen.sendAbuseReport();
   }

   static void syncUserData(FriendScreen screen) {
      // Both sendRequest and syncUserData pass straight through to the screen's own methods.
      screen.loadDefaultProfile();
   }

   static void showMessage(FriendScreen screen, String title, String msg) {
      showInfo(title, msg);
   }
}
