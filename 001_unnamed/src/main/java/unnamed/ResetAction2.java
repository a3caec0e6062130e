package unnamed;

public final class ResetAction2 extends ActionItem {
    private final GameTimer owner;

    ResetAction2(GameTimer owner, String label, int kind) {
        super(label, kind);
        this.owner = owner;
    }

    public final void handleEvent(CommandEvent event) {
        event.consume();
        switch (getKind()) {
            case 1:
                GameTimer.setTimestamp(owner, System.currentTimeMillis());
                owner.listening = false;
                owner.pending = false;
                owner.flush();
                break;
        }
    }
}
