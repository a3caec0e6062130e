package unnamed;

final class RefreshTask9 implements Runnable {

    RefreshTask9(InviteScreen screen1) {
        screen = screen1;
    }

    public final void run() {
        if (InviteScreen.getSavedScrollIndex(screen) >= 0) {
            InviteScreen.getFriendList(screen).setCaretPosition(InviteScreen.getSavedScrollIndex(screen));
        } else {
            InviteScreen.getFriendList(screen).setScrollToEnd(true);
        }
        if (InviteScreen.getFriendList(screen).getViewport().getWidth() > InviteScreen.getSavedCursorIndex(screen)) {
            InviteScreen.getFriendList(screen).setCursorIndex(InviteScreen.getSavedCursorIndex(screen));
        } else {
            InviteScreen.getFriendList(screen).setCursorIndex(0);
        }
        InviteScreen.resetSavedScrollIndex(screen, 0);
        InviteScreen.resetSavedCursorIndex(screen, 0);
    }

    private final InviteScreen screen;
}
