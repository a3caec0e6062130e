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
}
