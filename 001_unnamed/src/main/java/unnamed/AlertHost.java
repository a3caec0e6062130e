/*
 * Declares the dialog, alert and toast operations a UI host must supply, and layers many
 * fixed-name aliases on top of them. Each alias is final and only forwards its arguments unchanged
 * to one abstract method, so a subclass implements the thirteen abstract methods and every alias
 * follows from them. The Listener2 and any requestCode or id go through untouched to the
 * implementation, which alone decides what is shown and how answers are reported.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

public abstract class AlertHost {
    public abstract void showDialog(String title, String message, int requestCode, Listener2 listener);

    public abstract void showDialogWithButtons(String title, String message, String positiveButton, String negativeButton, int requestCode, Listener2 listener);

    public abstract void showPrompt(String title, String message, int requestCode, Listener2 listener);

    public abstract void showWarning(String title, String message, int requestCode, Listener2 listener);

    public abstract void showQuestion(String title, String message, Listener2 listener);

    public abstract void dismiss();

    public abstract void showToast(String message);

    public abstract void showAlert(String title, String message, AlertType type, Listener2 listener);

    public abstract void showAlertWithTimeout(String title, String message, AlertType type, int timeoutMs, Listener2 listener);

    public abstract void showChoice(boolean multiSelect, String title, String defaultValue, Listener2 listener);

    public abstract void showConfirm(String title, String message, Listener2 listener);

    public abstract boolean isShowing();

    public abstract void showConfirm(String title, String message, int requestCode, Listener2 listener);

    // Other names callers use for the methods above.
    public final void hideProgress() { dismiss(); }
    /**
     * All twelve dismiss aliases, hideProgress above included, only call dismiss, so even reset,
     * refresh and stopTimers stop or reload nothing else here; what closes depends on the
     * subclass's dismiss.
     */
    public final void dismissProgress() { dismiss(); }
    public final void dismissDialog() { dismiss(); }
    public final void dismissAlert() { dismiss(); }
    public final void hideDialog() { dismiss(); }
    public final void hideLoading() { dismiss(); }
    public final void hide() { dismiss(); }
    public final void clear() { dismiss(); }
    public final void reset() { dismiss(); }
    public final void refresh() { dismiss(); }
    public final void showNone() { dismiss(); }
    public final void stopTimers() { dismiss(); }

    /**
     * The one-argument show and the status and busy aliases all become a toast, so none of them
     * takes a listener or an id.
     */
    public final void show(String message) { showToast(message); }
    public final void showStatus(String message) { showToast(message); }
    public final void showBusy(String message) { showToast(message); }

    /**
     * Overloads are told apart by parameter types alone: an AlertType argument routes to
     * showAlert, while an int id routes to a dialog or prompt.
     */
    public final void show(String title, String message, AlertType type, Listener2 listener) { showAlert(title, message, type, listener); }
    public final void showMessage(String title, String message, AlertType type, Listener2 listener) { showAlert(title, message, type, listener); }
    /**
     * The int here is handed on as timeoutMs, so a caller passing a number gets that many
     * milliseconds as the timeout.
     */
    public final void showAlert(String title, String message, AlertType type, int id, Listener2 listener) { showAlertWithTimeout(title, message, type, id, listener); }
    /** The wait message of a running request (ConfirmListener2.showConfirm): hideProgress takes it down. */
    public final void showMessage(String title, String message, int id, Listener2 listener) { showPrompt(title, message, id, listener); }
    public final void showDialog(String title, String message, AlertType type, Listener2 listener) { showAlert(title, message, type, listener); }
    /**
     * With an int instead of an AlertType, showAlert goes to showDialog, not to the abstract
     * showAlert.
     */
    public final void showAlert(String title, String message, int id, Listener2 listener) { showDialog(title, message, id, listener); }

    /**
     * Progress, waiting, notice and open-prompt calls with an id all share showPrompt, and taking
     * any of them down goes through dismiss like every other dialog.
     */
    public final void showProgress(String title, String message, int id, Listener2 listener) { showPrompt(title, message, id, listener); }
    public final void showWaiting(String title, String message, int id, Listener2 listener) { showPrompt(title, message, id, listener); }
    public final void showNoticeDialog(String title, String message, int id, Listener2 listener) { showPrompt(title, message, id, listener); }
    public final void openPrompt(String title, String message, int id, Listener2 listener) { showPrompt(title, message, id, listener); }
    /**
     * Without an id, showWaiting becomes the three-argument showConfirm instead of showPrompt.
     */
    public final void showWaiting(String title, String message, Listener2 listener) { showConfirm(title, message, listener); }

    /**
     * Every six-argument call with two button labels lands in showDialogWithButtons whatever its
     * name, so showConfirm, showPrompt and showChoice here differ from their abstract namesakes.
     */
    public final void show(String title, String message, String okLabel, String cancelLabel, int id, Listener2 listener) { showDialogWithButtons(title, message, okLabel, cancelLabel, id, listener); }
    public final void showConfirm(String title, String message, String okLabel, String cancelLabel, int id, Listener2 listener) { showDialogWithButtons(title, message, okLabel, cancelLabel, id, listener); }
    public final void showPrompt(String title, String message, String okLabel, String cancelLabel, int id, Listener2 listener) { showDialogWithButtons(title, message, okLabel, cancelLabel, id, listener); }
    public final void showChoice(String title, String message, String okLabel, String cancelLabel, int id, Listener2 listener) { showDialogWithButtons(title, message, okLabel, cancelLabel, id, listener); }
}
