/*
 * Text callback for the chat room's emoticon picker: it closes and discards them, clears the menu
 * and returns to the current chat. The marker string saves the current chat in a Bundle on
 * MessageStack and opens screen 157 for group 3. Any other non-null text (an emoticon code) is
 * added to the message being typed.
 * The view is updated in every case.
 */
package unnamed;

final class ChatCloseListener implements TextCallback {
   private final ChatRoomScreen owner;

   ChatCloseListener(ChatRoomScreen owner) {
      this.owner = owner;
   }

   public final void onTextEntered(String text) {
      this.owner.searchResults.close();
      if (this.owner.searchResults != null) {
         this.owner.searchResults.destroy();
      }

      // The reference is dropped after destroy so later code cannot reuse the destroyed results.
      this.owner.searchResults = null;
      this.owner.getCommandBar().clearItems();
      ChatRoomScreen.refreshMenu(this.owner, AppData.getCurrentChatId());
      if (text != null && "$SIGNAL_NOT_FUNNY_CHAR$".equals(text)) {
         ChatRoomScreen.clearRoomState(this.owner);
         Bundle bundle;
         (bundle = new Bundle()).setType(3);
         bundle.put("FRIEND", AppData.getCurrentChat());
         bundle.put("CHAT_COUNT", new Integer(0));
         bundle.setExtra(ChatRoomScreen.getRoomType(this.owner));
         MessageStack.push(bundle);
         Bundle groupBundle;
         (groupBundle = new Bundle()).setMode(157);
         groupBundle.put("GROUP_NAME", "Kí tự vui");
         groupBundle.put("GROUP_ID", new Integer(3));
         DisplayManager.getInstance().showStickerScreen(groupBundle);
      } else if (text != null) {
         // A null text only closes the picker and leaves the typed text unchanged.
         ChatRoomScreen.getInputBar(this.owner).getTextField().submit(ChatRoomScreen.getInputBar(this.owner).getTextField().getText() + text);
         this.owner.refreshInput();
      }

      this.owner.revalidate();
      // Asks the VM to reclaim the objects just released.
      System.gc();
   }
}
