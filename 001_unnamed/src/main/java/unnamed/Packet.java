/*
 * One incoming server packet. readFrom reads a Request header and then exactly the body length it
 * declares, and keeps the body after transform. dispatch then chooses a parser by the header's
 * command, and for some commands by the sub-command too. It parses the body and stores the parser
 * as payload and its code in index. Some commands also send follow-up requests through Dispatcher
 * or adjust RecordingLimits. readFrom has to run first, because dispatch reads request and
 * localStream.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Packet extends RecordBase {

    /**
     * Null until dispatch handles a command that has a parser.
     */
    private ResponseParser payload;
    /**
     * The transformed body; stays null before readFrom and when the declared length is 0.
     */
    private byte[] localStream;

    public Packet() {
        request = null;
        payload = null;
        localStream = null;
    }

    /**
     * index starts at -350 until setCode or dispatch replaces it.
     */
    public Packet(Request request, int i) {
        this.request = request;
        index = -350;
        payload = null;
        localStream = null;
    }

    public Packet(Request request, byte data[], String text) {
        this.request = request;
        payload = null;
        localStream = null;
    }

    /**
     * Replaces any existing header with one read from the stream, then reads the body into
     * localStream.
     */
    public final void readFrom(InputStream is) throws IOException {
        request = new Request();
        request.readFrom(is);

        int length = request.getDataLength();

        // Negative lengths and lengths above 0x100000 (1,048,576 bytes) are rejected before any
        // buffer is allocated.
        if (length < 0 || length > 0x100000)
            throw new IOException("Data too big");

        // An empty body leaves localStream as it was.
        if (length == 0)
            return;

        length = request.getDataLength();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte buffer[];

        // InputStream.read may return fewer bytes than asked for, so the loop keeps reading what
        // is left. A declared 1000 bytes might arrive as 600 and then 400. End of stream stops the
        // loop early.
        while (length > 0) {
            buffer = new byte[length];
            int received = is.read(buffer);
            if (received == -1)
                break;

            baos.write(buffer, 0, received);
            length -= received;
        }

        buffer = baos.toByteArray();

        // A stream that ended early yields fewer bytes than declared, and that is reported here
        // instead of passing a short body on.
        if (buffer.length != request.getDataLength())
            throw new IOException("Invalid Data Length");
        localStream = transform(request, buffer);

    }

    public final String toString() {
        return request.toString();
    }

    public final ResponseParser getPayload() {
        return payload;
    }

    /**
     * Overrides the code that dispatch or a constructor set.
     */
    public final void setCode(int i) {
        index = i;
    }

    /**
     * Commands without a case leave payload and index unchanged. getCode, getResult, getErrorCode
     * and getResultCode all read the index set here.
     */
    public final void dispatch() {
        short id = request.getCommand();
        int subId = request.getSubCommand();

        switch (id) {
            case 1:
                return;

            // Only sub-commands 1 and 2 are parsed. A non-empty item list is sent back out as a
            // list request.
            case 0x65:
                switch (subId) {
                    case 1:
                    case 2: {
                        ChatMessageHandler roomUpdate = new ChatMessageHandler((byte) 1);
                        roomUpdate.parse(localStream, true);
                        index = roomUpdate.getCode();
                        if (roomUpdate.getItems().size() > 0)
                            Dispatcher.getInstance().send(RequestPacket.createListRequest(roomUpdate.getItems()));

                        payload = roomUpdate;
                        break;
                    }
                    default:
                        break;
                }
                return;

            // The parser is built from the header's parameter and parses with the flag set to
            // false. When records come back, they are sent as a set request under the parsed key.
            case 0x66: {
                LongRecordReader records = new LongRecordReader(request.getParameter());
                records.parse(localStream, false);
                index = records.getCode();
                payload = records;

                if (records.getRecords().size() > 0) {
                    Dispatcher.getInstance().send(RequestPacket.createSetRequest(records.getKey(), records.getRecords()));
                    return;
                }
                break;
            }

            // Parsed like 0x65 but without a sub-command check. Then 30 or more items raise
            // RecordingLimits.minLevel by one, up to 34, and record the time; otherwise
            // minDuration becomes Long.MAX_VALUE. Example: minLevel 33 with 30 items gives 34; the
            // next such packet finds the cap reached and sets Long.MAX_VALUE.
            case 0x79: {
                ChatMessageHandler roomUpdate = new ChatMessageHandler((byte) 1);
                roomUpdate.parse(localStream, true);
                index = roomUpdate.getCode();
                if (roomUpdate.getItems().size() > 0)
                    Dispatcher.getInstance().send(RequestPacket.createListRequest(roomUpdate.getItems()));

                payload = roomUpdate;
                if (roomUpdate.getItems().size() >= 30 && RecordingLimits.minLevel < 34) {
                    RecordingLimits.minLevel++;
                    RecordingLimits.minDuration = System.currentTimeMillis();
                    return;
                }
                RecordingLimits.minDuration = Long.MAX_VALUE;
                return;
            }

            case 0x8e: {
                ListPayload response = new ListPayload();
                response.parse(localStream, true);
                index = response.getCode();
                payload = response;
                return;
            }

            // Same handling as 0xbb; the command id is passed to the parser.
            case 0x97: {
                UserProfileResponse profile = new UserProfileResponse(id);
                profile.parse(localStream, true);
                index = profile.getCode();
                payload = profile;
                break;
            }

            // 0xa1, 0xa2 and 0xa3 share MediaUploadResult and differ only in the byte passed to
            // its constructor.
            case 0xa1: {
                MediaUploadResult upload = new MediaUploadResult((byte) 30);
                upload.parse(localStream, true);
                index = upload.getCode();
                payload = upload;
                return;
            }

            case 0xa2: {
                MediaUploadResult upload = new MediaUploadResult((byte) 10);
                upload.parse(localStream, true);
                index = upload.getCode();
                payload = upload;
                return;
            }

            case 0xa3: {
                MediaUploadResult upload = new MediaUploadResult((byte) 20);
                upload.parse(localStream, true);
                index = upload.getCode();
                payload = upload;
                return;
            }

            case 0xab: {
                CatalogData catalog = new CatalogData();
                catalog.parse(localStream, true);
                index = catalog.getCode();
                payload = catalog;
                return;
            }

            case 0xac: {
                StickerListParser stickers = new StickerListParser();
                stickers.parse(localStream, true);
                index = stickers.getCode();
                payload = stickers;
                return;
            }

            // Both file commands parse with the flag set to false, like 0x66.
            case 0xad: {
                FileSaveTask save = new FileSaveTask((byte) 10);
                save.parse(localStream, false);
                index = save.getCode();
                payload = save;
                return;
            }

            case 0xae: {
                FileSaveTask save = new FileSaveTask((byte) 11);
                save.parse(localStream, false);
                index = save.getCode();
                payload = save;
                return;
            }

            // 0xb5 and 0xb6 differ only in the byte given to ListResponseHandler.
            case 0xb5: {
                ListResponseHandler list = new ListResponseHandler((byte) 30);
                list.parse(localStream, true);
                index = list.getCode();
                payload = list;
                return;
            }

            case 0xb6: {
                ListResponseHandler list = new ListResponseHandler((byte) 40);
                list.parse(localStream, true);
                index = list.getCode();
                payload = list;
                return;
            }

            case 0xbb: {
                UserProfileResponse profile = new UserProfileResponse(id);
                profile.parse(localStream, true);
                index = profile.getCode();
                payload = profile;
                return;
            }

            case 0xfb: {
                ChatRoomListResponse rooms = new ChatRoomListResponse();
                rooms.parse(localStream, true);
                index = rooms.getCode();
                payload = rooms;
                return;
            }

            case 0xfc: {
                Command252Response response = new Command252Response();
                response.parse(localStream, true);
                index = response.getCode();
                payload = response;
                return;
            }

            case 0xfd: {
                MemberList members = new MemberList();
                members.parse(localStream, true);
                index = members.getCode();
                payload = members;
                return;
            }

            // 0xfe, 0xff and 0x100 share ResponseDescription with the values 20, 10 and 30.
            case 0xfe: {
                ResponseDescription description = new ResponseDescription(20);
                description.parse(localStream, true);
                index = description.getCode();
                payload = description;
                return;
            }

            case 0xff: {
                ResponseDescription description = new ResponseDescription(10);
                description.parse(localStream, true);
                index = description.getCode();
                payload = description;
                return;
            }

            case 0x100: {
                ResponseDescription description = new ResponseDescription(30);
                description.parse(localStream, true);
                index = description.getCode();
                payload = description;
                return;
            }

            // Same sub-command filter as 0x65, with parser type 2 and no follow-up request.
            case 0x12d:
                switch (subId) {
                    case 1:
                    case 2: {
                        ChatMessageHandler roomUpdate = new ChatMessageHandler((byte) 2);
                        roomUpdate.parse(localStream, true);
                        index = roomUpdate.getCode();
                        payload = roomUpdate;
                        break;
                    }
                    default:
                        break;
                }
                return;

            // The friend-list commands map to FriendListResponse modes: 0x1f4–0x1f5 to 1,
            // 0x1f6–0x1f9 to 3 and 0x1fa to 2.
            case 0x1f4:
            case 0x1f5: {
                FriendListResponse friends = new FriendListResponse(1);
                friends.parse(localStream, true);
                index = friends.getCode();
                payload = friends;
                return;
            }

            case 0x1f6:
            case 0x1f7:
            case 0x1f8:
            case 0x1f9: {
                FriendListResponse friends = new FriendListResponse(3);
                friends.parse(localStream, true);
                index = friends.getCode();
                payload = friends;
                return;
            }

            case 0x1fa: {
                FriendListResponse friends = new FriendListResponse(2);
                friends.parse(localStream, true);
                index = friends.getCode();
                payload = friends;
                return;
            }

            // Results are sent back as a query request before the code is stored. The 30-result
            // rule then applies to RecordingLimits.maxLevel and maxDuration the same way 0x79
            // applies it to the min fields.
            case 0x258: {
                ItemListLoader loader = new ItemListLoader();
                loader.parse(localStream, true);
                if (loader.getResults().size() > 0)
                    Dispatcher.getInstance().send(RequestPacket.createQueryRequest(loader.getResults()));

                index = loader.getCode();
                payload = loader;
                if (loader.getResults().size() >= 30 && RecordingLimits.maxLevel < 34) {
                    RecordingLimits.maxLevel++;
                    RecordingLimits.maxDuration = System.currentTimeMillis();
                    return;
                }
                RecordingLimits.maxDuration = Long.MAX_VALUE;
                return;
            }

            default:
                break;
        }
    }

    /**
     * The header's seed, or -1 when no header has been set.
     */
    public final int getId() {
        return request != null ? request.getSeed() : -1;
    }

    public final int getRequestId() {
        return getId();
    }

    public final short getCommand() {
        return getType();
    }

    public final int getSubCode() {
        return request != null ? request.getSubCommand() : -1;
    }

    public final int getFlags() {
        return getWidth();
    }

    public final int getCode() {
        return index;
    }

    public final int getResult() {
        return index;
    }

    public final int getErrorCode() {
        return index;
    }

    public final int getResultCode() {
        return index;
    }
}
