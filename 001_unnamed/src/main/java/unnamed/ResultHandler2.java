package unnamed;

final class ResultHandler2 implements SelectionListener {
    private final StickerGroupScreen player;

    ResultHandler2(StickerGroupScreen player) {
        this.player = player;
    }

    public final void onResult(ChatMode item, int index) {
        if (item != null) {
            if (item.getKind() != 5 && item.getKind() != 6 && item.getKind() != 4) {
                if (StickerGroupScreen.getGroupPicker(this.player) != null) {
                    StickerGroupScreen.getGroupPicker(this.player).show();
                }
                int i;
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
                        item.getText(),
                        item.getCode(),
                        item.getFlags(),
                        item.getKind());
                DisplayManager.getInstance().dispatchCommand();
            } else {
                DialogPanel dialog;
                (dialog = new DialogPanel(item, "H\u00ecnh nh\u1ea1c", "G\u1eedi")).setListener(new LogoutListener(this, item));
                this.player.getStickerData().refresh();
                dialog.show();
            }
        }
    }

    static StickerGroupScreen getPlayer(ResultHandler2 handler) {
        return handler.player;
    }
}
