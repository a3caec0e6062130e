package unnamed;

final class ConfirmBackHandler extends ItemList2 {

    private final CommentScreen screen;

    ConfirmBackHandler(CommentScreen commentScreen) {
        screen = commentScreen;
    }

    public final void handleCancel(int i) {
        screen.wasShown = false;
        if (i == -1 && getSelectedIndex() == 0 && getItems().size() > 0
                && CommentScreen.getPreviousScreen(screen) != null) {
            if (CommentScreen.isComposing(screen) && !CommentScreen.isSubmitting(screen)) {
                if (getOwner() != null) {
                    getOwner().onItemClicked(0);
                }
                return;
            }
            CommentScreen.getPreviousScreen(screen).show();
            return;
        }
        super.handleCancel(i);
    }

}
