package unnamed;

/** Listener of the profile form's "updating" dialog: cancelling drops the pending request's reply. */
final class ConfirmAction implements Listener2 {
    private final Assets frame;

    ConfirmAction(Assets frame) {
        this.frame = frame;
    }

    public final void onAccept(int id) {
    }

    public final void onReject(int id) {
        Assets.setPendingRequestId(this.frame, -1);
        Assets.ensureMenuFor(this.frame);
    }
}
