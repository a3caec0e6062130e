/*
 * On success, casts the response to AppInfoRequest and passes it to owner.handleTask with true.
 * Errors and cancels are ignored. Any other response type throws ClassCastException.
 */
package unnamed;

final class ResultListener4 implements ListListener {
	private final DisplayManager owner;

	ResultListener4(final DisplayManager owner) {
		this.owner = owner;
	}

	public final void onRequestSuccess(final Response imgRes) {
		final AppInfoRequest m = (AppInfoRequest) imgRes;
		if (m != null) {
			this.owner.handleTask(m, true);
		}
	}

	public final void onRequestError(final Response imgRes) {
	}

	public final void onRequestCancel(final Response imgRes) {
	}
}
