/*
 * On onClear, replaces the comment screen's comments with a new empty Vector; onRelease does
 * nothing.
 */
package unnamed;

import java.util.Vector;

final class ClearListAction2 implements Listener2 {
    private final CommentScreen screen;

    ClearListAction2(final CommentScreen screen) {
        super();
        this.screen = screen;
    }

    public final void onAccept(int inputOrder) {
    }

    public final void onReject(int inputOrder) {
        screen.setComments(new Vector());
    }
}
