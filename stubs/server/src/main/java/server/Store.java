/*
 * Part of the stand-in for the messenger's server: everything it knows, in memory (uploaded files
 * go to its data directory). Accounts come from the sign-in flow; sticker packs, chat rooms,
 * official accounts and the privacy items come from /seed.json. Both fronts (Http, Sock) work on
 * it under its own lock. Pushes to connected clients go through Sock.
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import static server.Json.obj;

final class Store {

    static final class Account {
        int uid;
        String phone = "", name = "", avatar = "", status = "", dob = "", password = "", authToken = "", pushToken = "";
        String address = "";
        int gender;
        boolean registered, official, nearby;
        long lastAction;
        final Set<Integer> friends = new TreeSet<>(), blocked = new TreeSet<>(), talk = new LinkedHashSet<>(), hidden = new TreeSet<>();
        final Map<Integer, Object[]> requestsIn = new LinkedHashMap<>();   // from uid -> {message, time}
        final Map<Integer, Integer> privacy = new TreeMap<>();
        final Set<String> book = new LinkedHashSet<>();                     // uploaded phone book (normalised numbers)
        final List<Msg> inbox = new ArrayList<>();                          // chat messages until the client's 102
        final List<long[]> receipts = new ArrayList<>();                    // {dialog, record id} until the client's 103
        final List<Map<String, Object>> notes = new ArrayList<>();          // command-600 items until the client's 601
        final List<Map<String, Object>> activity = new ArrayList<>();       // command-182 entries, newest first
        int unread, invites = 5;                                            // free invitations left (the client's start too)
    }

    static final class Msg {
        long id, record;
        int from;
        Map<String, Object> item;
    }

    static final class Post {
        long id, album, time;
        int owner;
        String url = "", thumb = "", desc = "";
        Post photo;                                                          // a feed entry's picture
        final Set<Integer> likes = new TreeSet<>();
        final List<Map<String, Object>> comments = new ArrayList<>();
    }

    static final class Room {
        int id, cat;
        String name, desc, avatar;
        final Set<Integer> members = new LinkedHashSet<>(), muted = new TreeSet<>();
        final List<Object> said = new ArrayList<>();                        // what the room's members were sent
    }

    final String apiKey, secret, key, seed;
    final String base;
    final Path files;
    final SecureRandom random = new SecureRandom();
    Sock sock;

    final Map<Integer, Account> accounts = new TreeMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<Long, Post> photos = new TreeMap<>(), feeds = new TreeMap<>();
    final Map<Integer, Room> rooms = new TreeMap<>();
    final List<Map<String, Object>> roomCats = new ArrayList<>();
    final List<Map<String, Object>> stickerGroups = new ArrayList<>(), stickerCates = new ArrayList<>();
    final Map<Integer, Map<String, Object>> stickers = new TreeMap<>();
    final List<Object> privacyIds;
    final Map<String, Object> app;
    final List<String> log = new ArrayList<>();                             // invites and abuse reports
    final Map<String, byte[][]> uploads = new HashMap<>();
    int nextUid = 100001;
    long nextId = 1;
    /** Client message ids are unique across runs (the client keeps the ones it has seen on the device), the store's ids are not. */
    final long runIds = System.currentTimeMillis() * 1000;

    @SuppressWarnings("unchecked")
    Store(String[] keys, int httpPort, Path files, Map<String, Object> seedData) {
        apiKey = keys[0];
        secret = keys[1];
        key = keys[2];
        seed = keys[3];
        base = "http://127.0.0.1:" + httpPort;
        this.files = files;
        for (Map<String, Object> o : (List<Map<String, Object>>) seedData.get("officials")) {
            Account a = new Account();
            a.uid = (int) Json.num(o, "uid", 0);
            a.phone = Json.str(o, "phone", "");
            a.name = Json.str(o, "name", "");
            a.status = Json.str(o, "status", "");
            a.avatar = base + "/img/u" + a.uid + ".png";
            a.official = a.registered = true;
            accounts.put(a.uid, a);
        }
        for (Map<String, Object> c : (List<Map<String, Object>>) seedData.get("roomCategories")) {
            int cat = (int) Json.num(c, "id", 0);
            for (Map<String, Object> r : (List<Map<String, Object>>) c.remove("rooms")) {
                Room room = new Room();
                room.id = (int) Json.num(r, "id", 0);
                room.cat = cat;
                room.name = Json.str(r, "name", "");
                room.desc = Json.str(r, "description", "");
                room.avatar = base + "/img/r" + room.id + ".png";
                rooms.put(room.id, room);
            }
            c.put("avatar", base + "/img/c" + cat + ".png");
            roomCats.add(c);
        }
        stickerGroups.addAll((List<Map<String, Object>>) seedData.get("stickerGroups"));
        for (Map<String, Object> c : (List<Map<String, Object>>) seedData.get("stickerCates")) {
            int cat = (int) Json.num(c, "id", 0);
            List<Map<String, Object>> list = (List<Map<String, Object>>) c.remove("stickers");
            for (Map<String, Object> s : list) {
                s.put("cateId", (long) cat);
                stickers.put((int) Json.num(s, "id", 0), s);
            }
            c.put("totalImage", (long) list.size());
            c.put("thumbImg", base + "/img/s" + Json.num(list.get(0), "id", 0) + ".png");
            c.put("iconUrl", base + "/img/k" + cat + ".png");
            c.put("iconPreview", base + "/img/p" + cat + ".png");
            stickerCates.add(c);
        }
        privacyIds = (List<Object>) seedData.get("privacy");
        app = (Map<String, Object>) seedData.get("app");
    }

    // ---- accounts and sessions

    static String norm(String phone) {
        String d = phone == null ? "" : phone.replaceAll("\\D", "");
        return d.length() > 9 ? d.substring(d.length() - 9) : d;
    }

    Account byPhone(String phone) {
        String n = norm(phone);
        for (Account a : accounts.values()) {
            if (!n.isEmpty() && norm(a.phone).equals(n)) {
                return a;
            }
        }
        return null;
    }

    Account account(long uid) {
        return accounts.get((int) uid);
    }

    Account create(String phone) {
        Account a = new Account();
        a.uid = nextUid++;
        a.phone = phone;
        a.authToken = token();
        for (Object id : privacyIds) {
            a.privacy.put(((Number) id).intValue(), 0);
        }
        accounts.put(a.uid, a);
        for (Account o : accounts.values()) {
            if (o.official) {
                a.friends.add(o.uid);
                o.friends.add(a.uid);
            } else if (o != a && o.book.contains(norm(phone))) {
                note(o, 13, "uid", a.uid, "time", now());          // someone from o's phone book joined
            }
        }
        return a;
    }

    String token() {
        return String.format("%032x", new java.math.BigInteger(128, random));
    }

    String login(Account a) {
        String s = token();
        sessions.put(s, a.uid);
        a.lastAction = now();
        return s;
    }

    Account bySession(String s) {
        Integer uid = s == null ? null : sessions.get(s);
        return uid == null ? null : accounts.get(uid);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String when(long t) {
        return new SimpleDateFormat("dd/MM HH:mm").format(new Date(t));
    }

    Map<String, Object> profile(Account a, Account viewer) {
        return obj("uid", a.uid, "usr", a.phone, "dpn", a.name, "ged", a.gender, "sdob", a.dob, "avt", a.avatar,
                "phone", a.phone, "stt", a.status, "cover", "", "voice", "", "last_action", a.lastAction,
                "type", a.official ? 1 : 0, "subcribe", viewer != null && viewer.friends.contains(a.uid));
    }

    // ---- friends

    /** Returns 0 or a code for the reply's data.code: 1 unknown user, 2 not possible. */
    int friendAction(Account me, String action, long uid, String message) {
        Account o = account(uid);
        if (o == null || o == me) {
            return 1;
        }
        switch (action) {
            case "add":
            case "request":
                if (o.blocked.contains(me.uid) || me.blocked.contains(o.uid)) {
                    return 2;
                }
                if (me.requestsIn.containsKey(o.uid)) {
                    return friendAction(me, "accept", uid, message);
                }
                if (!me.friends.contains(o.uid) && !o.requestsIn.containsKey(me.uid)) {
                    o.requestsIn.put(me.uid, new Object[] {message == null ? "" : message, now()});
                    note(o, 10, "uid", me.uid, "name", me.name, "phone", me.phone, "message", message == null ? "" : message, "time", now());
                }
                return 0;
            case "accept":
                if (me.requestsIn.remove(o.uid) == null) {
                    return 2;
                }
                me.friends.add(o.uid);
                o.friends.add(me.uid);
                note(o, 12, "uid", me.uid, "name", me.name, "time", now());
                return 0;
            case "reject":
                return me.requestsIn.remove(o.uid) == null ? 2 : 0;
            case "remove":
                unfriend(me, o);
                return 0;
            case "block":                                                  // hides the friendship: the other keeps it
                me.friends.remove(o.uid);
                me.requestsIn.remove(o.uid);
                me.blocked.add(o.uid);
                return 0;
            case "unblock":
                if (o.friends.contains(me.uid)) {                           // a friend whom the block hid
                    me.friends.add(o.uid);
                }
                return me.blocked.remove(o.uid) ? 0 : 2;
            default:
                return 2;
        }
    }

    void unfriend(Account me, Account o) {
        me.friends.remove(o.uid);
        o.friends.remove(me.uid);
        me.talk.remove(o.uid);
        o.talk.remove(me.uid);
    }

    // ---- notifications (command 600 items, 181 badge, 182 activity)

    void note(Account to, int type, Object... kv) {
        Map<String, Object> item = obj(kv);
        item.put("id", nextId++);
        item.put("type", type);
        to.notes.add(item);
        sock.pushNotes(to);
    }

    void activity(Account to, Account actor, String body, int appId, int type) {
        if (to == actor) {
            return;
        }
        to.activity.add(0, obj("body", body, "appId", appId, "tvb", when(now()), "avt", actor.avatar));
        to.unread++;
        note(to, type, "uid", actor.uid, "time", now());
        sock.pushJson(to.uid, 181, 0, obj("error_code", 0, "data", to.unread));
    }

    static String link(String kind, Object... ids) {
        StringBuilder b = new StringBuilder("<a href=\"zm://").append(kind);
        for (Object id : ids) {
            b.append('/').append(id);
        }
        return b.append("\">").toString();
    }

    String actor(Account a) {
        return link("Profile", a.uid) + a.name + "</a>";
    }

    // ---- chat

    void deliver(Account from, Account to, long record, String type, Map<String, Object> data) {
        Msg m = new Msg();
        m.id = nextId++;
        m.from = from.uid;
        m.record = record;
        Map<String, Object> d = obj("id", m.id, "cliMsgId", runIds + m.id, "fromU", from.uid, "fromD", from.name, "to", to.uid, "time", now());
        d.putAll(data);
        m.item = obj("text", obj("type", type, "data", d));
        to.inbox.add(m);
        List<Object> one = new ArrayList<>();
        one.add(m.item);
        sock.pushJson(to.uid, 101, 2, obj("e", 0, "msg", one));
    }

    /** The client got these messages (command 102): the senders get delivery receipts. */
    void received(Account me, List<Long> ids) {
        for (Iterator<Msg> it = me.inbox.iterator(); it.hasNext();) {
            Msg m = it.next();
            if (ids.contains(m.id)) {
                it.remove();
                Account from = account(m.from);
                if (from != null && m.record != 0) {
                    from.receipts.add(new long[] {me.uid, m.record});
                    sock.pushReceipts(from);
                }
            }
        }
    }

    // ---- files

    String saveFile(Account owner, String ext, byte[] data) throws Exception {
        ext = ext.trim().toLowerCase().replaceAll("[^a-z0-9]", "");
        String name = owner.uid + "_" + (nextId++) + (ext.isEmpty() ? "" : "." + ext);
        Files.write(files.resolve(name), data);
        return base + "/files/" + name;
    }

    /** A thumbnail (at most 120 px) of an uploaded picture, or the picture's own URL. */
    String thumb(String url, int[] crop) {
        try {
            File f = files.resolve(url.substring(url.lastIndexOf('/') + 1)).toFile();
            BufferedImage img = ImageIO.read(f);
            if (img == null) {
                return url;
            }
            for (int q = 0; crop != null && q < crop[4] / 90 % 4; q++) {          // the app's turn: degrees clockwise, the box in the turned picture
                BufferedImage t = new BufferedImage(img.getHeight(), img.getWidth(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = t.createGraphics();
                g.drawImage(img, new java.awt.geom.AffineTransform(0, 1, -1, 0, img.getHeight(), 0), null);
                g.dispose();
                img = t;
            }
            if (crop != null && crop[2] > crop[0] && crop[3] > crop[1] && crop[2] <= img.getWidth() && crop[3] <= img.getHeight()) {
                img = img.getSubimage(crop[0], crop[1], crop[2] - crop[0], crop[3] - crop[1]);
                ImageIO.write(img, "png", f);
            }
            double s = Math.min(1.0, 120.0 / Math.max(img.getWidth(), img.getHeight()));
            int w = Math.max(1, (int) (img.getWidth() * s)), h = Math.max(1, (int) (img.getHeight() * s));
            BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = t.createGraphics();
            g.drawImage(img, 0, 0, w, h, null);
            g.dispose();
            String name = f.getName() + "_t.png";
            ImageIO.write(t, "png", files.resolve(name).toFile());
            return base + "/files/" + name;
        } catch (Exception e) {
            return url;
        }
    }

    /** A small generated picture (icons, sticker images): a square coloured by its name. */
    static byte[] picture(String name, String format, int size) {
        try {
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 255) / 255f, 0.5f, 0.9f)));
            g.fillRect(0, 0, size, size);
            g.setColor(Color.DARK_GRAY);
            g.drawString(name, 2, size / 2 + 4);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- posts

    Post post(Account owner, String url, String thumb, String desc) {
        Post p = new Post();
        p.id = nextId++;
        p.owner = owner.uid;
        p.album = owner.uid;
        p.url = url;
        p.thumb = thumb;
        p.desc = desc;
        p.time = now();
        photos.put(p.id, p);
        Post f = new Post();
        f.id = nextId++;
        f.owner = owner.uid;
        f.desc = desc;
        f.time = p.time;
        f.photo = p;
        feeds.put(f.id, f);
        return p;
    }

    Map<String, Object> comment(Account a, String text) {
        return obj("oid", a.uid, "fdn", a.name, "avt", a.avatar, "tvb", when(now()), "con", text);
    }
}
