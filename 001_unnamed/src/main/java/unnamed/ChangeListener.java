/*
 * Handles commands for a FriendsScreen: the first event that carries a component sets inputLocked,
 * which blocks later events while it stays set, and asks for a sound toggle only for the map view.
 */
package unnamed;

final class ChangeListener implements HandlerCallback {

	private final FriendsScreen owner;

	ChangeListener(FriendsScreen display) {
		this.owner = display;
	}

	@Override
	public final void handleEvent(CommandEvent event) {
		if (event.getComponent() == null)
			return;
		if (owner.inputLocked)
			return;
		owner.inputLocked = true;
		Component comp = event.getComponent();
		if (comp == FriendsScreen.getMapView(owner))
			owner.requestSoundToggle();
	}

}
