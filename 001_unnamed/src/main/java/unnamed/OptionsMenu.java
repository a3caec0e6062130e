package unnamed;

/** The top bar of a conversation: the peer's name and a button that leaves the conversation. */
final class OptionsMenu extends Container implements HandlerCallback {
    private final ChatRoomScreen owner;
    private Button backButton = new Button(new Option(Strings.get(26), -549));

    OptionsMenu(ChatRoomScreen owner) {
        super(new Layout2());
        this.owner = owner;
        this.backButton.addActionListener(this);
        add("Center", new Widget(AppData.getCurrentChatName()));
        add("East", this.backButton);
    }

    public final void handleEvent(CommandEvent event) {
        event.consume();
        this.owner.handleEvent(event);
    }
}
