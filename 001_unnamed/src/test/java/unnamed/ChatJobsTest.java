package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Emulator;

/** The chat jobs behind the licence check, with a friend, Lan, a second account on the server stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatJobsTest {
    static MIDlet midlet;
    static String[] lan;
    static String me;
    static ChatRoomScreen chat;

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void press(int key) {
        AppContext.getInstance().keyPressed(key);
        AppContext.getInstance().keyReleased(key);
        Emulator.pause(300);
    }

    /** The device's text box, opened by fire on a text field: types the text and presses OK. */
    static void type(String text) throws Exception {
        press(-5);
        TextBox box = (TextBox) Emulator.waitFor(midlet, TextBox.class, 3000);
        box.setString(text);
        Field f = Displayable.class.getDeclaredField("listener");
        f.setAccessible(true);
        ((CommandListener) f.get(box)).commandAction(Playback.okCommand, box);
        Emulator.pause(300);
    }

    /** The conversation as its screen lists it: sender id and text, one message a line. */
    static String history() throws Exception {
        ListModel list = (ListModel) get(chat, "messageList");
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < list.getCount(); i++) {
            ChatMessage m = (ChatMessage) list.getItem(i);
            all.append(m.getOwnId()).append(':').append(m.getMessage()).append('\n');
        }
        return all.toString();
    }

    static String waitFor(String text) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !history().contains(text) && System.currentTimeMillis() < end;) {
            Emulator.pause(100);
        }
        return history();
    }

    static ChatMessage last(int state) throws Exception {
        ListModel list = (ListModel) get(chat, "messageList");
        ChatMessage m = (ChatMessage) list.getItem(list.getCount() - 1);
        for (long end = System.currentTimeMillis() + 5000; m.getState() != state && System.currentTimeMillis() < end;) {
            Emulator.pause(100);
        }
        return m;
    }

    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    static String route(String path, String[] who, String uid) throws Exception {
        return TryLauncher.admin(path + "?session_key=" + who[1] + "&userId=" + uid);
    }

    /** Lan signs up on the stand-in; the user signs in on the messenger; they become friends; Lan writes; the home tabs open. */
    @BeforeClass
    public static void start() throws Exception {
        TryLauncher.setDeviceFolders();
        midlet = Emulator.start(TryLauncher.midletClass(), "--propertiesjad", TryLauncher.startServer());
        String phone = "0912000002";
        TryLauncher.admin("/api/login/sendCode?phone_num=" + phone);
        String login = TryLauncher.admin("/api/login/auth?username=" + phone + "&code=" + TryLauncher.admin("/admin/code?phone=" + phone));
        lan = new String[] {field(login, "uid"), field(login, "session_key")};
        TryLauncher.admin("/api/update.UpdateAccount?session_key=" + lan[1] + "&full_name=Lan");
        TryLauncher.signIn(midlet, "0912000001");
        me = "" + AppData.lastLoginTime;
        route("/api/friend/request", new String[] {"", Session2.getInstance().getSessionKey()}, lan[0]);
        route("/api/friend/accept", lan, me);
        assertEquals("ok", TryLauncher.admin("/admin/say?from=" + lan[0] + "&to=" + me + "&text=Hello"));   // while the user is not yet online: Lan's
        TryLauncher.admin("/admin/say?from=" + lan[0] + "&to=" + me + "&text=");        // message, then a blank one, come in one batch
        TryLauncher.passCheck(midlet);
        Emulator.pause(1500);
    }

    /** J16: Lan's message (with a blank one after it) shows once in the Messages tab; the user opens it, answers by keys, and sees Lan's reply. */
    @Test
    public void j16OpenAConversationSendTextAndReceiveAReply() throws Exception {
        ItemList2 rows = (ItemList2) get(AppContext.getInstance().getCurrentScreen(), "friendList");
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && (rows.getModel().getCount() == 0 || !("" + ((AlertType2) rows.getModel().getItem(0)).getId()).equals(lan[0]));) {
            Emulator.pause(100);
        }
        assertEquals(1, AppData.badgeCount);                             // the tab's unread badge: Hello once, the blank one no message
        for (int k = 0; k < 3 && !(AppContext.getInstance().getCurrentScreen() instanceof ChatRoomScreen); k++) {
            press(-5);                                                   // the Messages tab's first row: Lan
            for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end
                    && !(AppContext.getInstance().getCurrentScreen() instanceof ChatRoomScreen);) {
                Emulator.pause(100);
            }
        }
        chat = (ChatRoomScreen) AppContext.getInstance().getCurrentScreen();
        assertEquals(lan[0] + ":Hello\n", waitFor("Hello"));
        for (long end = System.currentTimeMillis() + 5000; TryLauncher.colours((Component) get(chat, "chatForm")) <= 1 && System.currentTimeMillis() < end;) {
            Emulator.pause(100);                                         // the list is painted once the history is read
        }
        assertTrue(TryLauncher.colours((Component) get(chat, "chatForm")) > 1);   // the message is drawn
        Object cell = ((Object[]) get(((ItemList2) get(chat, "chatForm")).getCellRenderer(), "texts"))[0];
        assertEquals("a plain text bubble has no decor", false, get(get(cell, "inputField"), "hasDecor"));
        press(-2);
        press(-2);
        press(-2);                                                       // down past the messages to the text field
        type("Hi Lan");
        press(-2);                                                       // the send button
        press(-5);
        assertEquals(lan[0] + ":Hello\n" + me + ":Hi Lan\n", waitFor("Hi Lan"));
        assertTrue(TryLauncher.admin("/admin/inbox?uid=" + lan[0]).contains("\"msg\":\"Hi Lan\""));
        TryLauncher.admin("/admin/say?from=" + lan[0] + "&to=" + me + "&text=Fine");
        assertTrue(waitFor("Fine").endsWith(me + ":Hi Lan\n" + lan[0] + ":Fine\n"));
    }

    /** J16: a second message that the stand-in refuses (Lan has blocked the user) is marked failed; a tap on it resends it. */
    @Test
    public void j16bAFailedMessageIsResentByATap() throws Exception {
        route("/api/friend/block", lan, me);
        press(-1);                                                       // from the send button up to the text field
        type("Still there?");
        press(-2);
        press(-5);
        assertEquals(-15, last(-15).getState());
        assertTrue(!TryLauncher.admin("/admin/inbox?uid=" + lan[0]).contains("Still there?"));
        route("/api/friend/unblock", lan, me);
        ItemList2 list = (ItemList2) get(chat, "chatForm");
        int n = list.getModel().getCount() - 1, x = list.getLeft() + list.getWidth() / 2;
        int[] r = TryLauncher.row(list, n);
        int y = r[0] + r[1] / 2;
        AppContext.getInstance().pointerPressed(new int[] {x}, new int[] {y});
        AppContext.getInstance().pointerReleased(new int[] {x}, new int[] {y});
        assertEquals(-17, last(-17).getState());
        assertTrue(TryLauncher.admin("/admin/inbox?uid=" + lan[0]).contains("\"msg\":\"Still there?\""));
    }

    /** J17: "+" ▸ "Biểu cảm" opens the emoticons; a tap puts the one tapped into the message, which is sent. */
    @Test
    public void j17AnEmoticonGoesIntoTheMessage() throws Exception {
        TryLauncher.plusMenu(chat, -2, "Biểu cảm");                       // down from the message tapped
        for (long end = System.currentTimeMillis() + 5000; !(AppContext.getInstance().getCurrentScreen() instanceof ChoiceScreen)
                && System.currentTimeMillis() < end;) {
            Emulator.pause(100);
        }
        ChoiceScreen picker = (ChoiceScreen) AppContext.getInstance().getCurrentScreen();
        Emulator.pause(500);
        press(-2);                                                       // from the tabs down to the grid
        IconChoiceGrid grid = (IconChoiceGrid) picker.getFocused();
        Rect r = (Rect) picker.cache.get(new Integer(1));                // the second emoticon's cell (the first is lit), where it shows on the screen
        Container pane = grid.getContainer();
        int x = pane.getLeft() + r.getX() + 32, y = pane.getTop() - pane.scrollOffset + r.getY() + 32;
        AppContext.getInstance().pointerPressed(new int[] {x}, new int[] {y});
        AppContext.getInstance().pointerReleased(new int[] {x}, new int[] {y});
        Emulator.pause(500);
        assertTrue(AppContext.getInstance().getCurrentScreen() == chat);
        assertEquals(CellRenderer.getEmoticon(1), ((InputBar) get(chat, "inputBar")).getTextField().getText());
        for (int k = 0; k < 4 && !(chat.getFocused() instanceof Button && "Gửi".equals("" + ((Button) chat.getFocused()).getCommand())); k++) {
            press(-2);
        }
        press(-5);
        assertTrue(waitFor(me + ":" + CellRenderer.getEmoticon(1)).endsWith(me + ":" + CellRenderer.getEmoticon(1) + "\n"));
        assertTrue(TryLauncher.admin("/admin/inbox?uid=" + lan[0]).contains("\"msg\":\"" + CellRenderer.getEmoticon(1) + "\""));
        // its tab "Kí tự vui": no pack yet, "Tải về ngay" opens the store's fun characters; a character of the pack goes to Lan
        TryLauncher.plusMenu(chat, -1, "Biểu cảm");
        TryLauncher.waitForScreen(ChoiceScreen.class, 5000);
        press(-4);
        press(-5);
        BaseScreen packs = (BaseScreen) TryLauncher.waitForScreen(StickerScreen.class, 5000);
        for (long end = System.currentTimeMillis() + 5000; ((Colors2) packs.getFocused()).getCount() < 2;) {
            assertTrue("no packs", System.currentTimeMillis() < end);
            Emulator.pause(50);
        }
        press(-2);
        press(-5);
        TryLauncher.waitForScreen(StickerCategoryScreen.class, 5000);
        press(-5);
        TryLauncher.alert("T\u1ea3i sticker th\u00e0nh c\u00f4ng");
        TryLauncher.choose(midlet, Strings.get(50));
        TryLauncher.choose(midlet, Strings.get(26));
        TryLauncher.waitForScreen(StickerScreen.class, 5000);
        TryLauncher.choose(midlet, Strings.get(26));                    // back in the conversation
        chat = (ChatRoomScreen) TryLauncher.waitForScreen(ChatRoomScreen.class, 5000);
        TryLauncher.plusMenu(chat, -2, "Biểu cảm");
        TryLauncher.waitForScreen(ChoiceScreen.class, 5000);
        press(-4);                                                       // the pack's tab
        press(-2);
        press(-5);
        assertEquals("(^_^)", ((InputBar) get(chat, "inputBar")).getTextField().getText());
    }


    /** J18: "+" ▸ "Sticker": no pack yet, "Tải về ngay" opens the store; the pack downloaded there is in the picker, and its sticker goes to Lan. */
    @Test
    public void j18AStickerOfADownloadedPackIsSent() throws Exception {
        TryLauncher.plusMenu(chat, -1, "Sticker");
        TryLauncher.waitForScreen(StickerGroupScreen.class, 5000);
        press(-2);                                                       // down to "Tải về ngay"
        press(-5);
        BaseScreen store = (BaseScreen) TryLauncher.waitForScreen(StickerScreen.class, 5000);
        press(-5);                                                       // the first group's packs
        for (long end = System.currentTimeMillis() + 5000; AppContext.getInstance().getCurrentScreen() == store
                || ((Colors2) AppContext.getInstance().getCurrentScreen().getFocused()).getCount() < 2;) {
            assertTrue("no packs", System.currentTimeMillis() < end);
            Emulator.pause(50);
        }
        press(-2);
        press(-5);
        TryLauncher.waitForScreen(StickerCategoryScreen.class, 5000);
        press(-5);                                                       // download
        TryLauncher.alert("T\u1ea3i sticker th\u00e0nh c\u00f4ng");
        TryLauncher.choose(midlet, Strings.get(50));
        for (int i = 0; i < 4 && !(AppContext.getInstance().getCurrentScreen() instanceof StickerGroupScreen); i++) {
            TryLauncher.choose(midlet, Strings.get(26));                // back to the picker
        }
        StickerGroupScreen picker = (StickerGroupScreen) TryLauncher.waitForScreen(StickerGroupScreen.class, 5000);
        assertEquals(2, StickerGroupScreen.getStickerGrid(picker).getModel().getCount());    // the pack, and the store's tile
        press(-5);
        for (long end = System.currentTimeMillis() + 5000; StickerGroupScreen.getMode((StickerGroupScreen) AppContext.getInstance().getCurrentScreen()) != 161
                || StickerGroupScreen.getGroupPicker((StickerGroupScreen) AppContext.getInstance().getCurrentScreen()).getItemCount() == 0;) {
            assertTrue("no stickers", System.currentTimeMillis() < end);
            Emulator.pause(50);
        }
        Component sticker = StickerGroupScreen.getGroupPicker((StickerGroupScreen) AppContext.getInstance().getCurrentScreen()).getItem(0);
        int x = sticker.getLeft() + sticker.getWidth() / 2, y = sticker.getTop() + sticker.getHeight() / 2;
        AppContext.getInstance().pointerPressed(new int[] {x}, new int[] {y});
        AppContext.getInstance().pointerReleased(new int[] {x}, new int[] {y});
        for (long end = System.currentTimeMillis() + 5000; !TryLauncher.admin("/admin/inbox?uid=" + lan[0]).contains("\"type\":\"chat.sticker\"");) {
            assertTrue("no sticker sent", System.currentTimeMillis() < end);
            Emulator.pause(100);
        }
        assertTrue(TryLauncher.admin("/admin/inbox?uid=" + lan[0]).contains("\"attach\":{\"id\":201,\"catId\":2,"));   // the sticker and its pack, for Lan's phone to show it
        Object back = TryLauncher.waitForScreen(ChatRoomScreen.class, 5000);   // back in the conversation
        ItemList2 list = (ItemList2) get(back, "chatForm");
        Component bubble = new Component();                              // the upper half of its last row: the sticker's bubble is drawn
        int[] r = TryLauncher.row(list, list.getCount() - 1);
        bubble.setPosition(list.getLeft(), r[0]);
        bubble.setSize(new Size(list.getWidth(), r[1] / 2));
        assertTrue(TryLauncher.colours(bubble) > 1);
        assertTrue(TryLauncher.colours((Component) get(back, "inputBar")) > 1);   // and the bar under the list, on the screen
        // left and opened again from the Messages tab: the conversation is read back from the phone's chat store
        TryLauncher.choose(midlet, Strings.get(26));
        TryLauncher.waitForScreen(FriendsScreen.class, 5000);
        for (int k = 0; k < 3 && !(AppContext.getInstance().getCurrentScreen() instanceof ChatRoomScreen); k++) {
            press(-5);
        }
        chat = (ChatRoomScreen) TryLauncher.waitForScreen(ChatRoomScreen.class, 5000);
        assertTrue(waitFor("Fine").startsWith(lan[0] + ":Hello\n" + me + ":Hi Lan\n"));
        // J16: Lan's 30 more, the conversation opened again: each tap on "Xem thêm" shows 10 earlier ones once, under one "Xem thêm"
        String all = "";
        for (int i = 1; i <= 30; i++) {
            TryLauncher.admin("/admin/say?from=" + lan[0] + "&to=" + me + "&text=tin%20so%20" + i);
            all += lan[0] + ":tin so " + i + "\n";
        }
        waitFor("tin so 30");
        TryLauncher.choose(midlet, Strings.get(26));
        TryLauncher.waitForScreen(FriendsScreen.class, 5000);
        for (int k = 0; k < 3 && !(AppContext.getInstance().getCurrentScreen() instanceof ChatRoomScreen); k++) {
            press(-5);
        }
        chat = (ChatRoomScreen) TryLauncher.waitForScreen(ChatRoomScreen.class, 5000);
        list = (ItemList2) get(chat, "chatForm");
        for (int load = 0; load < 3; load++) {
            String shown = "0:\n" + all.substring(all.indexOf(lan[0] + ":tin so " + (21 - 10 * load) + "\n"));
            for (long end = System.currentTimeMillis() + 5000; !history().equals(shown) && System.currentTimeMillis() < end;) {
                Emulator.pause(100);
            }
            assertEquals(shown, history());
            for (int k = 0; k < 40 && load < 2 && list.getSelectedIndex() != 0; k++) {
                press(-1);                                               // up to "Xem thêm", and a tap
            }
            if (load < 2)
                press(-5);
        }
    }
}
