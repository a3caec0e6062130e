package unnamed;

/**
 * Player listener of the sticker animation poller: while the sticker's sound plays (state 6) the
 * animation keeps running; any other state or an error ends that. Everything is passed on to the
 * poller's callback.
 */
final class ResultListener implements Context {
    private final RequestPoller poller;

    ResultListener(RequestPoller poller) {
        this.poller = poller;
    }

    public final void onStateChanged(int status) {
        RequestPoller.setForceLoad(this.poller, status == 6);
        if (RequestPoller.getCallback(this.poller) != null) RequestPoller.getCallback(this.poller).onStateChanged(status);
    }

    public final void onError(String error) {
        RequestPoller.setForceLoad(this.poller, false);
        if (RequestPoller.getCallback(this.poller) != null) RequestPoller.getCallback(this.poller).onError(error);
    }

    public final void onPosition(long position) {
        if (RequestPoller.getCallback(this.poller) != null) RequestPoller.getCallback(this.poller).onPosition(position);
    }
}
