package unnamed;

import java.util.Vector;

final class LoginResultListener implements ResultCallback {

    public final void onResult(int i, AlertType2 alerttype, String s, boolean flag) {
        DisplayManager.getUiHandler().clear();
        if (flag) {
            InviteScreen.showAlert(Strings.get(176), s);
        } else {
            InviteScreen.showAlert(Strings.get(84), s);
        }
        InviteScreen.clearLoadingFlag(screen, false);
        InviteScreen.getFriendList(screen).reload();
    }

    public final boolean onListResult(int i, Vector vector, String s, boolean flag) {
        InviteScreen.clearLoadingFlag(screen, false);
        if (flag) {
            if (i == 501) {
                GameState.isTyping = true;
                DataStore.getInstance().requestPage(InviteScreen.getPageNumber(screen), InviteScreen.getPageSize(screen));
                return true;
            }
            if (i == 500) {
                InviteScreen.showAlert(Strings.get(176), s);
                screen.showFriends(vector, true);
                ContactStore.getInstance().setHistory(vector);
                return true;
            } else {
                return false;
            }
        }
        if (i == 500 || i == 501) {
            InviteScreen.showAlert(Strings.get(84), s);
            screen.showFriends((Vector) null, true);
        }
        return false;
    }

    LoginResultListener(InviteScreen screen1) {
        screen = screen1;
    }

    private final InviteScreen screen;
}
