/*
 * Alarm alert whose heading is always Strings.get(260); the title argument only decides which
 * commands appear. With no title, only the confirm command is added. With a title, the cancel
 * command is added, and the confirm command too unless hideConfirm is set.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

public final class ConfirmAlert2 extends AlertScreen {
    private String title = null;

    private Command confirmCommand = new Command(Strings.get(50), 7, 1);
    private Command cancelCommand = new Command(Strings.get(260), 4, 2);

    public final void setTitleText(String title) {
        this.title = title;
    }

    public ConfirmAlert2(DialogManager owner, String title, String message, boolean hideConfirm) {
        this.setAlertTitle(Strings.get(260));
        this.title = title;
        this.setAlertType(AlertType.ALARM);
        this.setMessage(message);
        if (this.title == null) {
            this.addAlertCommand(this.confirmCommand);
        } else {
            if (!hideConfirm)
                this.addAlertCommand(this.confirmCommand);
            this.addAlertCommand(this.cancelCommand);
        }
    }
}
