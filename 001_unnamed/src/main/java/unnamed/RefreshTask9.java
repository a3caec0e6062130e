/*
 * Restores the friend list's position after a reload: a non-negative saved scroll index becomes
 * the caret position, otherwise the list scrolls to its end.
 */
package unnamed;

final class RefreshTask9 implements Runnable {

    RefreshTask9(InviteFriendForm screen1) {
        screen = screen1;
    }

    public final void run() {
        if (InviteFriendForm.getSavedScrollIndex(screen) >= 0) {
            InviteFriendForm.getFriendList(screen).setCaretPosition(InviteFriendForm.getSavedScrollIndex(screen));
        } else {
            InviteFriendForm.getFriendList(screen).setScrollToEnd(true);
        }
        // The saved cursor index is applied only while it is below the viewport width, otherwise
        // the cursor goes to 0. Both saved indexes are then reset with 0.
        if (InviteFriendForm.getFriendList(screen).getViewport().getWidth() > InviteFriendForm.getSavedCursorIndex(screen)) {
            InviteFriendForm.getFriendList(screen).setCursorIndex(InviteFriendForm.getSavedCursorIndex(screen));
        } else {
            InviteFriendForm.getFriendList(screen).setCursorIndex(0);
        }
        InviteFriendForm.resetSavedScrollIndex(screen, 0);
        InviteFriendForm.resetSavedCursorIndex(screen, 0);
    }

    private final InviteFriendForm screen;
}
