package unnamed;

final class ResultListener4 implements ResponseListener {
	private final DisplayManager owner;

	ResultListener4(final DisplayManager owner) {
		this.owner = owner;
	}

	public final void onLoaded(final Response imgRes) {
		final ResponseMessage m = (ResponseMessage) imgRes;
		if (m != null) {
			this.owner.handleTask(m, true);
		}
	}

	public final void onFailed(final Response imgRes) {
	}

	public final void onCancelled(final Response imgRes) {
	}
}
