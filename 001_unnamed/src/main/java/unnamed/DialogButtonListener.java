/*
 * Handles the three-button dialog on a FriendInviteScreen. On success it closes the dialog and
 * records the selected index and pending message on the owner. It then sends yes and no to
 * confirmInvite with true or false, and the third button to openSelectedFriend. Failure only closes
 * the dialog, and cancel rebuilds the owner's commands.
 */
package unnamed;

final class DialogButtonListener implements ViewCallback
{
    private final FriendInviteScreen owner;
    private final ComposeScreen dialog;
    private final TimedMessage pending;
    private final Option yesButton;
    private final Option noButton;
    private final Option cancelButton;
    
    DialogButtonListener(final FriendInviteScreen owner, final ComposeScreen dialog, final TimedMessage pending, final Option yesButton, final Option noButton, final Option cancelButton) {
        this.owner = owner;
        this.dialog = dialog;
        this.pending = pending;
        this.yesButton = yesButton;
        this.noButton = noButton;
        this.cancelButton = cancelButton;
    }
    
    public final void onSuccess(final ComposeScreen screen, final Option command) {
        this.dialog.destroy();
        this.owner.getMenu().refresh();
        // Recorded before the button test, so the owner holds this index and message whichever
        // command arrived.
        this.owner.pendingIndex = FriendInviteScreen.getFriendList(this.owner).getSelectedIndex();
        this.owner.pendingFriend = this.pending;
        if (command.equals(this.yesButton)) {
            this.owner.confirmInvite(this.pending, true);
        }
        else if (command.equals(this.noButton)) {
            this.owner.confirmInvite(this.pending, false);
        }
        else if (command.equals(this.cancelButton)) {
            FriendInviteScreen.openSelectedFriend(this.owner);
        }
    }
    
    public final void onFailure(final ComposeScreen screen) {
        this.dialog.destroy();
        this.owner.getMenu().refresh();
    }
    
    public final void onCancel() {
        // The commands are cleared first so updateButtons rebuilds the full set.
        this.owner.getMenu().clearCommands();
        this.owner.updateButtons();
    }
}
