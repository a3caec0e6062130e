package unnamed;

import javax.microedition.lcdui.AlertType;

final class SettingsListener implements ListListener {

	private final FriendsScreen owner;

	SettingsListener(FriendsScreen display) {
		this.owner = display;
	}

	@Override
	public final void onSettingsSaved(Response response) {
		if (response instanceof PrivacyUpdateRequest && response.getRequestId() == owner.requestId) {
			AppController.getUiHandler().dismiss();
			int i = ((PrivacyUpdateRequest) response).getPrivacyId();
			int j = ((PrivacyUpdateRequest) response).getPrivacyType();
			owner.applySetting(i, j);
			AppController.getUiHandler().showAlert(Strings.get(176), "Thay đổi cài đặt thành công.", AlertType.INFO, (Listener2) null);
		}
	}

	@Override
	public final void onSettingsChanged(Response response) {
	}

	@Override
	public final void onSettingsFailed(Response response) {
		if (response instanceof PrivacyUpdateRequest) {
			AppController.getUiHandler().dismiss();
			String str1 = "";
			int i = response.getErrorCode();
			switch (i) {
				case -647 :
					str1 = Strings.get(462);
					break;
				default :
					str1 = Strings.get(36);
			}
			str1 = str1 + ErrorText.describe(response.getErrorCode());
			AppController.getUiHandler().showAlert(Strings.get(84), str1, AlertType.INFO,  new SettingsErrorAction(this, response));
		}
	}

	static FriendsScreen getOwner(SettingsListener privacyKickListener) {
		return privacyKickListener.owner;
	}

}
