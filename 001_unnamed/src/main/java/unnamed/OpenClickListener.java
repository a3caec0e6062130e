/*
 * Updates the command label on ChooseFileScreen when the list size changes: an empty label for an
 * empty list, Strings entry 231 while search results exist, and a fixed text otherwise, always
 * bound to the camera command.
 */
package unnamed;

final class OpenClickListener implements IndexedItem {
   private final ChooseFileScreen owner;

   OpenClickListener(ChooseFileScreen owner) {
      this.owner = owner;
   }

   public final void onSizeChanged(int x, int y) {
      if (ChooseFileScreen.getList(this.owner).isEmptyList()) {
         this.owner.getCommandBar().setCommand("", ChooseFileScreen.getCameraCommand(this.owner));
      } else if (ChooseFileScreen.getList(this.owner).hasResults()) {
         this.owner.getCommandBar().setCommand(Strings.get(231), ChooseFileScreen.getCameraCommand(this.owner));
      } else {
         this.owner.getCommandBar().setCommand("Mở", ChooseFileScreen.getCameraCommand(this.owner));
      }

   }
}
