package unnamed;

/** A friend-list change that arrived while a friend-list fetch ran; applied when the fetch ends. */
final class PendingOp {
    final AlertType2 contact;
    final int opType;

    PendingOp(SyncManager owner, AlertType2 contact, int opType) {
        this.contact = contact;
        this.opType = opType;
    }
}
