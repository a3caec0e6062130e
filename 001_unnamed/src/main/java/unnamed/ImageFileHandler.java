/*
 * Checks a file picked on ChooseFileScreen: only .jpg, .jpeg and .png files up to 512000 bytes
 * pass, and others get an error alert. A valid image goes straight to onImagePicked, except for
 * target screens 178, 179, 180, 181 and 103. Those first show a confirmation dialog whose
 * ConfirmImageListener handles the answer.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ImageFileHandler implements FileChooseListener {
   private final ChooseFileScreen owner;

   ImageFileHandler(ChooseFileScreen owner) {
      this.owner = owner;
   }

   public final void onFileChosen(String path, long size) {
      String extension;
      // The extension is lowercased first, so upper-case extensions pass too.
      if (!(extension = StreamUtil.getExtension(path, "").toLowerCase()).equals(".jpg") && !extension.equals(".png") && !extension.equals(".jpeg")) {
         DisplayManager.getUiHandler().showAlert(Strings.get(84), Strings.get(122), AlertType.ERROR, new FormatErrorListener(this));
      } else if (size > 512000L) {
         String message = Strings.get(100);
         DisplayManager.getUiHandler().showAlert(Strings.get(84), message, AlertType.ERROR, null);
         if (ChooseFileScreen.getList(this.owner) != null) {
            ChooseFileScreen.getList(this.owner).setShowAll(false);
         }
      } else {
         if (ChooseFileScreen.getTargetScreen(this.owner) != 178 && ChooseFileScreen.getTargetScreen(this.owner) != 180 && ChooseFileScreen.getTargetScreen(this.owner) != 103 && ChooseFileScreen.getTargetScreen(this.owner) != 179 && ChooseFileScreen.getTargetScreen(this.owner) != 181) {
            ChooseFileScreen.onImagePicked(this.owner, path);
            return;
         }

         ConversationScreen dialog;
         (dialog = new ConversationScreen("Bạn có muốn dùng ảnh này?", "Đồng ý", path)).setListener(new ConfirmImageListener(this, path));
         // The owner's commands are reset before the dialog is scheduled with showLater.
         this.owner.getCommandBar().resetCommands();
         dialog.showLater();
      }

   }

   static ChooseFileScreen getOwner(ImageFileHandler handler) {
      return handler.owner;
   }
}
