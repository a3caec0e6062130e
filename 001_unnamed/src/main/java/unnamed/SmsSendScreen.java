/*
 * Form screen with a phone number field and a message field, prefilled from the bundle's phone and
 * content entries. Its send command passes this screen's phone and content strings to a new
 * SmsSender, with an AlertStatusListener built on this screen receiving the results, and its back
 * command returns through DisplayManager.dispatchCommand.
 */
package unnamed;

import java.util.Vector;

public final class SmsSendScreen extends BaseScreen implements HandlerCallback {
    private ActionItem sendCommand = new ActionItem("Gửi", -110);
    private ActionItem backCommand = new ActionItem(Strings.get(26), -104);
    private ActionItem emptyCommand = new ActionItem("", -109);
    private TextButton phoneField;
    private TextButton messageField;
    private String phone = "";
    private String content = "";

    public SmsSendScreen(Bundle param) {
        super("Gửi SMS");
        AppContext.getInstance().setTitle("Gửi SMS");
        // The menu ends with an empty item whose id is -109.
        Vector items = new Vector();
        items.addElement(this.sendCommand);
        items.addElement(this.backCommand);
        items.addElement(this.backCommand);
        items.addElement(this.emptyCommand);
        getMenu();
        // Back on MainScreen is disabled while this screen is built; nothing in this class enables
        // it again.
        MainScreen.setBackEnabled(false);
        getMenu().setItems(items);
        setLayout(new Layout2());
        setCommandsVisible(true);
        setAutoFocus(true);
        setFullScreen(false);
        // A null bundle or missing keys leave both strings empty; any non-null value is read
        // through toString, so values that are not strings are accepted too.
        if (param != null) {
            String readPhone = null;
            if (param.get("phone") != null) {
                readPhone = param.get("phone").toString();
            }
            if (readPhone != null) {
                this.phone = readPhone;
            } else {
                this.phone = "";
            }
            String readContent = null;
            if (param.get("content") != null) {
                readContent = param.get("content").toString();
            }
            if (readContent != null) {
                this.content = readContent;
            } else {
                this.content = "";
            }
        }
        Container body = new Container(new BoxLayoutManager(2));
        Widget phoneLabel = new Widget("Số điện thoại:");
        phoneLabel.getStyle().setForeground(16777215);
        // Both fields are 30 pixels narrower than the screen; the phone field passes 2 and the
        // message field -1 as the last argument.
        this.phoneField = new TextButton(this.phone, AppData.screenWidth - 30, 2);
        this.phoneField.setTextColor(16777215);
        this.phoneField.setHighlightColor(4672852);
        this.phoneField.getStyle().setPadding(4, 5, 4, 5);
        body.add(phoneLabel);
        body.add(this.phoneField);
        addComponent("North", body);
        Container messageRow = new Container(new BoxLayoutManager(2));
        Widget messageLabel = new Widget("Tin nhắn:");
        messageLabel.getStyle().setForeground(16777215);
        this.messageField = new TextButton(this.content, AppData.screenWidth - 30, -1);
        this.messageField.setTextColor(16777215);
        this.messageField.setHighlightColor(4672852);
        this.messageField.getStyle().setPadding(4, 5, 4, 5);
        messageRow.add(messageLabel);
        messageRow.add(this.messageField);
        addComponent("Center", messageRow);
        setCommandListener(this);
        getStyle().setBackground(3094848);
    }

    /** Sends the SMS off the UI thread (SendMessageTask). */
    final void sendMessage() {
        // Same steps as the send command in handleEvent, with a new SmsSender for each send.
        SmsSender task = new SmsSender();
        task.setListener(new AlertStatusListener(this));
        task.send(this.phone, this.content);
    }

    protected final void onShow() {
        super.onShow();
        // The ViewRefreshTask is registered only after the base class's onShow has run.
        AppContext.getInstance().register(new ViewRefreshTask(this));
    }

    public final void handleEvent(CommandEvent event) {
        // Back is matched by id -104 or by a label equal to the back label, so a command with
        // another id but that label also goes back; commands other than back and -110 are ignored.
        if (event.getCommand().getId() == -104 || event.getCommand().getLabel().equals(this.backCommand.getLabel())) {
            DisplayManager.getInstance().dispatchCommand();
        } else if (event.getCommand().getId() == -110) {
            SmsSender task = new SmsSender();
            task.setListener(new AlertStatusListener(this));
            task.send(this.phone, this.content);
        }
    }
}
