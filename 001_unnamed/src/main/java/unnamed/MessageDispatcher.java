/*
 * Routes incoming Packets to the callbacks registered for their request sequence numbers, on one
 * worker thread that is started when needed. Producers register a callback with addRequest or
 * addSecondaryRequest, then enqueue responses. run drains the queue, matches each packet's id
 * against the primary table first and the secondary table second, removes the match, and calls
 * onAccepted or onRejected. Entries left unanswered are rejected with -350 by expireOldRequests
 * after 40 seconds, or all at once by the fail methods, while the cancel methods drop an entry
 * without notifying anyone.
 */
package unnamed;

import java.util.Vector;

public final class MessageDispatcher implements Runnable
{
    // The message queue.
    private Vector              queue;

    // The worker thread.
    private Thread              worker = null;

    private boolean             started;

    // The map of pending server requests.
    private KeyedCache          pendingRequests;
    /**
     * Consulted by run only when the primary table has no entry for a packet's id, so a sequence
     * number present in both tables is resolved from the primary one.
     */
    private KeyedCache          secondaryPendingRequests;
    /**
     * Time of the last expiry pass; starting at zero means the first call to expireOldRequests
     * always performs a pass.
     */
    private long                lastExpireCheck;

    /**
     * Receives results for packets whose id matches no pending entry, or whose entry carries no
     * callback; while it is null, such results reach no one.
     */
    private ItemCallback         defaultListener;

    private static MessageDispatcher instance = null;

    private MessageDispatcher()
    {
        queue = new Vector();
        started = false;
        pendingRequests = new KeyedCache();
        secondaryPendingRequests = new KeyedCache();
        defaultListener = null;
        lastExpireCheck = 0;
    }

    /**
     * Returns the singleton dispatcher.
     */

    public static synchronized MessageDispatcher getInstance()
    {
        // The method is synchronized on the class, so concurrent first calls create only one
        // dispatcher.
        if (instance == null)
        {
            instance = new MessageDispatcher();
        }

        return instance;
    }

    public final void setDefaultListener(ItemCallback listener)
    {
        defaultListener = listener;
    }

    public final void addRequest(int seq, Request session, ItemCallback listener)
    {
        // The creation time stored here is what expireOldRequests compares against its 40-second
        // limit; run removes the entry when a packet with this id arrives.
        pendingRequests.put(seq,
                            new SessionInfo(this, listener, System.currentTimeMillis(), session));
    }

    public final void addSecondaryRequest(int seq, Request session, ItemCallback listener)
    {
        secondaryPendingRequests.put(seq,
                                     new SessionInfo(this, listener, System.currentTimeMillis(), session));
    }
    
    /**
     * Cancel/remove request from pending request. This routine is
     * used when cancelling a request if there is any error occured
     * as the result dispatcher may not know about the request which
     * will never be popped out of the hash map, this being a memory
     * leak.
     * 
     * @param seq request sequence number.
     */
    public final void cancelSecondaryRequest(int seq)
    {
        // The removed callback is not notified.
        secondaryPendingRequests.remove(seq);
    }
    
    /**
     * Cancel/remove request from pending request. This routine is
     * used when cancelling a request if there is any error occured
     * as the result dispatcher may not know about the request which
     * will never be popped out of the hash map, this being a memory
     * leak.
     *  
     * @param seq request sequence number.
     */
    public final void cancelRequest(int seq)
    {
        pendingRequests.remove(seq);
    }
    
    /**
     * The enqueue routine runs in the same thread as the producer.
     */
    public final synchronized void enqueue(Packet msg)
    {
        // Once more than 50 packets wait, packets with code 301 are dropped: with 51 queued such a
        // packet returns here, with 50 it is still added. Packets with other codes are always
        // queued.
        if (queue.size() > 50 && msg.getCode() == 301)
        {
            return;
        }

        queue.addElement(msg);

        // A null worker means no thread is draining the queue. This check and run's final check
        // hold the same lock, so a packet added while the worker is finishing is either seen by
        // that final check or finds the worker cleared and starts a new thread.
        if (worker == null)
        {
            started = false;
            worker = new Thread(this);
            worker.start();
        }
    }
        
    /**
     * Expire old requests which had not been responded for a defined
     * amount of time.
     */
    public final void expireOldRequests()
    {
        long current = System.currentTimeMillis();
        
        // Limits passes to one per 10 seconds; calls in between return without rejecting anything.
        if ((current - lastExpireCheck) < 10000)
            return;

        lastExpireCheck = current;

        IntList expiredReqId = new IntList();

        synchronized(pendingRequests)
        {
            // The scan stops at the first entry younger than 40 seconds, so entries after it are
            // not examined in this pass.
            for (int counter = 0; counter < pendingRequests.size(); counter++)
            {
                SessionInfo info = (SessionInfo) pendingRequests.getAt(counter);

                if (info == null)
                    continue;

                // Expiration time is 40 seconds.
                if ((current - info.getTimestamp()) < 40000)
                    break;

                ItemCallback listener = (ItemCallback) info.getInfo();
                if (listener != null)
                {
                    listener.onRejected(new Packet(info.getSession(), -350));
                    // Positions are recorded and removed after the scan, so the table is not
                    // changed while it is being walked.
                    expiredReqId.add(counter);
                }
            }

            int lastIndex = expiredReqId.size() - 1;
            // Removing from the highest recorded position down means each removal comes after
            // every position still waiting, so those positions still point at the same entries.
            for (int i = lastIndex; i >= 0; i--)
            {
                int index = expiredReqId.get(i);
                if (pendingRequests.size() > index)
                {
                    pendingRequests.removeAt(index);
                }
            }
        }

        // The same list is reused for the secondary table, so it has to be emptied here or primary
        // positions would be removed from the secondary table.
        expiredReqId.clear();

        synchronized(secondaryPendingRequests)
        {
            // Same scan as for the primary table, with the same 40-second limit and early stop.
            for (int counter = 0; counter < secondaryPendingRequests.size(); counter++)
            {
                SessionInfo info = (SessionInfo) secondaryPendingRequests.getAt(counter);

                if (info == null)
                    continue;

                // Expiration time is 40 seconds.
                if ((current - info.getTimestamp()) < 40000)
                    break;

                ItemCallback listener = (ItemCallback) info.getInfo();
                if (listener != null)
                {
                    listener.onRejected(new Packet(info.getSession(), -350));
                    expiredReqId.add(counter);
                }
            }

            int lastIndex = expiredReqId.size() - 1;
            for (int i = lastIndex; i >= 0; i--)
            {
                int index = expiredReqId.get(i);
                if (secondaryPendingRequests.size() > index)
                {
                    secondaryPendingRequests.removeAt(index);
                }
            }
        }
    }

    /**
     * Rejects all pending requests and clears them.
     */
    public final void failPendingRequests()
    {
        synchronized(pendingRequests)
        {
            for (int i = 0; i < pendingRequests.size(); i++)
            {
                SessionInfo info = (SessionInfo) pendingRequests.getAt(i);

                if (info == null)
                    continue;

                if (info != null)
                {
                    ItemCallback listener = (ItemCallback) info.getInfo();
                    if (listener != null)
                    {
                        // Each rejection carries a new Packet built from the stored request with
                        // -350, the same value expiry uses.
                        listener.onRejected(new Packet(info.getSession(), -350));
                    }
                }
            }

            // Cleared only after every callback has run, and entries without a callback are
            // cleared too.
            pendingRequests.clear();
        }
    }

    /**
     * Rejects all secondary pending requests and clears them.
     */
    public final void failSecondaryRequests()
    {
        synchronized(secondaryPendingRequests)
        {
            for (int i = 0; i < secondaryPendingRequests.size(); i++)
            {
                SessionInfo info = (SessionInfo) secondaryPendingRequests.getAt(i);

                if (info == null)
                    continue;

                if (info != null)
                {
                    ItemCallback listener = (ItemCallback) info.getInfo();
                    if (listener != null)
                    {
                        listener.onRejected(new Packet(info.getSession(), -350));
                    }
                }
            }

            secondaryPendingRequests.clear();
        }
    }
    
    /**
     * Running in the worker thread. Watch out for thread synchronization mechanism.
     */
    
    public final void run()
    {
        ItemCallback listener;

        // Drains the queue without holding this object's lock; packets that enqueue adds during
        // the loop are still picked up because the size is checked on each iteration.
        while (queue.size() > 0)
        {
            // Taking from the front handles packets in arrival order.
            Packet msg = (Packet) queue.elementAt(0);
            queue.removeElementAt(0);

            if (msg == null)
                continue;

            SessionInfo info = null;

            int seq = msg.getId();

            if (pendingRequests.containsKey((long) seq))
            {
                info = (SessionInfo)pendingRequests.get(seq);
                // Removing the entry means a later packet with the same id goes to the default
                // listener.
                pendingRequests.remove(seq);
            } else if (secondaryPendingRequests.containsKey((long) seq))
            {
                info = (SessionInfo)secondaryPendingRequests.get(seq);
                secondaryPendingRequests.remove(seq);
            }

            // Starts from the default and switches to the entry's callback when one was
            // registered.
            listener = defaultListener;

            if ((info != null) && (info.getInfo() != null))
                listener = (ItemCallback) info.getInfo();

            // Packets of type 3 with any nonzero flags are rejected with -340 before their kind is
            // checked, and dispatch is never called for them.
            if (((msg.getType() == 3) ||
                 (msg.getType() == 3)) &&
                 (msg.getFlags() != 0))
            {
                msg.setCode(-340);

                if (listener != null)
                    listener.onRejected(msg);

                continue;
            }

            else
            {
                boolean success = false;

                byte result = msg.getKind();

                // Only kinds 1 and 2 count as success; any other kind is rejected with -370
                // without being dispatched.
                switch (result)
                {
                case 1:
                case 2:
                    {
                        success = true;
                        break;
                    }
                default:
                    success = false;
                }

                if (!success)
                {
                    msg.setCode(-370);

                    if (listener != null)
                        listener.onRejected(msg);

                    continue;
                }
                else
                {
                    msg.dispatch();
                    // getResult is read only after dispatch has run. Result 0 is accepted, 102
                    // moves the session singleton to state 1 without notifying any callback, and
                    // every other result is rejected.
                    if (msg.getResult() == 0)
                    {
                        if (listener != null)
                            listener.onAccepted(msg);
                    }
                    else if (msg.getResult() == 102)
                    {
                        // Initialize session.
                        Session2.getInstance().setState(1);
                    }
                    else
                    {
                        if (listener != null)
                            listener.onRejected(msg);
                    }
                }
            }
        }

        // Under the same lock as enqueue: if packets arrived after the loop ended, a fresh thread
        // handles them and this one returns; otherwise the worker is cleared so the next enqueue
        // starts one.
        synchronized (this)
        {
            if (queue.size() > 0)
            {
                worker = new Thread(this);
                worker.start();
                return;
            }

            if (worker != null)
            {
                worker.interrupt();
                worker = null;
            }

            worker = null;
        }
    }
}
