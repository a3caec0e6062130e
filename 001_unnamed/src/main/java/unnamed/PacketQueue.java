/*
 * Singleton that uploads queued messages one at a time. enqueue caches a message by record id and
 * makes this queue its handler. processQueue starts the upload of the head when none is pending
 * and drops heads it cannot upload. onDone clears the pending id, may pass the message to
 * MessageQueue, removes it and moves on to the next.
 */
package unnamed;

import java.util.Hashtable;

public final class PacketQueue implements QueueListener {
	private OrderedMap cache;
	private Hashtable pendingIds;
	private static PacketQueue instance = null;

	public final static synchronized PacketQueue getInstance() {
		if (instance == null)
			instance = new PacketQueue();
		return instance;
	}

	private PacketQueue() {
		cache = new OrderedMap();
		pendingIds = new Hashtable();
	}

	public final void enqueue(final ChatMessage msg) {
		if (msg == null)
			return;
		final Long id = new Long(msg.getRecordId());
		// A record id already cached is not added again, but the queue is still driven.
		if (!cache.containsKey(id)) {
			final int state = msg.getState();
			// States -16 and -12 become -14, the only state processQueue will upload.
			if (state == -16 || state == -12)
				msg.setState(-14);
			cache.put(id, msg);
			msg.setHandler(this);
		}
		processQueue();
	}

	// uploads one queued image at a time
	private void processQueue() {
		// At most one upload runs: the loop ends once pendingIds holds an id. A head that is not
		// type -205 or -204 in state -14 is removed instead.
		while ((pendingIds.size() <= 0) && (cache.size() > 0)) {
			ChatMessage msg = ((ChatMessage) cache.valueAt(0));
			int type = msg.getType();
			int state = msg.getState();
			if ((type == -205 || type == -204)
					&& state == -14) {
				pendingIds.put(new Long(msg.getRecordId()), "");
				msg.upload();

			} else
				cache.removeAt(0);// remove all but the images;
		}
	}

	public final void onDone(final ChatMessage msg) {
		final Long id = new Long(msg.getRecordId());
		if (pendingIds.containsKey(id))
			pendingIds.remove(id);
		// The message is removed whatever its outcome. When sync is on, a message in state -17
		// also goes to MessageQueue.
		if (AppData.isSyncEnabled
				&& msg.getState() == -17)
			MessageQueue.getInstance().enqueue(msg);
		cache.remove(id);
		processQueue();
	}

	public final void clear() {
		this.cache.clear();
		this.pendingIds.clear();
	}

	/**
	 * Returns null for record ids that are not queued.
	 */
	public final ChatMessage get(long recordId) {
		final Long a = new Long(recordId);
		if (cache.containsKey(a))
			return (ChatMessage) this.cache.get(a);
		return null;
	}
}
