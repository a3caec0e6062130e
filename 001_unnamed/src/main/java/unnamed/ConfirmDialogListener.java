package unnamed;

/** The answer to ChatListScreen's questions on a friend: yes deletes (-113) or blocks (-123) the friend selected; no leaves it. */
final class ConfirmDialogListener implements Listener2 {
    private final ChatListScreen screen;

    ConfirmDialogListener(ChatListScreen screen) {
        this.screen = screen;
    }

    public void onAccept(int id) {
        if (id == -113) {
            ChatListScreen.removeSelectedFriend(screen);
        } else if (id == -123) {
            ChatListScreen.removeSelectedContact(screen);
        }
    }

    public void onReject(int id) {
    }
}
