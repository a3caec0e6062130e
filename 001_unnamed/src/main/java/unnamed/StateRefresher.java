package unnamed;

/** Restores the notice list's saved scroll position once its items are in, then clears it. */
final class StateRefresher implements Runnable {
    private final ChatRoomScreen2 screen;

    StateRefresher(ChatRoomScreen2 screen) {
        this.screen = screen;
    }

    public final void run() {
        ItemList2 list = ChatRoomScreen2.getNoticeList(this.screen);
        if (ChatRoomScreen2.getStartOffset(this.screen) >= 0) {
            list.scrollToOffset(ChatRoomScreen2.getStartOffset(this.screen));
        } else {
            list.setAtEnd(true);
        }
        list.scrollToIndex(list.getModel().getCount() > ChatRoomScreen2.getStartIndex(this.screen) ? ChatRoomScreen2.getStartIndex(this.screen) : 0);
        ChatRoomScreen2.resetStartOffset(this.screen, 0);
        ChatRoomScreen2.resetStartIndex(this.screen, 0);
        ChatRoomScreen2.resetLoading(this.screen, false);
    }
}
