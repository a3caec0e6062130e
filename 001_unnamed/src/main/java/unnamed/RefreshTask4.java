/*
 * Runnable that selects the last entry of the comment screen's list; an empty list makes it pass
 * -1.
 */
package unnamed;

final class RefreshTask4 implements Runnable {

    private final CommentScreen screen;

    RefreshTask4(CommentScreen commentScreen) {
        screen = commentScreen;
    }

    public final void run() {
        CommentScreen.getCommentList(screen).setSelectedIndex(
                CommentScreen.getCommentList(screen).getItems().size() - 1);
    }

}
