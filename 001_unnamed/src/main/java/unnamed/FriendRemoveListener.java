/*
 * Handles accepted packets with command 151: stores the user's cover URL in avatarUrls, drops the
 * cached thumbnail entry and refreshes the base screen. Other commands and rejections do nothing.
 */
package unnamed;

final class FriendRemoveListener implements ItemCallback {
	FriendRemoveListener(final DisplayManager owner) {
	}

	public final void onAccepted(final Packet pk) {
		short cmd = pk.getCommand();
		switch (cmd) {
		case 151: {
			UserProfile u = ((UserProfileResponse) pk.getPayload()).getUser();
			if (u != null) {
				final long id = u.getUserId();
				AppData.avatarUrls.put(id, u.getCoverUrl());
				AppData.thumbUrls.remove(id);
				BaseScreen b = AppContext.getInstance().getBaseScreen();
				if (b != null)
					b.refresh();
			}
			return;
		}
		}

	}

	public final void onRejected(final Packet pk) {

	}

}
