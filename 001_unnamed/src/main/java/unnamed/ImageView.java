package unnamed;

/** Command listener of the profile form: hands each command on to the form. */
final class ImageView implements HandlerCallback {
    private final Assets owner;

    ImageView(Assets owner) {
        this.owner = owner;
    }

    public final void handleEvent(CommandEvent event) {
        this.owner.handleEvent(event);
    }
}
