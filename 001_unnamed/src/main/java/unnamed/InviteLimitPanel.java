/*
 * Selectable list for InviteFriendForm that caps the selection at 10 friends and rebuilds the
 * owner's selection menu after every change.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class InviteLimitPanel extends ItemList2 {
    private final InviteFriendForm owner;

    InviteLimitPanel(InviteFriendForm owner) {
        this.owner = owner;
    }

    protected void onItemSelected(int index, Object item) {
        // With 10 already selected, an 11th pick shows an info alert and returns before super, so
        // both the selection and the menu stay unchanged.
        if (getSelectedItems() != null && getSelectedItems().size() >= 10) {
            String title = Strings.get(84);
            String message = "Bạn chỉ có thể gửi tối đa 10 người bạn.";
            DisplayManager.getUiHandler().showAlert(title, message, 
                    AlertType.INFO, null);
            return;
        }
        super.onItemSelected(index, item);
        owner.buildSelectMenu();
    }

    protected void onItemRemoved(int index) {
        super.onItemRemoved(index);
        owner.buildSelectMenu();
    }
}
