/*
 * Key handling for a comment screen's list. Every key first clears the screen's wasShown flag. Key
 * -1, with the first entry of a non-empty list selected and an image header present, asks the
 * header to reload and is consumed. If the header is also pressed and not in selection mode, the
 * parent is first scrolled to the top. Any other key goes to the list.
 */
package unnamed;

final class ConfirmBackHandler extends ItemList2 {

    private final CommentScreen screen;

    ConfirmBackHandler(CommentScreen commentScreen) {
        screen = commentScreen;
    }

    public final void onKeyPressed(int i) {
        screen.wasShown = false;
        if (i == -1 && getSelectedIndex() == 0 && getItems().size() > 0
                && CommentScreen.getImageHeader(screen) != null) {
            if (CommentScreen.getImageHeader(screen).isPressed() && !CommentScreen.getImageHeader(screen).isSelectionMode()) {
                if (getParent() != null) {
                    getParent().setScrollY(0);
                }
            }
            CommentScreen.getImageHeader(screen).reloadPending();
            return;
        }
        super.onKeyPressed(i);
    }

}
