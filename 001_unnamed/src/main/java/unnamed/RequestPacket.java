/*
 * Builds the binary request packets that the client sends: each static factory lays out a
 * method-specific body in a ByteArrayOutputStream, wraps it with a Request header, and returns a
 * RequestPacket. Every factory draws a number from the shared static sequence counter, stamps
 * AppData.lastLoginTime into the header, and gives the body size it just computed. The private
 * constructor stores the header request, a transformed body, the callback and a budget value.
 * toBytes joins the header and body bytes, in that order, for sending. Wrong body layouts are not
 * detected here, so each factory's write order is the wire format.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Can only be built through the static factories below, because the constructor is private; the
 * request field it fills is inherited from RecordBase.
 */
public final class RequestPacket extends RecordBase {

    private byte[] body;               // request body bytes
    /**
     * Handed back by getCallback; null for packets whose factory passes null, such as ping,
     * disconnect and ack.
     */
    private ItemCallback callback;
    // the third constructor argument (21, 22 or 23); the send queues send a packet only while it is positive
    private int budget;

    /**
     * Shared by every factory in the class; it starts at 0, grows by one per packet built, and
     * wraps to Integer.MIN_VALUE after Integer.MAX_VALUE.
     */
    private static int sequence = 0;

    /**
     * The argument named transform is stored as budget, while the body goes through the inherited
     * transform method first.
     */
    private RequestPacket(Request request, byte[] body, int transform, ItemCallback callback) {
        this.request = request;
        // The stored body is whatever transform returns for this request and body, so toBytes
        // sends that result rather than the raw array the factory built.
        this.body = transform(request, body);
        this.callback = callback;
        this.budget = transform;
    }

    /**
     * getTarget and getCommand return the same Request object.
     */
    public final Request getTarget() {
        return request;
    }

    public final Request getCommand() {
        return request;
    }

    /**
     * getSequence and getRequestId both read the seed of the header request, not the static
     * sequence counter.
     */
    public final int getSequence() {
        return request.getSeed();
    }

    public final int getRequestId() {
        return request.getSeed();
    }

    /**
     * getRetriesLeft, getTimeout, getDelay and getAttempts all return the same budget value, 21,
     * 22 or 23 as set by the factory.
     */
    public final int getRetriesLeft() {
        return budget;
    }

    public final int getTimeout() {
        return budget;
    }

    public final int getDelay() {
        return budget;
    }

    public final int getAttempts() {
        return budget;
    }

    /**
     * Post-increment hands out the current value before raising it: the first packet built gets 0,
     * the next gets 1.
     */
    private static int nextSequence() {
        return sequence++;
    }

    public final ItemCallback getCallback() {
        return callback;
    }

    /**
     * Joins the header bytes and then the body; swapping these writes would change the wire order.
     */
    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(request.getHeader());
        // Packets built with a null body, such as disconnect, ack and command, produce only the
        // header bytes.
        if (body != null) {
            bytes.write(body);
        }
        return bytes.toByteArray();
    }

    /**
     * The body written below is, in order: a single byte 7, the network id int, the access-type
     * short, the int 7001, the device id and the device name each with a short length prefix, and
     * finally the checksum bytes with no length prefix.
     */
    public static RequestPacket createClientInfo(ItemCallback callback) {
        final String session = Session2.current().getSessionId();
        // The checksum digests the current session id with the key from KeyProvider;
        // Session2.current() must not be null or this throws.
        final String checksum = Credentials.digest(session, KeyProvider.getKey());
        int udid = 0;
        // Starts at 5, so the code stays 5 both when the access property is missing and when it
        // holds an unlisted value.
        int failedSync = 5;
        final String imei = FileStore.getId();
        final String deviceModel = FileStore.getName();

        // read the Nokia network id, stays 0 if unavailable
        try {
            // A vendor system property; if it is absent, getProperty returns null and parseInt
            // throws NumberFormatException, so udid stays 0.
            final String networkId = java.lang.System.getProperty("com.nokia.mid.networkid");
            // A non-numeric value such as "abc" also throws and is swallowed by the broad catch
            // below, again leaving udid at 0.
            udid = Integer.parseInt(networkId);
        } catch (Exception e) {
        }

        // map the Nokia network access type to a code
        final String networkAccess = java.lang.System.getProperty("com.nokia.network.access");
        // Mapping traced: "wlan" gives 0, "pd" gives 1, "pd.EDGE" gives 2, "pd.3G" gives 3,
        // "pd.HSDPA" gives 4, anything else gives 5. Matching is exact and case-sensitive, so "PD"
        // falls to 5.
        if (! (networkAccess == null)) {
            if (networkAccess.equals("pd")) {
                failedSync = 1;
            }
            else if (networkAccess.equals("wlan")) {
                failedSync = 0;
            }
            else if (networkAccess.equals("pd.EDGE")) {
                failedSync = 2;
            }
            else if (networkAccess.equals("pd.3G")) {
                failedSync = 3;
            }
            else if (networkAccess.equals("pd.HSDPA")) {
                failedSync = 4;
            } else {
                failedSync = 5;
            }
        }

        // build request body
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // write(int) on a ByteArrayOutputStream stores only the low eight bits of the argument
            // as one byte.
            bytes.write(7);
            bytes.write(BinaryCodec.intToBytes(udid));
            // The access code is narrowed to a short; every value set above is between 0 and 5, so
            // nothing is lost.
            bytes.write(BinaryCodec.shortToBytes((short) failedSync));
            bytes.write(BinaryCodec.intToBytes(7001));
            // device part
            final byte[] dai = imei.getBytes("UTF-8");
            // The prefix is the UTF-8 byte count, not the character count, so a name with
            // multi-byte characters gets a prefix larger than its length().
            bytes.write(BinaryCodec.shortToBytes((short) dai.length));
            bytes.write(dai);
            final byte[] daiModel = deviceModel.getBytes("UTF-8");
            bytes.write(BinaryCodec.shortToBytes((short) daiModel.length));
            bytes.write(daiModel);
            // hash part
            final byte[] checksumBytes = checksum.getBytes("UTF-8");
            // The checksum goes last with no length prefix, so the reader can only find its end
            // from the total body size.
            bytes.write(checksumBytes);
        } catch (IOException e) {

        }
        // If a write had thrown, the body holds only the bytes written before the failure, and
        // bodySize below reflects that shorter body.
        final byte[] requestBody = bytes.toByteArray();
        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 1, (byte) 2, bodySize);
        // The only factory that passes 23 as the budget.
        return new RequestPacket(req, requestBody, 23, callback);
    }

    public static RequestPacket createPingRequest(long time, int counter, ItemCallback callback) {
        // build request body
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // The body is always the long 0 followed by the int 30; the time and counter arguments
            // do not enter it.
            bytes.write(BinaryCodec.longToBytes(0L));
            bytes.write(BinaryCodec.intToBytes(30));
        } catch (IOException e) {

        }
        final byte[] requestBody = bytes.toByteArray();
        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 121, (byte) 0, bodySize);
        // Budget 22 and a null callback, so getCallback returns null for pings.
        return new RequestPacket(req, requestBody, 22, null); // ping requests have no callback
    }

    public static RequestPacket createDisconnectRequest(ItemCallback callback) {
        // No body: the size passed is 0 and the constructor receives a null body.
        final Request req = new Request((byte) 1, nextSequence(), (byte) 1, (int) AppData.lastLoginTime,
                (byte) 3, (short) 2, (byte) 0, 0);
        return new RequestPacket(req, null, 22, null); // no callback
    }

    public static RequestPacket createAckRequest(int reqId, ItemCallback callback) {
        // Uses the nine-argument Request form, with reqId placed before the zero body size.
        final Request req = new Request((byte) 3, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 3, (byte) 0, reqId, 0);
        return new RequestPacket(req, null, 22, null); // no callback
    }

    /**
     * The body is the raw UTF-8 text with no length prefix; its length reaches the header only
     * through bodySize.
     */
    public static RequestPacket createTextMessage(String text, long sender, long ts, ItemCallback callback) {
        byte[] requestBody = null; // set as empty by default
        try {
            // text must be non-null; a NullPointerException here would not be caught by the
            // UnsupportedEncodingException handler.
            requestBody = text.getBytes("UTF-8"); // message body
        } catch (UnsupportedEncodingException e) {

        }
        final int bodySize = requestBody == null ? 0 : requestBody.length;
        // Uses the eleven-argument Request form, which carries the sender truncated to int and the
        // timestamp ts; a sender of 4294967301L becomes 5 after the cast.
        final Request req = new Request((byte) 2, nextSequence(), (byte) 1, (int) AppData.lastLoginTime,
                (byte) 3, (short) 101, (byte) 1, (int) sender, (byte) 3, ts, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    public static RequestPacket createSendMessage(String sender, String recipient, String subject, String text, short z, long groupId, long ts, ItemCallback callback) {
        // Send, update and delete share one body layout and differ only in the mode byte passed to
        // buildStringRecord: 31, 32 or 37.
        return buildStringRecord((byte) 31, sender, recipient, subject, text, (short) 0, "", "", groupId, ts, callback);
    }

    public static RequestPacket createUpdateMessage(String sender, String recipient, String subject, String text, short z, long msgId, long ts, ItemCallback callback) {
        // The z argument is not forwarded; buildStringRecord always receives 0 in its place, and
        // empty strings for infoId and subinfoId.
        return buildStringRecord((byte) 32, sender, recipient, subject, text, (short) 0, "", "", msgId, ts, callback);
    }

    public static RequestPacket createDeleteMessage(String category, String label, String body, String number, short num, long groupId, long ts, ItemCallback callback) {
        return buildStringRecord((byte) 37, category, label, body, number, (short) 0, "", "", groupId, ts, callback);
    }

    /**
     * Writes six strings each as a short UTF-8 byte-count prefix followed by the bytes, with the
     * num short placed between the fourth and fifth string. Each string must be non-null and under
     * 32768 UTF-8 bytes for its prefix to equal its real length.
     */
    private static RequestPacket buildStringRecord(byte mode, String s1, String s2, String s3, String s4, short num, String infoId, String subinfoId, long groupId, long ts, ItemCallback callback) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] b = s1.getBytes("UTF-8");
            bytes.write(BinaryCodec.shortToBytes((short) b.length));
            bytes.write(b);
            b = s2.getBytes("UTF-8");
            bytes.write(BinaryCodec.shortToBytes((short) b.length));
            bytes.write(b);
            b = s3.getBytes("UTF-8");
            bytes.write(BinaryCodec.shortToBytes((short) b.length));
            bytes.write(b);
            b = s4.getBytes("UTF-8");
            bytes.write(BinaryCodec.shortToBytes((short) b.length));
            bytes.write(b);
            // num goes in with no prefix, so a reader must take exactly two bytes here before the
            // infoId prefix.
            bytes.write(BinaryCodec.shortToBytes(num));
            b = infoId.getBytes("UTF-8");
            // An empty infoId is still written as a zero-length prefix, so the field position
            // stays fixed for the reader.
            bytes.write(BinaryCodec.shortToBytes((short) b.length));
            bytes.write(b);
            b = subinfoId.getBytes("UTF-8");
            bytes.write(BinaryCodec.shortToBytes((short) b.length));
            bytes.write(b);
        } catch (IOException e) {

        }
        final byte[] requestBody = bytes.toByteArray();
        final int bodySize = requestBody == null ? 0 : requestBody.length;
        // groupId is truncated to int in the header, while ts is passed through as a full long.
        final Request req = new Request((byte) 2, nextSequence(), (byte) 1, (int) AppData.lastLoginTime,
                (byte) 3, (short) 101, mode, (int) groupId, (byte) 3, ts, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    /**
     * Body: p as an int, s widened to an int rather than written as a short, then i as one byte.
     */
    public static RequestPacket createItemRequest(int p, short s, byte i, long id, long ts, ItemCallback callback) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            bytes.write(BinaryCodec.intToBytes(p));
            // Widening keeps the sign, so s = -1 is written as the int -1, not 65535.
            bytes.write(BinaryCodec.intToBytes((int) s));
            bytes.write(BinaryCodec.byteToBytes(i));
        } catch (IOException e) {

        }
        final byte[] requestBody = bytes.toByteArray();
        final int bodySize = requestBody == null ? 0 : requestBody.length;
        // Header mode byte 36 and the id truncated to int identify the item.
        final Request req = new Request((byte) 2, nextSequence(), (byte) 1, (int) AppData.lastLoginTime,
                (byte) 3, (short) 101, (byte) 36, (int) id, (byte) 3, ts, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    /**
     * Body is each key written as a long in list order; an empty list produces an empty body and a
     * bodySize of 0.
     */
    public static RequestPacket createListRequest(LongList keys) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < keys.size(); i++) {
            // The try sits inside the loop, so a failed write skips only that key and the loop
            // goes on with the rest.
            try {
                bytes.write(BinaryCodec.longToBytes(keys.get(i)));
            } catch (IOException e) {

            }
        }
        final byte[] requestBody = bytes.toByteArray(); // request body part
        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 102, (byte) 0, bodySize);

        return new RequestPacket(req, requestBody, 22, null);
    }

    /**
     * Same body layout as createListRequest, one long per key, sent under header code 601.
     */
    public static RequestPacket createQueryRequest(LongList keys) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < keys.size(); i++) {
            try {
                bytes.write(BinaryCodec.longToBytes(keys.get(i))); // objectId
            } catch (IOException e) {

            }
        }
        final byte[] requestBody = bytes.toByteArray(); // request body part
        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 601, (byte) 0, bodySize);
        return new RequestPacket(req, requestBody, 22, null);
    }

    /**
     * For each key the type is written again as an int before it, so three keys produce three
     * int-long pairs rather than one type followed by three keys.
     */
    public static RequestPacket createSetRequest(long type, LongList keys) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < keys.size(); i++) {
            try {
                // type is truncated to int, so only its low 32 bits reach the body.
                bytes.write(BinaryCodec.intToBytes((int) type));
                bytes.write(BinaryCodec.longToBytes(keys.get(i))); // objectId
            } catch (IOException e) {

            }
        }
        final byte[] requestBody = bytes.toByteArray(); // request body part
        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 103, (byte) 0, bodySize);

        return new RequestPacket(req, requestBody, 22, null);
    }

    public static RequestPacket createCommandRequest(ItemCallback callback) {
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 142, (byte) 0, 0); // no body
        return new RequestPacket(req, null, 22, callback);
    }

    /**
     * Body: currentTime int, width and height shorts, key int, the file name padded to at least
     * four characters, then the raw fileImg bytes. fileImg must be non-null or write throws
     * NullPointerException.
     */
    public static RequestPacket createTransferRequest(byte mode, int imageId, int currentTime, short width, short height, int key, String file, byte[] fileImg, ItemCallback callback) {
        byte[] requestBody = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try {
            bytes.write(BinaryCodec.intToBytes(currentTime));
            bytes.write(BinaryCodec.shortToBytes(width));
            bytes.write(BinaryCodec.shortToBytes(height));
            bytes.write(BinaryCodec.intToBytes(key));
            // pad with spaces to four characters
            for (int i = file.length(); i < 4; i++) {
                file = file + " ";
            }
            // The padding counts characters, not bytes, so a four-character name with non-ASCII
            // characters takes more than four UTF-8 bytes.
            bytes.write(file.getBytes("UTF-8"));
            bytes.write(fileImg);
            // requestBody is only set when every write succeeds; on failure it stays null,
            // bodySize becomes 0 and the packet is sent without a body.
            requestBody = bytes.toByteArray(); // request body part;
        } catch (IOException e) {

        }

        final int bodySize = requestBody == null ? 0 : requestBody.length;
        // imageId goes into the header and the timestamp slot is fixed at 0L; mode is placed in
        // the header, not the body.
        final Request req = new Request((byte) 2, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 161, mode, imageId, (byte) 3, 0L, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    /**
     * Body: six view shorts, the day int, weather and season shorts, key int, the file name padded
     * to four characters, then the raw time bytes. time must be non-null.
     */
    public static RequestPacket createExtendedRequest(short viewType, short viewSubtype, short viewId, short viewIsIn, short viewRadiusInMeters, short viewKeyLength, int gameInfo_curGameDay, short gameInfo_gameWeather, short gameInfo_seasonType, int key, String fileName, byte[] time, ItemCallback callback) {
        byte[] requestBody = null; // request body part
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            bytes.write(BinaryCodec.shortToBytes(viewType));
            bytes.write(BinaryCodec.shortToBytes(viewSubtype));
            bytes.write(BinaryCodec.shortToBytes(viewId));
            bytes.write(BinaryCodec.shortToBytes(viewIsIn));
            bytes.write(BinaryCodec.shortToBytes(viewRadiusInMeters));
            bytes.write(BinaryCodec.shortToBytes(viewKeyLength));
            bytes.write(BinaryCodec.intToBytes(gameInfo_curGameDay));
            bytes.write(BinaryCodec.shortToBytes(gameInfo_gameWeather));
            bytes.write(BinaryCodec.shortToBytes(gameInfo_seasonType));
            bytes.write(BinaryCodec.intToBytes(key));
            // pad with spaces to four characters
            for (int i = fileName.length(); i < 4; i++) {
                fileName = fileName + " ";
            }
            bytes.write(fileName.getBytes("UTF-8")); // fileName
            bytes.write(time);
            // As in the other try blocks that assign at the end, a failed write leaves requestBody
            // null and the packet headerless of a body.
            requestBody = bytes.toByteArray(); // request body part;
        } catch (IOException e) {
        }

        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 162, (byte) 0, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    /**
     * Body: key int, keyCode and recordType shorts, key2 int, role padded to four characters, the
     * fixed short 75, the name with a short UTF-8 length prefix, then the raw time bytes.
     */
    public static RequestPacket createRecordRequest(int key, short keyCode, short recordType, int key2, String role, String name, byte[] time, ItemCallback callback) {
        byte[] requestBody = null; // request body part
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            bytes.write(BinaryCodec.intToBytes(key));
            bytes.write(BinaryCodec.shortToBytes(keyCode));
            bytes.write(BinaryCodec.shortToBytes(recordType));
            bytes.write(BinaryCodec.intToBytes(key2));
            // pad with spaces to four characters
            for (int i = role.length(); i < 4; i++) {
                role = role + " ";
            }
            bytes.write(role.getBytes("UTF-8")); // role name
            // The fixed 75 sits between the padded role and the name's length prefix, so the
            // reader must skip two bytes there.
            bytes.write(BinaryCodec.shortToBytes((short) 75));
            final byte[] nameBuffer = name.getBytes("UTF-8"); // name
            // The prefix counts UTF-8 bytes of the name, and it must stay under 32768 to fit the
            // short cast.
            bytes.write(BinaryCodec.shortToBytes((short) nameBuffer.length)); // name.length;
            bytes.write(nameBuffer);
            bytes.write(time);
            requestBody = bytes.toByteArray(); // request body part;
        } catch (IOException e) {
        }

        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 163, (byte) 0, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    /**
     * The body is always the two shorts 1 and 20; no argument changes it.
     */
    public static RequestPacket createInitRequest(ItemCallback callback) {
        byte[] requestBody = null; // request body part
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            bytes.write(BinaryCodec.shortToBytes((short) 1));
            bytes.write(BinaryCodec.shortToBytes((short) 20));
            requestBody = bytes.toByteArray(); // request body part;
        } catch (IOException e) {
        }

        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 182, (byte) 0, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    /**
     * The body is always the ints 1, 51 and 35; the key and amount arguments are not written into
     * it.
     */
    public static RequestPacket createPairRequest(int key, int amount, ItemCallback callback) {
        byte[] requestBody = null; // request body part
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            bytes.write(BinaryCodec.intToBytes(1));
            bytes.write(BinaryCodec.intToBytes(51));
            bytes.write(BinaryCodec.intToBytes(35));
            requestBody = bytes.toByteArray(); // request body part;
        } catch (IOException e) {
        }

        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 251, (byte) 0, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    /**
     * Body: key, then the fixed ints 1 and 51; k2 and amount do not reach the body.
     */
    public static RequestPacket createSyncRequest(int key, int k2, int amount, ItemCallback callback) {
        byte[] requestBody = null; // request body part
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            bytes.write(BinaryCodec.intToBytes(key));
            bytes.write(BinaryCodec.intToBytes(1));
            bytes.write(BinaryCodec.intToBytes(51));
            requestBody = bytes.toByteArray(); // request body part;
        } catch (IOException e) {
        }

        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 252, (byte) 0, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    public static RequestPacket createTimedRequest(long name, int key, int k2, ItemCallback callback) {
        // The id comes from PlaceholderContact.unshiftId and is truncated to int when written
        // below.
        final long itemId = PlaceholderContact.unshiftId(name);
        byte[] requestBody = null; // request body part
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // request body part
        try {
            // Body: the item id int, key int, the fixed ints 51 and 35, then the single byte 1.
            bytes.write(BinaryCodec.intToBytes((int) itemId));
            bytes.write(BinaryCodec.intToBytes(key));
            bytes.write(BinaryCodec.intToBytes(51));
            bytes.write(BinaryCodec.intToBytes(35));
            bytes.write(BinaryCodec.byteToBytes((byte) 1));

            requestBody = bytes.toByteArray(); // request body part
        } catch (IOException e) {

        }

        final int bodySize = requestBody == null ? 0 : requestBody.length;
        // Unlike the neighbouring 25x requests, the header mode byte here is 1 rather than 0.
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 253, (byte) 1, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    public static RequestPacket createValueRequest(long name, ItemCallback callback) {
        final long itemId = PlaceholderContact.unshiftId(name);
        // No stream is used, so there is no IOException to catch; the body is just the converted
        // id.
        byte[] requestBody = BinaryCodec.intToBytes((int) itemId); // request body part
        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 254, (byte) 0, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    public static RequestPacket createCounterRequest(long name, ItemCallback callback) {
        // The cast to int happens before encoding, so only the low 32 bits of the unshifted id are
        // sent.
        final int itemId = (int) PlaceholderContact.unshiftId(name);
        byte[] requestBody = BinaryCodec.intToBytes(itemId); // request body part
        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 255, (byte) 0, bodySize);
        // Built with a null callback regardless of the argument, which also holds for leaveRoom
        // since it calls this method.
        return new RequestPacket(req, requestBody, 22, null);
    }

    public static RequestPacket createFlagRequest(boolean enabled, long name, ItemCallback callback) {
        final int itemId = (int) PlaceholderContact.unshiftId(name);
        // The flag is sent as one byte: true becomes 1, false becomes 0.
        final int enabledInt = enabled ? 1 : 0;
        byte[] requestBody = null; // request body part
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            bytes.write(BinaryCodec.intToBytes(itemId));
            bytes.write(BinaryCodec.byteToBytes((byte) enabledInt));

            requestBody = bytes.toByteArray(); // request body part;
        } catch (IOException e) {

        }
        final int bodySize = requestBody == null ? 0 : requestBody.length;

        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 256, (byte) 0, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    /**
     * Same body as createTextMessage, raw UTF-8 text, but sent under header code 301 with the
     * unshifted recipient id.
     */
    public static RequestPacket createTextRequest(String text, long name, long time, ItemCallback callback) {
        final long recipient = PlaceholderContact.unshiftId(name); // recipient
        byte[] requestBody = null; // set as empty by default
        try {
            requestBody = text.getBytes("UTF-8"); // message body
        } catch (UnsupportedEncodingException e) {

        }
        final int bodySize = requestBody == null ? 0 : requestBody.length;
        // The recipient id is truncated to int in the header, and time is passed through as a full
        // long.
        final Request req = new Request((byte) 2, nextSequence(), (byte) 1, (int) AppData.lastLoginTime,
                (byte) 3, (short) 301, (byte) 1, (int) recipient, (byte) 3, time, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    public static RequestPacket createConfigRequest(long name, int config, ItemCallback callback) {
        // Body: the id truncated to int, config narrowed to a short, then the fixed shorts 480,
        // 72, 128 and 1.
        final long id = name;
        final int value = config;
        // request body part
        byte[] requestBody = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try {
            bytes.write(BinaryCodec.intToBytes((int) id));
            // The short cast keeps only the low 16 bits: a config of 70000 is written as 4464.
            bytes.write(BinaryCodec.shortToBytes((short) value));
            bytes.write(BinaryCodec.shortToBytes((short) 480));
            bytes.write(BinaryCodec.shortToBytes((short) 72));
            bytes.write(BinaryCodec.shortToBytes((short) 128));
            bytes.write(BinaryCodec.shortToBytes((short) 1));

            requestBody = bytes.toByteArray(); // request body part
        } catch (IOException e) {

        }

        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 171, (byte) 0, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    /**
     * Body: status int followed by the fixed int 130, under header code 172.
     */
    public static RequestPacket createPresenceRequest(int status, ItemCallback callback) {
        // request body part
        byte[] requestBody = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try {
            bytes.write(BinaryCodec.intToBytes(status));
            bytes.write(BinaryCodec.intToBytes(130));
            requestBody = bytes.toByteArray(); // request body part
        } catch (IOException e) {

        }

        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 172, (byte) 0, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    /**
     * The body is the level as a single int.
     */
    public static RequestPacket createLevelRequest(int level, ItemCallback callback) {
        final int newLevelNum = level;
        byte[] requestBody = BinaryCodec.intToBytes(newLevelNum); // request body part
        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 174, (byte) 0, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    /**
     * Same body layout as the presence request, state then 130, but under code 173 with header
     * mode byte 1.
     */
    public static RequestPacket createStateRequest(int state, ItemCallback callback) {
        // request body part
        byte[] requestBody = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try {
            bytes.write(BinaryCodec.intToBytes(state));
            bytes.write(BinaryCodec.intToBytes(130));
            requestBody = bytes.toByteArray(); // request body part
        } catch (IOException e) {

        }

        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 173, (byte) 1, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    public static RequestPacket createEnableRequest(int objectId, int postId, ItemCallback callback) {
        return buildToggleRequest(true, objectId, postId, callback);
    }

    public static RequestPacket createDisableRequest(int objectId, int postId, ItemCallback callback) {
        return buildToggleRequest(false, objectId, postId, callback);
    }

    /**
     * Enable and disable share this body, objectId, recordId and the fixed int 75, and differ only
     * in the header code chosen below.
     */
    private static RequestPacket buildToggleRequest(boolean enable, int objectId, int recordId, ItemCallback callback) {
        // request body part
        byte[] requestBody = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try {
            bytes.write(BinaryCodec.intToBytes(objectId));
            bytes.write(BinaryCodec.intToBytes(recordId));
            bytes.write(BinaryCodec.intToBytes(75));
            requestBody = bytes.toByteArray(); // request body part
        } catch (IOException e) {

        }

        final int bodySize = requestBody == null ? 0 : requestBody.length;
        // enable picks 500 and disable picks 501; the flag changes nothing in the body.
        final int requestCode = enable ? 500 : 501; // enable=500; disable=501
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) requestCode, (byte) 0, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    /**
     * The body is only the currency int; add selects header code 502 and remove 503.
     */
    public static RequestPacket createOptionRequest(boolean add, int currency, ItemCallback callback) {
        // request body part
        byte[] requestBody = BinaryCodec.intToBytes(currency);

        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final int requestCode = add ? 502 : 503; // add=502; remove=503
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) requestCode, (byte) 0, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    /**
     * The body is the id as an int under the fixed header code 506.
     */
    public static RequestPacket createCodeRequest(int id, ItemCallback callback) {
        // request body part
        byte[] requestBody = BinaryCodec.intToBytes(id);

        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final int requestCode = 506;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) requestCode, (byte) 0, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    /**
     * The body is the id as an int; on selects 504 and off 505.
     */
    public static RequestPacket createSwitchRequest(boolean on, int id, ItemCallback callback) {
        // request body part
        byte[] requestBody = BinaryCodec.intToBytes(id);

        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final int requestCode = on ? 504 : 505; // on=504; off=505
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) requestCode, (byte) 0, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    public static RequestPacket createResetRequest(int id, ItemCallback callback) {
        // request body part
        byte[] requestBody = BinaryCodec.byteToBytes((byte) 30);

        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 602, (byte) 0, bodySize);
        return new RequestPacket(req, requestBody, 22, null);
    }

    /**
     * Delegates with mode 38 and num forced to 0 in place of z; the string block is then prefixed
     * with the recipient list.
     */
    public static RequestPacket createGroupRequest(LongList targets, String email, String sender, String recipient, String subject, short z, String infoId, String subinfoId, long groupId, ItemCallback callback) {
        return buildGroupRecord(targets, (byte) 38, email, sender, recipient, subject, (short) 0, infoId, subinfoId, groupId, callback);
    }

    /**
     * Builds the same six-string block as buildStringRecord, but hands it to buildListRequest as a
     * tail instead of making it the whole body.
     */
    private static RequestPacket buildGroupRecord(LongList targets, byte mode_groupSend, String s1, String s2, String s3, String s4, short num, String infoId, String subinfoId, long groupId, ItemCallback callback) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] b = s1.getBytes("UTF-8");
            bytes.write(BinaryCodec.shortToBytes((short) b.length));
            bytes.write(b);
            b = s2.getBytes("UTF-8");
            bytes.write(BinaryCodec.shortToBytes((short) b.length));
            bytes.write(b);
            b = s3.getBytes("UTF-8");
            bytes.write(BinaryCodec.shortToBytes((short) b.length));
            bytes.write(b);
            b = s4.getBytes("UTF-8");
            bytes.write(BinaryCodec.shortToBytes((short) b.length));
            bytes.write(b);
            bytes.write(BinaryCodec.shortToBytes(num));
            b = infoId.getBytes("UTF-8");
            bytes.write(BinaryCodec.shortToBytes((short) b.length));
            bytes.write(b);
            b = subinfoId.getBytes("UTF-8");
            bytes.write(BinaryCodec.shortToBytes((short) b.length));
            bytes.write(b);
        } catch (IOException e) {

        }

        final byte[] reqPart = bytes.toByteArray(); // request body part
        // The mode passed on is the literal 38, the same value createGroupRequest supplies.
        final RequestPacket req = buildListRequest((byte) 38, targets, reqPart, groupId, callback);
        return req;
    }

    /**
     * Body: a short count of targets, each target truncated to int, then reqPart. For two targets
     * the body starts with the count 2 followed by two ints, then the string block.
     */
    private static RequestPacket buildListRequest(byte mode, LongList list, byte[] reqPart, long id, ItemCallback callback) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try {
            // recipients
            bytes.write(BinaryCodec.shortToBytes((short) list.size()));
            for (int i = 0; i < list.size(); i++) {
                bytes.write(BinaryCodec.intToBytes((int) list.get(i)));
            }

            // reqPart comes after all targets, so a reader must consume count times four bytes
            // before reaching the strings, assuming intToBytes yields four bytes.
            bytes.write(reqPart);

        } catch (IOException e) {

        }

        final byte[] requestBody = bytes.toByteArray(); // request body part
        final int bodySize = requestBody == null ? 0 : requestBody.length;
        // AppData.lastLoginTime appears twice, once in the usual slot and once where other
        // eleven-argument requests carry a recipient id; the id argument fills the long slot.
        final Request req = new Request((byte) 2, nextSequence(), (byte) 1, (int) AppData.lastLoginTime,
                (byte) 3, (short) 111, mode, (int) AppData.lastLoginTime, (byte) 3, id, bodySize);
        return new RequestPacket(req, requestBody, 22, callback);
    }

    /** A user's profile (cmd 151). */
    public static RequestPacket createProfileRequest(long userId, ItemCallback callback) {
        // Forwards to createLimitRequest, so profile requests use its body layout and its budget
        // of 21.
        return createLimitRequest(userId, callback);
    }

    /** Leaving a chat room (cmd 255). */
    public static RequestPacket leaveRoom(long roomId, ItemCallback callback) {
        // Forwards to createCounterRequest under code 255; the callback argument is passed on, but
        // that factory builds the packet with null.
        return createCounterRequest(roomId, callback);
    }

    public static RequestPacket createLimitRequest(long var, ItemCallback callback) {
        // The long argument is truncated to int before being written.
        final int numThreads = (int) var;
        // request body part
        byte[] requestBody = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // Body: the truncated value as an int, then the fixed int 75.
            bytes.write(BinaryCodec.intToBytes(numThreads));
            bytes.write(BinaryCodec.intToBytes(75));

            requestBody = bytes.toByteArray(); // request body part
        } catch (IOException e) {

        }

        final int bodySize = requestBody == null ? 0 : requestBody.length;
        final Request req = new Request((byte) 1, nextSequence(), (byte) 0, (int) AppData.lastLoginTime,
                (byte) 3, (short) 151, (byte) 0, bodySize);
        // The only factory passing 21 as the budget; every other factory except createClientInfo
        // passes 22.
        return new RequestPacket(req, requestBody, 21, callback);
    }

}
