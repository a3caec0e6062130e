package unnamed;

/** Shows the chat partner's profile (name and status text) once the chat room's profile request answers. */
final class ProfileLoadListener implements ItemCallback {
	private final ChatRoomScreen owner;

	ProfileLoadListener(ChatRoomScreen owner) {
		this.owner = owner;
	}

	public final void onAccepted(Packet packet) {
		UserProfile user;
		if (packet.getCommand() == 151 && (user = ((UserProfileResponse) packet.getPayload()).getUser()) != null) {
			AppData.avatarUrls.put(user.getUserId(), user.getCoverUrl());
			ChatRoomScreen.showInfo(owner, user.getNickname(), user.getStatusText());
		}
	}

	public final void onRejected(Packet packet) {
		ChatRoomScreen.showInfo(owner, Strings.get(84), Strings.get(55));
	}
}
