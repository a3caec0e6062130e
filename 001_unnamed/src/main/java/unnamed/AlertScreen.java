/*
 * Wraps a MIDP Alert that is shown and hidden through AppContext, and forwards the chosen command
 * to a Listener2. Exit commands go to onReject with commandIndex. Other commands go to onAccept
 * with the command's priority when commandType is 3, or with commandIndex otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;

public abstract class AlertScreen implements CommandListener {
    private Alert alert;

    private Listener2 listener;

    /**
     * Compared with 3 in commandAction to pick the command priority or commandIndex as the
     * listener argument; it is -1 until set.
     */
    private byte commandType;

    /**
     * Passed to the listener for exit commands and, unless commandType is 3, for all other
     * commands.
     */
    private int commandIndex;

    public AlertScreen() {
        super();
        this.showAlert(null);
        this.listener = null;
        this.commandType = -1;
        this.commandIndex = -1;
    }

    public final void setCommandIndex(int n) {
        this.commandIndex = n;
    }

    public final void setCommandType(byte b) {
        this.commandType = b;
    }

    public final void setListener(final Listener2 listener2) {
        this.listener = listener2;
    }

    /**
     * Must run before the setters below, which dereference alert. The timeout of Alert.FOREVER
     * keeps the alert up until a command is chosen, and this object becomes its command listener.
     */
    public final void showAlert(final String s) {
        this.alert = new Alert(s);
        this.alert.setTimeout(-2);
        this.setCommandListener(this);
    }

    public final void setIndicator(final Gauge gauge) {
        try {
            this.alert.setIndicator(gauge);
        } catch (IllegalArgumentException e) {
            // MicroEmulator 2.0.4 refuses every gauge (its Gauge keeps a 0x0 preferred size of
            // its own); the alert is shown without the indicator there
        }
    }

    public void commandAction(final Command command, final Displayable displayable) {
        // Type 7 is Command.EXIT in MIDP. The alert is hidden before the listener runs on either
        // path.
        if (command.getCommandType() == 7) {
            this.hide();
            if (this.listener != null) this.listener.onReject(this.commandIndex);
        } else {
            this.hide();
            if (this.commandType == 3) {
                if (this.listener != null) {
                    this.listener.onAccept(command.getPriority());
                }
            } else if (this.listener != null) this.listener.onAccept(this.commandIndex);
        }
        // The listener is dropped after any command, so it hears at most one choice; setListener
        // must be called again for the next showing.
        this.listener = null;
    }

    public final void setText(final String s) {
        this.alert.setString(s);
    }

    public final void setTitle(final String s) {
        this.alert.setTitle(s);
    }

    public final void setAlertType(final AlertType type) {
        this.alert.setType(type);
    }

    public final void addCommand(final Command command) {
        this.alert.addCommand(command);
    }

    public final void setCommandListener(final CommandListener commandListener) {
        this.alert.setCommandListener(commandListener);
    }

    public final void show() {
        AppContext.getInstance().showScreen(this.alert);
    }

    public final void hide() {
        AppContext.getInstance().hideScreen(this.alert);
    }

    // Other names the alerts and DialogManager use for the setters above.
    public void setId(final int n) {
        this.setCommandIndex(n);
    }

    public void setMessage(final String s) {
        this.setText(s);
    }

    public final void setType(final AlertType type) {
        this.setAlertType(type);
    }

    public final void setDisplayMode(final byte b) {
        this.setCommandType(b);
    }

    public final void setHeading(final String s) {
        this.setTitle(s);
    }

    public final void setAlertTitle(final String s) {
        this.setTitle(s);
    }

    public final void addAlertCommand(final Command command) {
        this.addCommand(command);
    }
}
