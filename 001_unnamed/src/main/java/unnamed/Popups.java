/*
 * Queues chat messages by record id and downloads them one at a time. enqueue adds a message,
 * resets states -28 and -27 to -29, registers this object as the message callback and calls drain.
 * drain drops head entries that are not downloadable, and onFinished clears the in-flight record and
 * drains again when a message reports back.
 */
package unnamed;

import java.util.Hashtable;

public final class Popups implements ItemListener2 {
	private OrderedMap queue = new OrderedMap();
	private Hashtable sentIds = new Hashtable();
	
	private static Popups instance = null;
	
	private Popups() {
		
	}
	
	public static synchronized Popups getInstance() {
		if (instance == null) {
			instance = new Popups();
		}
		
		return instance;
	}
	
	public final void enqueue(ChatMessage message) {
		if (message == null) {
			return;
		}
		
		Long messageIndex = new Long(message.getRecordId());
		if (!queue.containsKey(messageIndex)) {
			int messageState;
			if ((messageState = message.getState()) == -28 || 
					messageState == -27) {
				message.setState(-29);
			}
			
			queue.put(messageIndex, message);
			message.setCallback(this);
		}
		
		drain();
	}
	
	private void drain() {
		// sentIds acts as an in-flight set with at most one entry, so at most one download runs at
		// a time. Head entries whose type is not -205, -204 or -209, or whose state is not -29,
		// are removed without downloading.
		while (sentIds.size() <= 0 && queue.size() > 0) {
			ChatMessage message;
			int itemType = (message = (ChatMessage) queue.valueAt(0)).getType();
			int state = message.getState();
			if (itemType != -205 && itemType != -204 && itemType != -209
					|| state != -29) {
				queue.removeAt(0);
			} else {
				sentIds.put(new Long(message.getRecordId()), "");
				message.download();
				break;
			}
		}
	}
	
	public final void onFinished(ChatMessage message) {
		Long messageId = new Long(message.getRecordId());
		int result = message.getState();
		if (sentIds.containsKey(messageId)) {
			sentIds.remove(messageId);
		}

		// A message still in state -29 stays queued and is picked again by the following drain, so
		// it is downloaded again.
		if (result != -29) {
			queue.remove(messageId);
		}

		drain();
	}
	
	public final void clear() {
		queue.clear();
		sentIds.clear();
	}
	
	public final ChatMessage get(long messageId) {
		Long key = new Long(messageId);
		if (queue.containsKey(key)) {
			return (ChatMessage) queue.get(key);
		} else {
			return null;
		}
	}

	// Other names callers use for enqueue.
	public final void add(ChatMessage message) {
		enqueue(message);
	}

	public final void show(ChatMessage message) {
		enqueue(message);
	}
}
