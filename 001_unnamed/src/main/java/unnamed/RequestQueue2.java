/*
 * Keeps a bounded in-memory window of ChatMessage items backed by a longer list of record ids
 * whose bytes are stored in BlockCache. enqueue appends a message, tells the list listener and
 * writes the message through BlockCache, recording its id; onData receives asynchronous reads and
 * puts the recovered messages at the front of items. reloadPrevious and loadRecent work out which
 * recorded ids are not yet in the window and request them, with loadingId marking the last request
 * so sizeListener hears when it arrives. Many methods take a different path when isTimeOverflow is
 * true. serialize and deserialize persist the id list, and static helpers encrypt and decrypt
 * strings with block ciphers.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class RequestQueue2 implements Listener, ListModelBase
{
    /**
     * The window shown to the listener; index 0 may hold a marker message of type -1221 or an
     * error entry of type -215 instead of a real message.
     */
    private Vector items;
    
    /**
     * Record ids written to BlockCache, oldest first; recordId keeps at most 299 after each add.
     */
    private LongList idList;

    private AlertType2 clock;

    /**
     * -1 while no paged load is outstanding; otherwise the id whose arrival in onData triggers the
     * sizeListener callback.
     */
    private long loadingId;
    private ListModelBase listener;
    private LengthSink sizeListener;
    private boolean active;
    private CacheStore storage;
    /**
     * Used by updateItem to drop repeated updates for the same id within 500 ms.
     */
    private long lastRequestId;
    private long lastRequestTime;

    public RequestQueue2(AlertType2 clock)
    {
        loadingId = -1L;
        sizeListener = null;
        active = true;
        lastRequestId = -1L;
        lastRequestTime = 0L;
        items = new Vector();
        idList = new LongList();
        this.clock = clock;
    }

    public final void setClock(AlertType2 val)
    {
        clock = val;
    }
    
    /**
     * clock must be non-null before any method that reaches this check, including enqueue,
     * serialize and the resubmit and cancel loops.
     */
    private boolean isTimeOverflow() {
        if (clock.getId() >= Integer.MAX_VALUE) return true;
    	return false;
    }

    public final Vector getItems()
    {
        return items;
    }

    private void removeItemAt(int i)
    {
        items.removeElementAt(i);
    }

    /**
     * Returns false if items is empty, already starts with a -1221 marker, or flag is false and
     * idList holds no more ids than items; with 40 ids, 30 items and flag false a marker is still
     * inserted.
     */
    public final boolean addFlushMarker(boolean flag)
    {
        if(items.isEmpty())
            return false;
        ChatMessage chatmessage = (ChatMessage) items.elementAt(0);
        if(chatmessage.getType() == -1221)
            return false;
        if(idList.size() <= items.size() && !flag)
            return false;
        ChatMessage chatmessage1 = new ChatMessage();
        chatmessage1.setType(-1221);
        items.insertElementAt(chatmessage1, 0);
        return true;
    }

    /**
     * Does nothing unless isTimeOverflow is true, and never stacks a second -215 entry at the
     * head.
     */
    public final void addErrorEntry(String s)
    {
    	if(!isTimeOverflow()) { 
    		
            return;
        }
        if(!items.isEmpty())
        {
            ChatMessage chatmessage = (ChatMessage) items.elementAt(0);
            if(chatmessage.getType() == -215)
                return;
        }
        ChatMessage chatmessage1 = new ChatMessage();
        chatmessage1.setType(-215);
        chatmessage1.setMessage(s);
        chatmessage1.buildLayout();
        items.insertElementAt(chatmessage1, 0);
    }

    public final void enqueue(ChatMessage chatmessage)
    {
    	if(chatmessage == null) {
    		return;
    	}
        // In this mode the window holds up to 50 items, a listener is attached only if the message
        // has none, and nothing is written to BlockCache.
        if(isTimeOverflow())
        {
            if(items.size() >= 50)
                removeItemAt(0);
            items.addElement(chatmessage);
            if(chatmessage.getListener() == null)
            {
                chatmessage.setListener(this);
                updateItem(1, chatmessage.getRecordId(), 0);
            }
            return;
        }
        // At 30 items addFlushMarker(true) leaves a marker at index 0, so removing index 1 drops
        // the oldest real message.
        if(items.size() >= 30)
        {
            addFlushMarker(true);
            removeItemAt(1);
            if(listener != null)
                listener.updateItem(0, chatmessage.getRecordId(), 0);
        }
        items.addElement(chatmessage);
        chatmessage.setListener(this);
        updateItem(1, chatmessage.getRecordId(), 0);
        if(chatmessage == null) return;
        try {
        	// A result of -1 leaves the id unrecorded; if writing throws, the id is recorded
        	// anyway.
        	int block = BlockCache.getInstance().writeBlock(chatmessage.getRecordId(), chatmessage.toBytes(), this);
        	ChatCache.getInstance().markRead(chatmessage);
        	if(block != -1)
        		recordId(chatmessage.getRecordId());// add to idList which is recorded message.
        } catch (Exception e) {
        	recordId(chatmessage.getRecordId());
        }
    }

    /**
     * Clearing active first makes onData ignore reads still in flight; each message is then
     * cancelled or stopped according to its state and removed from the front until none remain.
     */
    public final void drain()
    {
        active = false;
        do
        {
            if(items.size() <= 0)
                break;
            ChatMessage chatmessage = (ChatMessage) items.elementAt(0);
            if(chatmessage != null)
            {
                if(chatmessage.getState() == -29 || chatmessage.getState() == -33)
                    chatmessage.onCancel(true);
                else if(chatmessage.getState() == -14)
                    chatmessage.cancelUpload();
                else if(chatmessage.getType() == -205 && chatmessage.getUploadStatus() == -100)
                    chatmessage.release();
                if(chatmessage.getStateCode() == -152)
                    chatmessage.stopPlayback();
            }
            items.removeElementAt(0);
        } while(true);
    }

    public final void setListener(ListModelBase listmodelbase)
    {
        listener = listmodelbase;
    }

    public final void clearListener()
    {
        listener = null;
    }

    public final void setSizeListener(LengthSink lengthSink)
    {
        sizeListener = lengthSink;
    }

    public final void clearSizeListener()
    {
        sizeListener = null;
    }

    public final void clearStorage()
    {
        storage = null;
    }

    /**
     * Adding the 300th id removes the oldest, so the list settles at 299.
     */
    private void recordId(long record)
    {
        idList.add(record);
        if(idList.size() >= 300)
            idList.removeAt(0);
    }

    /**
     * The index sent on is the position of the matching message in items, or 0 if none matches;
     * nothing is sent while no listener is set.
     */
    public final void updateItem(int i, long recordId, int l)
    {
        if(listener == null)
            return;
        int j = 0; // is recordId exist in items ?
        boolean flag = false;
        // An update for the same id less than 500 ms after the last accepted one is dropped.
        if(lastRequestId == recordId)
        {
            long l1 = System.currentTimeMillis();
            if(l1 - lastRequestTime >= 500L)
            {
                flag = true;
                lastRequestTime = l1;
            }
        }
        else
        {
            flag = true;
            lastRequestTime = System.currentTimeMillis();
        }
        if(!flag || items == null)
            return;
        for(int i1 = 0, j1 = items.size(); i1 < j1; i1++)
        {
            Object obj = items.elementAt(i1);
            if(obj instanceof ChatMessage && ((ChatMessage) obj).getRecordId() == recordId)
            {
                j = i1;
                break;
            }
        }

        listener.updateItem(i, recordId, j);
    }

    public final void refresh()
    {
        if(listener != null)
            listener.refresh();
    }

    public final void onData(long recordId, byte[] data, int l)
    {
        // Status -105 forgets the id without touching the stored block.
        if(l == -105) {
            idList.removeValue(recordId);
            return;
        }
        if(data != null) {
            // An empty array is ignored completely, and loadingId stays set.
            if(data.length == 0)
                return;

            // Messages already held by Alerts, PacketQueue or Popups are reused as they are; only
            // otherwise is the stored data decoded, and every result goes in at index 0 ahead of
            // newer items.
            if(active) {
                ChatMessage cm = null;
                cm = Alerts.getInstance().get(recordId);
                if(cm != null) {
                    cm.setListener(this);
                    items.insertElementAt(cm, 0);
                } else {
                    cm = PacketQueue.getInstance().get(recordId);
                    if(cm != null) {
                        cm.setListener(this);
                        items.insertElementAt(cm, 0);
                    } else {
                        cm = Popups.getInstance().get(recordId);
                        if (cm != null) {
                            cm.setListener(this);
                            items.insertElementAt(cm, 0);
                        } else
                            try {
                                cm = ChatMessage.fromBytes(data);
                                if(cm != null)
                                {
                                    cm.setListener(this);
                                    items.insertElementAt(cm, 0);
                                }
                            }
                            catch(ChatNotSupportedException ex)
                            {
                                // Data that cannot be decoded is forgotten and its block released,
                                // so it is not requested again.
                                idList.removeValue(recordId);
                                BlockCache.getInstance().release(recordId);
                            }

                    }
                }
            }
        }
        else {
            idList.removeValue(recordId);
            BlockCache.getInstance().release(recordId);
        }

        // This also runs when active is false, so a drained queue still clears loadingId and
        // reports to sizeListener.
        if(loadingId == recordId) {
            loadingId = -1L;
            if(sizeListener != null)
                sizeListener.writeLength(clock.getTime());
        }
    }

    /**
     * Does the same storage and id recording as enqueue without adding the message to items.
     */
    public final void submitRequest(ChatMessage chatmessage)
    {
        if(chatmessage == null)
            return;
        try {
        	int block = BlockCache.getInstance().writeBlock(chatmessage.getRecordId(), chatmessage.toBytes(), this);
        	ChatCache.getInstance().markRead(chatmessage);
        	if(block != -1)
        		recordId(chatmessage.getRecordId());
        } catch (Exception e) {
        	recordId(chatmessage.getRecordId());
        }
    }

    public final void resubmitAll()
    {
    	// Both loops skip -1221 markers and null entries, ignore write errors and do nothing while
    	// isTimeOverflow is true.
    	if(isTimeOverflow()) return;
        for(int i = 0; i < items.size(); i++)
        {
            ChatMessage chatmessage = (ChatMessage) items.elementAt(i);
            if(chatmessage != null && chatmessage.getType() != -1221)
                try {
                	BlockCache.getInstance().queueWrite(chatmessage.getRecordId(), chatmessage.toBytes());
                	ChatCache.getInstance().markRead(chatmessage);
                } catch (Exception e) {}
        }
    }

    public final void cancelAll()
    {
    	if(isTimeOverflow()) return;
        for(int i = 0; i < items.size(); i++)
        {
            ChatMessage chatmessage = (ChatMessage) items.elementAt(i);
            if(chatmessage != null && chatmessage.getType() != -1221)
            	try {
            		BlockCache.getInstance().updateBlock(chatmessage.getRecordId(), chatmessage.toBytes());
            	} catch (Exception e) {}
        }
    }

    /**
     * Releases every recorded block and empties the id list; items is left alone.
     */
    public final void cancelAllRecorded()
    {
        for(int i = 0; i < idList.size(); i++)
        {
            long l = idList.get(i);
            BlockCache.getInstance().release(l);
        }
        idList.clear();
    }

    /**
     * i is the target window size, since k works out to max(0, idList.size() - i); with 100 ids,
     * 21 items and i 31, j is 78 and k 69, so ids 78 down to 69 are requested and loadingId ends
     * on index 69.
     */
    public final void reloadPrevious(int i)
    {
        active = true;
        int j = idList.size() - items.size() - 1;
        int k = Math.max(0, j - i + items.size() + 1);
        LongList idsTemp = new LongList();
        for(int l = j; l >= k; l--)
        {
            long l1 = idList.get(l);
            loadingId = l1;
            idsTemp.add(l1);
        }
        for(int i1 = 0; i1 < idsTemp.size(); i1++)
        {
        	long key = idsTemp.get(i1);
            BlockCache.getInstance().readAsync(key, 0, -103, this);
        }

        // When j is below k nothing is requested, so sizeListener is told straight away.
        if(j < k && sizeListener != null)
            sizeListener.writeLength(clock.getTime());
    }

    /**
     * Runs only while no load is outstanding; index 0 is removed before the range is computed, so
     * 100 ids and 30 items give i 70 and j 61, requesting up to ten ids from 70 down to 61.
     */
    public final void loadRecent()
    {
        active = true;
        if(loadingId == -1L)
        {
            removeItemAt(0);
            int i = idList.size() - items.size() - 1;
            int j = Math.max(0, i - 10 + 1);
            LongList idsTemp = new LongList();
            for(int k = i; k >= j; k--)
            {
                long l = idList.get(k);
                loadingId = l;
                idsTemp.add(l);
            }
            for(int i1 = 0; i1 < idsTemp.size(); i1++)
            {
            	long key = idsTemp.get(i1);
                BlockCache.getInstance().readAsync(key, 0, -103, this);
            }
        }
    }

    /**
     * Returns null while isTimeOverflow is true; otherwise each id is written as an 8-byte
     * big-endian long.
     */
    public final byte[] serialize()
    {
    	if(isTimeOverflow()) return null;
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        for(int i = 0; i < idList.size(); i++)
            try {
            	long id = idList.get(i);
                dataoutputstream.writeLong(id);
            } catch (IOException e) { }
        return bytearrayoutputstream.toByteArray();
    }

    /**
     * Ids go back through recordId, so the 299 cap still applies; reading stops at the end of the
     * data and trailing bytes short of a long are ignored.
     */
    public final void deserialize(byte abyte0[])
    {
        if(abyte0 == null)
            return;
        idList.clear();
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
        try
        {
            do
            {
                long s = datainputstream.readLong();
                recordId(s);
            } while(true);
        }
        catch(EOFException _ex) { }
        catch(Exception _ex) { }
    }

    /**
     * Leaves clock null; setClock must be called before methods that read it.
     */
    public RequestQueue2() { this(null); }

    // Encrypts the text with the key and returns it encoded; empty when there is no text.
    public static String encrypt(String key, String text)
    {
        if(text != null && !text.equals(""))
        {
            byte[] keyBytes = key.getBytes();
            byte[] encrypted = null;
            try {
                encrypted = encryptBytes(keyBytes, text.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) { }
            if(encrypted != null)
                return new String(ByteCodec.encode(encrypted));
            return "";
        }
        return "";
    }

    /**
     * The output buffer is sized by getOutputSize, and doFinal writes the final padded block after
     * the bytes already processed; a CipherException is swallowed and the buffer returned as it
     * is.
     */
    private static byte[] encryptBytes(byte[] key, byte[] data)
    {
        BufferedCipher cipher = new PaddedCipher(new SimpleEngine());
        cipher.init(true, new KeyParam(key));
        byte[] output = new byte[cipher.getOutputSize(data.length)];
        int length = cipher.processBytes(data, 0, data.length, output, 0);
        try {
            cipher.doFinal(output, length);
        } catch (CipherException e) { }
        return output;
    }

    // Encrypts the text with key and IV (zero IV when none is given) and returns it encoded.
    public static String encryptWithIv(String key, String iv, String text)
    {
        if(text != null && !text.equals(""))
        {
            byte[] encrypted = null;
            try {
                encrypted = encryptBytesWithIv(key.getBytes(), iv.length() > 0 ? iv.getBytes() : new byte[16], text.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) { }
            if(encrypted != null)
                return new String(ByteCodec.encode(encrypted));
            return "";
        }
        return "";
    }

    // Decodes and decrypts text made by encryptWithIv.
    public static String decryptWithIv(String key, String iv, String encoded)
    {
        if(encoded != null && !encoded.equals(""))
        {
            return StringUtil.fromBytes(decryptBytesWithIv(key.getBytes(), iv.length() > 0 ? iv.getBytes() : new byte[16], ByteCodec.decode(encoded)));
        }
        return "";
    }

    private static byte[] encryptBytesWithIv(byte[] key, byte[] iv, byte[] data)
    {
        BufferedCipher cipher = new PaddedCipher(new ChainCipher(new ChainEngine()));
        cipher.init(true, new KeyParamWithIv(new KeyParam(key), iv));
        byte[] output = new byte[cipher.getOutputSize(data.length)];
        int length = cipher.processBytes(data, 0, data.length, output, 0);
        try {
            cipher.doFinal(output, length);
        } catch (CipherException e) { }
        return output;
    }

    /**
     * Same steps as encryptBytesWithIv with the cipher set to decrypt; the whole output buffer is
     * returned, sized by getOutputSize.
     */
    private static byte[] decryptBytesWithIv(byte[] key, byte[] iv, byte[] data)
    {
        BufferedCipher cipher = new PaddedCipher(new ChainCipher(new ChainEngine()));
        cipher.init(false, new KeyParamWithIv(new KeyParam(key), iv));
        byte[] output = new byte[cipher.getOutputSize(data.length)];
        int length = cipher.processBytes(data, 0, data.length, output, 0);
        try {
            cipher.doFinal(output, length);
        } catch (CipherException e) { }
        return output;
    }
}
