/*
 * Handles the result of a per-photo popup menu for an AlbumPhotoScreen, remembering which photo
 * and list position opened it. Every success or failure first destroys the popup and releases the
 * owner's menu, then the chosen command is matched by identity against the owner's commands to
 * open comments, download, report or confirm deletion. Cancelling rebuilds the owner's commands.
 */
package unnamed;

final class PhotoMenuListener implements ViewCallback
{
    public final void onSuccess(ComposeScreen menuWindow, Option command)
    {
        menu.destroy();
        owner.getMenu().release();
        int i = photoIndex;
        RoomInfo img = photo;
        if (command == owner.commentCommand)
        {
            // Pushes a screen-24 Bundle that records the position, container, mode and a positive
            // album id so the album can be restored later. A second Bundle carries the photo's
            // URLs, ids and time to the viewer. The owner's list and request id are cleared before
            // the new screen is shown.
            Bundle navData = new Bundle();
            navData.put("FRIEND", AlbumPhotoScreen.getFriend(owner));
            navData.setPosition(i);
            navData.setContainer(owner.getCurrentContainer().content);
            navData.setScreen(24);
            if (owner.albumId > 0L)
                navData.put("albumId", String.valueOf(owner.albumId));
            navData.setMode(owner.mode);
            MessageStack.push(navData);
            Bundle viewerData = new Bundle();
            viewerData.put("FRIEND", AlbumPhotoScreen.getFriend(owner));
            viewerData.put("IMAGEURL", img.getName());
            viewerData.put("IMAGEURL_THUMB", img.getStatus());
            viewerData.put("IMAGEID", new Long(img.getRoomId()));
            viewerData.put("ALBUMID", new Long(img.getLastSeen()));
            viewerData.put("TIME", img.getDescription());
            owner.releaseView();
            owner.photoList = null;
            owner.requestId = -1;
            DisplayManager.getInstance().showCommentScreen(viewerData);
        } else
        if (command == owner.viewImageCommand)
        {
            String url = img.getName();
            owner.downloadPhoto(url, i);
        } else
        if (command == owner.reportCommand)
        {
            // A report needs the friend from the owner; with no friend the command does nothing.
            if (AlbumPhotoScreen.getFriend(owner) != null)
                owner.reportPhoto(img.getRoomId(), AlbumPhotoScreen.getFriend(owner).getId());
        } else
        if (command == owner.deleteImageCommand)
            DisplayManager.getUiHandler().showAlert(Strings.getString(305), "B\u1ea1n c\u00f3 mu\u1ed1n x\u00f3a \u1ea3nh n\u00e0y?", owner.requestId, new SubmitAction(this));
    }

    public final void onFailure(ComposeScreen menuWindow)
    {
        menu.destroy();
        owner.getMenu().release();
    }

    public final void onCancel()
    {
        owner.buildCommands();
    }

    PhotoMenuListener(AlbumPhotoScreen _screen, ComposeScreen _photo, int i, RoomInfo j)
    {
        owner = _screen;
        menu = _photo;
        photoIndex = i;
        photo = j;
    }

    static RoomInfo getPhoto(PhotoMenuListener listener)
    {
        return listener.photo;
    }

    static AlbumPhotoScreen getOwner(PhotoMenuListener listener)
    {
        return listener.owner;
    }

    static int getPhotoIndex(PhotoMenuListener listener)
    {
        return listener.photoIndex;
    }

    static AlbumPhotoScreen getRecord(PhotoMenuListener listener)
    {
        return listener.owner;
    }

    static int getPendingState(PhotoMenuListener listener)
    {
        return listener.photoIndex;
    }

    private final ComposeScreen menu;
    private final int photoIndex;
    private final RoomInfo photo;
    private final AlbumPhotoScreen owner;
}
