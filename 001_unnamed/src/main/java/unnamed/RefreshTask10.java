/*
 * Runnable that reloads the sticker group screen when run.
 */
package unnamed;

final class RefreshTask10 implements Runnable {
    private final StickerGroupScreen player;

    RefreshTask10(StickerGroupScreen player) {
        this.player = player;
    }

    public final void run() {
        this.player.reload();
    }
}
