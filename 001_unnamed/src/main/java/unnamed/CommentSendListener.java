package unnamed;

/** Result of the "Bình luận" input of the comment screen: posts the typed comment on the photo or feed entry. */
final class CommentSendListener implements StatusListener {
    private final CommentScreen screen;
    private final SendScreen input;

    CommentSendListener(CommentScreen screen, SendScreen input) {
        this.screen = screen;
        this.input = input;
    }

    public final void onConnected(String text) {
        this.screen.updateCommands();                                   // the input is closed: the photo's commands come back
        if (text == null || text.trim().equals("")) return;
        ConfirmListener2.showConfirm(Strings.get(203), Strings.get(201));
        CommentRequest request = new CommentRequest(CommentScreen.getFriend(this.screen).getId(), CommentScreen.getAlbumId(this.screen),
                CommentScreen.getImageId(this.screen), text.trim(), CommentScreen.isSpecialAction(this.screen) ? 1 : 0, this.screen);
        int id = AppData.nextId();
        CommentScreen.setRequestId(this.screen, id);
        request.setRequestId(id);
        TaskQueue.getInstance().enqueue(request);
    }

    public final void onFailed(String message) {
        this.screen.updateCommands();
    }
}
