/*
 * Menu action bound to a GameTimer; kind 1 resets its input state and redraws it, while other
 * kinds only consume the event.
 */
package unnamed;

public final class ResetAction2 extends ActionItem {
    private final GameTimer owner;

    ResetAction2(GameTimer owner, String label, int kind) {
        super(label, kind);
        this.owner = owner;
    }

    public final void handleEvent(CommandEvent event) {
        // Consumed before the switch, so every kind swallows the event.
        event.consume();
        switch (getKind()) {
            case 1:
                owner.lastInputTime = System.currentTimeMillis();
                owner.pendingInput = false;
                owner.menuShown = false;
                owner.updateDisplay();
                break;
        }
    }
}
