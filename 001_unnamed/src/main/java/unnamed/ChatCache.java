/*
 * Keeps per-chat RequestQueue2 objects in memory and their serialized bytes in a second map, and
 * writes those bytes to one file per id passed to load and save. load clears everything and
 * restores the byte map from the file named "$CHAT$" plus the id. loadEntry then builds live
 * entries lazily, from bytes stored under the current login's combined key. saveDirty, saveAll and
 * commit serialize live entries back into the byte map and then write the file. The static send
 * methods put a new ChatMessage on the current chat's queue, record a summary through SyncManager
 * and raise a popup or alert.
 */
package unnamed;

public final class ChatCache {

	/**
	 * Live queues keyed by chat id; only their serialized form reaches disk.
	 */
	private LongHashtable entries;
	/**
	 * Serialized queues keyed by combineIds(lastLoginTime, chatId); this is the only map that
	 * serialize writes, so several logins can share one file without clashing keys.
	 */
	private LongHashtable blobs;
	private static ChatCache instance = null;
	/**
	 * persist does nothing until load has run, so a save made before loading cannot replace the
	 * stored file with the still-empty byte map.
	 */
	private boolean loaded = false;
	/**
	 * Chat ids whose queues must be re-serialized by the next commit; the stored value 0 is only a
	 * placeholder.
	 */
	private LongHashTable pending;
	private Listener listener = new ChatCacheListener(this);

	public static ChatCache getInstance() {
		if (instance == null)
			instance = new ChatCache();
		return instance;
	}

	public ChatCache() {
		entries = new LongHashtable();
		blobs = new LongHashtable();
		pending = new LongHashTable();
	}

	public final RequestQueue2 getEntry(long l) {
		return (RequestQueue2) entries.get(l);
	}

	/**
	 * Returns the cached queue after refreshing its clock from item. Otherwise it creates a queue,
	 * fills it from any bytes saved for this login and chat, and caches it. A null item yields
	 * null.
	 */
	public final RequestQueue2 loadEntry(AlertType2 item) {
		if (item == null)
			return null;
		RequestQueue2 cacheEntry;
		if ((cacheEntry = getEntry(item.getId())) == null) {
			RequestQueue2 entry = new RequestQueue2(item);
			byte blob[] = (byte[]) blobs.get(combineIds(AppData.lastLoginTime, item.getId()));
			if (blob != null) {
				entry.deserialize(blob);
			}
			entries.put(item.getId(), entry);
			cacheEntry = entry;
		} else {
			cacheEntry.setClock(item);
		}
		return cacheEntry;
	}

	/**
	 * Drains the queue and detaches its listener, but leaves its saved bytes, so a later loadEntry
	 * rebuilds it from the last save.
	 */
	public final void evict(AlertType2 item) {
		if(item==null){
			return;
		}
		RequestQueue2 entry;
		if((entry = (RequestQueue2)entries.get(item.getId())) != null){
			entry.drain();
			entry.clearListener();
		}
		entries.remove(item.getId());
	}

	/**
	 * Unlike evict, this also clears each queue's storage; the byte map is left as it is, so the
	 * next save still writes it.
	 */
	public final void releaseAll() {
		KeyIterator enumeration = entries.elements();
		while (enumeration.hasNext()) {
			RequestQueue2 entry = (RequestQueue2) enumeration.next();
			entry.drain();
			entry.clearListener();
			entry.clearStorage();
		}
		entries.clear();
	}

	public final void discardEntry(AlertType2 item) {
		// Goes through loadEntry, so a queue may be created here just to be discarded.
		RequestQueue2 cacheEntry = loadEntry(item);
		if (cacheEntry == null) {
			return;
		} else {
			cacheEntry.cancelAllRecorded();
			blobs.remove(combineIds(AppData.lastLoginTime, item.getId()));
			entries.remove(item.getId());
			// The id stays pending, but commit finds no live entry for it and writes nothing back.
			// The next persist therefore drops the chat from the file.
			pending.put(item.getId(), 0);
			return;
		}
	}

	/**
	 * Resubmits every queued request before serializing, whereas saveAll cancels them; both end by
	 * writing the file under l.
	 */
	public final void saveDirty(long l) {
		KeyIterator enumeration = entries.keys();
		while (enumeration.hasNext()) {
			long l1 = enumeration.nextKey();
			RequestQueue2 ediwithinentry = (RequestQueue2) entries.get(l1);
			if (ediwithinentry != null) {
				ediwithinentry.resubmitAll();
				byte[] tmp = ediwithinentry
						.serialize();
				// A null serialization leaves the earlier bytes for this chat in place.
				if (tmp != null)
					blobs.put(combineIds(AppData.lastLoginTime, l1), tmp);
			}
		}
		persist(l);
	}

	public final void saveAll(long l) {
		KeyIterator enumeration = entries.keys();
		for (; enumeration.hasNext();) {
			long l1 = enumeration.nextKey();
			RequestQueue2 ediwithinentry = (RequestQueue2) entries.get(l1);
			if (ediwithinentry != null) {
				ediwithinentry.cancelAll();
				byte[] tmp = ediwithinentry.serialize();
				if (tmp != null)
					blobs.put(combineIds(AppData.lastLoginTime, l1), tmp);
			}
		}

		persist(l);
	}

	private void persist(long l) {
		if (loaded)
			FileStore.save(serialize(),
					(new StringBuffer()).append("$CHAT$").append(l).toString());
	}

	/**
	 * Clearing all three maps first means nothing from a previously loaded file survives; loaded
	 * is set even when no file exists.
	 */
	public final void load(long l) {
		entries.clear();
		blobs.clear();
		pending.clear();
		byte blob[] = FileStore.load((new StringBuffer()).append("$CHAT$").append(l).toString());
		if (blob != null)
			restore(blob);
		loaded = true;
	}

	public static final ChatMessage createMessage(String text,long ownId, long l1, long timestamp, int type, String s4) {
		// The message starts in state -11. After it is queued and recorded, it moves to -27 and
		// goes to Popups rather than Alerts.
		ChatMessage message = new ChatMessage(text,ownId, l1, null, timestamp,type, -11, s4, true);
		RequestQueue2 cacheEntry;
		if ((cacheEntry = getInstance().loadEntry(AppData.getCurrentChat())) != null)
			cacheEntry.enqueue(message);
		ChatMessage2 record = new ChatMessage2();
		record.setChatId(AppData.getCurrentChatId());
		record.setChatName(AppData.getCurrentChatName());
		record.setContent(ChatMessage.describeType(type, ""), message.getRecordId());
		record.setTime(message.getTimestamp());
		SyncManager.getInstance().storeItem(record);
		message.setState(-27);
		Popups.getInstance().add(message);
		return message;
	}

	public static final void sendNotice(String text,long ownId, long l1, long l2, int i1, String s5) {
		ChatMessage message = new ChatMessage(text,ownId, l1, s5, l2,-203, -11, "", true);
		RequestQueue2 queue;
		if ((queue = getInstance().loadEntry(AppData.getCurrentChat())) != null)
			queue.enqueue(message);
		ChatMessage2 record = new ChatMessage2();
		record.setChatId(AppData.getCurrentChatId());
		record.setChatName(AppData.getCurrentChatName());
		record.setContent(ChatMessage.describeType(-203, s5), message.getRecordId());
		record.setTime(l2);
		SyncManager.getInstance().storeItem(record);
		Alerts.getInstance().add(message);
	}

	public static final void sendChatMessage(String content, long fromId, long to,
			long timestamp, int jitId, String fromName, int mediaId, short ou,
			byte megaByte) {
		ChatMessage msg = new ChatMessage(content, fromId, to, fromName,
				timestamp, -214, -11, "", true);
		// The state code depends only on whether ChatMode accepts the media kind byte: -154 if so,
		// otherwise -150.
		if (ChatMode.isValidType(megaByte))
			msg.setStateCode(-154);
		else
			msg.setStateCode(-150);
		msg.setMediaId(mediaId);
		msg.setMediaType(ou);
		msg.setMediaKind(megaByte);
		RequestQueue2 entry1 = ChatCache.getInstance().loadEntry(
				AppData.getCurrentChat());
		if (entry1 != null)
			entry1.enqueue(msg);
		ChatMessage2 record = new ChatMessage2();
		record.setChatId(AppData.getCurrentChatId());
		record.setChatName(AppData.getCurrentChatName());
		record.setContent(ChatMessage.describeType(
				-214, ""), msg.getRecordId());
		record.setTime(timestamp);
		SyncManager.getInstance().storeItem(record);
		Alerts.getInstance().add(msg);
	}

	/**
	 * The format is an int header of 1, then for each entry a long key, an int length and that
	 * many bytes. An IOException ends writing quietly, and whatever was written is returned.
	 */
	private byte[] serialize() {
		java.io.ByteArrayOutputStream byteArrayStream1 = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream dataOutputStream1 = new java.io.DataOutputStream(byteArrayStream1);
		KeyIterator enumeration = blobs.keys();
		try {
			dataOutputStream1.writeInt(1);
			do {
				if (!enumeration.hasNext())
					break;
				long l1 = enumeration.nextKey();
				byte byte1[] = (byte[]) blobs.get(l1);
				dataOutputStream1.writeLong(l1);
				dataOutputStream1.writeInt(byte1.length);
				dataOutputStream1.write(byte1);
			} while (true);
		} catch (java.io.IOException ioexception) {
		}
		return byteArrayStream1.toByteArray();
	}

	/**
	 * Reads past the header without checking it, then reads records until end of input. EOF or any
	 * other exception stops quietly, keeping the records read so far.
	 */
	private void restore(byte blob[]) {
		if (blob == null)
			return;
		java.io.ByteArrayInputStream byteArrayStream = new java.io.ByteArrayInputStream(blob);
		java.io.DataInputStream dataInputStream = new java.io.DataInputStream(byteArrayStream);
		try {
			dataInputStream.readInt();
			do {
				long l1 = dataInputStream.readLong();
				byte byte1[] = new byte[dataInputStream.readInt()];
				dataInputStream.readFully(byte1);
				blobs.put(l1, byte1);
			} while (true);
		} catch (java.io.EOFException eofexception) {
		} catch (java.lang.Exception exception) {
		}
	}

	/**
	 * With nothing pending, it returns without writing, uploading or flushing. Otherwise it
	 * re-serializes each pending chat that still has a live queue, clears the pending set, writes
	 * the file, queues uploads for the current login and requests a BlockCache flush.
	 */
	public final void commit(long l) {
		RequestQueue2 ediwithinentry;
		if (pending.isEmpty())
			return;
		StreamUtil enumeration = pending.elements();
		for (; enumeration.hasNext();) {
			long l2 = enumeration.nextKey();
			if ((ediwithinentry = (RequestQueue2) entries.get(l2)) != null) {
				byte abyte1[] = ediwithinentry.serialize();
				if (abyte1 != null) {
					blobs.put(combineIds(AppData.lastLoginTime, l2), abyte1);
				}
			}
		}

		pending.clear();
		persist(l);
		SyncManager.getInstance().queueUploadItems(AppData.lastLoginTime);
		BlockCache.getInstance().requestFlush();
	}

	// appends the decimal digits of l1 to l
	private static long combineIds(long l, long l1) {
		String s = String.valueOf(l1);
		long l2 = l;
		// Example: l=12 and l1=345. The string "345" has 3 digits, so l2 becomes 12000, and adding
		// 345 gives 12345.
		for (int i = 0; i < s.length(); i++)
			l2 *= 10L;

		l2 += l1;
		return l2;
	}

	public final void markRead(ChatMessage message) {
		long seotid;
		// Picks the other party of the conversation: the peer when the current login sent the
		// message, otherwise the sender.
		if (message.ownId == AppData.lastLoginTime)
			seotid = message.peerId;
		else
			seotid = message.ownId;
		pending.put(seotid, 0);
	}

	/**
	 * Starts an asynchronous BlockCache read for block l; the result goes to the listener created
	 * with this cache.
	 */
	public final void requestUpdate(long l, int j) {
		BlockCache.getInstance().readAsync(l, 0, -102, listener);
	}

}
