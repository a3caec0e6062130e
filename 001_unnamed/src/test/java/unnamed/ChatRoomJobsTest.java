package unnamed;

import static unnamed.TryLauncher.alert;
import static unnamed.TryLauncher.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Emulator;

/** J21, the public chat rooms, behind the licence check against the server stand-in; Lan, another member, through its routes. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatRoomJobsTest {
    static MIDlet midlet;
    static String me, lan;

    /** J21: More ▸ chat rooms ▸ a category ▸ a room (Lan is in it) ▸ enter; Lan's text arrives, mine reaches her; leave, back to the rooms. */
    @Test
    public void j21BrowseEnterChatLeave() throws Exception {
        TryLauncher.setDeviceFolders();
        midlet = Emulator.start(TryLauncher.midletClass(), "--propertiesjad", TryLauncher.startServer());
        TryLauncher.signIn(midlet, "0912000031");
        TryLauncher.passCheck(midlet);
        me = "" + AppData.lastLoginTime;
        lan = other("0912000032", "Lan");
        TryLauncher.admin("/admin/room?room=11&uid=" + lan);
        TryLauncher.waitForScreen(FriendsScreen.class, 0);
        for (int i = 0; i < 30 && !(AppContext.getInstance().getCurrentScreen().getFocused() instanceof GridCell
                && ((GridCell) AppContext.getInstance().getCurrentScreen().getFocused()).getKind() == -3); i++) {
            press(-2);                                                   // down to the tab bar's More tab
        }
        press(-5);
        TryLauncher.waitForScreen(ActionMenuPanel.class, 0);
        press(-2, -2, -2, -5);                                          // its fourth entry: chat rooms
        ChatRoomScreen2 rooms = next(null);
        assertEquals("Làm quen|Sở thích|", names(rooms));
        pick(rooms, "Làm quen");
        rooms = next(rooms);
        assertEquals("Hà Nội|Sài Gòn|", names(rooms));
        pick(rooms, "Hà Nội");
        rooms = next(rooms);                                            // the room's members
        assertEquals("Lan|", names(rooms));
        press(-5);                                                      // "Vào trò chuyện"
        ChatRoomScreen chat = (ChatRoomScreen) TryLauncher.waitForScreen(ChatRoomScreen.class, 0);
        assertTrue(room().startsWith("{\"members\":[" + lan + "," + me + "]"));
        TryLauncher.admin("/admin/room?room=11&uid=" + lan + "&text=Chao");
        String top = "0:Phòng Hà Nội\n";                               // the room's own entry heads its conversation
        assertEquals(top + lan + ":Chao\n", history(chat, "Chao"));
        press(-2, -2, -2);                                              // down past the messages to the text field
        TryLauncher.type(midlet, "Chao Lan");
        press(-2, -5);                                                  // the send button
        assertEquals(top + lan + ":Chao\n" + me + ":Chao Lan\n", history(chat, "Chao Lan"));
        assertTrue(room().contains("\"fromU\":" + me + ",\"fromD\":\"\",\"to\":11,\"time\""));
        assertTrue(room().endsWith("\"msg\":\"Chao Lan\"}}}]}"));       // sent to the room's other member, Lan
        soft(Strings.get(26));                                          // the menu's exit: leaves the room
        rooms = next(rooms);
        assertTrue(room().startsWith("{\"members\":[" + lan + "],"));
        assertTrue(room().contains("\"type\":\"room.leave\""));
        soft(Strings.get(26));                                          // back from the members, confirmed: the room list
        choose(alert(Strings.get(424)), Command.OK);
        assertEquals("Hà Nội|Sài Gòn|", names(next(rooms)));
    }

    /** J21's switches, the room entered again from the Messages tab: join notices shown when asked; others' texts not shown while receiving is stopped. */
    @Test
    public void j21bJoinNoticesAndStoppedReceiving() throws Exception {
        soft(Strings.get(26));
        next(null);
        soft(Strings.get(26));                                          // back to More
        TryLauncher.waitForScreen(ActionMenuPanel.class, 0);
        for (int i = 0; i < 30 && !(AppContext.getInstance().getCurrentScreen().getFocused() instanceof GridCell
                && ((GridCell) AppContext.getInstance().getCurrentScreen().getFocused()).getKind() == -2); i++) {
            press(-2);                                                   // down to the tab bar's Messages tab
        }
        press(-5);
        BaseScreen home = (BaseScreen) TryLauncher.waitForScreen(FriendsScreen.class, 0);
        ItemList2 rows = (ItemList2) get(home, "friendList");
        for (int i = 0; i < 10 && !(home.getFocused() == rows && "Hà Nội".equals(name(rows.getSelectedItem()))); i++) {
            press(-2);                                                   // the room's entry
        }
        press(-5);
        assertEquals("Lan|", names(next(null)));                        // the room's members again
        press(-5);                                                      // "Vào trò chuyện"
        ChatRoomScreen chat = (ChatRoomScreen) TryLauncher.waitForScreen(ChatRoomScreen.class, 0);
        soft("Hiển thị ra/vào phòng");
        TryLauncher.admin("/admin/room?room=11&uid=" + lan + "&leave=1");
        assertEquals("0:Phòng Hà Nội\n" + lan + ":Lan đã rời phòng\n", history(chat, "Lan đã rời phòng"));   // a room keeps no history on the phone
        soft("Không hiển thị ra/vào phòng");
        TryLauncher.admin("/admin/room?room=11&uid=" + lan);
        TryLauncher.admin("/admin/room?room=11&uid=" + lan + "&text=Ba");
        assertTrue(history(chat, "Ba").endsWith(lan + ":Lan đã rời phòng\n" + lan + ":Ba\n"));
        soft("Ngừng nhận tin");
        TryLauncher.admin("/admin/room?room=11&uid=" + lan + "&text=Mot");
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && SyncManager.getInstance().getItem(PlaceholderContact.shiftId(11)).getTitle().indexOf("Mot") < 0;) {
            Emulator.pause(100);                                        // received: the Messages tab's room entry shows it
        }
        soft("Tiếp tục nhận tin");
        TryLauncher.admin("/admin/room?room=11&uid=" + lan + "&text=Hai");
        assertTrue(history(chat, "Hai").endsWith(lan + ":Ba\n" + lan + ":Hai\n"));
    }

    static void press(int... keys) {
        for (int k : keys) {
            TryLauncher.key(k);
        }
    }

    /** A soft key's command, once the screen has put it there. */
    static void soft(String label) throws Exception {
        for (long end = System.currentTimeMillis() + 10000;; Emulator.pause(100)) {
            try {
                TryLauncher.choose(midlet, label);
                return;
            } catch (IllegalStateException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    static String room() throws Exception {
        return new String(TryLauncher.admin("/admin/room?room=11").getBytes("ISO-8859-1"), "UTF-8");
    }

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Waits for the next chat-room list screen with its list loaded. */
    static ChatRoomScreen2 next(ChatRoomScreen2 old) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Emulator.pause(100)) {
            Object s = AppContext.getInstance().getCurrentScreen();
            if (s instanceof ChatRoomScreen2 && s != old && ((ItemList2) get(s, "noticeList")).getCount() > 0) {
                TryLauncher.waitForScreen(ChatRoomScreen2.class, 0);
                return (ChatRoomScreen2) s;
            }
        }
        throw new AssertionError("no list on " + AppContext.getInstance().getCurrentScreen());
    }

    /** The names a chat-room list shows: categories, rooms or members. */
    static String names(ChatRoomScreen2 screen) throws Exception {
        ItemList2 list = (ItemList2) get(screen, "noticeList");
        String names = "";
        for (int i = 0; i < list.getCount(); i++) {
            names += name(list.getModel().getItem(i)) + "|";
        }
        return names;
    }

    static String name(Object o) {
        return o instanceof ResultStatus ? ((ResultStatus) o).getText() : ((AlertType2) o).getName();
    }

    /** Moves down into the list to the entry of that name and opens it. */
    static void pick(ChatRoomScreen2 screen, String name) throws Exception {
        ItemList2 list = (ItemList2) get(screen, "noticeList");
        for (int i = 0; i < 10 && !(screen.getFocused() == list && name.equals(name(list.getSelectedItem()))); i++) {
            press(-2);
        }
        press(-5);
    }

    /** Waits for the text in the conversation; returns it as its screen lists it: sender id and text, one message a line. */
    static String history(ChatRoomScreen chat, String text) throws Exception {
        String all = "";
        for (long end = System.currentTimeMillis() + 10000; !all.contains(":" + text + "\n") && System.currentTimeMillis() < end; Emulator.pause(100)) {
            ListModel list = (ListModel) get(chat, "messageList");
            all = "";
            for (int i = 0; i < list.getCount(); i++) {
                ChatMessage m = (ChatMessage) list.getItem(i);
                all += m.getOwnId() + ":" + m.getMessage() + "\n";
            }
        }
        return all;
    }

    /** Another person signs in through the stand-in's own routes; returns the uid. */
    static String other(String phone, String name) throws Exception {
        TryLauncher.admin("/api/login/sendCode?phone_num=" + phone);
        String code = TryLauncher.admin("/admin/code?phone=" + phone);
        return TryLauncher.admin("/api/login/auth?username=" + phone + "&code=" + code + "&display_name=" + name).replaceAll(".*\"uid\":(\\d+).*", "$1");
    }
}
