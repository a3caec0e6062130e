/*
 * Container that skips a single scroll request: when the comment screen's wasShown flag is set, it
 * clears the flag and ignores the scroll if the comment list's first entry is selected. In every
 * other case it scrolls as usual.
 */
package unnamed;

final class FlagAwareHandler extends Container {

    private final CommentScreen screen;

    FlagAwareHandler(CommentScreen commentScreen, Layout layout) {
        super(layout);
        this.screen = commentScreen;
    }

    public final void setScrollY(int i) {
        if (screen.wasShown) {
            screen.wasShown = false;
            if (CommentScreen.getCommentList(screen).getSelectedIndex() == 0) {
                return;
            }
        }
        super.setScrollY(i);
    }
}
