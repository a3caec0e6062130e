/*
 * Restores the sticker grid's scroll position and selection from values saved on the screen, then
 * resets both saved values to zero.
 */
package unnamed;

final class ProgressUpdater implements Runnable {
    private final StickerGroupScreen player;

    ProgressUpdater(StickerGroupScreen player) {
        this.player = player;
    }

    public final void run() {
        // A negative saved offset sets the grid's empty state instead of scrolling.
        if (StickerGroupScreen.getScrollOffset(this.player) >= 0) {
            StickerGroupScreen.getStickerGrid(this.player).scrollTo(StickerGroupScreen.getScrollOffset(this.player));
        } else {
            StickerGroupScreen.getStickerGrid(this.player).setEmptyState(true);
        }
        // A saved index past the end of the item list falls back to 0; for example, index 5 with 3
        // items selects item 0.
        if (StickerGroupScreen.getStickerGrid(this.player).getItems().size() > StickerGroupScreen.getSelectedIndex(this.player)) {
            StickerGroupScreen.getStickerGrid(this.player).setSelectedIndex(StickerGroupScreen.getSelectedIndex(this.player));
        } else {
            StickerGroupScreen.getStickerGrid(this.player).setSelectedIndex(0);
        }
        StickerGroupScreen.clearScrollOffset(this.player, 0);
        StickerGroupScreen.clearSelectedIndex(this.player, 0);
    }
}
