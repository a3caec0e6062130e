/*
 * Lays out a chat input row with a "+" menu button on the left, the text field in the centre and a
 * send button on the right, and passes their presses to the owning ChatRoomScreen. The bar listens
 * to both buttons itself, and the menu it opens reports back through onSuccess, onFailure or
 * onCancel. The menu field is the shared state: it is non-null while a menu is open, which blocks
 * a second menu, and each of those three callbacks clears it.
 */
package unnamed;

/**
 * The bottom bar of a conversation: the text field, a send button and a "+" button whose menu
 * takes a photo, picks a file, shows the peer's profile, opens the emoticons or the stickers, or records a voice message.
 */
final class InputBar extends Container implements HandlerCallback, ViewCallback {
    private final ChatRoomScreen owner;
    private GameTimer textField = new GameTimer();
    private Button menuButton = new Button("+");
    private Button sendButton = new Button(new Option("Gửi", -110));
    private ComposeScreen menu;

    InputBar(ChatRoomScreen owner) {
        super(new Layout2());
        this.owner = owner;
        this.textField.setMaxLength(1000);
        this.menuButton.addActionListener(this);
        this.sendButton.addActionListener(this);
        add("West", this.menuButton);
        add("Center", this.textField);
        add("East", this.sendButton);
    }

    public final GameTimer getTextField() {
        return this.textField;
    }

    public final boolean isTyping() {
        // Any character counts as typing, whitespace included.
        return this.textField.getText().length() > 0;
    }

    public final void hideKeyboard() {
        this.textField.releaseFocus();
    }

    public final boolean isMenuOpen() {
        return this.menu != null;
    }

    public final void closeMenu() {
        if (this.menu != null) {
            this.menu.destroy();
            this.menu = null;
        }
    }

    public final void show() {
        setVisible(true);
        repaint();
    }

    public final void handleEvent(CommandEvent event) {
        event.consume();
        if (event.getItem() == this.sendButton) {
            ChatRoomScreen.sendTextMessage(this.owner);
        } else if (event.getItem() == this.menuButton && this.menu == null) {
            this.menu = new ComposeScreen("Menu", 0);
            this.menu.setListener((ViewCallback) this);
            // These ids are what onSuccess switches on, so the two lists must stay in step.
            this.menu.addItem(new Option("Chụp ảnh", 1));
            this.menu.addItem(new Option("Chọn tập tin", 2));
            this.menu.addItem(new Option(Strings.get(267), 3));
            this.menu.addItem(new Option("Biểu cảm", 4));
            this.menu.addItem(new Option("Sticker", 5));
            this.menu.addItem(new Option("Ghi âm", 6));
            this.menu.show();
        }
    }

    public final void onSuccess(ComposeScreen view, Option command) {
        // Runs before acting on the choice, so menu is null again and "+" can reopen it whatever
        // was picked; an id outside 1 to 6 only closes the menu.
        closeMenu();
        if (command.getId() == 1) {
            ChatRoomScreen.startCapture(this.owner);
        } else if (command.getId() == 2) {
            ChatRoomScreen.startFileSelection(this.owner);
        } else if (command.getId() == 3) {
            ChatRoomScreen.requestUserInfo(this.owner);
        } else if (command.getId() == 4) {
            StickerCache.getInstance().queueLoadCategory(AppData.nextId(), -1, new FriendFilterListener(this.owner));
        } else if (command.getId() == 5) {
            this.owner.leaveRoom();
        } else if (command.getId() == 6) {
            this.owner.isReady();
        }
    }

    public final void onFailure(ComposeScreen view) {
        closeMenu();
    }

    public final void onCancel() {
        // Unlike closeMenu, this only forgets the menu without calling destroy; the next "+" press
        // builds a new one.
        this.menu = null;
    }
}
