/*
 * Keeps a per-user list of sticker categories, with their stored records and item lists, in one
 * fixed-layout file, and does the file work on a background worker fed by a task queue. The public
 * queue methods append PendingTask entries and start a worker when none is running. run drains the
 * queue in order, dispatches on the task type to save, delete or load, and reports loads back
 * through an ItemsListener. File access in the worker and in loadUser is wrapped in openFile and
 * closeFile, which share a reference count so nested calls reuse one connection. Each index, slot
 * and the user region holds a UTF tag, an int length and a payload, padded with zeros to its fixed
 * size.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Three locks are in play: the instance monitor guards openCount, file and the byte I/O; the
 * categories list guards itself; and the tasks Vector's monitor guards the queue and the worker
 * hand-off in run.
 */
public final class StickerCache implements Runnable {

    /**
     * GENERAL
     */
    private int openCount = 0;
    /**
     * Holds the connection only while openCount is above zero and is null otherwise; readBytes
     * then returns null and writeBytes leaves writeOk false.
     */
    private FileConnection file = null;
    /**
     * Result of the last writeBytes call. storeSticker and storeData read it right after writing a
     * slot to decide whether to save the updated index.
     */
    private boolean writeOk = false;

    private static StickerCache instance = null;

    // File layout:
    //  - 0: 512-byte header
    //  - 512: user records (1024 bytes)
    //  - 1536: category index, then 60 category slots of 1024 bytes from 2560
    //  - 64000: detail index, then 50 detail slots of 1500 bytes from 65024
    //  - 140024: cover index, then 10 cover slots of 9600 bytes from 141048
    private static String stickerDbPath = AppData.photosRoot + "app_sticker.db";

    /**
     * DATA
     */
    private KeyedCache store;
    /**
     * Category kinds of the current user, keyed in store by AppData.lastLoginTime; saveUser
     * serializes this list into that user's store entry. Access is guarded by synchronizing on the
     * list itself.
     */
    private IntList categories;

    // pending task
    private Vector tasks;
    /**
     * Null when no worker runs. The queue methods start a new one when it is null, and run clears
     * it under the tasks lock before exiting.
     */
    private Thread worker = null;

    private StickerCache() {
        this.store = new KeyedCache();
        this.categories = new IntList();
        this.tasks = new Vector();
    }

    /**
     * Static synchronized, so two first callers cannot create two instances.
     */
    public synchronized static StickerCache getInstance() {
        if (instance == null) {
            instance = new StickerCache();
        }

        return instance;
    }

    /**
     * One open and close pair creates and pre-sizes the db file if it is missing. When the file is
     * already open elsewhere, the pair only raises and lowers the count.
     */
    public final void refresh() {
        this.openFile();
        this.closeFile();
    }

    /**
     * FILE ACCESS R/W
     */
    private synchronized void openFile() {
        // Only the outermost open connects; nested calls just increment openCount, so the
        // connection lasts until the matching last closeFile.
        if (this.openCount <= 0) {
            boolean isNoSecurity = false;
            try {
                this.openConnection();
            } catch (SecurityException e) {
                isNoSecurity = true;
            } catch (Exception e) {
                isNoSecurity = true;
            }

            // A failed first open is retried once. If the retry also fails, the method returns
            // without counting this open, file stays null, and the matching closeFile is clamped
            // at zero.
            if (isNoSecurity) {
                try {
                    this.openConnection();
                } catch (SecurityException e) {
                    return;
                } catch (Exception e) {
                    return;
                }
            }

            OutputStream out = null;
            try {
                // A new file is filled in layout order: 512 + 1024 + 1024 + 61440 (60 × 1024) +
                // 1024 + 75000 (50 × 1500) + 1024 + 10 × 9600 = 237048 bytes, so every slot offset
                // used later already exists. The zeroed regions carry no tag, so loadIndex reads
                // them as all free and readDetail as empty.
                if (!this.file.exists()) {
                    this.file.create();
                    this.file.setHidden(true);

                    out = this.file.openOutputStream();
                    out.write(StickerCache.createHeader());
                    out.flush();

                    out.write(new byte[1024]);
                    out.flush();

                    out.write(new byte[1024]);
                    out.flush();

                    out.write(new byte[61440]);
                    out.flush();

                    out.write(new byte[1024]);
                    out.flush();

                    out.write(new byte[75000]);
                    out.flush();

                    out.write(new byte[1024]);
                    out.flush();

                    for (int idx = 0; idx < 10; idx++) {
                        out.write(new byte[9600]);
                        out.flush();
                    }
                } else {
                    this.file.setHidden(true);
                }
            } catch (Exception e) {
            } finally {
                StreamUtil.close(out);
            }
        }

        this.openCount++;
    }

    private void openConnection() throws IOException {
        this.file = (FileConnection) Connector.open(StickerCache.stickerDbPath, Connector.READ_WRITE);
    }

    private synchronized void closeFile() {
        // The clamp keeps an extra close, or a close after a failed open, from driving the count
        // negative; the connection is closed and dropped only at zero.
        this.openCount--;
        if (this.openCount < 0) {
            this.openCount = 0;
        }

        if (this.openCount <= 0) {
            StreamUtil.close(this.file);
            this.file = null;
        }
    }

    /**
     * A big-endian int 1 followed by 508 zero bytes gives 4 + 508 = 512, the exact header size.
     */
    private static byte[] createHeader() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
        DataOutputStream bis = new DataOutputStream(bos);

        try {
            bis.writeInt(1);
            bis.write(new byte[508]);
        } catch (IOException e) {
        }

        return bos.toByteArray();
    }

    public final void queueSticker(StoredRecord sticker, Vector items, byte posterMode) {
        synchronized (this.categories) {
            // A kind already listed is not added twice. A new kind is refused once ten categories
            // exist, and the method then returns before queuing anything, so neither the record
            // nor the items are stored. Example: with ten kinds listed, queuing an eleventh does
            // nothing, while queuing a listed kind again still rewrites its data.
            if (this.categories.indexOf(sticker.getKind(), 0) < 0) {
                if (this.categories.size() >= 10) {
                    return;
                }

                this.categories.add(sticker.getKind());
            }
        }

        // save the user's category list
        PendingTask beginTask = new PendingTask(this, null, 0, 0, (byte) 4, null);
        this.tasks.addElement(beginTask);

        // store the sticker record
        PendingTask detailOrders = new PendingTask(
                this,
                sticker.serialize(),
                sticker.getKind(),
                0,
                (byte) 5,
                null);
        this.tasks.addElement(detailOrders);

        // store the sticker items
        PendingTask detailItems = new PendingTask(
                this,
                StickerCache.serializeStickers(items),
                sticker.getKind(),
                0,
                (byte) 6,
                null);
        // posterMode travels as the task flag and picks the region in storeData: 10 for category
        // slots, 20 for detail slots, 30 for cover slots; any other value stores nothing.
        detailItems.setFlag(posterMode);
        this.tasks.addElement(detailItems);

        // khởi động thread nếu cần
        if (this.worker == null) {
            this.worker = new Thread(this);
            this.worker.start();
        }
    }

    /**
     * The worker also deletes the category's folder on the device when no other stored user lists
     * it, and then saves the user list.
     */
    public final void queueDelete(int category) {
        PendingTask task = new PendingTask(this, null, category, 0, (byte) 1, null);

        this.tasks.addElement(task);

        if (this.worker == null) {
            this.worker = new Thread(this);
            this.worker.start();
        }
    }

    /**
     * The listener, if not null, is called on the worker thread, not the caller's, once the load
     * has run.
     */
    public final void queueLoadCategory(int flagKey, int requestId, ItemsListener listener) {
        PendingTask task = new PendingTask(this, null, requestId, flagKey, (byte) 2, listener);

        this.tasks.addElement(task);

        if (this.worker == null) {
            this.worker = new Thread(this);
            this.worker.start();
        }
    }

    /**
     * Collects the stored records of the current categories in category-list order. Each kind is
     * looked up in the category-slot index (mode 10), its slot is read and deserialized, and
     * records that fail to read or parse are skipped. An ordinal of -1 keeps every record; any
     * other value keeps only records whose getOrdinal matches.
     */
    private Vector loadStickers(int ordinal) {
        Vector loadList = new Vector();

        this.openFile();

        IntList detailIndex = this.loadIndex((byte) 10);
        // A null index means the index region could not be read, so the result is an empty Vector.
        if (detailIndex != null && !detailIndex.isEmpty()) {
            synchronized (this.categories) {
                for (int i = 0; i < this.categories.size(); i++) {
                    int poster = this.categories.get(i);

                    StoredRecord cate;
                    int orderIdx;
                    byte[] detail;
                    if ((orderIdx = detailIndex.indexOf(poster, 0)) != -1 && ((cate = StoredRecord.deserialize(detail = this.readDetail(orderIdx, 10))) != null)) {
                        if (ordinal == -1 || ordinal == cate.getOrdinal()) {
                            loadList.addElement(cate);
                        }
                    }
                }
            }
        }

        this.closeFile();

        return loadList;
    }

    /**
     * The listener gets an empty Vector when the category has no slot in the chosen region or its
     * slot cannot be read.
     */
    public final void queueLoadDetail(int category, int requestId, byte posterMode, ItemsListener listener) {
        PendingTask task = new PendingTask(this, null, category, requestId, (byte) 3, listener);

        task.setFlag(posterMode);

        this.tasks.addElement(task);

        if (this.worker == null) {
            this.worker = new Thread(this);
            this.worker.start();
        }
    }

    /**
     * Stores the current category list under the current user key in store, then rewrites the
     * whole user region with every stored entry.
     */
    private void saveUser() {
        this.openFile();

        byte[] categories;
        if ((categories = this.serializeCategories()) != null) {
            if (this.store.containsKey(AppData.lastLoginTime)) {
                this.store.setValue(AppData.lastLoginTime, categories);
            } else {
                // At most three users are kept: a new key added when three exist first drops the
                // entry at position 0.
                if (this.store.size() >= 3) {
                    this.store.removeAt(0);
                }

                this.store.put(AppData.lastLoginTime, categories);
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream bis = new DataOutputStream(bos);

            try {
                byte[] data;
                // The region holds a UTF tag, an int length and the collectRecords bytes. With
                // three users of ten categories each, an entry is 8 + 4 + 52 = 64 bytes, so the
                // region needs 8 + 4 + 192 = 204 of its 1024 bytes. A larger block is refused by
                // writeBytes, and the region keeps its old contents.
                if ((data = this.collectRecords()) != null && data.length > 0) {
                    bis.writeUTF("$USER$");
                    bis.writeInt(data.length);
                    bis.write(data);

                    // write file
                    this.writeBytes(512, bos.toByteArray(), 1024);
                }
            } catch (IOException e) {
            } finally {
                StreamUtil.close(bis);
                StreamUtil.close(bos);
            }
        }

        this.closeFile();
    }

    /**
     * Runs on the caller's thread, not through the queue. categories and store are cleared first,
     * so a missing or unreadable region leaves both empty.
     */
    public final void loadUser() {
        this.openFile();

        synchronized (this.categories) {
            this.categories.clear();
        }
        this.store.clear();

        byte[] data;
        if ((data = this.readBytes(512, 1024)) != null && data.length > 0) {
            ByteArrayInputStream bos = new ByteArrayInputStream(data);
            DataInputStream bis = new DataInputStream(bos);

            try {
                String tag = bis.readUTF();

                // A zero-filled region from a new file does not carry the tag, so nothing is
                // restored.
                if (tag.equals("$USER$")) {
                    byte[] trunk = new byte[bis.readInt()];
                    bis.readFully(trunk);

                    this.restoreRecords(trunk);
                }
            } catch (IOException e) {
            } catch (OutOfMemoryError e) {
            } finally {
                StreamUtil.close(bis);
                StreamUtil.close(bos);
            }
        }

        this.closeFile();
    }

    /**
     * Serializes store as a run of entries, each a long user key, an int length and that user's
     * serialized category bytes; null values are skipped. The bytes are still returned after close
     * because a ByteArrayOutputStream keeps its content when closed.
     */
    private byte[] collectRecords() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream bis = new DataOutputStream(bos);

        for (int i = 0; i < this.store.size(); i++) {
            long uid = this.store.keyAt(i);

            byte[] data;
            if ((data = (byte[]) this.store.get(uid)) != null) {
                try {
                    bis.writeLong(uid);
                    bis.writeInt(data.length);
                    bis.write(data);
                } catch (IOException e) {
                }
            }
        }

        StreamUtil.close(bis);
        StreamUtil.close(bos);

        return bos.toByteArray();
    }

    /**
     * Reads collectRecords entries until the data runs out; the EOFException that ends the loop is
     * the normal exit. Every entry goes into store, and the one for AppData.lastLoginTime also
     * refills categories. A truncated last entry is dropped, but earlier entries stay.
     */
    private void restoreRecords(byte[] data) {
        if (data != null && data.length > 0) {
            ByteArrayInputStream bos = new ByteArrayInputStream(data);
            DataInputStream bis = new DataInputStream(bos);

            try {

                while (true) {
                    long uid = bis.readLong();

                    byte[] items = new byte[bis.readInt()];
                    bis.readFully(items);

                    this.store.put(uid, items);

                    // current
                    if (uid == AppData.lastLoginTime) {
                        synchronized (this.categories) {
                            this.restoreCategories(items);
                        }
                    }
                }
            } catch (EOFException e) {
            } catch (IOException e) {
            } catch (OutOfMemoryError e) {
            } finally {
                StreamUtil.close(bis);
                StreamUtil.close(bos);
            }
        }
    }

    /**
     * Caller holds the categories lock. Null or empty data leaves the list untouched; otherwise it
     * is cleared and refilled with the ints after the $CUR_CATE$ tag, and a different tag leaves
     * it empty.
     */
    private void restoreCategories(byte[] data) {
        if (data != null && data.length > 0) {
            this.categories.clear();

            ByteArrayInputStream bos = new ByteArrayInputStream(data);
            DataInputStream bis = new DataInputStream(bos);

            try {
                String key = bis.readUTF();

                if (key.equals("$CUR_CATE$")) {
                    while (true) {
                        this.categories.add(bis.readInt());
                    }
                }
            } catch (EOFException e) {
            } catch (Exception e) {
            } finally {
                StreamUtil.close(bis);
                StreamUtil.close(bos);
            }
        }
    }

    /**
     * Same format as restoreCategories, but it fills a new list so other users' entries can be
     * read without touching categories. Null or empty data gives null, and a wrong tag gives an
     * empty list.
     */
    private static IntList parseCategories(byte[] data) {
        if (data != null && data.length > 0) {
            IntList items = new IntList();

            ByteArrayInputStream bos = new ByteArrayInputStream(data);
            DataInputStream bis = new DataInputStream(bos);

            try {
                String key = bis.readUTF();

                if (key.equals("$CUR_CATE$")) {
                    while (true) {
                        items.add(bis.readInt());
                    }
                }
            } catch (EOFException e) {
            } catch (Exception e) {
            } finally {
                StreamUtil.close(bis);
                StreamUtil.close(bos);
            }

            return items;
        } else {
            return null;
        }
    }

    /**
     * The tag takes 2 + 10 bytes and each category 4, so ten categories serialize to 52 bytes.
     */
    private byte[] serializeCategories() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream bis = new DataOutputStream(bos);

        try {
            bis.writeUTF("$CUR_CATE$");

            synchronized (this.categories) {
                for (int i = 0; i < this.categories.size(); i++) {
                    try {
                        bis.writeInt(this.categories.get(i));
                    } catch (IOException e) {
                    }
                }
            }

            return bos.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            StreamUtil.close(bis);
            StreamUtil.close(bos);
        }
    }

    /**
     * Writes a serialized record into a category slot (mode 10). The slot already mapped to the
     * category is reused; otherwise the first free slot (-1) is claimed. The index is saved only
     * when the slot write succeeded. Null or empty data, or an unreadable index, stores nothing.
     */
    private void storeSticker(int category, byte[] detail) {
        if (detail != null && detail.length > 0) {
            this.openFile();

            IntList detailIndex;
            if ((detailIndex = this.loadIndex((byte) 10)) != null && !detailIndex.isEmpty()) {
                int order = -1;
                for (int i = 0; i < detailIndex.size(); i++) {
                    if (detailIndex.get(i) == category) {
                        order = i;
                        break;
                    }
                }

                if (order != -1) {
                    this.writeDetail(order, detail, (byte) 10);
                } else {
                    int emptyOrder = -1;
                    for (int i = 0; i < detailIndex.size(); i++) {
                        if (detailIndex.get(i) == -1) {
                            emptyOrder = i;
                            break;
                        }
                    }

                    if (emptyOrder != -1) {
                        detailIndex.set(category, emptyOrder);

                        // lưu detail vào vị trí
                        this.writeDetail(emptyOrder, detail, (byte) 10);

                        // cập nhật lại index
                        if (this.writeOk) {
                            this.saveIndex(detailIndex, (byte) 10);
                        }
                    } else {
                        // No slot is free, so slot 0 is reassigned, and the category that held it
                        // loses its record mapping.
                        int index = 0;

                        detailIndex.set(category, index);

                        // lưu detail vào vị trí
                        this.writeDetail(index, detail, (byte) 10);

                        // cập nhật lại index
                        if (this.writeOk) {
                            this.saveIndex(detailIndex, (byte) 10);
                        }
                    }
                }
            }

            this.closeFile();
        }
    }

    /**
     * Same slot policy as storeSticker, applied to the region picked by posterMode for a
     * serialized item list; null items, which come from an empty list, store nothing.
     */
    private void storeData(int category, byte[] items, byte posterMode) {
        if (items != null && items.length > 0) {
            this.openFile();

            IntList detailIndex;
            if ((detailIndex = this.loadIndex(posterMode)) != null && !detailIndex.isEmpty()) {
                int order;
                if ((order = detailIndex.indexOf(category, 0)) == -1) {
                    int emptyOrder = -1;
                    for (int i = 0; i < detailIndex.size(); i++) {
                        if (detailIndex.get(i) == -1) {
                            emptyOrder = i;
                            break;
                        }
                    }

                    if (emptyOrder != -1) {
                        detailIndex.set(category, emptyOrder);

                        // lưu detail
                        this.writeDetail(emptyOrder, items, posterMode);

                        // save index detail
                        if (this.writeOk) {
                            this.saveIndex(detailIndex, posterMode);
                        }
                    } else {
                        // With all slots taken, slot 0 is reassigned; in the cover region, which
                        // has 10 slots, an eleventh category evicts whichever held slot 0.
                        int index = 0;
                        detailIndex.set(category, index);

                        // lưu detail
                        this.writeDetail(index, items, posterMode);

                        // save index
                        if (this.writeOk) {
                            this.saveIndex(detailIndex, posterMode);
                        }
                    }
                } else {
                    this.writeDetail(order, items, posterMode);
                }
            }

            this.closeFile();
        }
    }

    /**
     * Writes the $INDEX$ tag, an int byte length and one int per slot into the 1024-byte region
     * just before the mode's first slot. 60 slots need 9 + 4 + 240 = 253 bytes. Empty indexes and
     * unknown modes are ignored.
     */
    private void saveIndex(IntList index, byte posterMode) {
        if (index == null || index.isEmpty()) {
            return;
        }

        byte[] detail;
        if ((detail = StickerCache.serializeIndex(index)) == null) {
            return;
        }

        int pos;
        if (posterMode == 10) {
            pos = 2560 - 1024;
        } else if (posterMode == 20) {
            pos = 65024 - 1024;
        } else if (posterMode == 30) {
            pos = 141048 - 1024;
        } else {
            return;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream bis = new DataOutputStream(bos);

        try {
            bis.writeUTF("$INDEX$");
            bis.writeInt(detail.length);
            bis.write(detail);

            // write file
            this.writeBytes(pos, bos.toByteArray(), 1024);
        } catch (IOException e) {
        } finally {
            StreamUtil.close(bis);
            StreamUtil.close(bos);
        }

    }

    /**
     * Returns one entry per slot, holding the category stored there or -1 when free. A region
     * without the $INDEX$ tag, such as the zeroed one of a new file, counts as all free with 60,
     * 50 or 10 entries of -1. A failed read gives null, and callers then do nothing.
     */
    private IntList loadIndex(byte posterMode) {
        int pos, colNum;
        if (posterMode == 10) {
            pos = 2560 - 1024;
            colNum = 60;
        } else if (posterMode == 20) {
            pos = 65024 - 1024;
            colNum = 50;
        } else if (posterMode == 30) {
            pos = 141048 - 1024;
            colNum = 10;
        } else {
            return null;
        }

        IntList index;
        byte[] data;
        if ((data = this.readBytes(pos, 1024)) != null && data.length > 0) {
            ByteArrayInputStream bos = new ByteArrayInputStream(data);
            DataInputStream bis = new DataInputStream(bos);

            try {
                String key = bis.readUTF();

                if (!key.equals("$INDEX$")) {
                    index = new IntList();
                    for (int i = 0; i < colNum; i++) {
                        index.add(-1);
                    }

                    return index;
                }

                byte[] detail = new byte[bis.readInt()];
                bis.readFully(detail);

                index = StickerCache.parseIndex(detail, colNum);
            } catch (IOException e) {
                return null;
            } catch (OutOfMemoryError e) {
                return null;
            } finally {
                StreamUtil.close(bis);
                StreamUtil.close(bos);
            }
        } else {
            return null;
        }

        return index;
    }

    private static byte[] serializeIndex(IntList index) {
        if (index == null || index.isEmpty()) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream bis = new DataOutputStream(bos);

        try {
            for (int i = 0; i < index.size(); i++) {
                bis.writeInt(index.get(i));
            }

            return bos.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            StreamUtil.close(bis);
            StreamUtil.close(bos);
        }
    }

    /**
     * Reads ints until the data ends and maps every negative value to -1. It then pads with -1 up
     * to the expected count, so a short stored index still covers every slot; longer data is kept
     * as is. Null or empty data gives null.
     */
    private static IntList parseIndex(byte[] data, int expectedColNum) {
        IntList index = new IntList();

        if (data != null && data.length > 0) {
            ByteArrayInputStream bos = new ByteArrayInputStream(data);
            DataInputStream bis = new DataInputStream(bos);

            try {
                int item;
                while (true) {
                    if ((item = bis.readInt()) < 0) {
                        index.add(-1);
                    } else {
                        index.add(item);
                    }
                }
            } catch (EOFException e) {
            } catch (Exception e) {
            } finally {
                StreamUtil.close(bis);
                StreamUtil.close(bos);
            }

            if (index.size() < expectedColNum) {
                int missing = expectedColNum - index.size();
                for (int i = 0; i < missing; i++) {
                    index.add(-1);
                }
            }
        } else {
            return null;
        }

        return index;
    }

    /**
     * Each item is written as an int length followed by its toBytes output; null items or null
     * byte arrays are skipped. Null or empty input returns null.
     */
    private static byte[] serializeStickers(Vector items) {
        if (items == null || items.isEmpty()) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream bis = new DataOutputStream(bos);

        for (int i = 0; i < items.size(); i++) {
            ChatMode item;
            byte[] val;

            if ((item = (ChatMode) items.elementAt(i)) != null && (val = item.toBytes()) != null) {
                try {
                    bis.writeInt(val.length);
                    bis.write(val);
                } catch (IOException e) {
                }
            }
        }

        StreamUtil.close(bis);
        StreamUtil.close(bos);

        return bos.toByteArray();
    }

    /**
     * Reads length-prefixed blocks until the data ends. Blocks rejected by ChatMode.fromBytes are
     * dropped, and a truncated tail ends the list. Null or empty data gives an empty Vector, never
     * null.
     */
    private static Vector parseStickers(byte[] data) {
        Vector items = new Vector();

        if (data != null && data.length > 0) {
            ByteArrayInputStream bos = new ByteArrayInputStream(data);
            DataInputStream bis = new DataInputStream(bos);

            try {
                while (true) {
                    byte[] val = new byte[bis.readInt()];
                    bis.readFully(val);

                    ChatMode item;
                    if ((item = ChatMode.fromBytes(val)) != null) {
                        items.addElement(item);
                    }
                }
            } catch (EOFException e) {
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            } finally {
                StreamUtil.close(bis);
                StreamUtil.close(bos);
            }
        }

        return items;
    }

    /**
     * The offset is the region start plus index × slot size, where index << 10 is × 1024: category
     * slot 3 starts at 2560 + 3072 = 5632, detail slot 2 at 65024 + 3000 = 68024. Tag and length
     * take 16 bytes in a category slot and 14 in the others, so payloads up to 1008, 1486 or 9586
     * bytes fit. Longer ones are refused by writeBytes, leaving writeOk false.
     */
    private void writeDetail(int index, byte[] detail, byte posterMode) {
        if (detail != null && detail.length > 0) {
            int pos, len;
            String tag;
            if (posterMode == 10) {
                pos = 2560 + (index << 10);
                len = 1024;
                tag = "$CATEGORY$";
            } else if (posterMode == 20) {
                pos = 65024 + (index * 1500);
                len = 1500;
                tag = "$DETAIL$";
            } else if (posterMode == 30) {
                pos = 141048 + (index * 9600);
                len = 9600;
                tag = "$DETAIL$";
            } else {
                return;
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream bis = new DataOutputStream(bos);

            try {
                bis.writeUTF(tag);
                bis.writeInt(detail.length);
                bis.write(detail);

                // write file
                this.writeBytes(pos, bos.toByteArray(), len);
            } catch (IOException e) {
            } finally {
                StreamUtil.close(bis);
                StreamUtil.close(bos);
            }
        }
    }

    /**
     * Reads the whole slot and returns only its payload. A tag mismatch, such as an untouched
     * zeroed slot, or a failed read gives null.
     */
    private byte[] readDetail(int index, int posterMode) {
        int pos, len;
        String tag;
        if (posterMode == 10) {
            pos = 2560 + (index << 10);
            len = 1024;
            tag = "$CATEGORY$";
        } else if (posterMode == 20) {
            pos = 65024 + (index * 1500);
            len = 1500;
            tag = "$DETAIL$";
        } else if (posterMode == 30) {
            pos = 141048 + (index * 9600);
            len = 9600;
            tag = "$DETAIL$";
        } else {
            return null;
        }

        byte[] detail = null;

        byte[] data;
        if ((data = this.readBytes(pos, len)) != null && data.length > 0) {
            ByteArrayInputStream bos = new ByteArrayInputStream(data);
            DataInputStream bis = new DataInputStream(bos);

            try {
                String key = bis.readUTF();

                if (!key.equals(tag)) {
                    return null;
                }

                detail = new byte[bis.readInt()];
                bis.readFully(detail);
            } catch (IOException e) {
                return null;
            } catch (OutOfMemoryError e) {
                return null;
            } finally {
                StreamUtil.close(bis);
                StreamUtil.close(bos);
            }
        } else {
            return null;
        }

        return detail;
    }

    /**
     * READ and WRITE bytes
     */
    private synchronized byte[] readBytes(int pos, int len) {
        // Each call opens a new input stream and skips to pos. skip may move less than asked, so a
        // zero skip falls back to reading one byte, and reaching the end before pos returns null.
        // A short read leaves the rest of the buffer zero. With no open file, the exception is
        // caught and null is returned.
        byte[] bytes;

        InputStream is = null;
        try {
            is = this.file.openInputStream();
            while (pos > 0) {
                long skipped = is.skip(pos);
                if (skipped <= 0) {
                    if (is.read() < 0) {
                        return null;
                    }
                    skipped = 1;
                }
                pos -= skipped;
            }

            bytes = new byte[len];
            for (int total = 0, count; total < len && (count = is.read(bytes, total, len - total)) > 0; total += count) {
            }
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            StreamUtil.close(is);
        }

        return bytes;
    }

    /**
     * Zero padding to size makes a shorter value fully overwrite the tail of a longer one: 100
     * bytes written into a 1024-byte slot also write 924 zeros. writeOk is cleared first and set
     * only after both writes and flushes; data longer than size writes nothing.
     */
    private synchronized void writeBytes(long pos, byte[] data, int size) {
        OutputStream os = null;
        this.writeOk = false;

        if (data.length > size) {
            return;
        }

        try {
            os = this.file.openOutputStream(pos);
            os.write(data);
            os.flush();

            int lenLeft = size - data.length;

            if (lenLeft > 0) {
                os.write(new byte[lenLeft]);
            }
            os.flush();
            this.writeOk = true;
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        } finally {
            StreamUtil.close(os);
        }
    }

    /**
     * Run queue tasks
     */
    public final void run() {
        // Each task is taken out under the tasks lock but run outside it, so producers can keep
        // queuing during file work. Types: 1 delete a category, 2 load records, 3 load items, 4
        // save the user, 5 store a record, 6 store items; any other type is dropped.
        while (true) {
            PendingTask task;
            synchronized (this.tasks) {
                if (this.tasks.size() <= 0) {
                    this.worker = null;                                 // under the lock: a task queued now starts a new worker
                    break;
                }

                task = (PendingTask) this.tasks.elementAt(0);
                this.tasks.removeElementAt(0);
                if (task == null) {
                    continue;
                }
            }

            byte taskType;
            if ((taskType = task.getType()) == 1) {
                // drop the category and delete its files unless another stored user still has it
                int category = task.getId();

                synchronized (this.categories) {
                    this.categories.removeValue(category);
                }

                // Only other users' entries are checked, because the current user's stored entry
                // can still list the category until saveUser rewrites it below.
                boolean used = false;

                for (int i = 0; i < this.store.size(); i++) {
                    long uid = this.store.keyAt(i);

                    if (uid != AppData.lastLoginTime) {

                        byte[] data;
                        IntList items;
                        if ((data = (byte[]) this.store.get(uid)) != null && (items = StickerCache.parseCategories(data)) != null && !items.isEmpty()) {

                            int cate;
                            for (int j = 0; j < items.size(); j++) {
                                if ((cate = items.get(j)) == category) {
                                    used = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (!used) {
                    // Each folder entry is deleted, then the folder itself; the first failure
                    // silently aborts the rest and leaves the remaining files in place.
                    String photoFolder = ErrorText.getPath((short) category);

                    FileConnection catFile = null;
                    try {
                        catFile = (FileConnection) Connector.open(photoFolder, Connector.READ_WRITE);

                        if (catFile.exists()) {
                            catFile.setWritable(true);

                            Enumeration categories = catFile.list();
                            while (categories.hasMoreElements()) {
                                String cover = (String) categories.nextElement();

                                FileConnection coverFile = (FileConnection) Connector.open(
                                        photoFolder + "/" + cover,
                                        Connector.READ_WRITE);
                                try {
                                    coverFile.setWritable(true);
                                    coverFile.delete();
                                    coverFile.close();
                                } finally {
                                    StreamUtil.close(coverFile);
                                }
                            }

                            catFile.delete();
                            catFile.close();
                        }
                    } catch (Exception e) {
                    } finally {
                        StreamUtil.close(catFile);
                    }
                }

                // Saved in both cases, so the removal from the category list persists even when
                // the files stay.
                this.saveUser();
            } else if (taskType == 2) {
                // The task id is the ordinal filter; -1 returns every current record.
                Vector items = this.loadStickers(task.getId());

                ItemsListener listener;
                if ((listener = task.getListener()) != null) {
                    listener.onItemsChanged(items, task.getExtra());
                }
            } else if (taskType == 3) {
                // load the stored items of a category
                int category = task.getId();
                byte posterMode = task.getFlag();

                Vector items = new Vector();

                // readBytes needs an open file; without this pair both reads would return null.
                this.openFile();

                IntList detailIndex;
                if ((detailIndex = this.loadIndex(posterMode)) != null && !detailIndex.isEmpty()) {
                    int orderIdx;
                    if ((orderIdx = detailIndex.indexOf(category, 0)) != -1) {
                        byte[] data = this.readDetail(orderIdx, posterMode);

                        items = StickerCache.parseStickers(data);
                    }
                }

                this.closeFile();

                ItemsListener listener;
                if ((listener = task.getListener()) != null) {
                    listener.onItemsChanged(items, task.getExtra());
                }
            } else if (taskType == 4) {
                this.saveUser();
            } else if (taskType == 5) {
                // Records always go to the category-slot region, whatever region the items use.
                this.storeSticker(task.getId(), task.getBytes());
            } else if (taskType == 6) {
                this.storeData(task.getId(), task.getBytes(), task.getFlag());
            }
        }

        // Normally already cleared under the lock when the loop exited; the check clears it only
        // if it still points at this thread.
        if (this.worker == Thread.currentThread()) {
            this.worker = null;
        }
    }

}
