/*
 * Option that consumes every command event; only id 1 acts, stamping the owner's lastInputTime,
 * clearing pendingInput and menuShown, and redrawing.
 */
package unnamed;

public final class TimerButton extends Option {
    private final BaseTextField owner;

    TimerButton(BaseTextField owner, String caption, int id) {
        super(caption, id);
        this.owner = owner;
    }

    public final void handleEvent(CommandEvent event) {
        event.consume();
        switch (getId()) {
            case 1:
                owner.lastInputTime = System.currentTimeMillis();
                ((BaseTextField) owner).pendingInput = false;
                owner.menuShown = false;
                owner.updateDisplay();
                return;
        }
    }
}
