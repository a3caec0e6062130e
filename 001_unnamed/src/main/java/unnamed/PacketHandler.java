/*
 * Responds to a command by wrapping the owner list's selected key in a Bundle with code 42, then
 * acts on the selected item's position. Position -111 pushes the bundle and opens another screen;
 * -112 queues a password-set check for the current user whose reply goes to a ForceLogoutListener
 * carrying the bundle.
 */
package unnamed;

final class PacketHandler implements HandlerCallback {

	PacketHandler(MainScreen2 owner) {
		this.owner = owner;
	}

	public final void handleEvent(CommandEvent event) {
		final Bundle b = new Bundle();
		b.setCode(42);
		b.setData(MainScreen2.getList(owner).getSelectedKey());
		NamedItem item = (NamedItem)MainScreen2.getList(owner).getSelectedItem();
		int n = item.getPosition();
		// Items at any other position trigger nothing.
		if (n == -111) {
			MessageStack.push(b);
			Bundle extras = new Bundle();
			DisplayManager.getInstance().showChangePasswordForm(extras);
		} else if (n == -112) {
			PasswordSetCheckRequest request = 
			new PasswordSetCheckRequest(AppData.currentUsername, 
			new ForceLogoutListener(PacketHandler.this, b));
			// The new id is stored on the owner before the request is queued, so it is already set
			// when the request is processed.
			owner.pendingAction = AppData.nextId();
			request.setRequestId(owner.pendingAction);
			MainScreen2.showPrompt(owner, Strings.getString(204));	// before the request: a fast reply's dialog is not covered by it
			TaskQueue.getInstance().enqueue(request);
		}
	}

	static MainScreen2 getOwner(PacketHandler handler) {
		return handler.owner;
	}

	private final MainScreen2 owner;
}
