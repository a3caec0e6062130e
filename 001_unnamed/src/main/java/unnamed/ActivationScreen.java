/*
 * The screen collects a numeric code of at most 16 characters. Pressing send wraps it in an
 * AuthRequest, shows a waiting dialog and puts the request on the TaskQueue. The screen is the
 * request's listener, so the outcome comes back through onRequestSuccess, onRequestError or
 * onRequestCancel. A success is posted to the UI thread through a CallbackRunner. handleCallback
 * stores the login's token, times, name and session, then picks the next screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Second step of the sign-in: the code sent to the phone number (or the account's password) is
 * typed and checked by the server (AuthRequest); a passed check signs in and opens the home tabs,
 * or the first-run profile form for a new account.
 */
public final class ActivationScreen extends BaseScreen implements HandlerCallback, ListListener {
    private ActionItem sendCommand = new ActionItem(Strings.get(107), -106);
    private ActionItem backCommand = new ActionItem(Strings.get(26), -104);
    private GameTimer codeField;
    /**
     * Holds the check that is in flight: while it is set, send does nothing. Error and cancel
     * clear it, and handleCallback reads it after a success.
     */
    private AuthRequest request;

    public ActivationScreen(Bundle bundle) {
        super(Strings.get(147));
        AppContext.getInstance().setStatusText(Strings.get(147));
        setLayout(new Layout2());
        Container container = new Container(new BoxLayoutManager(2));
        container.add(new SeparatorLabel(this, AppData.userName));
        this.codeField = new GameTimer();
        this.codeField.setMaxLength(16);
        this.codeField.setLabel("Mã kích hoạt");
        this.codeField.setInputMode("123");
        container.add(this.codeField);
        Button sendItem = new Button(this.sendCommand);
        Display2.applyStyle(sendItem, Colors.buttonStyle);
        container.add(sendItem);
        add("Center", (Component) container);
        Vector vector = new Vector();
        vector.addElement(this.sendCommand);
        vector.addElement(this.backCommand);
        vector.addElement(this.backCommand);
        getCommandList().setCommands(vector);
        setHandler((HandlerCallback) this);
        getLayout().setBgColor(3094848);
    }

    public final void handleEvent(CommandEvent commandEvent) {
        // Only events whose source is an Option, that is a soft-key or button command, are acted
        // on.
        if (!(commandEvent.getSource() instanceof Option)) {
            return;
        }
        int id = commandEvent.getCommand().getId();
        if (id == -104) {
            DisplayManager.getInstance().dispatchCommand();
        } else if (id == -106 && this.request == null) {
            String code = this.codeField.getText().trim();
            // A code that is empty after trimming shows an info alert and sends no request.
            if (code.equals("")) {
                DisplayManager.getUiHandler().showAlert(Strings.get(176), Strings.get(198), AlertType.INFO, null);
                return;
            }
            this.request = new AuthRequest(AppData.userName, "", code, this);
            DisplayManager.getUiHandler().showDialog(Strings.get(203), Strings.get(204), 13, null);
            TaskQueue.getInstance().enqueue(this.request);
        }
    }

    public final void onRequestSuccess(Response response) {
        // The identity check ignores replies that belong to any other request.
        if (response == this.request) {
            AppContext.getInstance().post(new CallbackRunner(this));
        }
    }

    public final void onRequestCancel(Response response) {
        // Clearing the field lets the user send again.
        this.request = null;
    }

    public final void onRequestError(Response response) {
        if (response == this.request) {
            this.request = null;
            DisplayManager.getUiHandler().showNone();
            int code = response.getCode();                               // the text for the code, as the phone-number step gives it
            // For example, code -647 picks string 462 and 2001 picks 131, while any code not
            // listed falls back to 94.
            String text = Strings.get(code == -606 || code == -607 ? 36 : code == -647 ? 462 : code == 2001 ? 131 : 94);
            DisplayManager.getUiHandler().showAlert(Strings.get(84), text + ErrorText.describe(code), AlertType.ERROR, null);
        }
    }

    /** Keeps the signed-in account and opens the next screen. */
    final void handleCallback() {
        DisplayManager.getUiHandler().showNone();
        // The field is still set here because a success does not clear it.
        AuthRequest login = this.request;
        AppData.setUsername(AppData.userName);
        AppData.authToken = login.getAuthToken();
        AppData.lastLoginTime = login.getLoginTime();
        AppData.displayName = login.getDisplayName();
        AppData.isRegistered = login.isRegistered();
        AppData.lastSyncTime = login.getSyncTime();
        AppData.lastUpdateTime = DateUtil.currentSeconds();
        Session2.getInstance().setSessionId(login.getSessionId());
        // Both the account info and the token are saved before any screen changes.
        AppData.saveInfo();
        AppData.saveToken();
        MessageStack.clear();
        // An unregistered account connects first and then opens the assets screen. A registered
        // one refreshes data and queues saving all friends before the default screen.
        if (!AppData.isRegistered) {
            DisplayManager.getInstance().connect(true);                 // the session: its reply sets the server time and starts the socket
            Bundle bundle = new Bundle();
            bundle.setType(14);
            bundle.setMode(129);
            DisplayManager.getInstance().showAssetsScreen(bundle);
            return;
        }
        GameLauncher.refreshData();
        SyncManager.getInstance().queueSaveFriendsAll();
        DisplayManager.getInstance().showDefaultScreen(null);
    }
}
