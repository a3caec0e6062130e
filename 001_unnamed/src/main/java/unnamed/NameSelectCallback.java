/*
 * Dialog listener that on reject stores its string as AppData.phoneNumber and saves it, shows it
 * with mode 2 in the photo-post screen's status field when there is one, and then clears that
 * screen's callback; accept does nothing.
 */
package unnamed;

final class NameSelectCallback implements Listener2 {
    private final String selectedName;
    private final UpdateResultListener screen;

    NameSelectCallback(UpdateResultListener listener, String newPhoneNumber) {
        this.screen = listener;
        this.selectedName = newPhoneNumber;
    }

    public final void onAccept(int progress) {
    }

    public final void onReject(int result) {
        AppData.phoneNumber = this.selectedName;
        AppData.saveInfo();
        if (PhotoPostScreen.getStatusField(UpdateResultListener.getScreen(this.screen)) != null) {
            PhotoPostScreen.getStatusField(UpdateResultListener.getScreen(this.screen)).setStatus(AppData.phoneNumber, 2);
        }
        UpdateResultListener.getScreen(this.screen).callback = null;
    }
}
