/*
 * Submits an abuse report for one photo in an album once the user accepts the prompt. The photo
 * id, the album id and the owning screen are fixed at construction. On accept it shows a
 * confirmation, then enqueues the report tagged with a fresh id stored on the owner, so the owner
 * can match the reply.
 */
package unnamed;

final class Session implements Listener2
{

    public final void onAccept(int affirmRequest)
    {
        DisplayManager.getUiHandler().showConfirm( Strings.getString(203), Strings.getString(201), 0, new SlotListener(this));
        // The value 1 is passed to the request unchanged; its meaning is defined inside
        // AbuseReportRequest.
        AbuseReportRequest report = new AbuseReportRequest(photoId, 1, albumId, owner);
        owner.requestId = AppData.nextId();
        report.setFlags(owner.requestId);
        TaskQueue.getInstance().enqueue(report);
    }

    public final void onReject(int reportMode)
    {
    }

    static AlbumPhotoScreen getOwner(Session session)
    {
        return session.owner;
    }

    private final  long photoId;
    private final long albumId;
    private final AlbumPhotoScreen owner;
    Session(AlbumPhotoScreen flag, long photoId, long albumId)
    {
        owner = flag;
        this.photoId = photoId;
        this.albumId = albumId;
    }
}
