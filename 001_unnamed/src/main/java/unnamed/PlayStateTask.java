/*
 * Starts a sticker load for the screen based on its mode: mode 160 shows a loading string and
 * queues a category load, and mode 161 with a chosen group queues that group's detail load. Each
 * request gets a fresh id stored on the screen, and mode 161 without a group does nothing.
 */
package unnamed;

final class PlayStateTask implements Runnable {
    private final StickerGroupScreen player;

    PlayStateTask(StickerGroupScreen player) {
        this.player = player;
    }

    public final void run() {
        if (StickerGroupScreen.getMode(this.player) == 160) {
            StickerGroupScreen.getStickerGrid(this.player).updateText(Strings.get(146));
            this.player.requestId = AppData.nextId();
            StickerCache.getInstance().queueLoadCategory(this.player.requestId, -1, new ResultListener5(this));
        } else if (StickerGroupScreen.getMode(this.player) == 161 && StickerGroupScreen.getGroupId(this.player) != -1) {
            this.player.requestId = AppData.nextId();
            StickerCache.getInstance().queueLoadDetail(StickerGroupScreen.getGroupId(this.player), this.player.requestId, (byte) 20, new ResponseListener2(this));
        }
    }

    static StickerGroupScreen getPlayer(PlayStateTask task) {
        return task.player;
    }
}
