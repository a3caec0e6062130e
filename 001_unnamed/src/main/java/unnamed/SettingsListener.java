/*
 * Handles PrivacyUpdateRequest outcomes for a FriendsScreen. A success counts only when its id
 * equals the screen's requestId: the dialog closes, the privacy id and type are applied, and a
 * success alert appears. Errors close the dialog and show an alert with ConfirmListener3 attached.
 * Other response types and cancels are ignored.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class SettingsListener implements ListListener {

	private final FriendsScreen owner;

	SettingsListener(FriendsScreen display) {
		this.owner = display;
	}

	@Override
	public final void onRequestSuccess(Response response) {
		if (response instanceof PrivacyUpdateRequest && response.getRequestId() == owner.requestId) {
			DisplayManager.getUiHandler().dismiss();
			int i = ((PrivacyUpdateRequest) response).getPrivacyId();
			int j = ((PrivacyUpdateRequest) response).getPrivacyType();
			owner.applySetting(i, j);
			DisplayManager.getUiHandler().showAlert(Strings.get(176), "Thay đổi cài đặt thành công.", AlertType.INFO, (Listener2) null);
		}
	}

	@Override
	public final void onRequestCancel(Response response) {
	}

	@Override
	public final void onRequestError(Response response) {
		// Unlike success, errors are not checked against requestId, so a response for an older
		// request still shows its alert.
		if (response instanceof PrivacyUpdateRequest) {
			DisplayManager.getUiHandler().dismiss();
			String str1 = "";
			int i = response.getErrorCode();
			switch (i) {
				case -647 :
					str1 = Strings.get(462);
					break;
				default :
					str1 = Strings.get(36);
			}
			// Example: code -647 gives text 462 followed by ErrorText's description of -647; any
			// other code starts from text 36.
			str1 = str1 + ErrorText.describe(response.getErrorCode());
			DisplayManager.getUiHandler().showAlert(Strings.get(84), str1, AlertType.INFO,  new ConfirmListener3(this, response));
		}
	}

	static FriendsScreen getOwner(SettingsListener privacyKickListener) {
		return privacyKickListener.owner;
	}

}
