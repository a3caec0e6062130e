/*
 * Reacts to the option chosen in a friend context menu. The menu is destroyed first, then the
 * option is matched against the screen's four menu items to run a friend action with true or
 * false, store the record as the selected friend and save state, or open friend detail. Afterwards
 * the friend list is refreshed if it exists. A failure rebuilds the menu and refreshes the list,
 * and cancel does nothing.
 */
package unnamed;

final class ActionHandler implements ViewCallback {

    public final void onSuccess(ComposeScreen composescreen, Option command) {
        screen.contextMenu.destroy();
        // Options are compared with equals against the screen's items, so an option that matches
        // none of them still reaches the list refresh below.
        if (command.equals(screen.profileMenuItem)) {
            InviteFriendForm.onFriendAction(screen, true, record);
            screen.buildFriendMenu();
        } else if (command.equals(screen.inviteMenuItem)) {
            InviteFriendForm.onFriendAction(screen, false, record);
            screen.buildFriendMenu();
        } else if (command.equals(screen.chatMenuItem)) {
            screen.selectedFriend = record;
            screen.saveState();
        } else if (command.equals(screen.blockMenuItem)) {
            InviteFriendForm.openFriendDetail(screen);
        }
        if (InviteFriendForm.getFriendList(screen) != null) {
            InviteFriendForm.getFriendList(screen).refresh();
        }
    }

    public final void onFailure(ComposeScreen composescreen) {
        screen.buildFriendMenu();
        if (InviteFriendForm.getFriendList(screen) != null) {
            InviteFriendForm.getFriendList(screen).refresh();
        }
    }

    public final void onCancel() {
    }

    ActionHandler(InviteFriendForm screen1, Record2 record1) {
        screen = screen1;
        record = record1;
    }

    private final InviteFriendForm screen;
    private final Record2 record;
}
