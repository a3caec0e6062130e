/*
 * Accepting opens the stored URL through Colors.openUrl and drops any exception; rejecting does
 * nothing.
 */
package unnamed;

final class UrlOpener implements Listener2 {

	private final String url;

	UrlOpener(DisplayManager display, String url) {
		this.url = url;
	}

	@Override
	public final void onAccept(int code) {
		try {
			Colors.openUrl(url);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onReject(int code) {
	}

}
