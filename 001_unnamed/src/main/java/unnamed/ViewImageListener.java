package unnamed;

/** The "Xem ảnh" button of the "me" tab: opens the user's own profile with its photos. */
final class ViewImageListener implements HandlerCallback {
    private final PhotoPostScreen screen;

    ViewImageListener(PhotoPostScreen screen) {
        this.screen = screen;
    }

    public final void handleEvent(CommandEvent event) {
        this.screen.shareWithFriend();
    }
}
