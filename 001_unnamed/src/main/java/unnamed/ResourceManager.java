/*
 * The file connection (the name the callers use): RequestQueue sends sticker files (commands
 * 173/174) and media uploads (161-163, Uploader) through send, so that large transfers do not
 * hold up the chat connection. start() keeps it connected, release() closes it until the next
 * start(), reset() drops the back-off and, when not connected, connects at once (MessageLoader does
 * it before a sticker download). Once connected it wakes RequestQueue.
 */
package unnamed;

public final class ResourceManager extends SocketManager {

    private static ResourceManager instance = null;

    private ResourceManager() {
    }

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public final void start() {
        enable();
    }

    public final void release() {
        disable();
    }

    public final void reset() {
        retryNow();
    }

    // The screens' memory hints before large media work (recorder, file browser, photo view).
    public final void flush() {
        System.gc();
    }

    public final void collect() {
        System.gc();
    }

    public final void load() {
        System.gc();
    }

    public final boolean isReady() {
        return isActive();
    }

    public final void send(RequestPacket packet) throws ConnectionClosedException {
        write(packet);
    }

    protected final String defaultAddress() {
        return "file.messenger.example:8000";
    }

    protected final void onConnected() {
        RequestQueue.getInstance().resume();
    }

    protected final void onDisconnected() {
        MessageDispatcher.getInstance().failSecondaryRequests();
    }

    public static byte[] serialize() {
        return saveAddress(getInstance().getAddress());
    }

    public static void restore(byte[] data) {
        getInstance().setAddress(loadAddress(data));
    }
}
