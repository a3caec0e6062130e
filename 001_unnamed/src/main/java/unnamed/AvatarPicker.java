/*
 * A focusable, framed image widget for choosing a new avatar. A tap or the fire key opens a dialog
 * with gallery and camera choices, and the choice is routed to one of two Assets save routines.
 * setContent swaps in the chosen image.
 */
package unnamed;

final class AvatarPicker
        extends Widget
        implements ViewCallback {

    private final Assets owner;

    public final void handleMouse(int i, int j) {

        // The dialog is stored on the owner so the callbacks below can destroy it, and the owner's
        // menu is cleared while it shows.
        owner.composeScreen =
                new ComposeScreen(
                        Strings.get(25),
                        owner.getWidth()
                );

        owner.composeScreen.addItem(owner.galleryCommand);
        owner.composeScreen.addItem(owner.cameraCommand);

        owner.composeScreen.setListener(this);

        owner.getMenu().clear();
        owner.composeScreen.showDialog();
    }

    /**
     * Either outcome destroys the dialog and repaints the menu; an option matching neither command
     * does only that.
     */
    public final void onSuccess(ComposeScreen s, Option command3) {

        owner.composeScreen.destroy();
        owner.getMenu().repaint();

        if (command3.equals(owner.galleryCommand)) {

            Assets.saveProfileDirect(owner);

        } else if (command3.equals(owner.cameraCommand)) {

            Assets.saveProfile(owner);
        }
    }

    public final void onFailure(ComposeScreen c) {
        owner.composeScreen.destroy();
        owner.getMenu().repaint();
    }

    /**
     * Cancelling rebuilds the owner's menu, which handleMouse had cleared.
     */
    public final void onCancel() {
        owner.rebuildMenu();
    }

    public AvatarPicker(Assets assets) {

        owner = assets;

        setImage(Colors.loadIcon("114").scale(120, 120));

        setTitle("Chọn hình đại diện");
        setFocusable(true);

        setSpacing(2);
        getStyle().setBackgroundColor(0xFFFFFF);
        getStyle().setBorderColor(Colors.base);
        getStyle().setPadding(10, 5, 5, 5);
    }

    /** The fire key on the focused box does what a tap does. */
    void onKeyReleased(int keyCode) {
        if (AppContext.getInstance().getAction(keyCode) == 8) {
            // handleMouse does not read its coordinates, so -1 is passed for both.
            handleMouse(-1, -1);
        }
    }

    public final void setContent(Image2 content) {

        setImage(content);
        repaint();
    }
}
