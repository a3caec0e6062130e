/*
 * Header of one socket packet (both directions). The fields are written in the order of the
 * constructor arguments, every number little-endian like the rest of the protocol (BinaryCodec),
 * so the first byte (the kind) fixes the length of the header:
 *
 *   kind 1 (18 bytes): kind(1) seq(4) flags(1) uid(4) ver(1)=3 cmd(2) sub(1) len(4)
 *   kind 2 (31 bytes): kind(1) seq(4) flags(1) uid(4) ver(1)=3 cmd(2) sub(1) target(4) ver2(1)=3 ts(8) len(4)
 *   kind 3 (22 bytes): kind(1) seq(4) flags(1) uid(4) ver(1)=3 cmd(2) sub(1) code(4) len(4)
 *
 * then len body bytes. seq is the request id a reply echoes (pushes carry a seq nothing waits
 * for); uid is the sender's user id; target is the peer or room id of a kind-2 payload (read back
 * as getParameter, e.g. the dialog of a command-102 receipt); ts is the sender's record id; code is
 * a result code (-50 on the client's bye, the error of a refused hello from the server; getCount).
 * getWidth is flags, getMode the kind. The body
 * of a kind-2 packet is XOR-mixed with a key made of the shared key, seq (getSeed) and uid
 * (getOffset), see RecordBase.transform. Any other kind byte is an IOException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Request {

    private byte kind;
    private int seq;
    private byte flags;
    private int uid;
    private byte version;
    private short command;
    private byte subCommand;
    private int target;
    private byte version2;
    private long timestamp;
    private int code;
    private int length;

    public Request() {
    }

    public Request(byte kind, int seq, byte flags, int uid, byte version, short command, byte subCommand, int length) {
        this.kind = kind;
        this.seq = seq;
        this.flags = flags;
        this.uid = uid;
        this.version = version;
        this.command = command;
        this.subCommand = subCommand;
        this.length = length;
    }

    public Request(byte kind, int seq, byte flags, int uid, byte version, short command, byte subCommand, int code, int length) {
        this(kind, seq, flags, uid, version, command, subCommand, length);
        this.code = code;
    }

    public Request(byte kind, int seq, byte flags, int uid, byte version, short command, byte subCommand, int target, byte version2, long timestamp, int length) {
        this(kind, seq, flags, uid, version, command, subCommand, length);
        this.target = target;
        this.version2 = version2;
        this.timestamp = timestamp;
    }

    public final byte[] getHeader() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(kind);
        write(out, BinaryCodec.intToBytes(seq));
        out.write(flags);
        write(out, BinaryCodec.intToBytes(uid));
        out.write(version);
        write(out, BinaryCodec.shortToBytes(command));
        out.write(subCommand);
        if (kind == 2) {
            write(out, BinaryCodec.intToBytes(target));
            out.write(version2);
            write(out, BinaryCodec.longToBytes(timestamp));
        } else if (kind == 3) {
            write(out, BinaryCodec.intToBytes(code));
        }
        write(out, BinaryCodec.intToBytes(length));
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    public final void readFrom(InputStream in) throws IOException {
        kind = readByte(in);
        if (kind < 1 || kind > 3) {
            throw new IOException("Invalid Header");
        }
        seq = BinaryCodec.readInt(in);
        flags = readByte(in);
        uid = BinaryCodec.readInt(in);
        version = readByte(in);
        command = BinaryCodec.readShort(in);
        subCommand = readByte(in);
        if (kind == 2) {
            target = BinaryCodec.readInt(in);
            version2 = readByte(in);
            timestamp = BinaryCodec.readLong(in);
        } else if (kind == 3) {
            code = BinaryCodec.readInt(in);
        }
        length = BinaryCodec.readInt(in);
    }

    private static byte readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("Connection closed");
        }
        return (byte) b;
    }

    public final byte getKind() {
        return kind;
    }

    public final int getSeed() {
        return seq;
    }

    public final int getOffset() {
        return uid;
    }

    public final int getWidth() {
        return flags;
    }

    public final int getMode() {
        return kind;
    }

    public final int getCount() {
        return code;
    }

    public final short getCommand() {
        return command;
    }

    public final short getType() {
        return command;
    }

    public final byte getSubCommand() {
        return subCommand;
    }

    public final long getParameter() {
        return target;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final int getDataLength() {
        return length;
    }

    public final int getSize() {
        return length;
    }

    public final String toString() {
        return "[" + kind + " #" + seq + " cmd " + command + "/" + subCommand + " len " + length + "]";
    }
}
