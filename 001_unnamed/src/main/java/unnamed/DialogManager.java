/*
 * Builds and shows the app's dialogs: confirm boxes, prompts, info alerts, a text input and a
 * progress prompt. Each call creates a new alert bound to this host, sets its id and listener, and
 * shows it. Prompt-style dialogs are kept in one field so that later calls can change their
 * message or close them, and only the latest one is tracked. The one-line methods at the end
 * forward to the main methods under other names.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.TextBox;

public final class DialogManager extends AlertHost {
   /**
    * Prompt opened most recently by showPrompt, showCloseablePrompt or showProgress, or null after
    * closePrompt. Opening another prompt replaces this reference without dismissing the earlier
    * prompt.
    */
   private PromptAlert dialog = null;

   public final void showConfirm(String title, String message, int id, Listener2 listener) {
      ConfirmAlert alert;
      (alert = new ConfirmAlert(this, title, message)).setId(id);
      alert.setListener(listener);
      alert.show();
   }

   public final void showConfirmWithLabels(String title, String message, String okLabel, String cancelLabel, int id, Listener2 listener) {
      ConfirmAlert alert;
      (alert = new ConfirmAlert(this, title, message, okLabel, cancelLabel)).setId(id);
      alert.setListener(listener);
      alert.show();
   }

   public final void showCloseablePrompt(String title, String message, int id, Listener2 listener) {
      // Uses the constructor that takes an extra fixed button label, unlike showPrompt.
      this.dialog = new PromptAlert(this, title, "Đóng");
      this.dialog.setId(id);
      this.dialog.setMessage(message);
      this.dialog.setListener(listener);
      this.dialog.show();
   }

   public final void showPrompt(String title, String message, int id, Listener2 listener) {
      this.dialog = new PromptAlert(this, title);
      this.dialog.setId(id);
      this.dialog.setMessage(message);
      this.dialog.setListener(listener);
      this.dialog.show();
   }

   public final void closePrompt() {
      if(this.dialog != null) {
         // The listener is cleared first, so the old listener is no longer attached when the
         // prompt is dismissed.
         this.dialog.setListener((Listener2)null);
         this.dialog.dismiss();
         this.dialog = null;
      }

   }

   /**
    * Has no effect when no prompt is tracked.
    */
   public final void updatePromptText(String message) {
      if(this.dialog != null) {
         this.dialog.setMessage(message);
      }

   }

   public final void showAlert(String title, String message, AlertType type, Listener2 listener) {
      InfoAlert alert;
      (alert = new InfoAlert(this)).setListener(listener);
      alert.showMessage(title, message, type);
   }

   public final void showInput(boolean flag, String title, String text, Listener2 listener) {
      ConfirmAlert2 alert;
      (alert = new ConfirmAlert2(this, title, text, flag)).setListener(listener);
      alert.setTitleText(title);
      alert.show();
   }

   public final boolean canShowDialog() {
      Object displayable;
      // Returns false while an Alert or TextBox is the current displayable, or while the current
      // screen is a BaseForm, and true otherwise; showNotice relies on it to avoid stacking a
      // notice over those.
      if(!((displayable = AppContext.getInstance().getCurrentDisplayable()) instanceof Alert) && !(displayable instanceof TextBox)) {
         BaseScreen screen;
         if((screen = AppContext.getInstance().getCurrentScreen()) instanceof BaseForm) {
            return false;
         } else {
            return true;
         }
      } else {
         return false;
      }
   }

   public final void showNotice(String title, String message, Listener2 listener) {
      if(this.canShowDialog()) {
         ConfirmAlert alert;
         (alert = new ConfirmAlert(this, title, message)).setListener(listener);
         alert.show();
      }
   }

   public final void showProgress(String title, String message, Listener2 listener) {
      // The third argument is the integer 100. The prompt is tracked like the others, so
      // updatePromptText and closePrompt act on it.
      this.dialog = new PromptAlert(this, title, 100);
      this.dialog.setMessage(message);
      this.dialog.setListener(listener);
      this.dialog.show();
   }

   public final void showAlertWithId(String title, String message, AlertType type, int id, Listener2 listener) {
      InfoAlert alert;
      (alert = new InfoAlert(this)).setListener(listener);
      alert.showMessage(title, message, type);
      // Here the id is set after showMessage, while showConfirm sets it before show.
      alert.setId(id);
   }

   public final void showDialog(String title, String message, int id, Listener2 listener) { showConfirm(title, message, id, listener); }
   public final void showDialogWithButtons(String title, String message, String okLabel, String cancelLabel, int id, Listener2 listener) { showConfirmWithLabels(title, message, okLabel, cancelLabel, id, listener); }
   public final void showWarning(String title, String message, int id, Listener2 listener) { showCloseablePrompt(title, message, id, listener); }
   public final void showQuestion(String title, String message, Listener2 listener) { showNotice(title, message, listener); }
   public final void dismiss() { closePrompt(); }
   public final void showToast(String message) { updatePromptText(message); }
   public final void showAlertWithTimeout(String title, String message, AlertType type, int id, Listener2 listener) { showAlertWithId(title, message, type, id, listener); }
   public final void showChoice(boolean flag, String title, String text, Listener2 listener) { showInput(flag, title, text, listener); }
   /**
    * Despite its name, this overload takes no id and opens the progress prompt, not a confirm box.
    */
   public final void showConfirm(String title, String message, Listener2 listener) { showProgress(title, message, listener); }
   /**
    * Returns canShowDialog, so true means that no alert, text box or BaseForm is currently up.
    */
   public final boolean isShowing() { return canShowDialog(); }
}
