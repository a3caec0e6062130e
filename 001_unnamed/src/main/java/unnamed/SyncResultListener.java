package unnamed;

final class SyncResultListener implements ViewCallback {
    private final ComposeScreen screen;
    private final int position;
    private final RoomInfo room;
    private final AlbumPhotoScreen album;

    SyncResultListener(AlbumPhotoScreen album, ComposeScreen screen, int position, RoomInfo room) {
        this.album = album;
        this.screen = screen;
        this.position = position;
        this.room = room;
    }

    public final void onSuccess(ComposeScreen result, Option command) {
        this.screen.destroy();
        this.album.getProgressDialog().hide();
        if (command == this.album.confirmCommand) {
            final Bundle bundle = new Bundle();
            bundle.setType(24);
            bundle.setIndex(this.position);
            bundle.setContainer(this.album.getContainer().viewId);
            bundle.setFlags(this.album.sortOrder);
            if (this.album.albumId > 0L) {
                bundle.putString("albumId", String.valueOf(this.album.albumId));
            }
            MessageStack.push(bundle);
            this.album.finish();
            this.album.pendingDialog = null;
            this.album.mode = -1;
            final Bundle friendBundle = new Bundle();
            final FriendPayload friend = new FriendPayload();
            friend.setTimestamp(0L);
            friend.setUserId(this.room.getExtra());
            friendBundle.putObject("FRIEND", friend);
            friendBundle.setFlags(173);
            DisplayManager.getInstance().showFriendScreen(friendBundle);
        } else if (command == this.album.changeCommand) {
            final String roomName = this.room.getName();
            this.album.sendInvite(roomName, this.position);
        } else if (command == this.album.removeCommand) {
            this.album.removeFriend(this.room.getRoomId(), 0L);
        }
    }

    public final void onFailure(ComposeScreen result) {
        this.screen.destroy();
        this.album.getProgressDialog().hide();
    }

    public final void onCancel() {
        this.album.refresh();
    }
}
