/*
 * Turns request results into UI changes on a FriendsScreen, chosen by the screen's mode. In modes
 * 1 and 3 each single-item result becomes an info popup titled by success or failure. In mode 2, a
 * successful type 13 result removes the matching row and a type 2 list result clears the
 * no-friends state, shows the message and reloads the nearby list.
 */
package unnamed;

import java.util.Vector;

final class ConfirmListener implements ResultCallback {
	private final FriendsScreen owner;

	ConfirmListener(FriendsScreen display) {
		this.owner = display;
	}

	@Override
	public final void onResult(int type, AlertType2 aPlace, String message,
			boolean success) {
		// Runs first for every result, so the waiting dialog closes even when no branch below
		// matches.
		DisplayManager.getUiHandler().dismiss();
		if (FriendsScreen.getMode(owner) == 1 || FriendsScreen.getMode(owner) == 3) {
			String str1;
			if (success) {
				str1 = Strings.get(176);
			} else {
				str1 = Strings.get(84);
			}
			FriendsScreen.showInfo(owner, str1, message);
		} else if ((FriendsScreen.getMode(owner) == 2) && (type == 13)) {
			String str2;
			if (success) {
				// Linear search by id; only the first match is removed and the loop stops, so the
				// indexes that shift after removal are never read. No match leaves the list as it
				// was, and a successful removal shows no message.
				int i = FriendsScreen.getListModel(owner).size();
				for (int j = 0; j < i; j++) {
					PhoneNumber entry = (PhoneNumber) FriendsScreen.getListModel(owner).getItemAt(j);
					if (entry.getId() != aPlace.getId())
						continue;
					FriendsScreen.getListModel(owner).removeAt(j);
					// The empty view with text 172 replaces the list once its last row is gone.
					if (FriendsScreen.getListModel(owner).size() <= 0) {
						FriendsScreen.getFriendList(owner).showEmpty(Strings.get(172), Colors.getImage("11"));
						break;
					}
					break;
				}
			} else {
				str2 = Strings.get(84);
				FriendsScreen.showInfo(owner, str2, message);
			}
		}
	}

	@Override
	public final boolean onListResult(int type, Vector dList,
			String message, boolean success) {
		// Returns true only when it acted on the result, which is the mode 2, type 2 case.
		if ((FriendsScreen.getMode(owner) == 2) && (type == 2)) {
			FriendsScreen.clearNoFriends(owner, false);
			FriendsScreen.showInfo(owner, Strings.get(176), message);
			FriendsScreen.reloadNearby(owner);
			return true;
		}
		return false;
	}
}
