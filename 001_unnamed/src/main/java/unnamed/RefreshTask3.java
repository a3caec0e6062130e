/*
 * Runnable that reselects the comment and resets the image header on a CommentScreen. It then
 * either reloads the header's pending content or, when the given vector is non-empty, selects the
 * first comment, and repaints.
 */
package unnamed;

import java.util.Vector;

final class RefreshTask3
implements Runnable {

    private final Vector pending;
    private final CommentScreen owner;

    RefreshTask3(CommentScreen screen, Vector vector) {

        owner = screen;
        pending = vector;

    }

    public final void run() {

        owner.selectComment();

        CommentScreen.getImageHeader(owner).reset();

        if (CommentScreen.getImageHeader(owner).hasPending()) {

            CommentScreen.getImageHeader(owner).reloadPending();

        } else if (!pending.isEmpty()) {

            CommentScreen.getCommentList(owner).select(0);

        }

        owner.repaint();

    }

}
