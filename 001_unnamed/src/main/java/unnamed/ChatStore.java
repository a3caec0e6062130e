/*
 * Persists byte-array payloads in one hidden file with a fixed layout: a 512-byte header, three
 * single-blob sections, and four ten-slot sections whose record-id-to-slot maps are kept in memory
 * and mirrored into 1024-byte index blocks. getInstance creates the singleton, opens the file,
 * loads the four indexes and closes it again, so callers must bracket every save or load with
 * open() and close(), which are reference counted. Every payload is framed as a UTF tag, an int
 * length and the bytes, and writeBlock pads it with zeros to its section's fixed size, so each
 * save overwrites exactly one region. Loads read the whole region back through readBlock, check
 * the tag and return the payload, or null when the region cannot be read or parsed.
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

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Byte layout, from the offsets used below: header 0, phonebook 512 (153600), talk 154112 (71680),
 * full friend talk 225792 (133120), ignore index 358912, message index 359936, draft index 360960
 * (1024 each), ignore slots 361984 (10 x 15360), message slots 515584 (10 x 30720), draft slots
 * 822784 (10 x 5120), reply index 899584 (1024), reply slots 900608 (10 x 3072).
 */
public final class ChatStore {
    /**
     * File URL handed to Connector.open; it is fixed once at class load, so every instance uses
     * this one file.
     */
    private static String dataFilePath = AppData.photosRoot + "Zalo_Data.DAT";
    /**
     * Nesting depth of open() calls; the connection is held while it is above zero and released
     * when close() brings it back to zero.
     */
    private int openCount = 0;
    /**
     * Each of the four indexes maps a record id to a slot number from 0 to 9 within its section;
     * the order of entries matters because the entry at position 0 is the one whose slot is reused
     * when a section is full.
     */
    private KeyedCache ignoreIndex = new KeyedCache();
    private KeyedCache messageIndex = new KeyedCache();
    private KeyedCache draftIndex = new KeyedCache();
    private KeyedCache replyIndex = new KeyedCache();
    /**
     * Singleton created lazily by getInstance; the constructor is private, so the index loading
     * done there runs before any instance is handed out.
     */
    private static ChatStore instance = null;
    private FileConnection file = null;
    /**
     * Set when opening the file throws SecurityException, letting callers tell a permission
     * refusal from other failures; nothing in this class resets it.
     */
    private boolean securityDenied = false;

    private ChatStore() {
    }

    /**
     * Builds the singleton on first call: opens the file, creating it if absent, reads each of the
     * four index blocks, and closes it again. Each block is parsed as an "$INDEX$" tag, a length
     * and that many bytes of entries; a block lacking the tag, such as the zero-filled one of a
     * new file, leaves that index empty. The instance is returned closed, so callers still call
     * open() before any save or load.
     */
    public static ChatStore getInstance() {
        if (instance == null) {
            instance = new ChatStore();
            instance.open();
            ChatStore store = instance;
            // readBlock returns a full 1024-byte buffer or null; null, as when the file could not
            // be opened, skips parsing and leaves the index cleared.
            byte[] index = store.readBlock(358912, 1024);
            store.ignoreIndex.clear();
            if (index != null) {
                ByteArrayInputStream input = new ByteArrayInputStream(index);
                DataInputStream dataInput = new DataInputStream(input);
                try {
                    String tag = dataInput.readUTF();
                    if (tag.equals("$INDEX$")) {
                        int length = dataInput.readInt();
                        // A huge stored length makes this allocation throw OutOfMemoryError, and a
                        // length beyond the 1024-byte buffer makes readFully throw EOFException;
                        // both are caught and the index stays empty.
                        byte[] indexData = new byte[length];
                        dataInput.readFully(indexData);
                        store.ignoreIndex = parseIndex(indexData);
                    }
                } catch (IOException | OutOfMemoryError e) {
                }
            }
            store = instance;
            index = store.readBlock(359936, 1024);
            store.messageIndex.clear();
            if (index != null) {
                ByteArrayInputStream input = new ByteArrayInputStream(index);
                DataInputStream dataInput = new DataInputStream(input);
                try {
                    String tag = dataInput.readUTF();
                    if (tag.equals("$INDEX$")) {
                        int length = dataInput.readInt();
                        byte[] indexData = new byte[length];
                        dataInput.readFully(indexData);
                        store.messageIndex = parseIndex(indexData);
                    }
                } catch (IOException | OutOfMemoryError e2) {
                }
            }
            store = instance;
            index = store.readBlock(899584, 1024);
            store.replyIndex.clear();
            if (index != null) {
                ByteArrayInputStream input = new ByteArrayInputStream(index);
                DataInputStream dataInput = new DataInputStream(input);
                try {
                    String tag = dataInput.readUTF();
                    if (tag.equals("$INDEX$")) {
                        int length = dataInput.readInt();
                        byte[] indexData = new byte[length];
                        dataInput.readFully(indexData);
                        store.replyIndex = parseIndex(indexData);
                    }
                } catch (IOException | OutOfMemoryError e3) {
                }
            }
            store = instance;
            index = store.readBlock(360960, 1024);
            store.draftIndex.clear();
            if (index != null) {
                ByteArrayInputStream input = new ByteArrayInputStream(index);
                DataInputStream dataInput = new DataInputStream(input);
                try {
                    String tag = dataInput.readUTF();
                    if (tag.equals("$INDEX$")) {
                        int length = dataInput.readInt();
                        byte[] indexData = new byte[length];
                        dataInput.readFully(indexData);
                        store.draftIndex = parseIndex(indexData);
                    }
                } catch (IOException | OutOfMemoryError e4) {
                }
            }
            // Balances the open() above; the loaded indexes stay in memory after the file is
            // released.
            instance.close();
        }
        return instance;
    }

    public final boolean isSecurityDenied() {
        return this.securityDenied;
    }

    /**
     * Only the first of nested calls touches the file: it opens the connection, retrying once on
     * any failure, and then creates and pre-sizes the file if it does not exist. If both attempts
     * fail it returns without counting, so isOpen() stays false and the save and load methods
     * throw StoreClosedException.
     */
    public final synchronized void open() {
        if (this.openCount <= 0) {
            boolean retry = false;
            try {
                this.openConnection();
            } catch (SecurityException e) {
                this.securityDenied = true;
                retry = true;
            } catch (Exception e) {
                retry = true;
            }
            if (retry) {
                try {
                    this.openConnection();
                } catch (SecurityException e) {
                    this.securityDenied = true;
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            ChatStore store = this;
            OutputStream out = null;
            try {
                // Writing the whole layout up front gives every region its final offset, so later
                // positioned writes and the skips in readBlock land inside the file.
                if (!store.file.exists()) {
                    // New file: header followed by zero-filled regions for every section
                    store.file.create();
                    store.file.setHidden(true);
                    out = store.file.openOutputStream();
                    // The header is 512 bytes, which is why the phonebook section starts at offset
                    // 512.
                    out.write(ChatStore.createHeader());
                    out.flush();
                    // Region sizes in order: phonebook 153600, talk 71680, full friend talk
                    // 133120, then 3072 for the three adjacent 1024-byte indexes; the whole file
                    // comes to 931328 bytes.
                    out.write(new byte[153600]);
                    out.flush();
                    out.write(new byte[71680]);
                    out.flush();
                    out.write(new byte[133120]);
                    out.flush();
                    out.write(new byte[3072]);
                    out.flush();
                    // Slot regions follow: ten ignore slots of 15360, ten message slots of 30720,
                    // ten draft slots of 5120.
                    out.write(new byte[153600]);
                    out.flush();
                    out.write(new byte[307200]);
                    out.flush();
                    out.write(new byte[51200]);
                    out.flush();
                    // These 25600 bytes place the reply index at 899584 and its ten 3072-byte
                    // slots at 900608, matching the offsets used by the reply methods.
                    out.write(new byte[25600]);
                    out.flush();
                    out.write(new byte[1024]);
                    out.flush();
                    out.write(new byte[30720]);
                    out.flush();
                } else {
                    store.file.setHidden(true);
                }
            } catch (Exception e2) {
            } finally {
                StreamUtil.close(out);
            }
        }
        // Counting happens even when creating or sizing the file failed above, since those errors
        // are swallowed; only a failed connection skips it.
        ++this.openCount;
    }

    /**
     * Mode 3 is Connector.READ_WRITE, needed because the same connection serves both readBlock and
     * writeBlock.
     */
    private void openConnection() throws IOException {
        this.file = (FileConnection)Connector.open(ChatStore.dataFilePath, 3);
    }

    /**
     * Releases one level of nesting; extra calls are clamped at zero instead of going negative,
     * and the connection is closed only when the count reaches zero, after which saves and loads
     * throw StoreClosedException until open() is called again.
     */
    public final synchronized void close() {
        --this.openCount;
        if (this.openCount < 0) {
            this.openCount = 0;
        }
        if (this.openCount <= 0) {
            StreamUtil.close(this.file);
            this.file = null;
        }
    }

    private boolean isOpen() {
        if (this.openCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds the 512-byte header: a 4-byte int followed by 508 zero bytes.
     */
    private static byte[] createHeader() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(512);
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeInt(2);
            out.write(new byte[508]);
        } catch (IOException e) {
        }
        return buffer.toByteArray();
    }

    /**
     * Frames the ignore index the same way saveMessage and saveDraft frame theirs inline, and
     * writes it to its 1024-byte block.
     */
    private void saveIgnoreIndex() {
        ByteArrayOutputStream indexBuffer = new ByteArrayOutputStream();
        DataOutputStream indexOut = new DataOutputStream(indexBuffer);
        byte[] indexBytes = ChatStore.serializeIndex(this.ignoreIndex);
        try {
            indexOut.writeUTF("$INDEX$");
            indexOut.writeInt(indexBytes.length);
            indexOut.write(indexBytes);
        } catch (IOException e) {
        }
        this.writeBlock(358912L, indexBuffer.toByteArray(), 1024);
    }

    /**
     * Emits 12 bytes per entry, an 8-byte key then a 4-byte slot, in position order 0 to size-1;
     * ten entries take 120 bytes, well inside the 1024-byte block together with the 13-byte tag
     * and length prefix.
     */
    private static byte[] serializeIndex(KeyedCache index) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        for (int i = 0; i < index.size(); ++i) {
            try {
                long key = index.keyAt(i);
                // Values are Integer slot numbers, as put by the save methods and by parseIndex.
                int value = (Integer)index.get(key);
                out.writeLong(key);
                out.writeInt(value);
            } catch (IOException iOException) {}
        }
        return buffer.toByteArray();
    }

    /**
     * Rebuilds an index from serializeIndex output by reading key/slot pairs until the data runs
     * out; EOFException is the normal end, and trailing bytes short of a full 12-byte pair are
     * dropped. Pairs are re-added in the sequence they were stored.
     */
    private static KeyedCache parseIndex(byte[] data) {
        KeyedCache index = new KeyedCache();
        if (data != null) {
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            DataInputStream dataInput = new DataInputStream(input);
            try {
                while (true) {
                    long readLong = dataInput.readLong();
                    int readInt = dataInput.readInt();
                    index.put(readLong, new Integer(readInt));
                }
            }
            catch (EOFException eOFException) {
            }
            catch (Exception exception) {
                // empty catch block
            }
        }
        return index;
    }

    /**
     * Stores the phonebook as tag, length and bytes in the single 153600-byte region at 512,
     * replacing any earlier copy; a null argument is ignored. The payload may be at most 153583
     * bytes (153600 minus the 13-byte tag and 4-byte length); a longer one is cut by writeBlock
     * and loadPhonebook then returns null.
     */
    public final void savePhonebook(byte[] phonebook) throws StoreClosedException {
        if (!this.isOpen()) {
            throw new StoreClosedException((byte)0);
        }
        if (phonebook == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            dataOut.writeUTF("$phonebook$");
            dataOut.writeInt(phonebook.length);
            dataOut.write(phonebook);
            this.writeBlock(512L, out.toByteArray(), 153600);
        }
        catch (IOException iOException) {
            // empty catch block
        }
    }

    /**
     * Reads the whole region and unframes it; an unreadable region, a length running past the
     * region, or an allocation too large for memory all give null.
     */
    public final byte[] loadPhonebook() throws StoreClosedException, InvalidDataException {
        if (!this.isOpen()) {
            throw new StoreClosedException((byte)0);
        }
        byte[] maxSize = this.readBlock(512, 153600);
        if (maxSize == null) {
            return null;
        }
        ByteArrayInputStream input = new ByteArrayInputStream(maxSize);
        DataInputStream dataInput = new DataInputStream(input);
        try {
            int contentLength;
            String tag = dataInput.readUTF();
            // The tag check rejects a region that was never written, since a zero-filled region
            // does not carry the tag.
            if (!tag.equals("$phonebook$")) {
                throw new InvalidDataException((byte)0);
            }
            // readFully throws EOFException when the stored length runs past the region's bytes,
            // which the catch below turns into null.
            byte[] content = new byte[contentLength = dataInput.readInt()];
            dataInput.readFully(content);
            return content;
        }
        catch (IOException iOException) {
            return null;
        }
        catch (OutOfMemoryError outOfMemoryError) {
            return null;
        }
    }

    /**
     * Same framing as savePhonebook in the 71680-byte region at 154112; with the 12-byte tag and
     * length prefix the payload may be at most 71668 bytes.
     */
    public final void saveTalk(byte[] talk) throws StoreClosedException {
        if (!this.isOpen()) {
            throw new StoreClosedException((byte)0);
        }
        if (talk == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            dataOut.writeUTF("$talk$");
            dataOut.writeInt(talk.length);
            dataOut.write(talk);
            this.writeBlock(154112L, out.toByteArray(), 71680);
        }
        catch (IOException iOException) {
            // empty catch block
        }
    }

    /**
     * Unframes the talk region the same way loadPhonebook does, checking for the talk tag.
     */
    public final byte[] loadTalk() throws StoreClosedException, InvalidDataException {
        if (!this.isOpen()) {
            throw new StoreClosedException((byte)0);
        }
        byte[] maxSize = this.readBlock(154112, 71680);
        if (maxSize == null) {
            return null;
        }
        ByteArrayInputStream input = new ByteArrayInputStream(maxSize);
        DataInputStream dataInput = new DataInputStream(input);
        try {
            int contentLength;
            String tag = dataInput.readUTF();
            if (!tag.equals("$talk$")) {
                throw new InvalidDataException((byte)0);
            }
            byte[] content = new byte[contentLength = dataInput.readInt()];
            dataInput.readFully(content);
            return content;
        }
        catch (IOException iOException) {
            return null;
        }
        catch (OutOfMemoryError outOfMemoryError) {
            return null;
        }
    }

    /**
     * Same framing in the 133120-byte region at 225792; the tag and length take 22 bytes, leaving
     * at most 133098 bytes of payload.
     */
    public final void saveFullFriendTalk(byte[] talk) throws StoreClosedException {
        if (!this.isOpen()) {
            throw new StoreClosedException((byte)0);
        }
        if (talk == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            dataOut.writeUTF("$fullfriendtalk$");
            dataOut.writeInt(talk.length);
            dataOut.write(talk);
            this.writeBlock(225792L, out.toByteArray(), 133120);
        }
        catch (IOException iOException) {
            // empty catch block
        }
    }

    /**
     * Unframes the full friend talk region; null covers an unreadable region, an overlong length
     * or an allocation failure.
     */
    public final byte[] loadFullFriendTalk() throws StoreClosedException, InvalidDataException {
        if (!this.isOpen()) {
            throw new StoreClosedException((byte)0);
        }
        byte[] maxSize = this.readBlock(225792, 133120);
        if (maxSize == null) {
            return null;
        }
        ByteArrayInputStream input = new ByteArrayInputStream(maxSize);
        DataInputStream dataInput = new DataInputStream(input);
        try {
            int contentLength;
            String tag = dataInput.readUTF();
            if (!tag.equals("$fullfriendtalk$")) {
                throw new InvalidDataException((byte)0);
            }
            byte[] content = new byte[contentLength = dataInput.readInt()];
            dataInput.readFully(content);
            return content;
        }
        catch (IOException iOException) {
            return null;
        }
        catch (OutOfMemoryError outOfMemoryError) {
            return null;
        }
    }

    /**
     * Writes one message into a slot chosen by the message index, then rewrites the index block so
     * the mapping survives a restart. A record already present keeps its slot; a new record gets
     * the next slot while fewer than ten are used, and once ten are used it takes the slot of the
     * entry at position 0, whose message is overwritten and no longer loadable.
     */
    public final void saveMessage(byte[] message, long recordId) throws StoreClosedException {
        if (!this.isOpen()) {
            throw new StoreClosedException((byte)0);
        }
        if (message == null) {
            return;
        }
        int slot = 0;
        // Reuse the record's slot, else take the oldest entry's slot once ten are in use
        if (this.messageIndex.containsKey(recordId)) {
            slot = (Integer)this.messageIndex.get(recordId);
            this.messageIndex.remove(recordId);
            this.messageIndex.put(recordId, new Integer(slot));
        } else if (this.messageIndex.size() >= 10) {
            slot = (Integer)this.messageIndex.getAt(0);
            this.messageIndex.removeAt(0);
            this.messageIndex.put(recordId, new Integer(slot));
        } else {
            // Slots fill 0 to 9 in order: with three entries the new record gets slot 3, stored at
            // 515584 + 3 * 30720 = 607744.
            slot = this.messageIndex.size();
            this.messageIndex.put(recordId, new Integer(this.messageIndex.size()));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            dataOut.writeUTF("$message$");
            dataOut.writeInt(message.length);
            dataOut.write(message);
            // The region for slot s starts at 515584 + s * 30720; the framed payload (11-byte tag
            // plus 4-byte length) must fit in 30720 bytes.
            this.writeBlock(515584 + slot * 30720, out.toByteArray(), 30720);
            ByteArrayOutputStream indexBuffer = new ByteArrayOutputStream();
            DataOutputStream indexOut = new DataOutputStream(indexBuffer);
            byte[] indexBytes = ChatStore.serializeIndex(this.messageIndex);
            try {
                indexOut.writeUTF("$INDEX$");
                indexOut.writeInt(indexBytes.length);
                indexOut.write(indexBytes);
            } catch (IOException e) {
            }
            // The index block is rewritten on every save, even when only the order of entries
            // changed, so a restart reads back the same pairs in the same sequence.
            this.writeBlock(359936L, indexBuffer.toByteArray(), 1024);
        }
        catch (IOException iOException) {
            // empty catch block
        }
    }

    /**
     * Looks the record up in the message index and unframes its slot; an unknown id returns null
     * without touching the file, as does a slot that cannot be read.
     */
    public final byte[] loadMessage(long recordId) throws StoreClosedException, InvalidDataException {
        if (!this.isOpen()) {
            throw new StoreClosedException((byte)0);
        }
        if (this.messageIndex.containsKey(recordId)) {
            byte[] maxSize;
            int slot = (Integer)this.messageIndex.get(recordId);
            if ((maxSize = this.readBlock(515584 + slot * 30720, 30720)) != null) {
                ByteArrayInputStream input = new ByteArrayInputStream(maxSize);
                DataInputStream dataInput = new DataInputStream(input);
                try {
                    int contentLength;
                    String tag = dataInput.readUTF();
                    if (!tag.equals("$message$")) {
                        throw new InvalidDataException((byte)0);
                    }
                    byte[] content = new byte[contentLength = dataInput.readInt()];
                    dataInput.readFully(content);
                    return content;
                }
                catch (IOException iOException) {
                    return null;
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Same slot scheme as saveMessage over the reply index and ten 3072-byte slots at 900608; the
     * tag and length take 20 bytes, so a reply may be at most 3052 bytes.
     */
    public final void saveMessageReply(byte[] reply, long recordId) throws StoreClosedException {
        if (!this.isOpen()) {
            throw new StoreClosedException((byte)0);
        }
        if (reply == null) {
            return;
        }
        int slot = 0;
        if (this.replyIndex.containsKey(recordId)) {
            slot = (Integer)this.replyIndex.get(recordId);
            this.replyIndex.remove(recordId);
            this.replyIndex.put(recordId, new Integer(slot));
        } else if (this.replyIndex.size() >= 10) {
            slot = (Integer)this.replyIndex.getAt(0);
            this.replyIndex.removeAt(0);
            this.replyIndex.put(recordId, new Integer(slot));
        } else {
            slot = this.replyIndex.size();
            this.replyIndex.put(recordId, new Integer(this.replyIndex.size()));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            dataOut.writeUTF("$messagereply$");
            dataOut.writeInt(reply.length);
            dataOut.write(reply);
            // Slot 9, the last, starts at 900608 + 9 * 3072 = 928256 and ends at 931328, the end
            // of the file.
            this.writeBlock(900608 + slot * 3072, out.toByteArray(), 3072);
            ByteArrayOutputStream indexBuffer = new ByteArrayOutputStream();
            DataOutputStream indexOut = new DataOutputStream(indexBuffer);
            byte[] indexBytes = ChatStore.serializeIndex(this.replyIndex);
            try {
                indexOut.writeUTF("$INDEX$");
                indexOut.writeInt(indexBytes.length);
                indexOut.write(indexBytes);
            } catch (IOException e) {
            }
            // Reply mappings go to their own index block at 899584, just before the reply slots.
            this.writeBlock(899584L, indexBuffer.toByteArray(), 1024);
        }
        catch (IOException iOException) {
            // empty catch block
        }
    }

    /**
     * Unframes the record's reply slot; an id absent from the reply index returns null without
     * reading the file.
     */
    public final byte[] loadMessageReply(long recordId) throws StoreClosedException, InvalidDataException {
        if (!this.isOpen()) {
            throw new StoreClosedException((byte)0);
        }
        if (this.replyIndex.containsKey(recordId)) {
            byte[] maxSize;
            int slot = (Integer)this.replyIndex.get(recordId);
            if ((maxSize = this.readBlock(900608 + slot * 3072, 3072)) != null) {
                ByteArrayInputStream input = new ByteArrayInputStream(maxSize);
                DataInputStream dataInput = new DataInputStream(input);
                try {
                    int contentLength;
                    String tag = dataInput.readUTF();
                    if (!tag.equals("$messagereply$")) {
                        throw new InvalidDataException((byte)0);
                    }
                    byte[] content = new byte[contentLength = dataInput.readInt()];
                    dataInput.readFully(content);
                    return content;
                }
                catch (IOException iOException) {
                    return null;
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Same slot scheme as saveMessage over ten 15360-byte slots at 361984, with saveIgnoreIndex
     * persisting the mapping afterwards.
     */
    public final void saveIgnore(byte[] ignore, long recordId) throws StoreClosedException {
        if (!this.isOpen()) {
            throw new StoreClosedException((byte)0);
        }
        if (ignore == null) {
            return;
        }
        int slot = 0;
        System.currentTimeMillis();
        System.currentTimeMillis();
        if (this.ignoreIndex.containsKey(recordId)) {
            slot = (Integer)this.ignoreIndex.get(recordId);
            this.ignoreIndex.remove(recordId);
            this.ignoreIndex.put(recordId, new Integer(slot));
        } else if (this.ignoreIndex.size() >= 10) {
            slot = (Integer)this.ignoreIndex.getAt(0);
            this.ignoreIndex.removeAt(0);
            this.ignoreIndex.put(recordId, new Integer(slot));
        } else {
            slot = this.ignoreIndex.size();
            this.ignoreIndex.put(recordId, new Integer(this.ignoreIndex.size()));
        }
        System.currentTimeMillis();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            dataOut.writeUTF("$ignore$");
            dataOut.writeInt(ignore.length);
            dataOut.write(ignore);
            System.currentTimeMillis();
            // The tag and length take 14 bytes of the 15360-byte slot; slot 2, for example, starts
            // at 361984 + 2 * 15360 = 392704.
            this.writeBlock(361984 + slot * 15360, out.toByteArray(), 15360);
            System.currentTimeMillis();
            this.saveIgnoreIndex();
            System.currentTimeMillis();
        }
        catch (IOException iOException) {
            // empty catch block
        }
    }

    /**
     * Unframes the record's ignore slot; an id absent from the ignore index returns null without
     * reading the file.
     */
    public final byte[] loadIgnore(long recordId) throws StoreClosedException, InvalidDataException {
        if (!this.isOpen()) {
            throw new StoreClosedException((byte)0);
        }
        if (this.ignoreIndex.containsKey(recordId)) {
            byte[] maxSize;
            int slot = (Integer)this.ignoreIndex.get(recordId);
            if ((maxSize = this.readBlock(361984 + slot * 15360, 15360)) != null) {
                ByteArrayInputStream input = new ByteArrayInputStream(maxSize);
                DataInputStream dataInput = new DataInputStream(input);
                try {
                    int contentLength;
                    String tag = dataInput.readUTF();
                    if (!tag.equals("$ignore$")) {
                        throw new InvalidDataException((byte)0);
                    }
                    byte[] content = new byte[contentLength = dataInput.readInt()];
                    dataInput.readFully(content);
                    return content;
                }
                catch (IOException iOException) {
                    return null;
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Same slot scheme as saveMessage over ten 5120-byte slots at 822784; the tag and length take
     * 13 bytes, so a draft may be at most 5107 bytes.
     */
    public final void saveDraft(byte[] draft, long recordId) throws StoreClosedException {
        if (!this.isOpen()) {
            throw new StoreClosedException((byte)0);
        }
        if (draft == null) {
            return;
        }
        int slot = 0;
        if (this.draftIndex.containsKey(recordId)) {
            slot = (Integer)this.draftIndex.get(recordId);
            this.draftIndex.remove(recordId);
            this.draftIndex.put(recordId, new Integer(slot));
        } else if (this.draftIndex.size() >= 10) {
            slot = (Integer)this.draftIndex.getAt(0);
            this.draftIndex.removeAt(0);
            this.draftIndex.put(recordId, new Integer(slot));
        } else {
            slot = this.draftIndex.size();
            this.draftIndex.put(recordId, new Integer(this.draftIndex.size()));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            dataOut.writeUTF("$draft$");
            dataOut.writeInt(draft.length);
            dataOut.write(draft);
            // The ten draft slots end at 822784 + 10 * 5120 = 873984.
            this.writeBlock(822784 + slot * 5120, out.toByteArray(), 5120);
            ByteArrayOutputStream indexBuffer = new ByteArrayOutputStream();
            DataOutputStream indexOut = new DataOutputStream(indexBuffer);
            byte[] indexBytes = ChatStore.serializeIndex(this.draftIndex);
            try {
                indexOut.writeUTF("$INDEX$");
                indexOut.writeInt(indexBytes.length);
                indexOut.write(indexBytes);
            } catch (IOException e) {
            }
            // Draft mappings go to their index block at 360960, right after the message index.
            this.writeBlock(360960L, indexBuffer.toByteArray(), 1024);
        }
        catch (IOException iOException) {
            // empty catch block
        }
    }

    /**
     * Unframes the record's draft slot; an id absent from the draft index returns null without
     * reading the file.
     */
    public final byte[] loadDraft(long recordId) throws StoreClosedException, InvalidDataException {
        if (!this.isOpen()) {
            throw new StoreClosedException((byte)0);
        }
        if (this.draftIndex.containsKey(recordId)) {
            byte[] maxSize;
            int slot = (Integer)this.draftIndex.get(recordId);
            if ((maxSize = this.readBlock(822784 + slot * 5120, 5120)) != null) {
                ByteArrayInputStream input = new ByteArrayInputStream(maxSize);
                DataInputStream dataInput = new DataInputStream(input);
                try {
                    int contentLength;
                    String tag = dataInput.readUTF();
                    if (!tag.equals("$draft$")) {
                        throw new InvalidDataException((byte)0);
                    }
                    byte[] content = new byte[contentLength = dataInput.readInt()];
                    dataInput.readFully(content);
                    return content;
                }
                catch (IOException iOException) {
                    return null;
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Opens a fresh input stream on every call, advances it to position and reads up to maxSize
     * bytes. The result is always maxSize long; if the file ends early the tail stays zero. It
     * returns null when the file ends before position, when the store is not open so file is null,
     * or when the buffer cannot be allocated.
     */
    private synchronized byte[] readBlock(int position, int maxSize) {
        InputStream in = null;
        try {
            in = this.file.openInputStream();
            long remaining = position;
            while (remaining > 0) {
                long skipped = in.skip(remaining);
                // skip may advance by zero without being at the end, so one byte is read to tell a
                // stalled skip from end of file; a -1 there means position lies past the end.
                if (skipped <= 0) {
                    if (in.read() < 0) {
                        return null;
                    }
                    skipped = 1;
                }
                remaining -= skipped;
            }
            byte[] data = new byte[maxSize];
            int total = 0;
            // read can return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends.
            while (total < maxSize) {
                int count = in.read(data, total, maxSize - total);
                if (count < 0) {
                    break;
                }
                total += count;
            }
            return data;
        }
        catch (Exception e) {
            return null;
        }
        catch (OutOfMemoryError e) {
            return null;
        }
        finally {
            StreamUtil.close(in);
        }
    }

    /**
     * Overwrites exactly maxSize bytes at position: the data, cut to maxSize if longer, then zeros
     * up to maxSize so no bytes of an earlier, longer payload remain in the region. Any failure,
     * including a null file when the store is not open, is swallowed, so callers cannot tell
     * whether the write happened.
     */
    private synchronized void writeBlock(long position, byte[] data, int maxSize) {
        OutputStream out = null;
        try {
            // FileConnection.openOutputStream(long) starts writing at that byte offset,
            // overwriting in place rather than truncating the file.
            out = this.file.openOutputStream(position);
            out.write(data, 0, Math.min(data.length, maxSize));
            out.flush();
            // Negative when data is longer than maxSize, in which case no padding is written; 100
            // bytes into a 1024-byte block get 924 zero bytes after them.
            int paddingSize = maxSize - data.length;
            if (paddingSize > 0) {
                out.write(new byte[paddingSize]);
            }
            out.flush();
            return;
        }
        catch (Exception e) {
            return;
        }
        catch (OutOfMemoryError e) {
            return;
        }
        finally {
            StreamUtil.close(out);
        }
    }

}
