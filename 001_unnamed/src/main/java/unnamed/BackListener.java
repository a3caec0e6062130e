package unnamed;

/** The avatar button (string 290) of the "me" tab: opens the agree / cancel dialog of that name. */
final class BackListener implements HandlerCallback {
    private final PhotoPostScreen screen;

    BackListener(PhotoPostScreen screen) {
        this.screen = screen;
    }

    public final void handleEvent(CommandEvent event) {
        PhotoPostScreen.initCommands(this.screen);
    }
}
