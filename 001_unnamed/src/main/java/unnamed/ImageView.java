package unnamed;

/**
 * Command listener the profile form sets first: hands on the events that carry no soft-key command;
 * the soft-key commands reach the form itself, which adds itself as a listener with its menu.
 */
final class ImageView implements HandlerCallback {
    private final Assets owner;

    ImageView(Assets owner) {
        this.owner = owner;
    }

    public final void handleEvent(CommandEvent event) {
        if (event.getCommand() == null) {
            this.owner.handleEvent(event);
        }
    }
}
