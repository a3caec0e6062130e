/*
 * Handles a pick from the group picker. Ordinary items release the picker, drop the saved mode 160
 * entry from the message stack, send the item as a chat message and dispatch a command. Items of
 * type 4, 5 or 6 instead open a dialog whose listener carries that item, and the picker is
 * refreshed rather than released.
 */
package unnamed;

final class ResultHandler2 implements SelectionListener {
    private final StickerGroupScreen player;

    ResultHandler2(StickerGroupScreen player) {
        this.player = player;
    }

    public final void onResult(ChatMode item, int index) {
        // A null item is ignored.
        if (item != null) {
            if (item.getType() != 5 && item.getType() != 6 && item.getType() != 4) {
                if (StickerGroupScreen.getGroupPicker(this.player) != null) {
                    StickerGroupScreen.getGroupPicker(this.player).release();
                }
                int i;
                // The scan runs from the top of the stack and stops at the first match, so it
                // removes only the newest bundle of type 30 in mode 160, such as the one
                // PlayerStatusListener2 pushes when the screen is in mode 160; older ones stay.
                for (i = MessageStack.size() - 1; i >= 0; --i) {
                    Bundle bundle;
                    int type;
                    if ((bundle = MessageStack.get(i)) != null && (type = bundle.getType()) == 30 && bundle.getMode() == 160) {
                        MessageStack.removeAt(i);
                        break;
                    }
                }
                ChatCache.sendChatMessage(AppData.displayName,
                        AppData.lastLoginTime,
                        AppData.getCurrentChatId(),
                        DateUtil.toLocalSeconds(DateUtil.currentSeconds()),
                        -214,
                        item.getName(),
                        item.getSessionId(),
                        item.getFlags(),
                        item.getType());
                DisplayManager.getInstance().dispatchCommand();
            } else {
                DialogPanel dialog;
                (dialog = new DialogPanel(item, "H\u00ecnh nh\u1ea1c", "G\u1eedi")).setListener(new LogoutListener(this, item));
                StickerGroupScreen.getGroupPicker(this.player).refresh();
                new ResizeTask(dialog).run();                           // at its margins at once, as PhotoSaveTask's dialog: shown full size first, it left that frame under the smaller one
            }
        }
    }

    static StickerGroupScreen getPlayer(ResultHandler2 handler) {
        return handler.player;
    }
}
