/*
 * Keeps a single shared queue of chat messages keyed by record id, in insertion order, and sends
 * them one at a time. `completed` holds the id of the message now being sent; while it is
 * non-empty, processQueue sends nothing. When a message reports back through onFinished, its id
 * leaves `completed`. A message whose state is no longer -13 is taken off the queue, written to
 * BlockCache and marked read. A message still in state -13 stays at the head and is sent again.
 * Messages of types outside the listed ones are dropped without being sent.
 */
package unnamed;

import java.util.Hashtable;

public final class Alerts implements ItemListener2 {
	private OrderedMap queue = new OrderedMap();
	private Hashtable completed = new Hashtable();
	private static Alerts instance = null;

	private Alerts() {
	}

	/**
	 * Synchronized so that two threads asking at once get one instance.
	 */
	public static synchronized Alerts getInstance() {
		if (instance == null) {
			instance = new Alerts();
		}

		return instance;
	}

	public final void submit(ChatMessage message) {
		if (message == null) {
			return;
		} else {
			// A record id already queued is not re-added and its state is left alone, but the
			// queue is still pumped.
			Long recordId = new Long(message.getRecordId());
			if (!queue.containsKey(recordId)) {
				int type = message.getState();
				// States -15 and -11 become -13 before queuing, which makes types -205, -204 and
				// -209 eligible to send.
				if ((type == -15) || (type == -11)) {
					message.setState(-13);
				}

				queue.put(recordId, message);

				message.setCallback(this);
			}

			processQueue();
		}
	}

	private void processQueue() {
		// Only the head is examined; each pass either sends it (which fills `completed` and ends
		// the loop) or removes it and looks at the next one.
		while ((completed.size() <= 0) && (queue.size() > 0)) {
			ChatMessage temp = (ChatMessage) queue.valueAt(0);
			int type = temp.getType();
			int state = temp.getState();
			// These four types are sent whatever their state.
			if ((type == -203) || (type == -206) || (type == -214) || (type == -216)) {
				completed.put(new Long(temp.getRecordId()), "");
				temp.send();
			} else if ((type == -205) || (type == -204) || (type == -209)) {
				if (state == -13) {
					completed.put(new Long(temp.getRecordId()), "");
					temp.send();
				} else {
					queue.removeAt(0);
				}
			} else {
				queue.removeAt(0);
			}
		}
	}

	public final void onFinished(ChatMessage message) {
		Long recordId = new Long(message.getRecordId());
		if (completed.containsKey(recordId)) {
			completed.remove(recordId);
		}

		if (message.getState() != -13) {
			queue.remove(recordId);
			BlockCache.getInstance().queueWrite(message.getRecordId(), message.toBytes());
			ChatCache.getInstance().markRead(message);
		}

		processQueue();
	}

	public final void clear() {
		queue.clear();
		completed.clear();
	}

	/**
	 * Returns null for ids never queued and for messages already removed after finishing.
	 */
	public final ChatMessage find(long recordId) {
		Long sid = new Long(recordId);
		if (queue.containsKey(sid)) {
			return (ChatMessage) queue.get(sid);
		} else {
			return null;
		}
	}

	// Other names callers use for the members above.
	public final void add(ChatMessage message) {
		submit(message);
	}

	public final void show(ChatMessage message) {
		submit(message);
	}

	public final ChatMessage get(long recordId) {
		return find(recordId);
	}

	public final void close() {
		clear();
	}
}
