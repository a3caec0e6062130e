/*
 * Lets the user enter a phone number and hands it on to activation. The constructor reads a
 * session id, an optional message and an optional oldId from the bundle, then builds a header
 * image, a form with the phone field and two buttons, and a LimitedItemList whose selection both
 * buttons require. handleEvent validates the input and either posts a SendTask or calls
 * submitPhone directly. sendQuery enqueues a QueryRequest tagged with a fresh pendingId, and the
 * request callbacks act only on responses carrying that id. submitPhone saves the number, pushes a
 * type-1 bundle with the session id onto MessageStack and opens the activation screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class PhoneEntryScreen extends BaseScreen implements HandlerCallback, ListListener {
    /**
     * Id given to okCommand; handleEvent compares command ids against it.
     */
    private int noneId;
    private ActionItem okCommand;
    private ActionItem closeCommand;
    private ActionItem sendCommand;
    private ActionItem confirmCommand;
    private ActionItem blankCommand;

    private GameTimer phoneField;
    private Button sendItem;
    private Button cancelItem;
    private LimitedItemList messageField;
    Listener2 commandListener;

    /**
     * Read from the "msg" bundle entry; when non-empty, the first onEnter posts an ErrorAlertTask.
     */
    private String message;
    /**
     * Id of the request in flight, or -1 when there is none; responses with any other id are
     * ignored.
     */
    private int pendingId;
    /**
     * Pushed to MessageStack on each successful hand-off.
     */
    private int sessionId;
    private long oldId;
    /**
     * Starts true, so the message check in onEnter runs only on the first entry.
     */
    private boolean pendingLoad;

    static long getOldId(PhoneEntryScreen screen) {
        return screen.oldId;
    }

    static String getMessage(PhoneEntryScreen screen) {
        return screen.message;
    }

    /**
     * The screen argument is not used; the alert goes straight to the shared UI handler.
     */
    static void showAlertFor(PhoneEntryScreen screen, String title, String text, AlertType type) {
        showAlert(title, text, type);
    }

    /**
     * Returns the stored id so a caller can assign and use it in one expression.
     */
    static int setPendingId(PhoneEntryScreen screen, int id) {
        screen.pendingId = id;
        return id;
    }

    static int getPendingId(PhoneEntryScreen screen) {
        return screen.pendingId;
    }

    static void showNoticeFor(PhoneEntryScreen screen, String str) {
        screen.showNotice(str);
    }

    private static void showAlert(String title, String text, AlertType type) {
        DisplayManager.getUiHandler().showAlert(title, text, type, null);
    }

    protected final void onShow() {
        super.onShow();
        AppContext.getInstance().post(new RepaintTask(this));
    }

    /**
     * Dialog of type 13 titled with string 203; its commands go to commandListener.
     */
    private void showNotice(String str) {
        DisplayManager.getUiHandler().showDialog(Strings.get(203), str, 13, this.commandListener);
    }

    public final void onEnter() {
        super.onEnter();
        if (this.pendingLoad) {
            this.pendingLoad = false;
            // Null and empty messages both skip the alert.
            if (this.message != null && !this.message.equals("")) {
                AppContext.getInstance().post(new ErrorAlertTask(this));
            }
        }
    }

    public PhoneEntryScreen(Bundle bundle) {
        this.noneId = -1;
        this.closeCommand = new ActionItem(Strings.get(97), -100);
        this.okCommand = new ActionItem(Strings.get(226), this.noneId);
        // created but never kept
        new ActionItem(Strings.get(26), -103);
        this.sendCommand = new ActionItem(Strings.get(107), -106);
        this.confirmCommand = new ActionItem(Strings.get(254), -104);
        this.blankCommand = new ActionItem("");
        this.pendingId = -1;
        this.pendingLoad = true;
        this.commandListener = new MenuListener3(this);
        this.sessionId = bundle.getInt();
        this.message = (String) bundle.get("msg");
        Long l = (Long) bundle.get("oldId");
        // A missing oldId entry becomes 0.
        this.oldId = l == null ? 0 : l.longValue();
        setFullScreen(true);
        setSoftKeys(true);
        setScrollable(false);
        setTitleBar(true);
        setFullScreen(true);
        setHandler((HandlerCallback) this);
        setLayout(new Layout2());
        Widget widget = new Widget(Colors.loadImage("93"));
        widget.getLayout().setAlign(4);
        widget.getLayout().setPadding(5, 5, 2, 2);
        add("North", widget);

        this.messageField = new LimitedItemList(this);
        this.messageField.setText(Strings.get(16));
        ItemList itemList = this.messageField;
        itemList.getLayout().setFont(Colors.font);
        itemList.getLayout().setPadding(5, 5, 5, 5);
        itemList.getLayout().setBackground(16777215);
        itemList.setScrollable(false);
        itemList.getLayout().setWeight(0);
        itemList.setFocusedLayout(itemList.getLayout());
        itemList.setSelectedLayout(itemList.getLayout());
        // Width and height are both two font lines high.
        itemList.setWidth(Colors.font.getHeight() * 2);
        itemList.setHeight(Colors.font.getHeight() * 2);
        itemList.setPrimary((Component) null);
        itemList.setSecondary((Component) null);
        this.messageField.setScrollable(true);
        add("South", this.messageField);

        Container container = new Container(new BoxLayoutManager(2));
        setTitle(Strings.get(147));
        AppContext.getInstance().setStatusText(Strings.get(147));
        TextButton textButton = new TextButton(Strings.get(199));
        textButton.setTextColor(9803157);
        textButton.getLayout().setPadding(5, 5, 10, 10);
        textButton.getTextImage().setPadding(5, 5, 10, 10);
        textButton.getPressedStyle().setPadding(5, 5, 10, 10);
        textButton.getLayout().setAlign(4);
        container.add(textButton);
        Container container2 = new Container(new BoxLayoutManager(2));
        Display2.applyBackground(container2);
        Display2.applyBorder(container2);
        this.phoneField = new GameTimer();
        this.phoneField.setMaxLength(16);
        this.phoneField.setLabel(Strings.get(83));
        this.phoneField.setInputMode("123");
        this.phoneField.setRows(2);
        container2.add(this.phoneField);
        this.phoneField.setMargin(10, 5, 10, 10);
        // The stored user name wins; otherwise the system property is used only when longer than
        // nine characters, so a 10-digit value is shown and a 9-digit one is not.
        if (!AppData.userName.equals("")) {
            this.phoneField.setText(AppData.userName);
        } else {
            String property = System.getProperty("com.nokia.mid.msisdn");
            if (!(property == null || property.length() <= 9)) {
                this.phoneField.setText(property);
            }
        }
        DividerLine dividerLine = new DividerLine(this, "");
        dividerLine.setSpacing(10);
        container2.add(dividerLine);
        // This button fires sendCommand (-106); the second button fires confirmCommand (-104), and
        // both are handled in handleEvent.
        this.sendItem = new Button(this.sendCommand);
        Display2.applyStyle(this.sendItem, Colors.buttonStyle);
        Display2.applyBorder(this.sendItem);
        container2.add(this.sendItem);
        this.sendItem.getLayout().setPadding(5, 8, 10, 10);
        this.sendItem.getTextImage().setPadding(5, 8, 10, 10);
        this.sendItem.getPressedStyle().setPadding(5, 8, 10, 10);
        this.sendItem.getDisabledStyle().setPadding(5, 8, 10, 10);
        container.add(container2);
        textButton = new TextButton(Strings.get(112));
        textButton.setTextColor(9803157);
        textButton.getLayout().setAlign(4);
        container.add(textButton);
        Display2.applyLabelStyle(textButton);
        this.cancelItem = new Button(this.confirmCommand);
        Display2.applyStyle(this.cancelItem, Colors.buttonStyle);
        Display2.applySecondaryStyle(this.cancelItem);
        this.cancelItem.getLayout().setPadding(5, 5, 20, 20);
        this.cancelItem.getTextImage().setPadding(5, 5, 20, 20);
        this.cancelItem.getPressedStyle().setPadding(5, 5, 20, 20);
        this.cancelItem.getDisabledStyle().setPadding(5, 5, 20, 20);
        container.add(this.cancelItem);
        // Soft keys are cleared and then replaced with the ok, close and blank commands.
        getCommandList().resetCommands();
        Vector vector = new Vector();
        vector.addElement(this.okCommand);
        vector.addElement(this.closeCommand);
        vector.addElement(this.closeCommand);
        vector.addElement(this.blankCommand);
        getCommandList().setCommands(vector);
        add("Center", (Component) container);
        getLayout().setBgColor(3094848);
    }

    public final void handleEvent(CommandEvent commandEvent) {
        // Only commands from an Option source are handled; any other source is ignored.
        if (commandEvent.getSource() instanceof Option) {
            String label;
            int id = commandEvent.getCommand().getId();
            String text = commandEvent.getCommand().getLabel();
            // The label test runs before any id test, so a command labelled with string 97 opens
            // the confirm dialog whatever its id.
            if (text.equals(Strings.get(97))) {
                DisplayManager.getInstance().showConfirmDialog();
            } else if (commandEvent.getCommand().getLabel().equals(this.closeCommand.getLabel())) {
                DisplayManager.getUiHandler().showMessage(Strings.get(97), Strings.get(22), 14, this.commandListener);
            } else if (commandEvent.getCommand().getId() == this.noneId) {
                Colors.showText(Strings.get(141));
            } else if (id == -103) {
                // Clears the stored user id, name and session and drops any pending request id
                // before the info dialog.
                AppData.userId = "";
                AppData.userName = "";
                AppData.clearSession();
                this.pendingId = -1;
                DisplayManager.getInstance().showInfoDialog();
            } else if (id == -104) {
                // Both buttons share these checks: the message list must be selected (error
                // alert), then the trimmed number must be non-empty (info alert); -104 then calls
                // submitPhone without sendQuery.
                if (!this.messageField.isSelected()) {
                    showAlert(Strings.get(84), Strings.get(17), AlertType.ERROR);
                } else if (this.phoneField.getText().trim().equals("")) {
                    showAlert(Strings.get(176), Strings.get(198), AlertType.INFO);
                } else {
                    submitPhone();
                }
            } else if (id == -106) {
                if (!this.messageField.isSelected()) {
                    showAlert(Strings.get(84), Strings.get(17), AlertType.ERROR);
                } else if (this.phoneField.getText().trim().equals("")) {
                    showAlert(Strings.get(176), Strings.get(198), AlertType.INFO);
                } else {
                    label = this.phoneField.getText().trim();
                    if (label.length() > 0) {
                        // The number is stored and the session cleared before the SendTask is
                        // posted with it.
                        AppData.userName = label;
                        AppData.clearSession();
                        AppContext.getInstance().post(new SendTask(this, label));
                    }
                }
            }
        }
    }

    public final void onRequestSuccess(Response response) {
        if (response instanceof QueryRequest) {
            // Both response kinds are matched against pendingId, so replies to an earlier request
            // do nothing.
            if (response.getId() == this.pendingId) {
                DisplayManager.getUiHandler().showNone();
                submitPhone();
            }
        } else if ((response instanceof ResultResponse) && response.getId() == this.pendingId) {
            DisplayManager.getUiHandler().showNone();
            ResultResponse resultResponse = (ResultResponse) response;
            // Success repeats submitPhone's bookkeeping but opens activation with an empty bundle
            // instead of the type-15 one.
            if (resultResponse.isSuccess()) {
                AppData.isOnline = true;
                AppData.userName = this.phoneField.getText().trim();
                AppData.clearSession();
                Bundle bundle3 = new Bundle();
                bundle3.putType(1);
                bundle3.putInt(this.sessionId);
                MessageStack.push(bundle3);
                this.pendingId = -1;
                Bundle bundle4 = new Bundle();
                DisplayManager.getInstance().showActivationScreen(bundle4);
            } else {
                // Failure marks the user offline and offers a type-11 choice dialog whose text
                // puts the trimmed number between strings 53 and 54.
                AppData.isOnline = false;
                DisplayManager.getUiHandler().showChoice(Strings.get(52), new StringBuffer().append(Strings.get(53)).append(this.phoneField.getText().trim()).append(Strings.get(54)).toString(), Strings.get(275), Strings.get(32), 11, this.commandListener);
            }
        }
    }

    /**
     * Cancelled requests leave pendingId and any progress dialog unchanged.
     */
    public final void onRequestCancel(Response response) {
    }

    public final void onRequestError(Response response) {
        int code;
        String str;
        if (response instanceof QueryRequest) {
            if (response.getId() == this.pendingId) {
                code = response.getCode();
                // Codes -606 and -607 share string 36; 2001, 2005, 2011, 2012 and -647 each have
                // their own string; any other code uses 94.
                if (code != -606 && code != -607) {
                    if (code == 2001) {
                        str = Strings.get(131);
                    } else if (code == 2005) {
                        str = Strings.get(239);
                    } else if (code == 2011) {
                        str = Strings.get(93);
                    } else if (code == 2012) {
                        str = Strings.get(88);
                    } else if (code == -647) {
                        str = Strings.get(462);
                    } else {
                        // Code 2019 counts as a pass: the progress dialog is hidden and
                        // submitPhone runs with no alert.
                        if (code == 2019) {
                            DisplayManager.getUiHandler().showNone();
                            submitPhone();
                            return;
                        }
                        str = Strings.get(94);
                    }
                } else {
                    str = Strings.get(36);
                }
                DisplayManager.getUiHandler().showNone();
                // The alert text is the chosen message followed by ErrorText's description of the
                // same code, for example string 131 plus the description for 2001.
                showAlert(Strings.get(84), new StringBuffer().append(str).append(ErrorText.describe(response.getCode())).toString(), AlertType.ERROR);
            }
        } else if ((response instanceof ResultResponse) && response.getId() == this.pendingId) {
            code = response.getCode();
            // Result errors use the same mapping as query errors, including the 2019 pass.
            if (code != -606 && code != -607) {
                if (code == 2001) {
                    str = Strings.get(131);
                } else if (code == 2005) {
                    str = Strings.get(239);
                } else if (code == 2011) {
                    str = Strings.get(93);
                } else if (code == 2012) {
                    str = Strings.get(88);
                } else if (code == -647) {
                    str = Strings.get(462);
                } else {
                    if (code == 2019) {
                        DisplayManager.getUiHandler().showNone();
                        submitPhone();
                        return;
                    }
                    str = Strings.get(94);
                }
            } else {
                str = Strings.get(36);
            }
            DisplayManager.getUiHandler().showNone();
            showAlert(Strings.get(84), new StringBuffer().append(str).append(ErrorText.describe(response.getCode())).toString(), AlertType.ERROR);
        }
    }

    /**
     * Does nothing for a blank number; otherwise it stores the number, clears the session and
     * enqueues a QueryRequest with this screen as callback.
     */
    static void sendQuery(PhoneEntryScreen owner) {
        String trim = owner.phoneField.getText().trim();
        if (trim.length() <= 0) {
            return;
        }
        AppData.userName = trim;
        AppData.clearSession();
        QueryRequest queryRequest = new QueryRequest(trim, owner);
        // The id is stored in pendingId before enqueueing, so the response can be matched whenever
        // it arrives.
        int nextId = AppData.nextId();
        owner.pendingId = nextId;
        queryRequest.setId(nextId);
        TaskQueue.getInstance().enqueue(queryRequest);
        // showNone in the response handlers hides this notice.
        owner.showNotice(Strings.get(204));
    }

    /**
     * The owner argument is not used.
     */
    static void hideProgress(PhoneEntryScreen owner) {
        DisplayManager.getUiHandler().showNone();
    }

    /**
     * The number is saved and the session cleared before the type-1 bundle is pushed, and
     * pendingId is reset so any later reply is ignored.
     */
    private void submitPhone() {
        AppData.userName = this.phoneField.getText().trim();
        AppData.clearSession();
        Bundle bundle = new Bundle();
        bundle.putType(1);
        bundle.putInt(this.sessionId);
        MessageStack.push(bundle);
        this.pendingId = -1;
        Bundle bundle2 = new Bundle();
        bundle2.putType(15);
        bundle2.putInt(122);
        // Activation opens with a type-15 bundle carrying the int 122.
        DisplayManager.getInstance().showActivationScreen(bundle2);
    }
}
