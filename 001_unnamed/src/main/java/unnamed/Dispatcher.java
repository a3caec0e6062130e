/*
 * Funnels RequestPackets through one shared queue, drained by a single worker thread that starts
 * on demand. dispatch, send and enqueue all add to the tail. The worker takes from the head,
 * registers the callback with MessageDispatcher and hands the request to Analytics.track. A
 * ConnectionClosedException puts the request back at the head and pauses the worker until wakeUp.
 * Rejections reach the callback's onRejected as a Packet with code -400 when the queue is full, or
 * -360 otherwise. The worker exits once the queue is empty, and the next enqueue starts a new one.
 */
package unnamed;

import java.util.Vector;

public final class Dispatcher implements Runnable {
    private Vector queue = new Vector();
    private Thread worker = null;
    private boolean stopped = false;
    private boolean paused = false;
    /**
     * Raised by every wakeUp, so the worker can tell whether a wake arrived while it was sending.
     */
    private int wakeCount = 0;
    private static Dispatcher instance = null;

    private Dispatcher() {
    }

    public static synchronized Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }

        return instance;
    }

    public final void dispatch(RequestPacket request) {
        enqueue(request);
    }

    public final void send(RequestPacket request) {
        enqueue(request);
    }

    public final void enqueue(RequestPacket request) {
        // Rejects once more than 50 requests are waiting, so at most 51 fit. The extra request is
        // not queued, and its callback gets code -400.
        if (this.queue.size() > 50) {
            if (request != null && request.getCallback() != null) {
                Packet packet = new Packet(request.getTarget(), (byte[])null, (String)null);
                packet.setCode(-400);
                request.getCallback().onRejected(packet);
            }

        }
        else {
            synchronized (this.queue) {
                this.queue.addElement(request);
                // Starts a worker only when none is running. The worker clears this field under
                // the same lock before it exits, so a request added after that gets a new thread.
                if (this.worker == null) {
                    stopped = false;
                    paused = false;
                    this.worker = new Thread(this);
                    this.worker.start();
                }
            }

        }
    }

    public final void wakeUp() {
        synchronized(this) {
            this.paused = false;
            ++this.wakeCount;
            this.notifyAll();
        }

    }

    /**
     * Each queued request with a callback is rejected with -360 before the queue is cleared. The
     * final wakeUp releases a paused worker, which then finds the queue empty and exits.
     */
    public final void cancelAll() {
        synchronized(this.queue) {
            for(int i = 0; i < this.queue.size(); ++i) {
                RequestPacket request;
                if ((request = (RequestPacket)this.queue.elementAt(i)) != null && request.getCallback() != null) {
                    Packet packet = new Packet(request.getTarget(), (byte[])null, (String)null);
                    packet.setCode(-360);
                    request.getCallback().onRejected(packet);
                }
            }

            this.queue.removeAllElements();
        }

        this.wakeUp();
    }

    public final void run() {
        while(true) {
            synchronized (this) {
                // Clears the flag before waiting, so that after notifyAll the worker goes straight
                // on to the head of the queue.
                if (this.paused) {
                    this.paused = false;

                    try {
                        this.wait();
                    } catch (InterruptedException ignore) {
                    }
                }
            }

            try {
                RequestPacket request;
                synchronized (this.queue) {
                    if (this.queue.size() <= 0) {
                        if (this.worker != null) {
                            this.worker.interrupt();
                            this.worker = null;
                        }

                        break;
                    }

                    request = (RequestPacket) this.queue.elementAt(0);
                    this.queue.removeElementAt(0);
                    if (request == null) {
                        continue;
                    }
                }

                // Sends only when retries remain and the request is not mode 2 with a zero or
                // negative delay. Any other request goes to the else branch and is rejected with
                // -360.
                if (request.getRetriesLeft() > 0 && (request.getMode() != 2 || request.getDelay() > 0)) {
                    int seenWakes;
                    // Snapshot taken before sending. If wakeCount is still 3 after a
                    // ConnectionClosedException, the worker pauses. If a wakeUp raised it to 4 in
                    // the meantime, the worker retries at once instead of waiting for a wake that
                    // has already happened.
                    synchronized (this) { seenWakes = this.wakeCount; }
                    try {
                        if (request.getCallback() != null) {
                            MessageDispatcher.getInstance().addRequest(request.getSequence(), request.getTarget(), request.getCallback());
                        }

                        Analytics.getInstance().track(request);
                    } catch (ConnectionClosedException e) {
                        if (request.getCallback() != null) {
                            MessageDispatcher.getInstance().cancelRequest(request.getSequence());
                        }

                        // Requeue and wait until woken up again.
                        this.queue.insertElementAt(request, 0);
                        synchronized (this) {
                            if (this.wakeCount == seenWakes) this.paused = true;
                        }
                    } catch (Exception e) {
                        ItemCallback callback;
                        if ((callback = request.getCallback()) != null) {
                            MessageDispatcher dispatcher = MessageDispatcher.getInstance();
                            dispatcher.cancelRequest(request.getSequence());
                            Packet packet;
                            (packet = new Packet(request.getTarget(), (byte[]) null, (String) null)).setCode(-360);
                            callback.onRejected(packet);
                        }
                    }
                }
                else {
                    ItemCallback callback;
                    if ((callback = request.getCallback()) != null) {
                        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
                        dispatcher.cancelRequest(request.getSequence());
                        Packet packet;
                        (packet = new Packet(request.getTarget(), (byte[]) null, (String) null)).setCode(-360);
                        callback.onRejected(packet);
                    }
                }
            } catch (Exception ignore) {
            }
        }

        if (this.worker == Thread.currentThread()) {
            this.worker = null;
        }
    }
}
