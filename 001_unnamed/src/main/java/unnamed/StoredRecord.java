/*
 * Holds one record's fields and turns them into a byte array and back. serialize writes a
 * "$RECORD$" header, six ints and five UTF strings; deserialize reads them in the same order and
 * rebuilds the record through the constructor. The selected, deleted, inGroup, updateAvailable and
 * slot values are not written, so a read-back record starts with false and a slot of -1.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StoredRecord
{
    public static int TYPE_A = 0;
    public static int TYPE_B = 1;
    public static int TYPE_C = 2;
    public static int TYPE_D = 3;

    /**
     * Read back by both getKind and getId.
     */
    private int kind;
    private String name;
    private String address;
    private int flags;
    private String info1;
    private String info2;
    private String info3;
    private int weight;
    /**
     * Reported by both getCount and getStatus.
     */
    private int count;
    private int ordinal;
    private int version;
    private boolean deleted = false;
    private int slot = -1;
    private boolean selected = false;
    private boolean inGroup = false;
    private boolean updateAvailable = false;

    /**
     * Stores the arguments as given: parentName goes to name and dataInfo goes to address.
     */
    public StoredRecord(int kind, String parentName, String dataInfo, int flags, String info1, String info2, String info3, int weight, int count, int ordinal, int version)
    {
        this.kind = kind;
        this.name = parentName;
        this.address = dataInfo;
        this.flags = flags;
        this.info1 = info1;
        this.info2 = info2;
        this.info3 = info3;
        this.weight = weight;
        this.count = count;
        this.ordinal = ordinal;
        this.version = version;
    }

    public final int getKind()
    {
        return kind;
    }

    public final String getName()
    {
        return name;
    }

    public final int getFlags()
    {
        return flags;
    }

    public final void setInfo1(String val)
    {
        info1 = val;
    }

    /**
     * Returns info1, not the address field; the address field is read back only by serialize.
     */
    public final String getAddress()
    {
        return info1;
    }

    /**
     * Writes info1, so getAddress reflects the new value while the address field keeps its
     * constructed value.
     */
    public final void setAddress(String val)
    {
        setInfo1(val);
    }

    /** The category's icon ("iconUrl"). */
    public final String getAvatarUrl()
    {
        return info2;
    }

    public final void setInfo2(String val)
    {
        info2 = val;
    }

    public final String getInfo2()
    {
        return info2;
    }

    public final void setInfo3(String val)
    {
        info3 = val;
    }

    public final String getInfo3()
    {
        return info3;
    }

    public final int getCount()
    {
        return count;
    }

    /** The category id (the first value the record is made with). */
    public final int getId()
    {
        return kind;
    }

    /** The server's "status" of the category, kept in count. */
    public final int getStatus()
    {
        return count;
    }

    public final int getOrdinal()
    {
        return ordinal;
    }

    public final void setVersion(int v)
    {
        version = v;
    }

    public final int getVersion()
    {
        return version;
    }


    /**
     * Returns null when a write fails with IOException, after the stack trace is printed.
     */
    public final byte[] serialize()
    {
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;
        byte[] bytes = null;

        byteArrayOutputStream = new ByteArrayOutputStream();
        dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        try
        {
            // Field order here must stay in step with deserialize, which reads by position with no
            // field tags.
            dataOutputStream.writeUTF("$RECORD$");
            dataOutputStream.writeInt(kind);
            dataOutputStream.writeInt(version);
            dataOutputStream.writeInt(ordinal);
            dataOutputStream.writeInt(flags);
            dataOutputStream.writeInt(count);
            dataOutputStream.writeInt(weight);

            // Each string must be non-null, because writeUTF throws NullPointerException on null
            // and the IOException catch does not stop it. A string whose encoding passes 65535
            // bytes throws UTFDataFormatException instead, and the method then returns null.
            dataOutputStream.writeUTF(name);
            dataOutputStream.writeUTF(info1);
            dataOutputStream.writeUTF(info2);
            dataOutputStream.writeUTF(info3);
            dataOutputStream.writeUTF(address);

            bytes = byteArrayOutputStream.toByteArray();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        finally
        {
            StreamUtil.close(dataOutputStream);
            StreamUtil.close(byteArrayOutputStream);
        }

        return bytes;
    }

    public static StoredRecord deserialize(byte[] bytes)
    {
        // Null or empty input yields null without reading.
        if (bytes == null || bytes.length <= 0)
        {
            return null;
        }

        ByteArrayInputStream byteArrayInputStream = null;
        DataInputStream dataInputStream = null;

        byteArrayInputStream = new ByteArrayInputStream(bytes);
        dataInputStream = new DataInputStream(byteArrayInputStream);

        try
        {
            // readUTF reads a two-byte length followed by modified UTF-8, matching writeUTF.
            String id = dataInputStream.readUTF();
            // Bytes that don't start with the header give null.
            if (!id.equals("$RECORD$"))
            {
                return null;
            }

            // A truncated array ends in EOFException, caught below, so the result is null rather
            // than a partial record.
            int kind = dataInputStream.readInt();
            int version = dataInputStream.readInt();
            int ordinal = dataInputStream.readInt();
            int flags = dataInputStream.readInt();
            int count = dataInputStream.readInt();
            int weight = dataInputStream.readInt();

            String name = dataInputStream.readUTF();
            String info1 = dataInputStream.readUTF();
            String info2 = dataInputStream.readUTF();
            String info3 = dataInputStream.readUTF();
            String address = dataInputStream.readUTF();

            // The constructor takes address as its third argument, unlike the stream order, so the
            // round trip still maps each value back to its own field.
            StoredRecord record = new StoredRecord(kind, name, address, flags, info1, info2, info3, weight, count, ordinal, version);

            return record;
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        finally
        {
            // The streams are closed on every exit, including the early null return for a bad
            // header.
            StreamUtil.close(dataInputStream);
            StreamUtil.close(byteArrayInputStream);
        }

        return null;
    }

    public final boolean isSelected()
    {
        return selected;
    }

    public final void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public final boolean isDeleted()
    {
        return deleted;
    }

    public final void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    /** Whether the category is one of the user's stored ones (then not offered for download). */
    public final boolean isOwned()
    {
        return inGroup;
    }

    public final void setInGroup(boolean inGroup)
    {
        this.inGroup = inGroup;
    }

    public final boolean isUpdateAvailable()
    {
        return updateAvailable;
    }

    public final void setUpdateAvailable(boolean updateAvailable)
    {
        this.updateAvailable = updateAvailable;
    }

    public final int getSlot()
    {
        return slot;
    }

    public final void setSlot(int slot)
    {
        this.slot = slot;
    }
}
