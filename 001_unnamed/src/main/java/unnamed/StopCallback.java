/*
 * On rejection, sets the screen's request id to -1 and, if a download task is held, stops and
 * clears it; acceptance does nothing.
 */
package unnamed;

final class StopCallback
        implements Listener2 {

    private final CommentScreen owner;

    StopCallback(CommentScreen owner) {

        this.owner = owner;
    }

    public final void onAccept(int i) {
    }

    public final void onReject(int i) {

        CommentScreen
                .setRequestId(
                        owner,
                        -1
                );

        if (CommentScreen.getDownloadTask(owner) != null) {

            CommentScreen.getDownloadTask(owner).stop();

            CommentScreen.clearDownloadTask(
                    owner,
                    null
            );
        }
    }
}
