/*
 * Handles replies to the invite screen's requests and clears the screen's loading flag in both
 * paths. onResult clears the UI handler, shows an alert whose title depends on success, and
 * reloads the friend list. onListResult maps result codes 500 and 501 to showing friends,
 * reloading a page or showing an empty list.
 */
package unnamed;

import java.util.Vector;

final class LoginResultListener implements ResultCallback {

    public final void onResult(int i, AlertType2 alerttype, String s, boolean flag) {
        DisplayManager.getUiHandler().clear();
        if (flag) {
            InviteFriendForm.showAlert(Strings.get(176), s);
        } else {
            InviteFriendForm.showAlert(Strings.get(84), s);
        }
        InviteFriendForm.clearLoadingFlag(screen, false);
        InviteFriendForm.getFriendList(screen).reload();
    }

    public final boolean onListResult(int i, Vector vector, String s, boolean flag) {
        InviteFriendForm.clearLoadingFlag(screen, false);
        if (flag) {
            // On success, code 501 sets AppData.isTyping and requests the screen's current page
            // and page size again. Returning true marks the result as handled.
            if (i == 501) {
                AppData.isTyping = true;
                DataStore.getInstance().requestPage(InviteFriendForm.getPageNumber(screen), InviteFriendForm.getPageSize(screen));
                return true;
            }
            // Code 500 shows the message, displays the returned vector and stores it as
            // ContactStore history. Any other successful code returns false.
            if (i == 500) {
                InviteFriendForm.showAlert(Strings.get(176), s);
                screen.showFriends(vector, true);
                ContactStore.getInstance().setHistory(vector);
                return true;
            } else {
                return false;
            }
        }
        // On failure, codes 500 and 501 show the error-titled alert and pass a null vector to
        // showFriends. Every failure returns false.
        if (i == 500 || i == 501) {
            InviteFriendForm.showAlert(Strings.get(84), s);
            screen.showFriends((Vector) null, true);
        }
        return false;
    }

    LoginResultListener(InviteFriendForm screen1) {
        screen = screen1;
    }

    private final InviteFriendForm screen;
}
