package unnamed;

final class ActionHandler implements ViewCallback {

    public final void onSuccess(ComposeScreen composescreen, Command3 command) {
        screen.contextMenu.destroy();
        if (command.equals(screen.profileMenuItem)) {
            InviteScreen.onFriendAction(screen, true, record);
            screen.buildFriendMenu();
        } else if (command.equals(screen.inviteMenuItem)) {
            InviteScreen.onFriendAction(screen, false, record);
            screen.buildFriendMenu();
        } else if (command.equals(screen.chatMenuItem)) {
            screen.selectedFriend = record;
            screen.saveState();
        } else if (command.equals(screen.blockMenuItem)) {
            InviteScreen.openFriendDetail(screen);
        }
        if (InviteScreen.getFriendList(screen) != null) {
            InviteScreen.getFriendList(screen).refresh();
        }
    }

    public final void onFailure(ComposeScreen composescreen) {
        screen.buildFriendMenu();
        if (InviteScreen.getFriendList(screen) != null) {
            InviteScreen.getFriendList(screen).refresh();
        }
    }

    public final void onCancel() {
    }

    ActionHandler(InviteScreen screen1, Record record1) {
        screen = screen1;
        record = record1;
    }

    private final InviteScreen screen;
    private final Record record;
}
