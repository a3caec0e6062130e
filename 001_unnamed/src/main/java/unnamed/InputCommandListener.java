/*
 * Handles the command on the text input screen: restores owner.returnScreen, passes the typed text
 * and whether okCommand was chosen to AppContext.handleInput for owner.inputTarget, then shows the
 * owner's controller.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class InputCommandListener implements CommandListener {

    private final Playback owner;

    InputCommandListener(Playback shell) {
        owner = shell;
    }

    public final void commandAction(Command cmd, Displayable d) {
        Playback.display.setCurrent(owner.returnScreen);
        String inputStr = "";
        if (owner.inputField != null) {
            inputStr = owner.inputField.getString();
        }
        owner.inputField = null;
        if (inputStr != null) {
            AppContext.handleInput(owner.inputTarget, cmd == Playback.okCommand, inputStr);
        }
        Playback.getController(owner).show(true);
    }
}
