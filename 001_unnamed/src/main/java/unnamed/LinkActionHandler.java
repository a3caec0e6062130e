/*
 * Callback for a command chooser opened from a chat room, which destroys the chooser before acting
 * on the choice. menuItemOne opens a chat with the author of the selected message, and menuItemTwo
 * reports spam. Any other command's label is opened as a link or dialled. On success and failure
 * alike, the room's screen is closed when one exists.
 */
package unnamed;

final class LinkActionHandler implements ViewCallback {
   private final ChatRoomScreen owner;

   LinkActionHandler(ChatRoomScreen owner) {
      this.owner = owner;
   }

   public final void onSuccess(ComposeScreen screen, Option command) {
      screen.destroy();
      if (this.owner.menuItemOne != null && command.equals(this.owner.menuItemOne)) {
         // The selected row of the room screen's model is assumed to be a ChatMessage.
         ChatMessage message = (ChatMessage)ChatRoomScreen.getChatForm(this.owner).getModel().getItem(ChatRoomScreen.getChatForm(this.owner).getSelectedIndex());
         ChatRoomScreen.openPrivateChat(this.owner, message.getOwnId(), message.getOwnerName());
      } else if (this.owner.menuItemTwo != null && command.equals(this.owner.menuItemTwo)) {
         this.owner.reportSpam();
         ChatRoomScreen.refreshMenu(this.owner, AppData.getCurrentChatId());
         this.owner.getCommandBar().hideMenu();
      } else {
         String text = command.getLabel().trim();

         try {
            // The case-insensitive "http" prefix also matches https. Anything else is passed to
            // the MIDlet's platformRequest as a tel: URI.
            if (text.toLowerCase().startsWith("http")) {
               DisplayManager.getInstance().openLink(text);
            } else {
               AppData.midlet.platformRequest("tel:" + text);
            }
         } catch (Exception e) {
         }

         ChatRoomScreen.refreshMenu(this.owner, AppData.getCurrentChatId());
         this.owner.getCommandBar().hideMenu();
      }

      if (ChatRoomScreen.getChatForm(this.owner) != null) {
         ChatRoomScreen.getChatForm(this.owner).activate();
      }
   }

   public final void onFailure(ComposeScreen screen) {
      if (ChatRoomScreen.getChatForm(this.owner) != null) {
         ChatRoomScreen.getChatForm(this.owner).activate();
      }

   }

   /**
    * Cancel clears the menu items instead of closing it, then returns to the current chat.
    */
   public final void onCancel() {
      this.owner.getCommandBar().clearItems();
      ChatRoomScreen.refreshMenu(this.owner, AppData.getCurrentChatId());
   }
}
