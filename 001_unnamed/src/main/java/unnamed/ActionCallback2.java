/*
 * Dialog listener: accepting opens the stored URL, then calls GameLauncher.shutdown; rejecting
 * opens a prompt with the request's tip URL and message, but only when the flag is set and the
 * request has tips.
 */
package unnamed;

final class ActionCallback2 implements Listener2 {
	private final String name;
	private final boolean reload;
	private final AppInfoRequest item;
	private final DisplayManager owner;

	ActionCallback2(final DisplayManager owner, final String url,
			final boolean show, final AppInfoRequest item) {
		this.owner = owner;
		this.name = url;
		this.reload = show;
		this.item = item;
	}

	public final void onAccept(int code) {
		Colors.openUrl(this.name);
		GameLauncher.shutdown();
	}

	public final void onReject(int code) {
		if (this.reload && this.item.getTipCount() > 0)
			DisplayManager.openPromptFor(this.owner, this.item.getTipUrl(),
					this.item.getTipMessage());
	}
}
