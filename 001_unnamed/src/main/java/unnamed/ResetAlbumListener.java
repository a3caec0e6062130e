/*
 * Cancelling the dialog closes the album screen's dialogs and resets its request id and selected
 * index to -1, which marks no request outstanding and no photo selected. Any running upload is
 * cancelled and dropped; accepting does nothing.
 */
package unnamed;

final class ResetAlbumListener implements Listener2
{

    ResetAlbumListener(AlbumPhotoScreen screen)
    {
        owner = screen;
    }

    public final void onAccept(int selectedCommand)
    {
    }

    public final void onReject(int cancelledCommand)
    {
        AlbumPhotoScreen.closeDialogs();
        owner.requestId = -1;
        owner.selectedIndex = -1;
        if (owner.uploader != null)
        {
            owner.uploader.stop();
            owner.uploader = null;
        }
    }

    private final AlbumPhotoScreen owner;
}
