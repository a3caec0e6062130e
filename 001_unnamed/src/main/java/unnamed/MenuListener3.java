/*
 * Dispatches menu commands for a phone entry screen: selecting quits the MIDlet, sends the owner's
 * query, or opens a page for the owner's old id.
 */
package unnamed;

final class MenuListener3 implements Listener2 {

	MenuListener3(PhoneEntryScreen owner) {
		this.owner = owner;
	}

	public final void onAccept(int commandCode) {
		switch (commandCode) {
		case 14:
			AppData.midlet.notifyDestroyed();
			break;
		case 11:
			PhoneEntryScreen.sendQuery(owner);
			break;
		case 12:
			// The page is opened only for a nonzero old id; otherwise code 12 does nothing.
			if (PhoneEntryScreen.getOldId(owner) != 0) {
				Colors.openUrl("http://app.example/abcxyz?uid=" + PhoneEntryScreen.getOldId(owner));
			}
			break;
		}
	}

	public final void onReject(int commandCode) {
		switch (commandCode) {
		// Cancelling code 13 resets the pending id to 0 and hides the progress display; other
		// codes are ignored.
		case 13:
			PhoneEntryScreen.setPendingId(owner, 0);
			PhoneEntryScreen.hideProgress(owner);
			break;
		}
	}

	private final PhoneEntryScreen owner;
}
