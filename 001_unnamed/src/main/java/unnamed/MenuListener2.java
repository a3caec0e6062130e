/*
 * Maps dialog key codes to actions on the invite screen: accept code -6 sends the invitation, and
 * other accept codes are ignored.
 */
package unnamed;

import java.util.Vector;

final class MenuListener2 implements Listener2 {

    public final void onAccept(int i) {
        switch (i) {
            case -6:
                screen.sendInvitation();
                break;
        }
    }

    public final void onReject(int i) {
        // -7 and -1 clear pendingRequestId, and -1 also shows friends with a null vector. -2 and
        // -4 rebuild the select menu. -3 clears the selected friend and pending request and then
        // dispatches the display command. Any other code does nothing.
        switch (i) {
            case -7:
                screen.pendingRequestId = -1;
                break;
            default:
                break;
            case -4:
                screen.buildSelectMenu();
                return;
            case -3:
                screen.selectedFriend = null;
                screen.pendingRequestId = -1;
                DisplayManager.getInstance().dispatchCommand();
                return;
            case -2:
                screen.buildSelectMenu();
                return;
            case -1:
                screen.pendingRequestId = -1;
                screen.showFriends((Vector) null, true);
                return;
        }
    }

    MenuListener2(InviteFriendForm screen1) {
        screen = screen1;
    }

    private final InviteFriendForm screen;
}
