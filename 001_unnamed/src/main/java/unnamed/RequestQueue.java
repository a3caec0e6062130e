/*
 * Keeps outgoing RequestPacket objects in one shared first-in, first-out Vector and drains it on a
 * background thread. enqueue starts that thread when needed, and the thread ends itself once the
 * queue is empty. For each valid packet the worker registers the packet's callback with
 * MessageDispatcher and then sends the packet through ResourceManager. A packet that cannot go out
 * is rejected through its callback's onRejected, with an error Packet that carries only the
 * command and a code: -400 when the queue is full, -360 otherwise. A closed connection instead
 * puts the packet back at the head and pauses the worker until resume is called.
 */
package unnamed;

import java.util.Vector;

public final class RequestQueue implements Runnable {

    private Vector requests;
    private Thread worker;
    private boolean running;
    private boolean paused;
    private int resumeCount;
    
    /**
     * Created on the first getInstance call; the synchronized getter keeps concurrent first calls
     * from building two queues with two workers.
     */
    private static RequestQueue instance = null;
    
    private RequestQueue(){
        requests = new Vector();
        worker = null;
        running = false;
        paused = false;
    }
    
    public static synchronized RequestQueue getInstance(){
        if (instance == null)
            instance = new RequestQueue();
        return instance;
    }
    
    public final void enqueue(RequestPacket packet){
        // The size check runs before adding, so the queue holds at most 51 packets: at size 50 a
        // packet is still added, at size 51 it is rejected. A rejected packet that is null or has
        // no callback is dropped silently.
        if (requests.size() > 50){
            //queue is full, report failure
            if (packet != null && packet.getCallback() != null) {
                Packet err = new Packet(packet.getCommand(), null, null);
                
                err.setCode(-400);
                
                packet.getCallback().onRejected(err);
            }
            return;
        }
        
        synchronized (requests) {
        requests.addElement(packet);
        
        //make sure dispatcher is running 
        if (worker == null){ 
            // worker is null before the first request and again after run returns on an empty
            // queue, so this restarts the dispatcher. Both flags are reset so that a pause left
            // over from the old thread cannot block the new one.
            running = false;
            paused = false;
            worker = new Thread(this);
            worker.start();
        }
        }
    }
    
    public final void resume(){
        synchronized(this){
            paused = false;
            resumeCount++;
            notifyAll();
        }
    }
    
    public final void cancelAll(){
        // Holds the Vector's own lock, which its synchronized methods also take, so enqueue and
        // the worker cannot change the queue while every waiting packet is rejected with -360 and
        // the queue is emptied. The resume call afterwards wakes a paused worker.
        synchronized (requests){ 

            //send error callback for each queued packet
            for (int i = 0; i < requests.size(); i++){
                RequestPacket pkt = (RequestPacket) requests.elementAt(i);
                if (pkt != null && pkt.getCallback() != null) {
                    Packet err = new Packet(pkt.getCommand(), null, null);

                    err.setCode(-360);

                    pkt.getCallback().onRejected(err);
                }
            }

            requests.removeAllElements();
        }
        //wake the worker if it is paused
        resume();
    }
    
    public final void run(){
        
        while (true){
            //if we have been paused, wait until resumed
            synchronized(this){
                // The flag is cleared before waiting, so a single resume or cancelAll releases the
                // worker. If resume runs before the worker reaches this point, the flag is already
                // false and the wait is skipped.
                if (paused){
                    paused = false;
                    try {
                        wait();
                    } catch (InterruptedException interruptedException){}
                }
            }

            try {
                
                if (requests.size() > 0) {
                    
                    // Takes the oldest packet; a packet requeued after a closed connection sits
                    // here again and is retried first.
                    RequestPacket pkt;
                    synchronized (requests) {
                        pkt = (RequestPacket) requests.elementAt(0);
                        requests.removeElementAt(0);
                    }
                    
                    // Null entries, which enqueue accepts, are skipped. After this, a packet is
                    // sent only if its timeout is positive, and a type 2 packet also needs at
                    // least one attempt left. Example: a type 2 packet with timeout 30 and 0
                    // attempts fails the test and is rejected with -360.
                    if (pkt == null) continue;
                    
                    //only send packets that are still valid
                    if (pkt.getTimeout() > 0 && (pkt.getType() != 2 || pkt.getAttempts() > 0)) {
                        int seenResumes;
                        synchronized (this) { seenResumes = resumeCount; }
                        // The callback is registered with MessageDispatcher before the send and
                        // withdrawn if the send throws, so no handler is left behind for a packet
                        // that did not go out.
                        try {
                            
                            //setup the callback handler for real send
                            if (pkt.getCallback() != null)
                                MessageDispatcher.getInstance().addSecondaryRequest(
                                        pkt.getRequestId(), pkt.getCommand(), pkt.getCallback());
                            
                            //send the packet
                            ResourceManager.getInstance().send(pkt);
                        } catch (ConnectionClosedException ex) {
                            //failed to send, try again later
                            //remove callback handler for resend
                            if (pkt.getCallback() != null) 
                                MessageDispatcher.getInstance().cancelSecondaryRequest(pkt.getRequestId());
                            
                            //save packet for resend
                            requests.insertElementAt(pkt, 0);
                            
                            //wait for explicit signal 
                            synchronized (this) {
                                if (resumeCount == seenResumes)
                                    paused = true;
                            }
                        } catch (Exception ex) {
                            //unknown issue
                            ItemCallback cb = pkt.getCallback();
                            // Any other send failure drops the packet for good instead of
                            // requeueing it; the callback is unregistered and told -360.
                            if (cb != null){
                                MessageDispatcher.getInstance().cancelSecondaryRequest(pkt.getRequestId());
                                //notify recipient of failure
                                Packet err = new Packet(pkt.getCommand(), null, null);

                                err.setCode(-360);

                                cb.onRejected(err);
                            }
                        }
                    } else {
                        //packet is no longer valid
                        ItemCallback cb = pkt.getCallback();
                        if (cb != null){
                            MessageDispatcher.getInstance().cancelSecondaryRequest(pkt.getRequestId());
                            //notify recipient of failure
                            Packet err = new Packet(pkt.getCommand(), null, null);

                            err.setCode(-360);

                            cb.onRejected(err);
                        }
                    }
                } else {
                    //no more requests, stop 
                    synchronized (requests) {
                    if (requests.size() > 0) continue;
                    if (worker != null){
                        // On an empty queue the worker is normally the current thread, so
                        // interrupt only sets its own flag. Clearing worker makes the next enqueue
                        // start a fresh thread.
                        worker.interrupt();
                        worker = null;
                    }
                    worker = null;
                    return;
                    }
                }
                
            } catch (Exception e){ 
            }
        }
    }
    

    public final void add(RequestPacket packet){
        enqueue(packet);
    }
}
