/*
 * Acts only on code 1001: accepting reopens the phone entry screen with an empty Bundle, and
 * rejecting shows the default screen.
 */
package unnamed;

final class KeyEventListener implements Listener2 {

	private final DisplayManager owner;

	KeyEventListener(DisplayManager controller) {
		this.owner = controller;
	}

	@Override
	public final void onAccept(int code) {
		switch (code) {
			case 1001 :
				owner.showPhoneEntryScreenAgain(new Bundle());
				break;
		}
	}

	@Override
	public final void onReject(int code) {
		switch (code) {
			case 1001 :
				owner.showDefaultScreen(null);
				break;
		}
	}

}
