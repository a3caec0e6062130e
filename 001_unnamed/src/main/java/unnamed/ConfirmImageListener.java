package unnamed;

/** "Use this image?" after a file was chosen: accepting sends it in the conversation (target 178) and hands the path on to the file screen. */
final class ConfirmImageListener implements Listener2 {
    private final ImageFileHandler handler;
    private final String path;

    ConfirmImageListener(ImageFileHandler handler, String path) {
        this.handler = handler;
        this.path = path;
    }

    public final void onAccept(int id) {
        if (ChooseFileScreen.getTargetScreen(ImageFileHandler.getOwner(this.handler)) == 178) {
            ChatCache.createMessage(AppData.displayName, AppData.lastLoginTime, AppData.getCurrentChatId(),
                    DateUtil.toLocalSeconds(DateUtil.currentSeconds()), -204, this.path);
        }
        ChooseFileScreen.onImagePicked(ImageFileHandler.getOwner(this.handler), this.path);
    }

    public final void onReject(int id) {
    }
}
