/*
 * One socket connection to the messenger's server, the common part of the two managers the
 * callers name Analytics (chat: Dispatcher's queue) and ResourceManager (files and stickers:
 * RequestQueue's queue). While enabled it keeps a connection to socket://host:port
 * (ServerAddress, attribute Server-Socket): a connect thread opens it and sends the hello
 * (command 1, RequestPacket.createClientInfo) and reads its reply there and then; a reply of
 * kind 1 opens the connection, a reply of kind 3 carries the server's refusal in its code
 * (102 = session expired: background re-login through Session2). Then the same thread reads
 * packets (Packet.readFrom) and hands them to MessageDispatcher until the stream breaks. Packets
 * go out through write (one at a time); a closed connection is a ConnectionClosedException, so
 * the queues keep the packet and wait for wakeUp. The 3-s tick of DisplayManager's timer
 * (onIndexChanged) expires old requests, reconnects after a failure (back-off 3 s doubling up to
 * 48 s) and lets the subclass ping; a connection that stays silent for 90 s is dropped.
 * Both managers may use one server port: the server pushes to the connection that last pinged
 * (only the chat connection pings). The managers persist their own address (serialize/restore in
 * AppData's $info$, never the attribute's), which stands in for the built-in one.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public abstract class SocketManager extends SocketConnectionBase implements IndexListener, Runnable {

    protected static final long PING_PERIOD = 30000L;
    private static final long SILENCE_LIMIT = 90000L;

    private final Object writeLock = new Object();
    private boolean enabled = false;
    private boolean connected = false;
    private Thread thread = null;
    private int failures = 0;
    private long nextAttempt = 0L;
    protected long lastSend = 0L;
    private long lastReceive = 0L;
    private String address = null;

    protected abstract String defaultAddress();

    protected abstract void onConnected();

    protected abstract void onDisconnected();

    protected void onTick(long now) {
    }

    protected void onRefused(int code) {
    }

    protected final synchronized void enable() {
        enabled = true;
        connectLater(0L);
    }

    /** Counts as traffic for the silence limit. */
    public final void touch() {
        lastReceive = System.currentTimeMillis();
    }

    protected final synchronized void retryNow() {
        failures = 0;
        nextAttempt = 0L;
        connectLater(0L);
    }

    protected final void disable() {
        enabled = false;
        disconnect();
    }

    public final boolean isConnected() {
        return connected;
    }

    protected final boolean isActive() {
        return enabled;
    }

    protected final String getAddress() {
        return address;
    }

    protected final void setAddress(String address) {
        this.address = address;
    }

    private synchronized void connectLater(long delay) {
        if (!enabled || connected || thread != null) {
            return;
        }
        if (delay > 0L) {
            nextAttempt = System.currentTimeMillis() + delay;
            return;
        }
        thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        Packet reply = new Packet();
        try {
            String own = address != null && address.length() > 0 ? address : defaultAddress();
            String target = ServerAddress.socket(own);
            connection = (SocketConnection) Connector.open(target, Connector.READ_WRITE, true);
            input = connection.openInputStream();
            output = connection.openOutputStream();
            writeChunked(output, RequestPacket.createClientInfo(null).toBytes());
            reply.readFrom(input);
            if (reply.getKind() != 1) {
                if (reply.getCount() == 102) {
                    Session2.getInstance().setState(1);
                }
                onRefused(reply.getCount());
                throw new IOException("Hello refused " + reply.getCount());
            }
            if (!enabled) {
                throw new IOException("Stopped");
            }
            address = own;
            failures = 0;
            lastReceive = lastSend = System.currentTimeMillis();
            connected = true;
            onConnected();
            while (connected) {
                Packet packet = new Packet();
                packet.readFrom(input);
                lastReceive = System.currentTimeMillis();
                MessageDispatcher.getInstance().enqueue(packet);
            }
        } catch (Throwable e) {
            if (failures < 5) {
                failures++;
            }
        }
        synchronized (this) {
            thread = null;
        }
        disconnect();
        connectLater(3000L << (failures - 1));
    }

    protected final void disconnect() {
        boolean was;
        synchronized (this) {
            was = connected;
            connected = false;
        }
        close();
        connection = null;
        input = null;
        output = null;
        if (was) {
            onDisconnected();
        }
    }

    protected final void write(RequestPacket packet) throws ConnectionClosedException {
        OutputStream stream = output;
        if (!connected || stream == null) {
            throw new ConnectionClosedException();
        }
        try {
            synchronized (writeLock) {
                writeChunked(stream, packet.toBytes());
            }
            lastSend = System.currentTimeMillis();
        } catch (Exception e) {
            disconnect();
            throw new ConnectionClosedException();
        }
    }

    public final void onIndexChanged(int elapsed) {
        if (!enabled) {
            return;
        }
        long now = System.currentTimeMillis();
        MessageDispatcher.getInstance().expireOldRequests();
        if (!connected) {
            if (thread == null && now >= nextAttempt) {
                connectLater(0L);
            }
            return;
        }
        if (now - lastReceive > SILENCE_LIMIT) {
            disconnect();
            connectLater(0L);
            return;
        }
        onTick(now);
    }

    protected static byte[] saveAddress(String address) {
        return address == null ? null : BinaryCodec.toUtf8Bytes(address);
    }

    protected static String loadAddress(byte[] data) {
        return data == null || data.length == 0 ? null : StringUtil.fromBytes(data);
    }
}
