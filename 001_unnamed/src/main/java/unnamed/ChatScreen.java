/*
 * Form for entering free text and sending it as a status update. OK with non-blank text shows a
 * message and enqueues an UpdateStatusRequest that reports back to this screen as its
 * ListListener. Success closes the form and passes the trimmed text to the StatusListener's
 * onConnected, while an error closes it and passes a message chosen from the status code to
 * onFailed. Cancel closes the form and calls onFailed with null.
 */
package unnamed;

public class ChatScreen extends BaseForm implements HandlerCallback, ListListener {
    /**
     * Optional; every callback to it is null-checked.
     */
    private StatusListener listener;
    protected GameTimer textField;
    protected Button cancelButton;
    protected Button okButton;

    public final void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public final StatusListener getListener() {
        return this.listener;
    }

    public void handleEvent(CommandEvent e) {
        if (e.getSource() != null) {
            // OK is ignored while the text is empty or only whitespace.
            if (e.getSource() == this.okButton && this.textField != null && !this.textField.getText().trim().equals("")) {
                submitInput();
                return;
            }
            if (e.getSource() == this.cancelButton) {
                // The form is destroyed before the listener hears about it, the same order used on
                // success and error.
                destroy();
                if (this.listener != null) {
                    this.listener.onFailed(null);
                }
            }
        }
    }

    protected void submitInput() {
        if (this.textField != null) {
            // Shows strings 203 and 201 first; the request then runs from the TaskQueue and calls
            // back onRequestSuccess or onRequestError.
            ConfirmListener2.showConfirm(Strings.get(203), Strings.get(201));
            UpdateStatusRequest request = new UpdateStatusRequest(this.textField.getText().trim(), this);
            TaskQueue.getInstance().enqueue(request);
        }
    }

    /**
     * Returns an empty string when the field is absent, never null.
     */
    public final String getInputText() {
        if (this.textField == null) {
            return "";
        }
        return this.textField.getText();
    }

    public ChatScreen(String title, String buttonLabel, String hint) {
        new ActionItem("H\u1ee7y", -200);
        setLayout(new Layout2());
        new ActionItem(buttonLabel, -100);
        this.cancelButton = new Button("H\u1ee7y");
        Display2.register(this.cancelButton);
        this.cancelButton.setHandler((HandlerCallback) this);
        this.okButton = new Button(buttonLabel);
        Display2.register(this.okButton);
        this.okButton.setHandler((HandlerCallback) this);
        getStyle().setBackground(3094848);
        getStyle().setBackground(Image2.createImage(20, 20));
        // Layout: the title widget sits North and the input Center inside body, body goes Center
        // of the form, and a one-row grid holds OK then cancel at South.
        Container body = new Container(new Layout2());
        // Multi-line editable input, 120 pixels high and as wide as the screen.
        this.textField = new ValueInput(this);
        this.textField.setMaxLines(0);
        this.textField.enableNavigation(true);
        this.textField.setSingleLine(false);
        this.textField.setEditable(true);
        this.textField.setColumns(3);
        this.textField.getStyle().setInsets(5, 5, 5, 5);
        this.textField.getMargin().setInsets(5, 5, 5, 5);
        this.textField.getBorder().setInsets(5, 5, 5, 5);
        this.textField.setPreferredWidth(250);
        this.textField.setSize(new Size(getScreenWidth(), 120));
        this.textField.setHint(hint);
        final Widget titleWidget = new Widget(title);
        titleWidget.getStyle().setBackground(Colors.BACKGROUND);
        titleWidget.getStyle().setForeground(16777215);
        titleWidget.getStyle().setPadding(4);
        body.add((Object) "North", (Component) titleWidget);
        body.add((Object) "Center", (Component) this.textField);
        Display2.setRoot(body);
        body.getStyle().setInsets(0, 5, 5, 5);
        add((Object) "Center", (Component) body);
        final Container buttons = new Container(new GridLayout(1, 2));
        buttons.addChild(this.okButton);
        buttons.addChild(this.cancelButton);
        add((Object) "South", (Component) buttons);
        if (this.textField != null) {
            this.textField.setTitle(title);
        }
    }

    public final void onVisible() {
        AppContext.getInstance().schedule(new ScaleTask(this));
    }

    /**
     * The listener gets the trimmed text, the same value that was sent in the request.
     */
    public final void onRequestSuccess(Response response) {
        DisplayManager.getUiHandler().hideProgress();
        destroy();
        if (this.listener != null) {
            this.listener.onConnected(this.textField.getText().trim());
        }
    }

    public final void onRequestCancel(Response response) {
    }

    /**
     * Only UpdateStatusRequest failures close the form; any other response just hides the progress
     * display.
     */
    public final void onRequestError(Response response) {
        DisplayManager.getUiHandler().hideProgress();
        if (response instanceof UpdateStatusRequest) {
            final String message;
            // -606 and -647 are the codes ApiRequest.execute records for no network and a
            // certificate failure; 2014 to 2016 get their own texts, and every other code, like
            // -606, falls back to string 36.
            switch (response.getStatusCode()) {
                case -606:
                    message = Strings.get(36);
                    break;
                case 2014:
                    message = Strings.get(91);
                    break;
                case 2015:
                    message = Strings.get(90);
                    break;
                case 2016:
                    message = Strings.get(92);
                    break;
                case -647:
                    message = Strings.get(462);
                    break;
                default:
                    message = Strings.get(36);
                    break;
            }
            destroy();
            if (this.listener != null) {
                this.listener.onFailed(message);
            }
        }
    }
}
