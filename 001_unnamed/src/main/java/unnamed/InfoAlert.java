/*
 * Alert with a single EXIT close command; showMessage sets the alert itself as command listener,
 * sets its type and texts, then shows it.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

public final class InfoAlert extends AlertScreen {

    private Command closeCommand;

    public InfoAlert(DialogManager manager) {
        this.closeCommand = new Command(Strings.get(50), Command.EXIT, 0);
        this.setTitle("");
        this.addCommand(this.closeCommand);
    }

    /**
     * The message argument becomes the heading, and the title argument becomes the body text.
     */
    public final void showMessage(String message, String title, AlertType type) {
        this.setCommandListener(this);
        this.setType(type);
        this.setHeading(message);
        this.setText(title);
        this.show();
    }
}
