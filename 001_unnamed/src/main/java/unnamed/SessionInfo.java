/*
 * Holds a callback, a timestamp and a request, exposed through getters with no setters; the
 * dispatcher passed to the constructor is not stored.
 */
package unnamed;

final class SessionInfo {

    private ItemCallback info;
    private long timestamp;
    private Request session;

    public SessionInfo(final MessageDispatcher dispatcher, final ItemCallback handler, final long l, final Request request) {
        this.info = handler;
        this.timestamp = l;
        this.session = request;
    }

    public final ItemCallback getInfo() {
        return this.info;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final Request getSession() {
        return this.session;
    }
}
