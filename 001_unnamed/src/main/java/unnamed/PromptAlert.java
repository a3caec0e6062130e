package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Gauge;

/**
 * A waiting or progress alert: with a close label it offers one exit command, with a maximum it
 * shows a gauge, otherwise a running indicator without commands.
 */
public final class PromptAlert extends AlertScreen {
    public PromptAlert(DialogManager owner, String title) {
        this.setTitle(title);
        this.setAlertType(AlertType.INFO);
        this.setIndicator(new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
    }

    public PromptAlert(DialogManager owner, String title, String closeLabel) {
        this(owner, title);
        this.addCommand(new Command(closeLabel, Command.EXIT, 1));
    }

    public PromptAlert(DialogManager owner, String title, int max) {
        this.setTitle(title);
        this.setAlertType(AlertType.INFO);
        this.setIndicator(new Gauge(null, false, max, 0));
    }

    public final void setId(int id) {
        this.setCommandIndex(id);
    }

    public final void setMessage(String message) {
        this.setText(message);
    }

    public final void dismiss() {
        this.hide();
    }
}
