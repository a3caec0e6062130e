/*
 * Builds a confirmation alert with an OK command at priority 0 and an EXIT command at priority 1.
 * The labels come either from the Strings table or from the caller.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

public final class ConfirmAlert extends AlertScreen {

    public ConfirmAlert(DialogManager manager, String title, String message) {
        this.setTitle(title);
        this.setText(message);
        this.setType(AlertType.CONFIRMATION);
        this.setDisplayMode((byte) 0);

        // The default labels are looked up by index in the Strings table.
        Command confirmCmd = new Command(Strings.get(275), Command.OK, 0);
        Command cancelCmd = new Command(Strings.get(163), Command.EXIT, 1);
        this.addCommand(confirmCmd);
        this.addCommand(cancelCmd);
    }

    /**
     * Same setup as above, but both command labels come from the arguments.
     */
    public ConfirmAlert(DialogManager manager, String title, String message, String confirmLabel, String cancelLabel) {
        this.setTitle(title);
        this.setText(message);
        this.setType(AlertType.CONFIRMATION);
        this.setDisplayMode((byte) 0);

        Command confirmCmd = new Command(confirmLabel, Command.OK, 0);
        Command cancelCmd = new Command(cancelLabel, Command.EXIT, 1);
        this.addCommand(confirmCmd);
        this.addCommand(cancelCmd);
    }
}
