/*
 * Dialog listener that opens the stored URL on accept and ignores rejection.
 */
package unnamed;

final class OpenUrlCallback implements Listener2 {
	private final String url;

	OpenUrlCallback(final DisplayManager owner, final String url) {
		this.url = url;
	}

	public final void onAccept(int selected) {
		Colors.openUrl(this.url);
	}

	public final void onReject(int code) {
	}
}
