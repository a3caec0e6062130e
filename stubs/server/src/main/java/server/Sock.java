/*
 * Part of the stand-in for the messenger's server: the socket side. One port serves both of the
 * client's connections (chat and files). Packets are a header plus a body, little-endian, as the
 * client's Request class writes them:
 *   kind 1 (18 bytes): kind seq(4) flags uid(4) ver cmd(2) sub len(4)
 *   kind 2 (31 bytes): kind seq(4) flags uid(4) ver cmd(2) sub target(4) ver2 ts(8) len(4)
 *   kind 3 (22 bytes): kind seq(4) flags uid(4) ver cmd(2) sub code(4) len(4)
 * A kind-2 body is XOR-mixed with a key made of the shared key, seq and uid (RecordBase.transform).
 * The first packet is the hello (command 1): the checksum md5hex(session key + shared key) must
 * match a session of the header's uid, else the answer is kind 3 with code 102. Replies echo the
 * request's seq; pushes (chat 101/2, receipts 102, badge 181, room chat 301/2, notifications 600)
 * carry negative seqs and go to the connection of that user that pinged (121) last. JSON bodies
 * are gzipped. Commands are served from the table in the constructor.
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static server.Json.obj;

final class Sock {

    interface Cmd {
        void run(Conn c, Head h, In in) throws Exception;
    }

    static final class Head {
        int kind, seq, flags, uid, cmd, sub, target, code, len;
        long ts;
    }

    /** A little-endian reader over a body. */
    static final class In {
        final ByteBuffer b;

        In(byte[] data) {
            b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        }

        int i() { return b.getInt(); }
        short s() { return b.getShort(); }
        long l() { return b.getLong(); }
        int left() { return b.remaining(); }

        byte[] bytes(int n) {
            byte[] r = new byte[n];
            b.get(r);
            return r;
        }

        byte[] rest() { return bytes(left()); }
        String str() { return new String(bytes(s() & 0xffff), java.nio.charset.StandardCharsets.UTF_8); }
    }

    final class Conn implements Runnable {
        final Socket socket;
        final OutputStream out;
        Store.Account acc;
        int toldUnread = -1;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public void run() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    Head h = new Head();
                    byte[] body = readPacket(in, h);
                    synchronized (store) {
                        if (acc == null) {
                            hello(this, h, new In(body));
                        } else if (cmds.containsKey(h.cmd)) {
                            try {
                                cmds.get(h.cmd).run(this, h, new In(body));
                            } catch (Exception e) {
                                System.out.println("socket: command " + h.cmd + " failed: " + e);
                            }
                        } else {
                            System.out.println("socket: no command " + h.cmd + "/" + h.sub);
                        }
                    }
                }
            } catch (Exception e) {
                // the connection ends
            } finally {
                close();
            }
        }

        synchronized void send(byte[] packet) {
            try {
                out.write(packet);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (acc != null) {
                chats.remove(acc.uid, this);
            }
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    final Store store;
    final Map<Integer, Conn> chats = new ConcurrentHashMap<>();   // uid -> the connection that pinged last
    final Map<Integer, Cmd> cmds = new HashMap<>();
    private int pushSeq = -1;
    private final ServerSocket server;

    Sock(Store store, int port) throws IOException {
        this.store = store;
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        cmds.put(2, (c, h, in) -> c.close());
        cmds.put(3, (c, h, in) -> c.close());
        cmds.put(101, this::chat);
        cmds.put(102, (c, h, in) -> store.received(c.acc, longs(in)));
        cmds.put(103, (c, h, in) -> {
            while (in.left() >= 12) {
                int dialog = in.i();
                long record = in.l();
                c.acc.receipts.removeIf(r -> r[0] == dialog && r[1] == record);
            }
        });
        cmds.put(111, this::recommend);
        cmds.put(121, this::ping);
        cmds.put(142, (c, h, in) -> {
            List<Object> ids = new ArrayList<>();
            for (int f : c.acc.friends) {
                if (chats.containsKey(f)) {
                    ids.add(f);
                }
            }
            json(c, h, obj("error_code", 0, "data", ids));
        });
        cmds.put(151, (c, h, in) -> {
            Store.Account a = store.account(in.i());
            json(c, h, a == null ? obj("error_code", 1010) : obj("error_code", 0, "data", store.profile(a, c.acc)));
        });
        cmds.put(161, this::upload);
        cmds.put(162, this::upload);
        cmds.put(163, this::upload);
        cmds.put(171, this::stickerCatalog);
        cmds.put(172, (c, h, in) -> {
            long cat = in.i();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> s : store.stickers.values()) {
                if (Json.num(s, "cateId", 0) == cat) {
                    list.add(obj("id", s.get("id"), "type", s.get("type"), "text", s.get("text"),
                            "uri", store.base + "/img/s" + s.get("id") + ".png", "fkey", cat, "cateId", cat));   // the client sends fkey as the sticker's category
                }
            }
            json(c, h, list.isEmpty() ? obj("error_code", 1) : obj("error_code", 0, "data", obj("list", list)));
        });
        cmds.put(173, this::stickerFile);
        cmds.put(174, this::stickerFile);
        cmds.put(182, (c, h, in) -> {
            int page = Math.max(1, in.s()), size = Math.max(1, in.s());
            c.acc.unread = 0;
            json(c, h, obj("error_code", 0, "data", page(c.acc.activity, page, size)));
        });
        cmds.put(251, (c, h, in) -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> cat : store.roomCats) {
                Map<String, Object> m = obj("create_time", 0);
                m.putAll(cat);
                m.put("total_room", store.rooms.values().stream().filter(r -> r.cat == Json.num(cat, "id", 0)).count());
                list.add(m);
            }
            json(c, h, obj("error_code", 0, "data", list));
        });
        cmds.put(252, (c, h, in) -> {
            int cat = in.i();
            List<Object> list = new ArrayList<>();
            for (Store.Room r : store.rooms.values()) {
                if (r.cat == cat) {
                    list.add(obj("id", r.id, "name", r.name, "description", r.desc, "total_user", r.members.size(), "avatar", r.avatar));
                }
            }
            json(c, h, obj("error_code", 0, "data", list));
        });
        cmds.put(253, (c, h, in) -> {
            Store.Room r = store.rooms.get(in.i());
            int page = Math.max(1, in.i()), size = Math.max(1, in.i());
            if (r == null) {
                json(c, h, obj("error_code", 1));
                return;
            }
            List<Object> list = new ArrayList<>();
            for (int uid : r.members) {
                Store.Account a = store.account(uid);
                list.add(obj("id", uid, "dName", a.name, "avatar", a.avatar, "status", a.status));
            }
            json(c, h, obj("error_code", 0, "data", obj("members", page(list, page, size))));
        });
        cmds.put(254, (c, h, in) -> room(c, h, in.i(), true));
        cmds.put(255, (c, h, in) -> room(c, h, in.i(), false));
        cmds.put(256, (c, h, in) -> {
            Store.Room r = store.rooms.get(in.i());
            boolean on = in.left() > 0 && in.b.get() != 0;
            if (r != null && on) {
                r.muted.add(c.acc.uid);
            } else if (r != null) {
                r.muted.remove(c.acc.uid);
            }
            json(c, h, obj("error_code", r == null ? 1 : 0));
        });
        cmds.put(301, this::roomChat);
        cmds.put(500, this::talkList);
        cmds.put(501, this::talkList);
        for (int cmd = 502; cmd <= 506; cmd++) {
            cmds.put(cmd, this::talkEdit);
        }
        cmds.put(601, (c, h, in) -> {
            List<Long> ids = longs(in);
            c.acc.notes.removeIf(n -> ids.contains(Json.num(n, "id", 0)));
        });
        cmds.put(602, (c, h, in) -> pushNotes(c.acc));
    }

    void start() {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Thread c = new Thread(new Conn(server.accept()));
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    // ---- framing

    byte[] readPacket(DataInputStream in, Head h) throws IOException {
        h.kind = in.read();
        int size = h.kind == 1 ? 18 : h.kind == 2 ? 31 : h.kind == 3 ? 22 : -1;
        if (size < 0) {
            throw new IOException("bad header");
        }
        byte[] head = new byte[size];
        head[0] = (byte) h.kind;
        in.readFully(head, 1, size - 1);
        In b = new In(head);
        b.b.get();
        h.seq = b.i();
        h.flags = b.b.get();
        h.uid = b.i();
        b.b.get();
        h.cmd = b.s();
        h.sub = b.b.get();
        if (h.kind == 2) {
            h.target = b.i();
            b.b.get();
            h.ts = b.l();
        } else if (h.kind == 3) {
            h.code = b.i();
        }
        h.len = b.i();
        if (h.len < 0 || h.len > 0x100000) {
            throw new IOException("bad length");
        }
        byte[] body = new byte[h.len];
        in.readFully(body);
        return h.kind == 2 ? mixBody(body, h.seq, h.uid) : body;
    }

    byte[] mixBody(byte[] body, int seq, int uid) {
        byte[] k = Json.mix(Json.utf8(store.key), le(4, seq));
        return Json.mix(body, Json.mix(k, le(4, uid)));
    }

    static byte[] le(int n, long v) {
        ByteBuffer b = ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
        if (n == 8) {
            b.putLong(v);
        } else {
            b.putInt((int) v);
        }
        return b.array();
    }

    byte[] packet(int kind, int seq, int uid, int cmd, int sub, int extra, long ts, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(31 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) kind).putInt(seq).put((byte) 0).putInt(uid).put((byte) 3).putShort((short) cmd).put((byte) sub);
        if (kind == 2) {
            b.putInt(extra).put((byte) 3).putLong(ts);
            body = mixBody(body, seq, uid);
        } else if (kind == 3) {
            b.putInt(extra);
        }
        b.putInt(body.length).put(body);
        byte[] r = new byte[b.position()];
        System.arraycopy(b.array(), 0, r, 0, r.length);
        return r;
    }

    void reply(Conn c, Head h, byte[] body) {
        c.send(packet(1, h.seq, c.acc == null ? 0 : c.acc.uid, h.cmd, h.sub, 0, 0, body));
    }

    void json(Conn c, Head h, Object o) {
        reply(c, h, Json.gzip(Json.utf8(Json.write(o))));
    }

    synchronized int nextPush() {
        return pushSeq--;
    }

    void pushJson(int uid, int cmd, int sub, Object o) {
        Conn c = chats.get(uid);
        if (c != null) {
            c.send(packet(1, nextPush(), uid, cmd, sub, 0, 0, Json.gzip(Json.utf8(Json.write(o)))));
        }
    }

    /** Sends the notifications not yet acknowledged (601), at most 30 (602 asks for more). */
    void pushNotes(Store.Account a) {
        Conn c = chats.get(a.uid);
        if (c != null && !a.notes.isEmpty()) {
            List<Object> items = new ArrayList<>(a.notes.subList(0, Math.min(30, a.notes.size())));
            c.send(packet(1, nextPush(), a.uid, 600, 0, 0, 0, Json.gzip(Json.utf8(Json.write(items)))));
        }
    }

    /** Delivery receipts: one kind-2 packet per dialog, body = the sender's record ids. */
    void pushReceipts(Store.Account a) {
        Conn c = chats.get(a.uid);
        if (c == null) {
            return;
        }
        Map<Long, List<Long>> byDialog = new HashMap<>();
        for (long[] r : a.receipts) {
            byDialog.computeIfAbsent(r[0], k -> new ArrayList<>()).add(r[1]);
        }
        for (Map.Entry<Long, List<Long>> e : byDialog.entrySet()) {
            ByteBuffer b = ByteBuffer.allocate(8 * e.getValue().size()).order(ByteOrder.LITTLE_ENDIAN);
            e.getValue().forEach(b::putLong);
            c.send(packet(2, nextPush(), e.getKey().intValue(), 102, 0, e.getKey().intValue(), 0, b.array()));
        }
    }

    static List<Long> longs(In in) {
        List<Long> ids = new ArrayList<>();
        while (in.left() >= 8) {
            ids.add(in.l());
        }
        return ids;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- commands

    void hello(Conn c, Head h, In in) {
        String checksum = "";
        if (h.cmd == 1 && in.left() >= 11) {
            in.bytes(11);
            in.str();
            in.str();
            checksum = new String(in.rest(), java.nio.charset.StandardCharsets.UTF_8).trim();
        }
        Store.Account a = store.account(h.uid);
        boolean ok = false;
        for (Map.Entry<String, Integer> s : store.sessions.entrySet()) {
            ok |= a != null && s.getValue() == a.uid && Json.md5hex(Json.utf8(s.getKey() + store.key)).equalsIgnoreCase(checksum);
        }
        if (!ok) {
            c.send(packet(3, h.seq, h.uid, 1, h.sub, 102, 0, new byte[0]));
            c.close();
            return;
        }
        c.acc = a;
        a.lastAction = Store.now();
        reply(c, h, new byte[0]);
    }

    void ping(Conn c, Head h, In in) {
        Store.Account a = c.acc;
        chats.put(a.uid, c);
        a.lastAction = Store.now();
        List<Object> msgs = new ArrayList<>();
        for (Store.Msg m : a.inbox.subList(0, Math.min(30, a.inbox.size()))) {
            msgs.add(m.item);
        }
        reply(c, h, Json.gzip(Json.utf8(Json.write(obj("e", 0, "msg", msgs)))));
        pushReceipts(a);
        pushNotes(a);
        if (a.unread != c.toldUnread) {
            c.toldUnread = a.unread;
            pushJson(a.uid, 181, 0, obj("error_code", 0, "data", a.unread));
        }
    }

    static final Map<Integer, String> CHAT_TYPES = new HashMap<>();
    static {
        CHAT_TYPES.put(1, "webchat");
        CHAT_TYPES.put(31, "chat.voice");
        CHAT_TYPES.put(32, "chat.photo");
        CHAT_TYPES.put(36, "chat.sticker");
        CHAT_TYPES.put(37, "chat.doodle");
        CHAT_TYPES.put(38, "chat.recommended");
    }

    /** The string layout of 101/31, 32, 37 and 111/38 as the attach object of the pushed message. */
    static Map<String, Object> attach(In in) {
        String title = in.str(), description = in.str(), href = in.str(), thumb = in.str();
        in.s();
        return obj("title", title, "description", description, "href", href, "thumb", thumb, "action", in.str(), "params", in.str());
    }

    void chat(Conn c, Head h, In in) {
        Store.Account to = store.account(h.target);
        String type = CHAT_TYPES.get(h.sub);
        if (to == null || type == null || to.blocked.contains(c.acc.uid)) {
            json(c, h, obj("e", to == null || type == null ? 1001 : 1002, "msg", new ArrayList<>()));
            return;
        }
        Map<String, Object> data;
        if (h.sub == 1) {
            data = obj("msg", new String(in.rest(), java.nio.charset.StandardCharsets.UTF_8));
        } else if (h.sub == 36) {
            data = obj("attach", obj("id", in.i(), "catId", in.i(), "type", (int) in.b.get()));
        } else {
            data = obj("attach", attach(in));
        }
        store.deliver(c.acc, to, h.ts, type, data);
        reply(c, h, new byte[0]);
    }

    void recommend(Conn c, Head h, In in) {
        int n = in.s();
        List<Store.Account> to = new ArrayList<>();
        for (int k = 0; k < n; k++) {
            Store.Account a = store.account(in.i());
            if (a != null && !a.blocked.contains(c.acc.uid)) {
                to.add(a);
            }
        }
        Map<String, Object> data = obj("attach", attach(in));
        for (Store.Account a : to) {
            store.deliver(c.acc, a, 0, "chat.recommended", new java.util.LinkedHashMap<>(data));
        }
        reply(c, h, new byte[0]);
    }

    void upload(Conn c, Head h, In in) throws Exception {
        int[] crop = null;
        if (h.cmd == 162) {
            in.s();
            crop = new int[] {in.s(), in.s(), in.s(), in.s(), in.s()};
        }
        int id = in.i(), index = in.s(), count = in.s(), total = in.i();
        String ext = new String(in.bytes(4), java.nio.charset.StandardCharsets.UTF_8);
        String desc = "";
        if (h.cmd == 163) {
            in.s();
            desc = in.str();
        }
        String key = c.acc.uid + "/" + h.cmd + "/" + id;
        byte[][] parts = store.uploads.computeIfAbsent(key, k -> new byte[Math.max(1, count)][]);
        if (index < 0 || index >= parts.length) {
            json(c, h, obj("error_code", 2));
            return;
        }
        parts[index] = in.rest();
        if (index < parts.length - 1) {
            json(c, h, obj("error_code", 0, "data", obj("isNew", index == 0 ? 1 : 0, "fileId", id, "partId", index, "isFinish", false)));
            return;
        }
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) {
            if (p == null) {
                json(c, h, obj("error_code", 3));
                return;
            }
            all.write(p);
        }
        store.uploads.remove(key);
        if (all.size() != total) {
            json(c, h, obj("error_code", 4));
            return;
        }
        String url = store.saveFile(c.acc, ext, all.toByteArray());
        String thumb = store.thumb(url, crop);
        Object result = obj("org", url, "thumb", thumb);
        if (h.cmd == 162) {
            c.acc.avatar = url;
        } else if (h.cmd == 163) {
            Store.Post p = store.post(c.acc, url, thumb, desc);
            List<Object> med = new ArrayList<>();
            med.add(obj("org", url, "src", thumb));
            List<Object> list = new ArrayList<>();
            list.add(obj("id", p.id, "att", obj("med", med)));
            result = obj("list", list);
        }
        json(c, h, obj("error_code", 0, "data", obj("isNew", 0, "fileId", id, "partId", index, "isFinish", true, "data", result)));
    }

    void stickerCatalog(Conn c, Head h, In in) {
        in.i();
        int group = in.s();
        List<Object> cates = new ArrayList<>();
        for (Map<String, Object> cate : store.stickerCates) {
            if (group <= 0 || Json.num(cate, "group", 0) == group) {
                cates.add(cate);
            }
        }
        json(c, h, obj("error_code", 0, "data", obj("group", store.stickerGroups, "cates", cates)));
    }

    void stickerFile(Conn c, Head h, In in) {
        int id = in.i();
        Map<String, Object> s = store.stickers.get(id);
        if (s == null) {
            reply(c, h, le(4, 404));
            return;
        }
        byte[] img = Store.picture("" + id, h.cmd == 173 ? "png" : "gif", 64);
        ByteBuffer b = ByteBuffer.allocate(20 + img.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(20000).putInt((int) Json.num(s, "cateId", 0)).putInt(id).putInt((int) Json.num(s, "type", 0)).putInt(img.length).put(img);
        reply(c, h, b.array());
    }

    void room(Conn c, Head h, int id, boolean join) {
        Store.Room r = store.rooms.get(id);
        if (r == null) {
            json(c, h, obj("error_code", 1));
            return;
        }
        json(c, h, join ? obj("error_code", 0, "data", obj("desc", r.desc)) : obj("error_code", 0));
        join(c.acc, r, join);
    }

    /** A member joins or leaves a room; the other members hear of it. */
    void join(Store.Account a, Store.Room r, boolean join) {
        boolean changed = join ? r.members.add(a.uid) : r.members.remove(a.uid);
        if (changed) {
            List<Object> who = new ArrayList<>();
            who.add(obj("id", a.uid, "dName", a.name));
            roomPush(r, a.uid, obj("text", obj("type", join ? "room.join" : "room.leave",
                    "data", obj("id", store.nextId++, "roomId", r.id, "time", Store.now(), "updateMember", who, "desc", r.desc))));
        }
    }

    void roomPush(Store.Room r, int except, Object item) {
        List<Object> one = new ArrayList<>();
        one.add(item);
        r.said.add(item);
        for (int uid : r.members) {
            if (uid != except) {
                pushJson(uid, 301, 2, obj("e", 0, "msg", one));
            }
        }
    }

    void roomChat(Conn c, Head h, In in) {
        Store.Room r = store.rooms.get(h.target);
        if (r == null || !r.members.contains(c.acc.uid)) {
            json(c, h, obj("e", r == null ? 1001 : 1003, "msg", new ArrayList<>()));
            return;
        }
        say(c.acc, r, new String(in.rest(), java.nio.charset.StandardCharsets.UTF_8));
        reply(c, h, new byte[0]);
    }

    /** A member's text in a room goes to the other members. */
    void say(Store.Account a, Store.Room r, String text) {
        long id = store.nextId++;
        roomPush(r, a.uid, obj("text", obj("type", "webchat", "data", obj("id", id, "cliMsgId", id, "fromU", a.uid,
                "fromD", a.name, "to", r.id, "time", Store.now(), "msg", text))));
    }

    /** 500: a page of the official accounts, 501: of those the user follows; ttf is an account's follower count. */
    void talkList(Conn c, Head h, In in) {
        int page = Math.max(1, in.i()), size = Math.max(1, in.i());
        List<Object> list = new ArrayList<>();
        for (Store.Account a : store.accounts.values()) {
            if (a.official && (h.cmd == 500 || c.acc.talk.contains(a.uid))) {
                long fans = store.accounts.values().stream().filter(o -> o.talk.contains(a.uid)).count();
                list.add(obj("uid", a.uid, "ttf", fans, "avt", a.avatar, "stt", a.status, "dpn", a.name));
            }
        }
        json(c, h, obj("error_code", 0, "data", page(list, page, size)));
    }

    /**
     * 504 follow / 505 unfollow an official account (at most 50), 502 allow / 503 stop its messages,
     * 506 asks whether its messages come. 17001 not an official account (505: not followed, 503:
     * already stopped), 17002 (506) not followed: silent, 17003 already followed, 17004 too many.
     */
    void talkEdit(Conn c, Head h, In in) {
        int uid = in.i();
        Store.Account me = c.acc;
        boolean official = store.account(uid) != null && store.account(uid).official;
        int code = 0;
        Object data = null;
        switch (h.cmd) {
            case 502: code = !official ? 17001 : 0; me.hidden.remove(uid); break;
            case 503: code = !official || !me.hidden.add(uid) ? 17001 : 0; break;
            case 504: code = !official ? 17001 : me.talk.contains(uid) ? 17003 : me.talk.size() >= 50 ? 17004 : 0;
                if (code == 0) {
                    me.talk.add(uid);
                }
                break;
            case 505: code = !me.talk.remove(uid) ? 17001 : 0; break;
            default: code = !official ? 17001 : !me.talk.contains(uid) ? 17002 : 0;
                data = !me.hidden.contains(uid);
        }
        json(c, h, data == null || code != 0 ? obj("error_code", code) : obj("error_code", 0, "data", data));
    }

    void close() throws IOException {
        server.close();
        for (Iterator<Conn> it = chats.values().iterator(); it.hasNext();) {
            it.next().close();
        }
    }
}
