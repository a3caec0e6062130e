/*
 * Handles the outcome of a photo options menu opened from an AlbumPhotoScreen for one photo
 * position and room. Success and failure both destroy the compose screen and release the album
 * menu. On success the chosen command, compared by identity, picks the action, while cancel only
 * rebuilds the album's commands.
 */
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
        this.album.getMenu().release();
        // Choose saves the album state on MessageStack, drops the album view and photo list, then
        // opens the friend screen with the room's extra value as user id.
        if (command == this.album.chooseCommand) {
            final Bundle bundle = new Bundle();
            bundle.setType(24);
            bundle.setIndex(this.position);
            bundle.setContainer(this.album.getCurrentContainer().content);
            bundle.setFlags(this.album.mode);
            // albumId is added only when positive.
            if (this.album.albumId > 0L) {
                bundle.putString("albumId", String.valueOf(this.album.albumId));
            }
            MessageStack.push(bundle);
            this.album.releaseView();
            this.album.photoList = null;
            this.album.requestId = -1;
            final Bundle friendBundle = new Bundle();
            final SerializedRecord friend = new SerializedRecord();
            friend.setTimestamp(0L);
            friend.setUserId(this.room.getExtra());
            friendBundle.putObject("FRIEND", friend);
            friendBundle.setFlags(173);
            DisplayManager.getInstance().showFriendScreen(friendBundle);
        } else if (command == this.album.viewImageCommand) {
            final String roomName = this.room.getName();
            this.album.downloadPhoto(roomName, this.position);
        } else if (command == this.album.reportCommand) {
            this.album.reportPhoto(this.room.getRoomId(), 0L);
        }
    }

    public final void onFailure(ComposeScreen result) {
        this.screen.destroy();
        this.album.getMenu().release();
    }

    public final void onCancel() {
        this.album.buildCommands();
    }
}
