package unnamed;

public final class ResetAction2 extends ActionItem {
    private final ChatInputField owner;

    ResetAction2(ChatInputField owner, String label, int kind) {
        super(label, kind);
        this.owner = owner;
    }

    public final void onAction(CommandEvent event) {
        event.consume();
        switch (getKind()) {
            case 1:
                ChatInputField.setTimestamp(owner, System.currentTimeMillis());
                owner.listening = false;
                owner.pending = false;
                owner.flush();
                break;
        }
    }
}
