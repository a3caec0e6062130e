/*
 * Builds a password screen in one of two layouts and drives a single change-password request from
 * it. The constructor reads three Boolean flags from the Bundle, then picks the layout, title,
 * hints and submit command from AppData.isMuted, forceNewPass and AppData.isBlocked; the same
 * three-part test recurs in onRequestSuccess, so the two places must agree. handleEvent validates
 * the field text, signs passwords with KeyConfig.signValue, stamps the request with a fresh id
 * kept in pendingRequestId and enqueues it on TaskQueue. onRequestSuccess and onRequestError act
 * only on ChangePasswordRequest responses carrying that id; they dismiss the progress dialog and
 * show the outcome.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.TextField;

public final class ChangePasswordForm extends BaseScreen implements HandlerCallback, ListListener {
    
    // ==================== COMMAND IDS ====================
    private static final int CMD_BACK = -104;
    /**
     * handleEvent switches on these ids, so each must stay distinct from the others and from -109
     * used by noticeCommand.
     */
    private static final int CMD_SUBMIT = 113;
    private static final int CMD_SUBMIT_NEW = 114;
    private static final int CMD_LOGOUT = 115;
    
    // ==================== UI COMPONENTS ====================
    private GameTimer oldPasswordField;
    private GameTimer newPasswordField;
    private GameTimer confirmPasswordField;
    private Button actionBar;
    private Button logoutBar;
    private boolean forceLogout = false;
    boolean backToDashboard = false;
    private boolean forceNewPass = false;
    /**
     * Id of the request now in flight, with -1 for none; responses whose getRequestId differs are
     * ignored, so a late answer to an earlier submission cannot close the current dialog.
     */
    private int pendingRequestId = -1;
    
    // ==================== COMMANDS ====================
    private Option backCommand = new Option(Strings.get(26), CMD_BACK);
    /**
     * Empty-label command with id -109; handleEvent has no case for it, and it is only placed
     * second in the navigation stack after backCommand.
     */
    private Option noticeCommand = new Option("", -109);
    private Option submitCommand = new Option(Strings.get(435), CMD_SUBMIT);
    private Option submitNewPassCommand = new Option(Strings.get(260), CMD_SUBMIT_NEW);
    private Option logoutCommand = new Option(Strings.get(186), CMD_LOGOUT);
    
    /**
     * A null Bundle or a missing key gives false for that flag; a present value must be a Boolean
     * or the cast throws ClassCastException.
     */
    public ChangePasswordForm(Bundle extras) {
        super("");
        
        // Parse arguments
        forceLogout = extras != null && extras.get("forceStateLogout") != null 
            ? (Boolean)extras.get("forceStateLogout") : false;
        backToDashboard = extras != null && extras.get("$IS_BACK_TO_DASHBOARD$") != null 
            ? (Boolean)extras.get("$IS_BACK_TO_DASHBOARD$") : false;
        forceNewPass = extras != null && extras.get("$IS_FORCE_CREATE_NEW_PASS$") != null 
            ? (Boolean)extras.get("$IS_FORCE_CREATE_NEW_PASS$") : false;
        
        // Setup layout
        setLayout(new BoxLayoutManager(2));
        
        // Set title based on mode
        if (AppData.isMuted && !forceNewPass && !AppData.isBlocked) {
            // Three-field mode, with string 433, applies only when isMuted is set and neither
            // forceNewPass nor isBlocked holds; any other combination, for example isMuted
            // together with forceNewPass, takes the two-field title 432.
            AppContext.getInstance().setStatus(Strings.get(433));
            setTitle(Strings.get(433));
        } else {
            AppContext.getInstance().setStatus(Strings.get(432));
            setTitle(Strings.get(432));
        }
        
        // Setup navigation stack
        NavigationStack.getInstance().clear();
        // The stack is cleared in every mode but refilled only without forceNewPass, so forced
        // mode gets no back command here and its exit is the logout button added below.
        if (!forceNewPass) {
            Vector commands = new Vector();
            commands.addElement(backCommand);
            commands.addElement(noticeCommand);
            NavigationStack.getInstance().setStack(commands);
        }
        
        // Set handler
        setHandler(this);
        
        // Setup styling
        getStyle().setBackgroundColor(0x2F3940);
        
        // Initialize input fields
        oldPasswordField = new GameTimer();
        oldPasswordField.setConstraints(TextField.PASSWORD);
        if (AppData.isMuted && !forceNewPass && !AppData.isBlocked) {
            oldPasswordField.setHint(Strings.get(437));
        } else {
            oldPasswordField.setHint(Strings.get(438));
        }
        
        newPasswordField = new GameTimer();
        newPasswordField.setConstraints(TextField.PASSWORD);
        newPasswordField.setHint(Strings.get(439));
        
        confirmPasswordField = new GameTimer();
        confirmPasswordField.setConstraints(TextField.PASSWORD);
        confirmPasswordField.setHint(Strings.get(436));
        
        // Create submit button
        if (AppData.isMuted && !forceNewPass && !AppData.isBlocked) {
            // The button's command decides which handleEvent branch runs, so this test must match
            // the layout test further down.
            actionBar = new Button(submitNewPassCommand);
        } else {
            actionBar = new Button(submitCommand);
        }
        Display2.register(actionBar, Colors.DEFAULT);
        Display2.focus(actionBar);
        
        actionBar.getStyle().setPadding(5, 8, 10, 10);
        actionBar.getBorder().setPadding(5, 8, 10, 10);
        actionBar.getMargin().setPadding(5, 8, 10, 10);
        actionBar.getShadow().setPadding(5, 8, 10, 10);
        
        // Create logout button (for forced new password)
        logoutBar = new Button(logoutCommand);
        // logoutBar is always built and registered, but it is added to the layout only when
        // forceNewPass is set.
        Display2.register(logoutBar, Colors.DEFAULT);
        Display2.focus(logoutBar);
        
        logoutBar.getStyle().setPadding(5, 8, 10, 10);
        logoutBar.getBorder().setPadding(5, 8, 10, 10);
        logoutBar.getMargin().setPadding(5, 8, 10, 10);
        logoutBar.getShadow().setPadding(5, 8, 10, 10);
        
        // One spacer instance, 10 high, goes into whichever layout is built.
        ScrollBarItem spacer = new ScrollBarItem(this, "");
        spacer.setHeight(10);
        
        // Layout based on mode
        if (AppData.isMuted && !forceNewPass && !AppData.isBlocked) {
            // Three-field order on screen: confirmPasswordField first, then the spacer,
            // oldPasswordField, newPasswordField, a divider and the button; CMD_SUBMIT_NEW reads
            // the fields by reference, not by position, so reordering here does not change
            // validation.
            Container fieldsContainer = new Container(new BoxLayoutManager(2));
            Display2.register(fieldsContainer);
            Display2.focus(fieldsContainer);
            
            confirmPasswordField.setPadding(10, 5, 10, 10);
            oldPasswordField.setPadding(5, 5, 10, 10);
            newPasswordField.setPadding(5, 5, 10, 10);
            
            fieldsContainer.add(confirmPasswordField);
            fieldsContainer.add(spacer);
            fieldsContainer.add(oldPasswordField);
            fieldsContainer.add(newPasswordField);
            DividerItem divider = new DividerItem(this, "");
            divider.setHeight(10);
            fieldsContainer.add(divider);
            fieldsContainer.add(actionBar);
            
            add(fieldsContainer);
        } else {
            TextButton titleButton;
            // Heading string 466 for forced or blocked users, 434 otherwise, wrapped to the screen
            // width minus 30.
            if (forceNewPass || AppData.isBlocked) {
                titleButton = new TextButton(Strings.get(466), AppData.screenWidth - 30, -1);
            } else {
                titleButton = new TextButton(Strings.get(434), AppData.screenWidth - 30, -1);
            }
            titleButton.setHighlightColor(0x222222);
            titleButton.setTextColor(0x959595);
            titleButton.getStyle().setPadding(4);
            Display2.insert(titleButton);
            add(titleButton);
            
            Container fieldsContainer = new Container(new BoxLayoutManager(2));
            Display2.register(fieldsContainer);
            Display2.focus(fieldsContainer);
            
            oldPasswordField.setPadding(10, 5, 10, 10);
            newPasswordField.setPadding(5, 5, 10, 10);
            
            fieldsContainer.add(oldPasswordField);
            fieldsContainer.add(newPasswordField);
            fieldsContainer.add(spacer);
            fieldsContainer.add(actionBar);
            
            if (forceNewPass) {
                fieldsContainer.add(logoutBar);
            }
            
            add(fieldsContainer);
        }
    }
    
    /**
     * Progress dialog titled with string 203 shown while a request is pending; onRequestSuccess or
     * onRequestError dismisses it when the matching response arrives.
     */
    private void showInfo(String message) {
        DisplayManager.getUiHandler()
            .showProgress(Strings.get(203), message, -1, new ScreenItemListener(this));
    }
    
    /**
     * Dialog with no listener, used for validation failures and request errors.
     */
    private static void showAlert(String title, String message, AlertType type) {
        DisplayManager.getUiHandler().show(title, message, type, null);
    }

    /**
     * Installs a new ScreenRefresher2 for this form every time the screen resumes, after the base
     * class has resumed.
     */
    protected final void onResume() {
        super.onResume();
        AppContext.getInstance().setRefresher(new ScreenRefresher2(this));
    }

    /**
     * Events without a command are ignored, and ids with no case here have no effect.
     */
    public final void handleEvent(CommandEvent event) {
        Option cmd = event.getCommand();
        if (cmd == null) return;
        
        int id = cmd.getId();
        
        switch (id) {
            case CMD_BACK:
                // Back goes to the default screen with an empty Bundle when backToDashboard was
                // passed in; otherwise it hands off to dispatchCommand.
                if (backToDashboard) {
                    DisplayManager.getInstance().showDefaultScreen(new Bundle());
                } else {
                    DisplayManager.getInstance().dispatchCommand();
                }
                break;
                
            case CMD_SUBMIT:
                // Two-field submission. Checks run in order and stop at the first failure: empty
                // first field (459), empty second field (461), either shorter than 6 characters
                // (440), then the two not equal (442). For example, "abc" and "abcdef" pass both
                // empty checks and stop at 440. Only the first field is signed, and the request
                // gets an empty string where the three-field path passes a signed new password.
                if (oldPasswordField != null && newPasswordField != null) {
                    String oldPass = oldPasswordField.getText();
                    String newPass = newPasswordField.getText();
                    
                    if (oldPass.length() == 0) {
                        showAlert(Strings.get(84), Strings.get(459), AlertType.ERROR);
                        return;
                    }
                    if (newPass.length() == 0) {
                        showAlert(Strings.get(84), Strings.get(461), AlertType.ERROR);
                        return;
                    }
                    if (oldPass.length() < 6 || newPass.length() < 6) {
                        showAlert(Strings.get(84), Strings.get(440), AlertType.ERROR);
                        return;
                    }
                    if (!newPass.equals(oldPass)) {
                        showAlert(Strings.get(84), Strings.get(442), AlertType.ERROR);
                        return;
                    }
                    
                    String oldPasswordSigned = KeyConfig.signValue(AppData.currentUsername, oldPass);
                    
                    ChangePasswordRequest request = new ChangePasswordRequest(
                        AppData.currentUsername, "", oldPasswordSigned, this);
                    // The fresh id is stored before enqueueing so that the response callbacks can
                    // match it whenever the task completes.
                    pendingRequestId = AppData.nextId();
                    request.setId(pendingRequestId);
                    TaskQueue.getInstance().enqueue(request);
                    showInfo(Strings.get(204));
                }
                break;
                
            case CMD_SUBMIT_NEW:
                // Three-field submission, checked in order: empty confirm field (445), empty old
                // (460), empty new (461), any of the three under 6 characters (440), and new
                // differing from confirm (442). Once newPass equals confirmPass, signing
                // confirmPass gives the new password value; the old one is signed separately with
                // the same username.
                if (oldPasswordField != null && newPasswordField != null && confirmPasswordField != null) {
                    String oldPass = oldPasswordField.getText();
                    String newPass = newPasswordField.getText();
                    String confirmPass = confirmPasswordField.getText();
                    
                    if (confirmPass.length() == 0) {
                        showAlert(Strings.get(84), Strings.get(445), AlertType.ERROR);
                        return;
                    }
                    if (oldPass.length() == 0) {
                        showAlert(Strings.get(84), Strings.get(460), AlertType.ERROR);
                        return;
                    }
                    if (newPass.length() == 0) {
                        showAlert(Strings.get(84), Strings.get(461), AlertType.ERROR);
                        return;
                    }
                    if (oldPass.length() < 6 || newPass.length() < 6 || confirmPass.length() < 6) {
                        showAlert(Strings.get(84), Strings.get(440), AlertType.ERROR);
                        return;
                    }
                    if (!newPass.equals(confirmPass)) {
                        showAlert(Strings.get(84), Strings.get(442), AlertType.ERROR);
                        return;
                    }
                    
                    String oldPasswordSigned = KeyConfig.signValue(AppData.currentUsername, oldPass);
                    String newPasswordSigned = KeyConfig.signValue(AppData.currentUsername, confirmPass);
                    
                    ChangePasswordRequest request = new ChangePasswordRequest(
                        AppData.currentUsername, newPasswordSigned, oldPasswordSigned, this);
                    pendingRequestId = AppData.nextId();
                    request.setId(pendingRequestId);
                    TaskQueue.getInstance().enqueue(request);
                    showInfo(Strings.get(204));
                }
                break;
                
            case CMD_LOGOUT:
                // isBlocked is set before leaving, so a form built afterwards takes the two-field
                // layout whatever isMuted holds.
                AppData.isBlocked = true;
                DisplayManager.getInstance().showDefaultScreen(new Bundle());
                break;
        }
    }

    public final MainScreen getStateManager() {
        // Returns the shared NavigationStack singleton, the same instance the constructor filled.
        return NavigationStack.getInstance();
    }

    /**
     * In two-field mode a success also sets AppData.isMuted, so the next form built without
     * forceNewPass or isBlocked opens in three-field mode. The two branches differ in message (444
     * or 443) and in the listener attached to the dialog.
     */
    public final void onRequestSuccess(Response response) {
        if (response instanceof ChangePasswordRequest && 
            response.getRequestId() == pendingRequestId) {
            DisplayManager.getUiHandler().dismiss();
            
            if (AppData.isMuted && !forceNewPass && !AppData.isBlocked) {
                DisplayManager.getUiHandler()
                    .show(Strings.get(176), Strings.get(444), AlertType.INFO, new MenuCommandListener(this));
            } else {
                AppData.isMuted = true;
                DisplayManager.getUiHandler()
                    .show(Strings.get(176), Strings.get(443), AlertType.INFO, new GameCommandListener(this));
            }
        }
    }

    /**
     * Cancellations are ignored and the progress dialog is left as it is.
     */
    public final void onRequestCancel(Response response) {}

    /**
     * Maps the response code to a message; codes without a case get string 94. The chosen message
     * has ErrorText.describe of the same code appended before it is shown.
     */
    public final void onRequestError(Response response) {
        if (response instanceof ChangePasswordRequest && 
            response.getRequestId() == pendingRequestId) {
            
            int errorCode = response.getCode();
            String message;
            
            switch (errorCode) {
                // -606, -647 and -607 share handling: -647 gets string 462 and the other two get
                // string 36. With forceLogout set, all three instead show string 451 with a
                // ClearCommandListener and return, which skips the generic alert below.
                case -606:
                case -647:
                case -607:
                    message = Strings.get(36);
                    if (errorCode == -647) {
                        message = Strings.get(462);
                    }
                    if (forceLogout) {
                        DisplayManager.getUiHandler().dismiss();
                        DisplayManager.getUiHandler()
                            .show(Strings.get(84), Strings.get(451), AlertType.ERROR, new ClearCommandListener(this));
                        return;
                    }
                    break;
                case 2001:
                    message = Strings.get(131);
                    break;
                case 2024:
                    message = Strings.get(446);
                    break;
                case 2027:
                    message = Strings.get(447);
                    break;
                case 2025:
                    message = Strings.get(467);
                    break;
                // 2017 reuses the message of 2027.
                case 2017:
                    message = Strings.get(447);
                    break;
                default:
                    message = Strings.get(94);
                    break;
            }
            
            DisplayManager.getUiHandler().dismiss();
            showAlert(Strings.get(84), message + ErrorText.describe(response.getCode()), AlertType.ERROR);
        }
    }

    /**
     * The value argument is ignored. The form's pending id always becomes -1 and -1 is returned,
     * so a response still arriving for the earlier request no longer matches in either callback.
     */
    static int resetPendingRequestId(ChangePasswordForm form, int value) {
        form.pendingRequestId = -1;
        return -1;
    }

    /**
     * Static read of forceLogout for code that holds a form reference.
     */
    static boolean isForceLogout(ChangePasswordForm form) {
        return form.forceLogout;
    }
}
