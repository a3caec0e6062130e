/*
 * On accept, shows the screen's confirm dialog and then queues the record through
 * DataStore.queueDown. Reject is ignored.
 */
package unnamed;

final class SaveListener implements Listener2 {

    public final void onAccept(int i) {
        InviteFriendForm.showConfirmDialogFor(screen);
        DataStore.getInstance().queueDown(record);
    }

    SaveListener(InviteFriendForm screen1, Record2 record1) {
        screen = screen1;
        record = record1;
    }

    public final void onReject(int i) {
    }

    private final Record2 record;
    private final InviteFriendForm screen;
}
