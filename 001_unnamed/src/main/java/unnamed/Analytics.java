/*
 * The chat connection (the name the callers use): Dispatcher sends every packet through track.
 * Once the hello is answered it wakes Dispatcher and pings (command 121, which also fetches the
 * messages kept for this user while it was away); it pings again every 30 s, at once while the
 * last ping reply was full (RecordingLimits.minDuration set by Packet.dispatch) and asks for
 * more notifications (command 602) while the last notification push was full (maxDuration).
 * stop() drops the connection (it comes back with the current session key, e.g. after a
 * re-login); flush() says goodbye (command 2) and stays off until start(). A hello refused with
 * a login error tells the listener as the HTTP login does: 2020 onHide, 2001/2003/2004 onShow,
 * 2026 onDestroy.
 */
package unnamed;

public final class Analytics extends SocketManager {

    private static Analytics instance = null;
    private ScreenCallbacks listener = null;

    private Analytics() {
    }

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public final void setListener(ScreenCallbacks listener) {
        this.listener = listener;
    }

    public final void start() {
        enable();
    }

    public final void stop() {
        disconnect();
    }

    public final void flush() {
        if (isConnected()) {
            try {
                write(RequestPacket.createDisconnectRequest(null));
            } catch (ConnectionClosedException e) {
            }
        }
        disable();
    }

    public final boolean isEnabled() {
        return isActive();
    }

    public final void track(RequestPacket packet) throws ConnectionClosedException {
        write(packet);
    }

    protected final String defaultAddress() {
        return "chat.messenger.example:8000";
    }

    protected final void onConnected() {
        RecordingLimits.minLevel = 0;
        RecordingLimits.maxLevel = 0;
        ping();
        Dispatcher.getInstance().wakeUp();
    }

    protected final void onDisconnected() {
        MessageDispatcher.getInstance().failPendingRequests();
    }

    protected final void onRefused(int code) {
        if (code == 2020 || code == 2001 || code == 2003 || code == 2004 || code == 2026) {
            disable();
            if (listener == null) {
                return;
            }
            if (code == 2020) {
                listener.onHide();
            } else if (code == 2026) {
                listener.onDestroy();
            } else {
                listener.onShow();
            }
        }
    }

    protected final void onTick(long now) {
        if (RecordingLimits.minDuration != Long.MAX_VALUE) {
            RecordingLimits.minDuration = Long.MAX_VALUE;
            ping();
        } else if (now - lastSend >= PING_PERIOD) {
            ping();
        }
        if (RecordingLimits.maxDuration != Long.MAX_VALUE) {
            RecordingLimits.maxDuration = Long.MAX_VALUE;
            try {
                write(RequestPacket.createResetRequest(0, null));
            } catch (ConnectionClosedException e) {
            }
        }
    }

    private void ping() {
        try {
            write(RequestPacket.createPingRequest(0L, 30, null));
        } catch (ConnectionClosedException e) {
        }
    }

    public static byte[] serialize() {
        return saveAddress(getInstance().getAddress());
    }

    public static void restore(byte[] data) {
        getInstance().setAddress(loadAddress(data));
    }
}
