package unnamed;

/** Reloads the open chat room's message list on the UI thread (twin of ReloadTask2); the length is not needed. */
final class LengthWriteTask implements Runnable {
    private final EventForwarder source;

    LengthWriteTask(EventForwarder source, long length) {
        this.source = source;
    }

    public final void run() {
        ChatRoomScreen screen = EventForwarder.getOwner(this.source);
        ChatRoomScreen.markRead();
        ChatRoomScreen.getList(screen).clear();
        ChatRoomScreen.getList(screen).setLoading(true);
        ChatRoomScreen.getList(screen).resetScroll();
        ChatRoomScreen.getList(screen).invalidate();
        if (ChatRoomScreen.getMode(screen) == 149) {
            screen.reloadSecondaryTab();
        } else {
            screen.reloadPrimaryTab();
        }
    }
}
