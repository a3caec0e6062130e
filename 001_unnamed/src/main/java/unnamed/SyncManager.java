package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class SyncManager implements Runnable, ListListener {

    /* ---- static instance ---- */
    private static SyncManager instance = null;

    /* ---- numeric constants ---- */
    // task / sequence identifiers
    private static final int SEQ_SAVE_NAMES     = 207;
    private static final int SEQ_SAVE_FRIENDS   = 208;
    private static final int SEQ_UPLOAD_ITEMS   = 209;
    private static final int SEQ_UPLOAD_REMOTE  = 210;
    private static final int SEQ_UPLOAD_LABELS  = 211;
    private static final int SEQ_LOAD_NAMES     = 213;
    private static final int SEQ_RESTORE        = 214;
    private static final int SEQ_DOWNLOAD       = 215;
    private static final int SEQ_DOWNLOAD_REMOTE= 216;
    private static final int SEQ_DOWNLOAD_LABELS= 217;
    private static final int SEQ_CLEAR_ALL      = 220;

    private static final int SEQ_BG_SAVE        = 223;
    private static final int SEQ_BG_LOAD        = 224;
    private static final int SEQ_BG_SYNC_CHECK  = 225;

    // size limits
    private static final int MAX_ITEM_LIMIT     = 300;
    private static final int MAX_PENDING_LIMIT  = 30;

    /* ---- fields ---- */
    private LongHashtable remoteItems;
    private LongHashtable items;
    private LongHashtable names;
    private LongHashtable labels;
    private LongHashtable idSet = null;

    private LongHashTable specialIds;
    private LongHashTable ackIds;
    private LongHashTable reAddIds;

    private KeyedCache friendList;
    private KeyedCache requestList;

    private Vector taskQueue     = new Vector();
    private Vector cachedList    = null;
    private Vector secondCachedList = null;
    private Vector pendingOps    = new Vector();

    private Thread worker    = null;
    private BlockListRequest pushTask;
    private FriendListRequest pullTask;

    private ResultCallback listener;

    private byte[] cachedBytes = null;

    private boolean dirty           = false;
    private boolean namesDirty      = false;
    private boolean itemsSaving;
    private boolean namesSaving;
    private boolean saving;
    private boolean labelsDirty     = false;
    private boolean storeReady      = false;
    private boolean ready           = false;
    private boolean recordsMerged   = false;
    private boolean pullRunning;
    private boolean pushRunning;
    private boolean idsPending     = true;

    private int invalidLogin;
    private int nestCount           = 0;
    private int pendingCount;

    private static final String[] EMPTY_PAIR = {"", ""};
    private static final Object lock = new Object();

    public static SyncManager getInstance() {
        if (instance == null) instance = new SyncManager();
        return instance;
    }

    public SyncManager() {
        remoteItems  = new LongHashtable();
        items        = new LongHashtable();
        names        = new LongHashtable();
        friendList   = new KeyedCache();
        requestList  = new KeyedCache();
        labels       = new LongHashtable();
        specialIds   = new LongHashTable();
        idSet        = new LongHashtable();
        ackIds       = new LongHashTable();
        reAddIds     = new LongHashTable();
    }

    public final void resetFlags() {
        dirty = false; storeReady = false; labelsDirty = false;
    }

    /** Recount message counters after bulk operations. */
    public final void recount() {
        AppData.unreadCount = 0; AppData.failedCount = 0; pendingCount = 0;
        KeyIterator en = items.elements();
        while (en.hasNext()) {
            ChatMessage2 im = (ChatMessage2) en.next();
            if (im == null) continue;
            if (isProtected(im.getId())) { AppData.unreadCount += im.getCount(); }
            else { AppData.failedCount += im.getCount(); pendingCount++; }
        }
        AppData.badgeCount = AppData.unreadCount + AppData.failedCount;
    }

    public static void resetTally() {
        AppData.failedCount = 0; AppData.badgeCount = AppData.unreadCount;
    }

    public static void clearTally() {
        AppData.failedCount = 0; AppData.unreadCount = 0; AppData.badgeCount = 0;
    }

    /** Clear the count of a single entry. */
    public final void resetItemCount(long id) {
        ChatMessage2 item = getItem(id);
        if (item == null) return;
        int cnt = item.getCount();
        if (cnt <= 0) return;
        if (isProtected(id)) { AppData.unreadCount -= cnt; }
        else { AppData.failedCount -= cnt; }
        item.setCount(0);
        AppData.badgeCount = AppData.failedCount + AppData.unreadCount;
    }

    public final void clearListener() {
        listener = null;
    }

    /** Wrap a contact as a PhoneNumber and store it among the remote items. */
    private PhoneNumber wrapAndStore(AlertType2 entity, boolean asFavorite) {
        PhoneNumber pn;
        if (!(entity instanceof PhoneNumber)) {
            if (friendList.containsKey(entity.getId())) {
                pn = (PhoneNumber) friendList.get(entity.getId());
                pn.setFavorite(true);
            } else {
                pn = new PhoneNumber(entity, asFavorite);
            }
        } else { pn = (PhoneNumber) entity; pn.setFavorite(asFavorite); }
        remoteItems.put(pn.getId(), pn);
        AppData.removePendingId(pn.getId());
        pn.setHidden(false); storeReady = true; return pn;
    }

    private void removeRemote(long id) {
        remoteItems.remove(id);
    }

    public final PhoneNumber getRemote(long id) {
        return (PhoneNumber) remoteItems.get(id);
    }

    public final boolean hasRemote(long id) {
        return remoteItems.containsKey(id);
    }

    public final LongHashtable getRemoteMap() {
        return remoteItems;
    }

    public final void clearRemote() {
        remoteItems.clear(); storeReady = false;
    }

    private void queueUploadRemote(long key) {
        taskQueue.addElement(new MessageRef(this, key, SEQ_UPLOAD_REMOTE));
        startWorker();
    }

    /** Serialize and save remote items to storage. */
    public final void uploadRemote(long key) {
        if (key == 0L || !storeReady) return;
        try {
            byte[] buf = serializeItems(remoteItems);
            ChatStore.getInstance().open();
            try {
                ChatStore.getInstance().saveIgnore(buf, key);
            } finally {
                ChatStore.getInstance().close();
            }
            saving = false;
        } catch (Exception e) { }
        catch (OutOfMemoryError e2) { }
    }

    public final void queueDownloadRemote(long key) {
        taskQueue.addElement(new MessageRef(this, key, SEQ_DOWNLOAD_REMOTE));
        startWorker();
    }

    /** Trim oldest entries that exceed size limits. */
    public final boolean trimOverflow() {
        int pt = evictOldest(true, pendingCount, MAX_PENDING_LIMIT);
        int at = evictOldest(false, items.size(), MAX_ITEM_LIMIT);
        if (pt != 0 || at != 0) { recount(); return true; }
        return false;
    }

    private int evictOldest(boolean protectOnly, int total, int maxItems) {
        int initial = total;
        while (total > maxItems) {
            AlertType2 toRemove = null;
            long oldestTime = Long.MAX_VALUE;
            KeyIterator en = items.elements();
            while (en.hasNext()) {
                ChatMessage2 item = (ChatMessage2) en.next();
                if (item.getId() == -3L) continue;
                if (protectOnly && isProtected(item.getId())) continue;
                if (item.getTime() < oldestTime) { oldestTime = item.getTime(); toRemove = item; }
            }
            if (toRemove == null) break;
            forgetItem(toRemove.getId());
            ChatCache.getInstance().discardEntry(toRemove);
            total--;
            if (isProtected(toRemove.getId()))
                AppData.unreadCount -= toRemove.getCount();
            else
                AppData.failedCount -= toRemove.getCount();
        }
        AppData.badgeCount = AppData.unreadCount + AppData.failedCount;
        return initial - total;
    }

    /** Update entry display state and persist to storage. */
    public final void updateItem(ChatMessage2 item) {
        if (!item.isSelected()) setSelfLabel(item.getId(), item.getTitle());
        item.setStatus(0); item.setEnabled(false);
        storeEntry(item); dirty = true;
    }

    /** Add item to list and evict oldest if over limit. */
    public final void storeItem(ChatMessage2 item) {
        long key = item.getId();
        if (!item.isSelected()) setSelfLabel(key, item.getTitle());
        item.setEnabled(true); item.setStatus(2);
        if (!items.containsKey(key)) {
            storeEntry(item);
            evictOldest(false, items.size(), MAX_ITEM_LIMIT);
        } else { storeEntry(item); }
        dirty = true;
        if (!specialIds.containsKey(key)) specialIds.put(key, 0);
    }

    public final void forgetItem(long key) {
        if (key == -3L) return;
        items.remove(key); labels.remove(key);
        if (specialIds.containsKey(key)) specialIds.remove(key);
    }

    /** Set the status of an entry whose sequence matches. */
    public final void setCount(long id,int status,long seq){
        ChatMessage2 im; if((im=getItem(id))==null)return;
        if(im.getSequence()==-9900L)return;
        if(im.getSequence()==seq){im.setStatus(status);DisplayManager.getInstance().refreshView();}
    }

    public final ChatMessage2 getItem(long id) {
        return (ChatMessage2) items.get(id);
    }

    public final boolean hasItem(long id) {
        return items.containsKey(id);
    }

    public final LongHashtable getItems() {
        return items;
    }

    public final void clearItems() {
        items.clear(); dirty = false; labels.clear(); labelsDirty = false;
    }

    public final void queueUploadItems(long key) {
        taskQueue.addElement(new MessageRef(this, key, SEQ_UPLOAD_ITEMS));
        startWorker();
    }

    /** Upload entries including special markers to storage. */
    public final void uploadItems(long key) {
        if (key == 0L || !dirty) return;
        try {
            if (key != 0L) {
                try {
                    if (specialIds != null) {
                        byte[] sp = serializeSpecialIds();
                        ChatStore.getInstance().open();
                        try {
                            ChatStore.getInstance().saveMessageReply(sp, key);
                        } finally {
                            ChatStore.getInstance().close();
                        }
                    }
                } catch (Exception ex) { }
            }
            byte[] buf = serializeItems(items);
            ChatStore.getInstance().open();
            try {
                ChatStore.getInstance().saveMessage(buf, key);
            } finally {
                ChatStore.getInstance().close();
            }
        } catch (Exception e) { }
        catch (OutOfMemoryError e) { }
    }

    /** Download items from storage and keep only the newest shifted entry. */
    public final void downloadItems(long key) {
        try {
            if (key != 0L) {
                try {
                    specialIds.clear();
                    ChatStore.getInstance().open();
                    byte[] sd;
                    try {
                        sd = ChatStore.getInstance().loadMessageReply(key);
                    } finally {
                        ChatStore.getInstance().close();
                    }
                    if (sd != null) loadSpecialIds(sd);
                } catch (InvalidDataException ie) { }
                catch (Exception e) { }
            }
            ChatStore.getInstance().open();
            byte[] buf;
            try {
                buf = ChatStore.getInstance().loadMessage(key);
            } finally {
                ChatStore.getInstance().close();
            }
            if (buf != null) {
                items = deserializeItems(buf, -107);
                ChatMessage2 first = null;
                KeyIterator ent = items.elements();
                while (ent.hasNext()) {
                    ChatMessage2 cur = (ChatMessage2) ent.next();
                    if (cur == null) continue;
                    long gid = cur.getId();
                    if (!PlaceholderContact.isShifted(gid)) continue;
                    if (first != null) {
                        if (cur.getTime() <= first.getTime()) {
                            items.remove(gid);
                            continue;
                        }
                        items.remove(first.getId());
                    }
                    first = cur;
                }
            }
            dirty = true;
        } catch (InvalidDataException ie) { dirty = true; }
        catch (Exception e) { dirty = true; }
        catch (OutOfMemoryError e) { }
    }

    /** Set new name database and mark dirty. */
    public final void setNames(LongHashtable incoming) {
        synchronized (names) {
            names.clear(); names = incoming;
        }
        namesDirty = true;
    }

    public final LongHashtable getNames() {
        return names;
    }

    private void clearNamesIfIdle() {
        if (nestCount > 0) return;
        names.clear(); namesDirty = false;
    }

    private void adjustNest(boolean up) {
        if (up) nestCount++; else nestCount--;
    }

    /** Save names if changed, then clear on idle. */
    public final void saveNames() {
        boolean busy = false;
        try {
            adjustNest(true);
            if (namesDirty) {
                byte[] nb;
                synchronized (names) {
                    nb = serializeNames(names);
                }
                ChatStore.getInstance().open();
                try {
                    ChatStore.getInstance().savePhonebook(nb);
                } finally {
                    ChatStore.getInstance().close();
                }
                namesSaving = false;
            }
        } catch (Exception e) { }
        catch (OutOfMemoryError e2) { }
        finally {
            if (listener != null) busy = listener.onListResult(3, (Vector) null, "", true);
            adjustNest(false);
            if (!busy) clearNamesIfIdle();
        }
    }

    /** Loads the saved phone-book names on the worker; the listener hears type 3 and keeps them while it says so. */
    public final void requestSync() {
        taskQueue.addElement(new MessageRef(this, 0L, SEQ_LOAD_NAMES));
        startWorker();
    }

    public final void queueSyncCheck() {
        taskQueue.addElement(new MessageRef(this, 0L, SEQ_BG_SYNC_CHECK));
        startWorker();
    }

    private void loadNames(boolean bg) {
        try {
            adjustNest(true);
            System.currentTimeMillis();
            ChatStore.getInstance().open();
            byte[] nb;
            try {
                nb = ChatStore.getInstance().loadPhonebook();
            } finally {
                ChatStore.getInstance().close();
            }
            if (nb != null) names = deserializeNames(nb);
            namesDirty = true;
        } catch (InvalidDataException ie) { namesDirty = false; }
        catch (Exception e) { namesDirty = false; }
        catch (OutOfMemoryError e2) { }
        finally {
            System.currentTimeMillis();
            boolean busy = false;
            if (!bg && listener != null) busy = listener.onListResult(3, (Vector) null, "", true);
            adjustNest(false);
            if (!bg && !busy) clearNamesIfIdle();
        }
    }

    public final boolean hasFriends() {
        if (!friendList.isEmpty()) return true;
        return false;
    }

    public final void setReady(boolean r) {
        ready = r;
    }

    public final boolean isReady() {
        return ready;
    }

    public final String getDisplayName(long id) {
        AlertType2 contact;
        if ((contact = (AlertType2) friendList.get(id)) != null) return contact.getName();
        AlertType2 remote;
        if ((remote = (AlertType2) remoteItems.get(id)) != null) return remote.getName();
        return "";
    }

    public final void setBusy(boolean b) {
        adjustNest(b);
        if (b) {
            if (!namesDirty) loadNames(true);
        } else { clearNamesIfIdle(); }
    }

    public final KeyedCache getPendingList() {
        return requestList;
    }

    /** Add contact to pending request queue. */
    public final boolean addPending(PhoneNumber contact) {
        long key = contact.getId();
        PhoneNumber remote = getRemote(key);
        if (remote != null) {
            remote.setFavorite(true);
            queueUploadRemote(AppData.lastLoginTime);
        } else if (!requestList.containsKey(key)) {
            contact.setHidden(true);
            AppData.addPendingId(key);
            applyName(contact,false);
            requestList.putAt(0, key, contact);
            if (friendList.containsKey(key)) friendList.remove(key);
            insertSorted(contact);
            if (pullTask != null) pullTask.addSelected(contact);
            return true;
        }
        return false;
    }

    /** Restore display after removing a pending contact. */
    public final void removePending(AlertType2 contact) {
        long key = contact.getId();
        PhoneNumber local = (PhoneNumber) friendList.get(key);
        if (local != null) local.setHidden(false); else contact.setHidden(false);
        AppData.removePendingId(key);
        if (requestList.containsKey(key)) requestList.remove(key);
    }

    /** Drop pending requests that are no longer friends, then apply queued operations and save. */
    public final void finishFriendSync() {
        if (pullTask != null) return;
        for (int i = 0; i < requestList.size(); i++) {
            PhoneNumber contact = (PhoneNumber) requestList.getAt(i);
            long key = contact.getId();
            if (!friendList.containsKey(key)) {
                requestList.removeAt(i);
                AppData.removePendingId(key);
                i--;
            }
        }
        applyPending();
        saveFriends(AppData.lastLoginTime);
        AppData.isHighQuality = true;
        AppData.saveSettings();
    }

    /** Refresh friend names from the name database. */
    public final void refreshNames() {
        setBusy(true);
        boolean changed = false;
        int size = friendList.size();
        for (int i = 0; i < size; i++) {
            PhoneNumber contact = (PhoneNumber) friendList.getAt(i);
            long number;
            if ((number = contact.getNumber()) > 0L) {
                String name;
                if ((name = (String) names.get(number)) != null) {
                    if (!name.equals(contact.getName())) {
                        contact.setName(name);
                        changed = true;
                    }
                } else {
                    contact.setNumber(0L);
                    changed = true;
                }
            }
        }
        if (changed) saveFriends(AppData.lastLoginTime);
        setBusy(false);
    }

    /** Merge the stored records into the friend list. */
    public final boolean mergeRecords(boolean force) {
        if (recordsMerged && !force) return false;
        if (friendList.isEmpty() && !ready) return false;
        LongHashtable records = DataStore.getInstance().getRecords();
        KeyIterator en = records.keys();
        while (en.hasNext()) {
            long key = en.nextKey();
            Record2 record = (Record2) records.get(key);
            PhoneNumber existing;
            if ((existing = (PhoneNumber) friendList.get(key)) != null) {
                friendList.remove(key);
                if (!(existing instanceof Record2)) reAddIds.put(key, 0);
            }
            insertSorted(record);
            recordsMerged = true;
        }
        return true;
    }

    private void applyName(PhoneNumber target, boolean b) {
        long key = target.getNumber(); if (key == 0L) return;
        if (b) setBusy(true);
        if (names.containsKey(key)) {
            String name = (String) names.get(key);
            if (name != null && !name.equals("")) target.setName(name);
        } else { target.setNumber(0L); }
        if (b) setBusy(false);
    }

    public final boolean isIdsPending() {
        return idsPending;
    }

    public final LongHashtable getIdSet() { return idSet; }

    public final void loadIds(Vector roster) {
        if (roster != null) {
            idSet.clear();
            for (int i = 0, size = roster.size(); i < size; i++) {
                Object obj = roster.elementAt(i);
                if (obj != null) {
                    long id = Long.parseLong(String.valueOf(obj));
                    idSet.put(id, lock);
                }
            }
        }
        idsPending = false;
    }

    public final void updateWithFlag(AlertType2 entity, boolean onList) {
        if (!(entity instanceof PhoneNumber))
            entity = new PhoneNumber(entity, true);
        long key = entity.getId(); entity.setHidden(onList);
        if (onList) {
            applyName((PhoneNumber) entity, true);
            if (!requestList.containsKey(key))
                requestList.putAt(0, key, entity);
        }
        if (!friendList.containsKey(key))
            insertSorted((PhoneNumber) entity);
        if (onList) AppData.addPendingId(key);
    }

    /** Insert a contact into the sorted friendList using binary search. */
    private void insertSorted(AlertType2 contact) {
        ready = true;
        String name = ErrorText.normalize(contact.getName());
        if (!friendList.isEmpty()) {
            // binary search for correct insertion position
            KeyedCache sortedList = friendList;
            KeyedCache snapshot = friendList;
            int lo = 0, hi = friendList.size() - 1;
            int idx;
            while (true) {
                if (lo > hi) { idx = -1; break; }
                if (hi == lo) {
                    int cmp = name.compareTo(
                        ErrorText.normalize(((PhoneNumber) snapshot.getAt(lo)).getName()));
                    idx = cmp <= 0 ? lo : lo + 1; break;
                } else if (hi - lo <= 1) {
                    int cmpLo = name.compareTo(
                        ErrorText.normalize(((PhoneNumber) snapshot.getAt(lo)).getName()));
                    if (cmpLo <= 0) { idx = lo; break; }
                    int cmpHi = name.compareTo(
                        ErrorText.normalize(((PhoneNumber) snapshot.getAt(hi)).getName()));
                    idx = cmpHi <= 0 ? hi : hi + 1; break;
                } else {
                    int mid = (lo + hi) / 2;
                    int cmp = name.compareTo(
                        ErrorText.normalize(((PhoneNumber) snapshot.getAt(mid)).getName()));
                    if (cmp < 0) { hi = mid; }
                    else if (cmp <= 0) { idx = mid + 1; break; }
                    else { lo = mid + 1; }
                }
            }
            sortedList.putAt(idx, contact.getId(), contact);
            return;
        }
        friendList.put(contact.getId(), contact);
    }

    /** Remove a contact from both lists. */
    private PhoneNumber removeItem(long key) {
        PhoneNumber removed = (PhoneNumber) friendList.get(key);
        if (friendList.containsKey(key)) friendList.remove(key);
        if (requestList.containsKey(key)) requestList.remove(key);
        AppData.removePendingId(key);
        return removed;
    }

    public final void refreshItem(long key) {
        if (reAddIds.containsKey(key)) {
            reAddIds.remove(key);
            AlertType2 entry = (AlertType2) friendList.get(key);
            if (entry != null && entry instanceof Record2) {
                PhoneNumber pn = new PhoneNumber(entry, true);
                friendList.setValue(key, pn);
            }
            return;
        }
        removeItem(key);
    }

    /** Store or update a record in the friend list. */
    public final void storeOrUpdate(Record2 record) {
        long key = record.getId();
        if (friendList.containsKey(key)) {
            reAddIds.put(key, 0);
            friendList.setValue(key, record);
            return;
        }
        insertSorted(record);
    }

    public final PhoneNumber getCachedItem(long id) {
        return (PhoneNumber) friendList.get(id);
    }

    public final boolean containsCached(long id) {
        return friendList.containsKey(id);
    }

    public final KeyedCache getFriendList() {
        return friendList;
    }

    public final void queueReset() {
        taskQueue.addElement(new MessageRef(this, 0L, SEQ_CLEAR_ALL));
        startWorker();
    }

    public final void clearAll() {
        friendList.clear(); requestList.clear(); reAddIds.clear(); ready = false;
    }

    public final void queueSaveFriends(long key) {
        taskQueue.addElement(new MessageRef(this, key, SEQ_SAVE_FRIENDS));
        startWorker();
    }

    /** Save friends list to persistent storage. */
    public final void saveFriends(long key) {
        if (!ready) return;
        try {
            byte[] data = serializeFriends(friendList, key);
            ChatStore.getInstance().open();
            try {
                ChatStore.getInstance().saveFullFriendTalk(data);
            } finally {
                ChatStore.getInstance().close();
            }
            itemsSaving = false;
        } catch (Exception e) { }
        catch (OutOfMemoryError e2) { }
    }

    public final void queueSaveFriendsAll() {
        taskQueue.addElement(new MessageRef(this, 0L, SEQ_RESTORE));
        startWorker();
        taskQueue.addElement(new MessageRef(this, AppData.lastLoginTime, SEQ_BG_LOAD));
        startWorker();
    }

    public final boolean decrementPending(long id) {
        if (ackIds == null || !ackIds.containsKey(id)) return false;
        ackIds.remove(id);
        ChatMessage2 chat = (ChatMessage2) items.get(-3L);
        if (chat != null) {
            int cnt = chat.getCount();
            if (cnt > 0) {
                chat.setCount(--cnt);
                if (AppData.unreadCount > 0) {
                    --AppData.unreadCount;
                    AppData.badgeCount = AppData.failedCount + AppData.unreadCount;
                }
            }
        }
        return true;
    }

    public final void clearAcks() {
        if (ackIds != null) ackIds.clear();
    }

    public final void setCachedList(Vector v) {
        cachedList = null; cachedList = v;
    }

    public final Vector getCachedList() {
        return cachedList;
    }

    public final void clearCachedList() {
        if (cachedList != null) { cachedList.removeAllElements(); cachedList = null; }
    }

    public final void setSecondCachedList(Vector v) {
        secondCachedList = null; secondCachedList = v;
    }

    public final Vector getSecondCachedList() {
        return secondCachedList;
    }

    public final void clearSecondCachedList() {
        if (secondCachedList != null) {
            secondCachedList.removeAllElements(); secondCachedList = null;
        }
    }

    public final void setCachedBytes(byte[] b) {
        cachedBytes = b;
    }

    public final void clearCachedBytes() { cachedBytes = null; }

    public final boolean hasCachedBytes() {
        if (cachedBytes != null) return true;
        return false;
    }

    public final byte[] getCachedBytes() {
        return cachedBytes;
    }

    private static byte[] serializeItems(LongHashtable data) {
        ByteArrayOutputStream baos = null; DataOutputStream dos = null;
        byte[] result = null;
        try {
            baos = new ByteArrayOutputStream(); dos = new DataOutputStream(baos);
            dos.writeUTF("$DATA$");
            KeyIterator en = data.keys();
            while (en.hasNext()) {
                AlertType2 entry = (AlertType2) data.get(en.nextKey());
                byte[] record = entry.toBytes();
                dos.writeInt(record.length); dos.write(record);
            }
            byte[] out = baos.toByteArray(); result = out;
        } catch (Exception | OutOfMemoryError e) { }
        finally { StreamUtil.close(dos); StreamUtil.close(baos); }
        return result;
    }

    private static LongHashtable deserializeItems(byte[] data, int type) throws InvalidDataException {
        LongHashtable result = new LongHashtable();
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                String sig = dis.readUTF();
                if (sig.equals("$DATA$")) {
                    while (true) {
                        int len = dis.readInt(); if (len < 0) break;
                        byte[] record = new byte[len]; dis.readFully(record);
                        AlertType2 entry = null;
                        if (type == -107) entry = ChatMessage2.deserialize(record);
                        else if (type == -108) entry = PhoneNumber.fromBytes(record);
                        if (entry == null) break;
                        result.put(entry.getId(), entry);
                    }
                } else { throw new InvalidDataException((byte) 0); }
            } catch (EOFException e1) {
            } catch (IOException | OutOfMemoryError e) {
            } finally { StreamUtil.close(dis); }
        }
        return result;
    }

    private byte[] serializeNames(LongHashtable nameTable) {
        ByteArrayOutputStream baos = null; DataOutputStream dos = null;
        byte[] result = null;
        try {
            baos = new ByteArrayOutputStream(); dos = new DataOutputStream(baos);
            dos.writeUTF("$DATA$"); dos.writeInt(names.size());
            KeyIterator en = names.keys();
            while (en.hasNext()) {
                long key = en.nextKey(); String value = (String) nameTable.get(key);
                dos.writeLong(key); dos.writeUTF(value);
            }
            byte[] out = baos.toByteArray(); result = out;
        } catch (Exception | OutOfMemoryError e) { }
        finally { StreamUtil.close(dos); StreamUtil.close(baos); }
        return result;
    }

    private static LongHashtable deserializeNames(byte[] data) {
        LongHashtable result = new LongHashtable();
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                String sig = dis.readUTF();
                if (sig.equals("$DATA$")) {
                    int count = dis.readInt();
                    for (int i = 0; i < count; i++) {
                        long key = dis.readLong(); String name = dis.readUTF();
                        if (name == null) continue;
                        result.put(key, name);
                    }
                } else { throw new InvalidDataException((byte) 0); }
            } catch (Exception | OutOfMemoryError e) { }
            finally { StreamUtil.close(dis); StreamUtil.close(bais); }
        }
        return result;
    }

    private byte[] serializeFriends(KeyedCache cache, long expectedOwner) {
        ByteArrayOutputStream baos = null; DataOutputStream dos = null;
        LongHashtable sortedKeys = DataStore.getInstance().getRecords();
        byte[] result = null;
        try {
            baos = new ByteArrayOutputStream(); dos = new DataOutputStream(baos);
            dos.writeUTF("$DATA$"); dos.writeLong(expectedOwner);
            for (int i = 0, size = cache.size(); i < size; i++) {
                AlertType2 entry = (AlertType2) cache.getAt(i);
                long key = cache.keyAt(i);
                // stored records are written only when they replaced an existing friend
                if (!sortedKeys.containsKey(key) || reAddIds.containsKey(key)) {
                    byte[] record = entry.toBytes();
                    dos.writeInt(record.length); dos.writeLong(key); dos.write(record);
                }
            }
            byte[] out = baos.toByteArray(); result = out;
        } catch (Exception | OutOfMemoryError e) { }
        finally { StreamUtil.close(dos); StreamUtil.close(baos); }
        return result;
    }

    private KeyedCache deserializeFriends(byte[] data) {
        KeyedCache result = new KeyedCache();
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                String sig = dis.readUTF();
                if (sig.equals("$DATA$")) {
                    long ownerId = dis.readLong();
                    if (ownerId == AppData.lastLoginTime) {
                        while (true) {
                            int len = dis.readInt();
                            if (len < 0) { mergeRecords(true); break; }
                            long key = dis.readLong(); byte[] record = new byte[len];
                            dis.readFully(record);
                            PhoneNumber contact = PhoneNumber.fromBytes(record);
                            if (contact != null) {
                                PhoneNumber existing = (PhoneNumber) requestList.get(key);
                                if (existing != null) result.put(key, existing);
                                else result.put(key, contact);
                            }
                        }
                    }
                } else { throw new InvalidDataException((byte) 0); }
            } catch (EOFException e4) {
            } catch (Exception | OutOfMemoryError e) {
            } finally { StreamUtil.close(dis); }
        }
        return result;
    }

    private String[] getLabels(long id) {
        Object existing = labels.get(id);
        if (existing != null) return (String[]) existing;
        return EMPTY_PAIR;
    }

    private boolean setLabel(long id, String value, boolean primary) {
        if (labels.containsKey(id)) {
            String[] quads = getLabels(id);
            if (primary) quads[0] = value; else quads[1] = value;
            return false;
        }
        String[] quads = new String[2];
        if (primary) { quads[0] = value; quads[1] = ""; }
        else { quads[0] = ""; quads[1] = value; }
        labels.put(id, quads); return true;
    }

    /** Compare and update label if changed. */
    public final void updateLabel(AlertType2 contact, String label) {
        long key = contact.getId();
        boolean modified = false;
        if (labels.containsKey(key)) {
            String[] quads = getLabels(key);
            if(label==null||!label.equals(quads[0]))modified=true;
            ChatMessage2 chat=(ChatMessage2) items.get(key);
            if(chat==null||chat.getTitle()==null||!chat.getTitle().equals(label))modified=true;
        } else {
            if (label != null && !label.equals("")) modified = true;
        }
        if (!modified) return;
        if(label!=null&&!label.trim().equals(""))
            setLabel(key,label,true);
        else setLabel(key,"",true);
        long contactId = contact.getId();
        if (!label.trim().equals("")) {
            setSelfEntry(label, DateUtil.toLocalSeconds(System.currentTimeMillis()), true);
            return;
        }
        RequestQueue2 root = ChatCache.getInstance().loadEntry(contact);
        Vector all = null;
        if (root != null)
            all = root.getItems();
        String[] schemes = getLabels(contactId);
        if (all != null && !all.isEmpty()) {
            ChatMessage last = (ChatMessage) all.elementAt(all.size() - 1);
            String newTitle;
            if (!schemes[1].trim().equals(""))
                newTitle = schemes[1];
            else
                newTitle = last.getViewText();
            setSelfEntry(newTitle, last.getTimestamp(), false);
            return;
        }
        ChatMessage2 self;
        if (!schemes[1].trim().equals("") && (self = getItem(contactId)) != null) {
            self.setTitle(schemes[1], -9900L);
            self.setSelected(false);
            return;
        }
        forgetItem(contactId);
    }

    /** Update the current chat entry with a new title and time. */
    private void setSelfEntry(String title, long time, boolean selected){
        String oldTitle = null;
        ChatMessage2 ref=getItem(AppData.getCurrentChatId());
        if(ref==null){
            ref=new ChatMessage2();
            ref.setId(AppData.getCurrentChatId());
            ref.setName(AppData.getCurrentChatName());
        } else {
            oldTitle = ref.getTitle();
        }
        ref.setSelected(selected);
        if (oldTitle!=null&&oldTitle.equals(title)) return;
        ref.setTitle(title,-9900L);
        ref.setTime(time);
        if (oldTitle == null) storeItem(ref);
    }

    private void setSelfLabel(long key,String title){
        setLabel(key,title,false);
    }

    /** Get the stored label for a contact. */
    public final String getLabel(AlertType2 contact){
        String[] te = getLabels(contact.getId());
        return te[0];
    }

    /** Save the labels hashtable to storage. */
    public final void uploadLabels(long key) {
        if (key == 0L) return;
        try {
            if ((labels == null||labels.isEmpty()) && !labelsDirty) return;
            byte[] buf = serializeLabels();
            ChatStore.getInstance().open();
            try {
                ChatStore.getInstance().saveDraft(buf, key);
            } finally {
                ChatStore.getInstance().close();
            }
            labelsDirty = false;
        } catch (Exception e) { }
    }

    private byte[] serializeLabels() {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] result = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            KeyIterator en = labels.keys();
            String sig="$DATA$";
            dos.writeUTF(sig);
            dos.writeInt(labels.size());
            while (en.hasNext()){
                long key = en.nextKey();
                String[] labelTuple = getLabels(key);
                if(labelTuple[0].equals("")&&labelTuple[1].equals(""))continue;
                dos.writeLong(key);
                dos.writeUTF(labelTuple[0]);
                dos.writeUTF(labelTuple[1]);
            }
            byte[] data = baos.toByteArray();
            result=data;
        } catch (Exception e) { } finally {
            StreamUtil.close(dos);
            StreamUtil.close(baos);
        }
        return result;
    }

    public final void queueDownloadLabels(long key) {
        taskQueue.addElement(new MessageRef(this, key, SEQ_DOWNLOAD_LABELS));
        startWorker();
    }

    /** Add notification badge on pending icon. */
    public final void addPendingEntry(long id, long time) {
        if (time < 1L) return;
        ChatMessage2 chat = (ChatMessage2) items.get(-3L);
        if (chat != null) {
            int cnt = chat.getCount();
            if (!ackIds.containsKey(id)) chat.setCount(cnt + 1);
            chat.setTime(time);
        } else {
            chat = new ChatMessage2();
            chat.setId(-3L);
            chat.setName(Strings.getString(385));
            chat.setTitle(Strings.getString(387), -9900L);
            chat.setTime(time);
            chat.setCount(1); chat.setStatus(0); chat.setEnabled(false);
            items.put(-3L, chat);
            evictOldest(false, items.size(), MAX_ITEM_LIMIT);
        }
        ackIds.put(id, 1);
    }

    /** Remove notification badge from pending icon. */
    public final void removePendingEntry(boolean clear) {
        ChatMessage2 chat = (ChatMessage2) items.get(-3L);
        if (chat != null) {
            int cnt = chat.getCount(); chat.setCount(0);
            AppData.unreadCount -= cnt;
            AppData.badgeCount = AppData.failedCount + AppData.unreadCount;
            if (clear) clearAcks();
        }
    }

    private void adjustPendingEntry(long chatId, boolean accepted) {
        ChatMessage2 chat;
        if (ackIds.containsKey(chatId) &&
                (chat = (ChatMessage2) items.get(-3L)) != null) {
            int cnt = chat.getCount();
            if (accepted) {
                if (cnt > 0) {
                    chat.setCount(cnt - 1);
                    if (AppData.unreadCount > 0) {
                        --AppData.unreadCount;
                        AppData.badgeCount = AppData.failedCount + AppData.unreadCount;
                        DisplayManager.getInstance().refreshScreen();
                    }
                }
            } else {
                chat.setCount(cnt + 1);
                ++AppData.unreadCount;
                AppData.badgeCount = AppData.failedCount + AppData.unreadCount;
                DisplayManager.getInstance().refreshScreen();
            }
        }
    }

    public final void removeRemoteItems() {
        KeyIterator en = items.elements();
        while (en.hasNext()) {
            ChatMessage2 im = (ChatMessage2) en.next();
            if (im != null && !isProtected(im.getId())) {
                forgetItem(im.getId());
                ChatCache.getInstance().discardEntry(im);
            }
        }
    }

    public final void removeAllItems() {
        KeyIterator en = items.elements();
        while (en.hasNext()) {
            ChatMessage2 im = (ChatMessage2) en.next();
            if (im != null) {
                forgetItem(im.getId());
                ChatCache.getInstance().discardEntry(im);
            }
        }
    }

    /** Check if entry is protected from eviction. */
    public final boolean isProtected(long id) {
        if (specialIds.containsKey(id)) return true;
        if (containsCached(id)) return true;
        if (PlaceholderContact.isShifted(id)) return true;
        if (id == -3L) return true;
        return false;
    }

    public final void addSpecialId(long key) {
        if (!specialIds.containsKey(key)) specialIds.put(key, 0);
    }

    private byte[] serializeSpecialIds() {
        ByteArrayOutputStream baos = null; DataOutputStream dos = null;
        byte[] result = null;
        try {
            baos = new ByteArrayOutputStream(); dos = new DataOutputStream(baos);
            dos.writeUTF("$DATA$"); dos.writeInt(specialIds.size());
            StreamUtil en = specialIds.entries();
            while (en.hasNext()) { dos.writeLong(en.nextKey()); }
            byte[] data = baos.toByteArray(); result = data;
        } catch (Exception e) { } finally {
            StreamUtil.close(dos); StreamUtil.close(baos);
        }
        return result;
    }

    private void loadSpecialIds(byte[] data) {
        if (data == null) return;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            String sig = dis.readUTF();
            if (sig.equals("$DATA$")) {
                int size = dis.readInt();
                for (int i = 0; i < size; i++) { specialIds.put(dis.readLong(), 0); }
            } else { throw new InvalidDataException((byte) 0); }
        } catch (Exception e) { } finally {
            StreamUtil.close(dis); StreamUtil.close(bais);
        }
    }

    public final void run() {
        while (taskQueue.size() > 0) {
            MessageRef ref = (MessageRef) taskQueue.elementAt(0);
            int seq = ref.getSequenceNumber(); long msgId = ref.getMessageId();
            taskQueue.removeElementAt(0);
            if (seq == SEQ_SAVE_NAMES) {
                saveNames();
            } else if (seq == SEQ_SAVE_FRIENDS) {
                saveFriends(msgId);
            } else if (seq == SEQ_UPLOAD_ITEMS) {
                uploadItems(msgId);
            } else if (seq == SEQ_UPLOAD_REMOTE) {
                uploadRemote(msgId);
            } else if (seq == SEQ_UPLOAD_LABELS) {
                uploadLabels(msgId);
            } else if (seq == SEQ_LOAD_NAMES) {
                loadNames(false);
            } else if (seq == SEQ_RESTORE) {
                try {
                    ChatStore.getInstance().open();
                    byte[] buf;
                    try {
                        buf = ChatStore.getInstance().loadFullFriendTalk();
                    } finally {
                        ChatStore.getInstance().close();
                    }
                    if (buf != null) friendList = deserializeFriends(buf);
                    if (friendList.isEmpty()) ready = false; else ready = true;
                } catch (InvalidDataException ide) { ready = false; }
                catch (Exception e) {
                    ready = false;
                    if (ChatStore.getInstance().isSecurityDenied()) {
                        ready = true; idsPending = false;
                    }
                } catch (OutOfMemoryError e2) { } finally {
                    if (ready) {
                        DisplayManager.getInstance().startWorker();
                        if (listener != null) listener.onListResult(1, (Vector) null, "", true);
                    } else {
                        AppData.lastNotifyTime = 0L;
                        DisplayManager.getInstance().startWorker();
                    }
                }
            } else if (seq == SEQ_DOWNLOAD) {
                downloadItems(msgId);
            } else if (seq == SEQ_DOWNLOAD_REMOTE) {
                try {
                    ChatStore.getInstance().open();
                    byte[] buf;
                    try {
                        buf = ChatStore.getInstance().loadIgnore(msgId);
                    } finally {
                        ChatStore.getInstance().close();
                    }
                    if (buf != null)
                        remoteItems = deserializeItems(buf, -108);
                    storeReady = true;
                } catch (InvalidDataException ide) { storeReady = false; }
                catch (Exception e) { storeReady = false; }
                catch (OutOfMemoryError e2) { }
            } else if (seq == SEQ_DOWNLOAD_LABELS) {
                try {
                    if (labelsDirty || msgId == 0L) continue;
                    labels.clear();
                    ChatStore.getInstance().open();
                    byte[] data;
                    try {
                        data = ChatStore.getInstance().loadDraft(msgId);
                    } finally {
                        ChatStore.getInstance().close();
                    }
                    if (data != null) {
                        ByteArrayInputStream bais = new ByteArrayInputStream(data);
                        DataInputStream dis = new DataInputStream(bais);
                        try {
                            String sig = dis.readUTF();
                            if (sig.equals("$DATA$")) {
                                int size = dis.readInt();
                                for (int k = 0; k < size; k++) {
                                    long key = dis.readLong();
                                    String t1 = dis.readUTF();
                                    String t2 = dis.readUTF();
                                    labels.put(key, new String[]{t1, t2});
                                }
                            } else { throw new InvalidDataException((byte) 0); }
                        } catch (Exception e) { } finally {
                            StreamUtil.close(dis); StreamUtil.close(bais);
                        }
                    }
                } catch (InvalidDataException ide) { } catch (Exception e2) { }
                labelsDirty = true;
            } else if (seq == SEQ_CLEAR_ALL) {
                clearAll();
            } else if (seq == SEQ_BG_SAVE) {
                DataStore.getInstance().save(false);
            } else if (seq == SEQ_BG_LOAD) {
                DataStore.getInstance().load();
            } else if (seq == SEQ_BG_SYNC_CHECK) {
                if (!ContactLoader.isLoaded()) {
                    if (!ContactLoader.isLoading()) {
                        DisplayManager.getInstance();
                        DisplayManager.reloadContacts(false);
                    }
                } else
                    loadNames(false);
            }
        }
        synchronized (this) {
            worker = null;
            if (taskQueue.size() > 0) startWorker();
        }
    }

    private synchronized void startWorker() {
        if (worker == null) { worker = new Thread(this); worker.start(); }
    }

    /** Apply queued sync operations after server fetch completes. */
    private void applyPending() {
        if (pendingOps.isEmpty()) return;
        for (int i = 0; i < pendingOps.size(); i++) {
            PendingOp op = (PendingOp) pendingOps.elementAt(i);
            AlertType2 entry = op.contact;
            long key = entry.getId();
            switch (op.opType) {
                case 10:
                    if (!friendList.containsKey(key))
                        updateWithFlag(entry, true);
                    break;
                case 11:
                    if (friendList.containsKey(key))
                        removeItem(key);
                    break;
                case 12:
                    if (friendList.containsKey(key))
                        entry = removeItem(key);
                    if (!remoteItems.containsKey(key)) {
                        wrapAndStore(entry, entry.isFavorite());
                        queueUploadRemote(AppData.lastLoginTime);
                    }
                    break;
                case 13:
                    if (remoteItems.containsKey(key)) {
                        entry = (AlertType2) remoteItems.get(key);
                        removeRemote(key);
                        queueUploadRemote(AppData.lastLoginTime);
                    }
                    if (entry.isFavorite() && !friendList.containsKey(key))
                        updateWithFlag(entry, false);
                    break;
                default:
                    break;
            }
        }
        pendingOps.removeAllElements();
        queueSaveFriends(AppData.lastLoginTime);
    }

    public final void startTask() {
        ApiRequest req = null;
        if (pullTask != null && !pullRunning) {
            req = pullTask; pullRunning = true;
        } else if (pushTask != null && !pushRunning) {
            req = pushTask; pushRunning = true;
        } else {
            AppData.isTrial = false; return;
        }
        invalidLogin++;
        TaskQueue.getInstance().enqueue(req);
    }

    private void applyServerList(Vector servers) {
        setBusy(true);
        friendList.clear();
        for (int i = 0; i < servers.size(); i++) {
            PhoneNumber contact = (PhoneNumber) servers.elementAt(i);
            long key = contact.getId();
            if (friendList.containsKey(key)) continue;
            PhoneNumber pn = (PhoneNumber) requestList.get(key);
            if (pn != null) insertSorted(pn);
            else { applyName(contact, false); insertSorted(contact); }
        }
        for (int j = 0; j < requestList.size(); j++) {
            PhoneNumber contact = (PhoneNumber) requestList.getAt(j);
            long key = contact.getId();
            if (!friendList.containsKey(key)) {
                requestList.removeAt(j);
                AppData.removePendingId(key); j--;
            }
        }
        if (pullTask != null) {
            Vector sel = pullTask.getSelected();
            for (int k = 0; k < sel.size(); k++) {
                PhoneNumber sb = (PhoneNumber) sel.elementAt(k);
                long key = sb.getId();
                if (!friendList.containsKey(sb.getId())) {
                    applyName(sb, false); sb.setHidden(true);
                    AppData.addPendingId(key); insertSorted(sb);
                    requestList.putAt(0, key, sb);
                }
            }
        }
        applyPending();
        saveFriends(AppData.lastLoginTime);
        mergeRecords(true); setBusy(false);
        ready = true; boolean debounce = false;
        if (listener != null)
            debounce = listener.onListResult(1, servers, "", true);
        if (!debounce) DisplayManager.getInstance().resumeCurrentScreen();
    }

    private void replaceRemote(Vector incoming) {
        setBusy(true);
        synchronized (remoteItems) {
            LongHashtable table = remoteItems;
            remoteItems = new LongHashtable();
            for (int j = 0; j < incoming.size(); j++) {
                PhoneNumber p = (PhoneNumber) incoming.elementAt(j);
                long key = p.getId();
                PhoneNumber orig = (PhoneNumber) table.get(key);
                if (orig != null && orig.getNumber() != 0L)
                    remoteItems.put(key, orig);
                else
                    remoteItems.put(key, p);
            }
        }
        storeReady = true;
        AppData.isConnecting = true;
        queueUploadRemote(AppData.lastLoginTime);
        setBusy(false); storeReady = true;
        if (listener != null) listener.onListResult(2, incoming, "", true);
    }

    /** Cancel running list requests and reset their state. */
    public final void resetTasks() {
        if (pushTask != null) { pushTask.onCancel(); pushTask = null; }
        if (pullTask != null) { pullTask.onCancel(); pullTask = null; }
        invalidLogin = 0; pushRunning = false; pullRunning = false;
        pendingOps.removeAllElements();
    }

    /** Load session settings and fetch friend list if needed. */
    public final void loadSession(boolean fresh) {
        boolean cachedQuery = !fresh && System.currentTimeMillis() - AppData.lastOpenTime <= 172800000L;
        if (cachedQuery) {
            if (AppData.isHighQuality) AppData.isFocused = true;
            else { startPullTask(false); }
            if (AppData.isSilent) AppData.isConnecting = true;
            else { AppData.isConnecting = false; }
        } else {
            AppData.lastOpenTime = System.currentTimeMillis();
            AppData.isHighQuality = false; AppData.isSilent = false;
            if (fresh) { DataStore.getInstance().markDirty(); AppData.isPrivateMode = false; }
            AppData.saveSettings();
            AppData.isConnecting = false; AppData.isFocused = false;
            AppData.maxAudioBytes = 2000;
        }
        if (!AppData.isPrivateMode) AppData.isReconnecting = false;
    }

    public final void queueStatusChange(AlertType2 d,boolean b){
        int action = 12; if(!b)action=13;
        FriendActionRequest op = new FriendActionRequest(action,d,this);
        TaskQueue.getInstance().enqueue(op);
    }

    public final void queueRemove(AlertType2 d,boolean b){
        FriendActionRequest op = new FriendActionRequest(11,d,this);
        TaskQueue.getInstance().enqueue(op);
    }

    public final void queueLabelChange(AlertType2 d,String s){
        FriendActionRequest op = new FriendActionRequest(14,d,this);
        op.setMessage(s); TaskQueue.getInstance().enqueue(op);
    }

    public final void queueAcceptance(AlertType2 d,boolean b){
        int action = 15; if(!b)action=16;
        FriendActionRequest op = new FriendActionRequest(action,d,this);
        TaskQueue.getInstance().enqueue(op);
    }

    public final void startPushTask() {
        AppData.isSilent = false; AppData.isConnecting = true;
        BlockListRequest req = new BlockListRequest(this, 201);
        TaskQueue.getInstance().enqueue(req);
        invalidLogin = 0; pushTask = req; pushRunning = true;
    }

    public final boolean startPullTask(boolean force) {
        if (pullTask != null) { if (!force) return false; pullTask.onCancel(); }
        AppData.isHighQuality = false; AppData.isFocused = true;
        FriendListRequest req = new FriendListRequest(this, 201);
        TaskQueue.getInstance().enqueue(req);
        invalidLogin = 0; pullTask = req; pullRunning = true;
        return true;
    }

    /** Process result of completed SyncOp or task request. */
    public final void onRequestSuccess(Response result) {
        if (result instanceof BlockListRequest) {
            BlockListRequest req = (BlockListRequest) result;
            if (req.advancePage()) {
                invalidLogin = 0;
                TaskQueue.getInstance().enqueue(req); return;
            }
            replaceRemote(req.getBlockedUsers());
            pushTask = null; invalidLogin = 0; pushRunning = false;
            AppData.isSilent = true; AppData.saveSettings();
        } else if (result instanceof FriendListRequest) {
            FriendListRequest req = (FriendListRequest) result;
            if (req.advancePage()) {
                invalidLogin = 0;
                TaskQueue.getInstance().enqueue(req); return;
            }
            applyServerList(req.getFriends());
            pullTask = null; invalidLogin = 0; pullRunning = false;
            AppData.isHighQuality = true; AppData.saveSettings();
        } else if (result instanceof DataSubmitRequest) {
            DisplayManager.getInstance().syncContacts();
        } else if (result instanceof FriendActionRequest) {
            FriendActionRequest op = (FriendActionRequest) result;
            int code = op.getActionType(); AlertType2 entry = op.getUser();
            long key = entry.getId(); String prefix = "";
            String dispName = entry.getName().trim();
            if (dispName.equals("")) dispName = "Người này ";
            if (code == 10) {
                updateWithFlag(entry, true);
                queueSaveFriends(AppData.lastLoginTime);
                prefix = dispName + " " + Strings.getString(9);
            } else if (code == 11) {
                entry = removeItem(key);
                queueSaveFriends(AppData.lastLoginTime);
                if (entry == null && (entry = getRemote(key)) != null) {
                    removeRemote(key); queueUploadRemote(AppData.lastLoginTime);
                }
                prefix = dispName + " " + Strings.getString(318);
            } else if (code == 12) {
                if (friendList.containsKey(key)) {
                    entry = wrapAndStore(entry, true); removeItem(key);
                    queueUploadRemote(AppData.lastLoginTime);
                    queueSaveFriends(AppData.lastLoginTime);
                    queueUploadRemote(AppData.lastLoginTime);
                } else {
                    entry = wrapAndStore(entry, false);
                    queueUploadRemote(AppData.lastLoginTime);
                    queueUploadRemote(AppData.lastLoginTime);
                }
                prefix = dispName + " " + Strings.getString(316);
                adjustPendingEntry(key, true);
            } else if (code == 13) {
                AlertType2 cached = (AlertType2) remoteItems.get(key);
                if (cached instanceof PhoneNumber && cached.isFavorite()) {
                    updateWithFlag(cached, false); entry = cached;
                    queueSaveFriends(AppData.lastLoginTime);
                }
                removeRemote(key);
                queueUploadRemote(AppData.lastLoginTime);
                prefix = dispName + " " + Strings.getString(317);
                adjustPendingEntry(key, false);
            } else if (code == 14) {
                prefix = Strings.getString(425);
            } else if (code == 15) {
                updateWithFlag(entry, true);
                queueSaveFriends(AppData.lastLoginTime);
                decrementPending(key);
                ContactStore.getInstance().removeContact(key);
                prefix = "Bạn đã đồng ý lời mời kết bạn của " + dispName + ".";
            } else if (code == 16) {
                prefix = "Bạn đã từ chối lời mời kết bạn của " + dispName + ".";
                decrementPending(key);
                ContactStore.getInstance().removeContact(key);
            }
            if (pushTask != null || pullTask != null && code != 14)
                pendingOps.addElement(new PendingOp(this, entry, code));
            if (listener != null) listener.onResult(code, entry, prefix, true);
        }
    }

    public final void onRequestCancel(Response result) {
        if (result instanceof BlockListRequest) {
            AppData.isSilent = false; pushTask = null;
        } else if (result instanceof FriendListRequest) {
            AppData.isHighQuality = false; pullTask = null;
        }
        invalidLogin = 0;
    }

    /** Handle failure of async task; a list request with partial results is retried up to three times. */
    public final void onRequestError(Response result) {
        int statusCode = result.getStatusCode();
        String prefix = "";
        if (listener != null) {
            if (statusCode == -606 || statusCode == -607)
                prefix = Strings.getString(36);
            else if (statusCode == -647)
                prefix = Strings.getString(462);
            else
                prefix = Strings.getString(94);
        }
        if (result instanceof BlockListRequest) {
            BlockListRequest req = (BlockListRequest) result;
            pushRunning = false;
            if (req.getBlockedUsers().isEmpty()) {
                invalidLogin = 0; pushTask = null; storeReady = true;
                if (listener != null)
                    listener.onListResult(2, new Vector(), prefix + ErrorText.describe(statusCode), false);
                AppData.isConnecting = false;
                if (AppData.maxImageBytes < 121000) AppData.maxImageBytes <<= 1;
                return;
            }
            if (invalidLogin < 3) { pushTask = req; AppData.isTrial = true; return; }
            invalidLogin = 0; pushTask = null;
            if (remoteItems.size() < req.getBlockedUsers().size())
                replaceRemote(req.getBlockedUsers());
            AppData.isSilent = false; AppData.saveSettings();
        } else if (result instanceof FriendListRequest) {
            FriendListRequest req = (FriendListRequest) result;
            pullRunning = false;
            if (req.getFriends().isEmpty()) {
                invalidLogin = 0; pullTask = null; ready = true;
                if (listener != null)
                    listener.onListResult(1, new Vector(), prefix + ErrorText.describe(statusCode), false);
                AppData.isFocused = false;
                if (AppData.maxAudioBytes < 61000) AppData.maxAudioBytes <<= 1;
                return;
            }
            if (invalidLogin < 3) { pullTask = req; AppData.isTrial = true; return; }
            invalidLogin = 0; pullTask = null;
            if (friendList.size() < req.getFriends().size())
                applyServerList(req.getFriends());
            AppData.isHighQuality = false; AppData.saveSettings();
        } else if (result instanceof DataSubmitRequest) {
            DisplayManager.getInstance().syncContacts();
        } else if (result instanceof FriendActionRequest) {
            FriendActionRequest op = (FriendActionRequest) result;
            long key = op.getUserId();
            if (listener != null) {
                switch (statusCode) {
                    case -2: case -1: prefix = Strings.getString(94); break;
                    case -3: prefix = Strings.getString(319); break;
                    case -4:
                        if (!containsCached(key)) {
                            updateWithFlag(op.getUser(), false);
                            queueSaveFriends(AppData.lastLoginTime);
                        }
                        decrementPending(key);
                        ContactStore.getInstance().removeContact(key);
                        prefix = Strings.getString(320); break;
                    case -5: prefix = Strings.getString(321); break;
                    case -31: prefix = Strings.getString(322); break;
                    case -32: prefix = Strings.getString(394); break;
                    case -33: prefix = Strings.getString(384); break;
                    default: break;
                }
                listener.onResult(op.getActionType(), op.getUser(),
                        prefix + ErrorText.describe(statusCode), false);
            }
        }
    }

    public final void setListener(ResultCallback l) {
        listener = l;
    }

    private void storeEntry(ChatMessage2 entry){
        if(entry==null)return;
        long id=entry.getId();
        if(PlaceholderContact.isShifted(id)){
            KeyIterator en=items.elements();
            while(en.hasNext()){
                ChatMessage2 im=(ChatMessage2)en.next();
                if(im==null)continue;
                long theId=im.getId();
                if(PlaceholderContact.isShifted(theId))
                    items.remove(theId);
            }
            items.put(id,entry);
        }else items.put(id,entry);
    }

    public final void queueBackgroundSync() {
        taskQueue.addElement(new MessageRef(this, AppData.lastLoginTime, SEQ_BG_SAVE));
        startWorker();
    }
}
