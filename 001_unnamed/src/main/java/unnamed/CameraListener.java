/*
 * A Listener2 for FriendListScreen2. Accept does nothing; reject starts a ResetTask2 thread and
 * then reloads the owner's page.
 */
package unnamed;

final class CameraListener implements Listener2 {

    private final FriendListScreen2 owner;


    CameraListener(FriendListScreen2 screen) {
        this.owner = screen;
    }

    public final void onAccept(int id) {
    }

    public final void onReject(int id) {
        new Thread(new ResetTask2(this)).start();
        FriendListScreen2.reloadPage(this.owner);
    }
}
