/*
 * Holds a session id, a type byte, a flags byte, a short length and a name, and converts them to
 * and from a byte array with DataOutputStream and DataInputStream. toBytes writes an "SK" marker
 * and then the fields in a fixed order. fromBytes checks that marker and reads the fields back in
 * the same order, so the two methods must change together. The alias getters and static checks at
 * the end only forward to the primary members.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ChatMode {
    private int sessionId;
    private byte type;
    private String name;
    private byte flags;
    private short length;

    public ChatMode(int sessionId, byte type, String name, String label, byte flags, short length) {
        this.sessionId = sessionId;
        this.type = type;
        this.name = name;
        this.flags = flags;
        this.length = length;
    }

    public final int getSessionId() {
        return this.sessionId;
    }

    public final byte getType() {
        return this.type;
    }

    public final String getName() {
        return this.name;
    }

    public final byte getFlags() {
        return this.flags;
    }

    public final short getLength() {
        return this.length;
    }

    /**
     * True only for type 5, 4 or 6; every other byte, including 0, is rejected.
     */
    public static boolean isValidType(byte type) {
        if (type != 5 && type != 4 && type != 6) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * The layout is the writeUTF marker (a 2-byte length plus 2 bytes), the int id, type, flags,
     * the short length, then the name through writeUTF. A name "ab" gives 4+4+1+1+2+4 = 16 bytes.
     * Returns null if an IOException interrupts writing.
     */
    public final byte[] toBytes() {
        byte[] bytes = null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(buffer);

        try {
            output.writeUTF("SK");
            output.writeInt(this.sessionId);
            output.writeByte(this.type);
            output.writeByte(this.flags);
            output.writeShort(this.length);
            output.writeUTF(this.name);
            bytes = buffer.toByteArray();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            StreamUtil.close(output);
            StreamUtil.close(buffer);
        }

        return bytes;
    }

    /**
     * Returns null for null or empty input, for a marker other than "SK", or for data too short to
     * hold every field, because the resulting EOFException is an IOException. The rebuilt object
     * always gets the empty string as its label argument.
     */
    public static ChatMode fromBytes(byte[] data) {
        ChatMode mode = null;
        if (data != null && data.length > 0) {
            ByteArrayInputStream buffer = new ByteArrayInputStream(data);
            DataInputStream input = new DataInputStream(buffer);

            try {
                String header;
                if (!(header = input.readUTF()).equals("SK")) {
                    return mode;
                }

                int sessionId = input.readInt();
                byte type = input.readByte();
                byte flags = input.readByte();
                short length = input.readShort();
                String name = input.readUTF();
                mode = new ChatMode(sessionId, type, name, "", flags, length);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                StreamUtil.close(input);
                StreamUtil.close(buffer);
            }
        }

        return mode;
    }

    // Other names callers use for the members above.
    public final int getId() {
        return this.getSessionId();
    }

    public final int getCode() {
        return this.getSessionId();
    }

    public final int getMediaId() {
        return this.getSessionId();
    }

    public final byte getKind() {
        return this.getType();
    }

    public final byte getMediaKind() {
        return this.getType();
    }

    /**
     * Returns the flags byte, the same value as getFlags.
     */
    public final byte getMediaType() {
        return this.getFlags();
    }

    public final String getText() {
        return this.getName();
    }

    public final String getUrl() {
        return this.getName();
    }

    public static boolean isEnabled(byte type) {
        return isValidType(type);
    }

    public static boolean isKnown(byte type) {
        return isValidType(type);
    }

    public static boolean isVisual(byte type) {
        return isValidType(type);
    }

    public final byte[] serialize() {
        return this.toBytes();
    }

    public static ChatMode deserialize(byte[] data) {
        return fromBytes(data);
    }
}
