/*
 * On a command event, pushes a type 30 bundle holding the sticker grid's items, its count and the
 * screen's mode onto the message stack, then opens the sticker screen in mode 156.
 */
package unnamed;

final class PlayerStatusListener2 implements HandlerCallback {
    private final StickerGroupScreen player;

    PlayerStatusListener2(StickerGroupScreen player) {
        this.player = player;
    }

    public final void handleEvent(CommandEvent event) {
        Bundle bundle;
        (bundle = new Bundle()).setType(30);
        ItemList2 grid;
        bundle.setItems((grid = StickerGroupScreen.getStickerGrid(this.player)).items);
        bundle.setCount(StickerGroupScreen.getStickerGrid(this.player).getCount());
        bundle.setMode(StickerGroupScreen.getMode(this.player));
        // ResultHandler2 later removes the newest such type 30 bundle whose mode is 160.
        MessageStack.push(bundle);
        Bundle screenBundle;
        (screenBundle = new Bundle()).setMode(156);
        DisplayManager.getInstance().showStickerScreen(screenBundle);
    }
}
