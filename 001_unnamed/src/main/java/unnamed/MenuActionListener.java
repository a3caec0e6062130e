/*
 * Reacts to a command on PhotoPostScreen by reading the action id of the selected NamedItem and
 * routing to another screen or request. Before most navigations it pushes a type-7 bundle holding
 * mode and cursor onto MessageStack, clears pendingRequest and releases the owner's resources, so
 * that screen can be restored later. Codes -126, -119, -116 and -120 keep the screen: they pass
 * the bundle to requestData, show a toast, enqueue an AppInfoRequest, or open an info dialog.
 * Codes -115, -130, -131 and any unmatched code do nothing.
 */
package unnamed;

final class MenuActionListener implements HandlerCallback
{
   private final PhotoPostScreen owner;

   MenuActionListener(PhotoPostScreen owner) {
      this.owner = owner;
   }

   public final void handleEvent(CommandEvent event) {
      Bundle state;
      (state = new Bundle()).setType(7);
      state.setEntryType(PhotoPostScreen.getModeOf(owner));
      state.setCursorIndex(PhotoPostScreen.getItemListOf(owner).getCursorIndex());
      int code;
      // The selected item must be a non-null NamedItem; a null selection throws
      // NullPointerException here.
      if ((code = ((NamedItem)PhotoPostScreen.getItemListOf(owner).getSelectedItem()).getActionId()) == -117) {
         MessageStack.push(state);
         owner.pendingRequest = -1;
         owner.releaseResources();
         DisplayManager.getInstance().showFriendsScreenBasic(new Bundle());
      } else if (code == -126) {
         owner.requestData(state);
      } else if (code == -118) {
         MessageStack.push(state);
         owner.pendingRequest = -1;
         owner.releaseResources();
         DisplayManager.getInstance().showAboutScreen();
      } else if (code == -125) {
         MessageStack.push(state);
         owner.pendingRequest = -1;
         owner.releaseResources();
         DisplayManager.getInstance().startSettingsForm();
      } else if (code == -113) {
         MessageStack.push(state);
         owner.pendingRequest = -1;
         owner.releaseResources();
         Bundle bundle;
         (bundle = new Bundle()).setType(14);
         bundle.setEntryType(130);
         DisplayManager.getInstance().showAssetsScreen(bundle);
      } else if (code == -119) {
         Colors.toast(Strings.get(141));
      } else if (code != -115 && code != -130 && code != -131) {
         if (code == -116) {
            AppInfoRequest request = new AppInfoRequest(new RequestResultHandler(this));
            // The new id is stored on the owner and on the request before enqueueing, and a
            // progress message is shown.
            owner.pendingRequest = AppData.nextId();
            request.setRequestId(owner.pendingRequest);
            TaskQueue.getInstance().enqueue(request);
            PhotoPostScreen.showMessageOf(owner, Strings.get(48));
         } else if (code == -120) {
            DisplayManager.getInstance().showInfoDialog();
         } else if (code == -127) {
            MessageStack.push(state);
            owner.pendingRequest = -1;
            owner.releaseResources();
            Bundle bundle;
            (bundle = new Bundle()).setEntryType(156);
            DisplayManager.getInstance().showStickerScreen(bundle);
         } else if (code == -135) {
            MessageStack.push(state);
            owner.pendingRequest = -1;
            owner.releaseResources();
            DisplayManager.getInstance().showMainScreen2(new Bundle());
         }
      }

   }

   /**
    * Lets the result handler reach the owning screen.
    */
   static PhotoPostScreen getOwner(MenuActionListener listener) {
      return listener.owner;
   }
}
