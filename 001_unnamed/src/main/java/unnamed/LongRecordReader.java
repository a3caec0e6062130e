/*
 * Parses a binary response as a run of 8-byte chunks, converting each to a long with BinaryCodec
 * and appending it to the list that getRecords returns.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class LongRecordReader extends ResponseParser
{
    private LongList records;
    private long key;
    
    public LongRecordReader(long longKey)
    {
        key = longKey;
        records = new LongList();
    }
    
    public final LongList getRecords() 
    {
        return records;
    }

    public final long getKey() 
    {
        return key;
    }

    /**
     * The list is not cleared, so records accumulate across calls. A short final read still makes
     * a record with its unread bytes left zero, so a 20-byte response yields three records. Any
     * exception ends parsing but keeps the records already read.
     */
    public final void parse(byte[] response, boolean plain)
    {
        errorCode = 0;
        if (response != null && response.length > 0)
        {
            ByteArrayInputStream bais = null;
            DataInputStream dis = null;
            try 
            {
                bais = new ByteArrayInputStream(response);
                dis = new DataInputStream(bais);

                for (;;) 
                {
                    byte[] data = new byte[8];
                    int recordLen = dis.read(data);
                    if (recordLen == -1) 
                    {
                        break;
                    }
                    long record = BinaryCodec.bytesToLong(data);
                    records.add(record);
                }
            } 
            catch (Exception e) 
            {
            }
            finally
            {
                StreamUtil.close(dis);
                StreamUtil.close(bais);
            }
        } 
    }
    
    protected final void parseBody(JsonObject jObj) {}
}
