/*
 * Confirmation callback that reloads the friend list page on accept; reject does nothing.
 */
package unnamed;

final class CloseListener2 implements Listener2 {
    private final FriendListScreen2 screen;

    CloseListener2(FriendListScreen2 screen) {
        this.screen = screen;
    }

    public final void onReject(int index) {
    }

    public final void onAccept(int index) {
        FriendListScreen2.reloadPage(this.screen);
    }
}
