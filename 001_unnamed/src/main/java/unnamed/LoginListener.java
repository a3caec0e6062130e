/*
 * Handles the outcome of ChatListScreen's option menu. In modes 102 and 149 the chosen option is
 * matched against the screen's two menu labels, and then the menu is destroyed and the message
 * list refreshed. Cancelling restores the soft keys and commands.
 */
package unnamed;

final class LoginListener implements ViewCallback {
    private final ChatListScreen screen;

    LoginListener(ChatListScreen screen) {
        this.screen = screen;
    }

    public void onSuccess(ComposeScreen view, Option item) {
        screen.menuOpen = false;
        String action = item.getText().trim();

        if (ChatListScreen.getMode(screen) == 102 || ChatListScreen.getMode(screen) == 149) {

            // The two label checks are independent, so if both labels equal the trimmed text, both
            // the confirm dialog (-123) and the alert (-113) are raised.
            if (ChatListScreen.getFirstMenuLabel(screen).equals(action)) {
                ChatListScreen.showConfirmDialog(screen, Strings.get(176), Strings.get(336), -123);
            }
            if (ChatListScreen.getSecondMenuLabel(screen).equals(action)) {
                screen.showAlert(-113);
            }
        }

        screen.menuScreen.destroy();
        screen.getSoftKeyBar().clear();
        if (ChatListScreen.getMessageList(screen) != null) {
            ChatListScreen.getMessageList(screen).refresh();
        }
    }

    public void onFailure(ComposeScreen view) {
        screen.menuScreen.destroy();
        screen.menuOpen = false;
        ChatListScreen.getMessageList(screen).refresh();
    }

    public void onCancel() {
        screen.menuOpen = false;
        screen.getSoftKeyBar().reset();
        screen.initCommands();
    }
}
