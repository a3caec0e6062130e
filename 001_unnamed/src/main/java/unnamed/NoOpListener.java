/*
 * Listener2 whose accept and reject callbacks do nothing; the screen is ignored.
 */
package unnamed;

final class NoOpListener
implements Listener2 {

    NoOpListener(CommentScreen screen) {

    }

    public final void onAccept(int i) {

    }

    public final void onReject(int i) {
    }
}
