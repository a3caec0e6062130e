package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Emulator;

/** Behind the licence check, signed in, by keys: the home tabs (issue 16), one start for all. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeTabsTest {
    static MIDlet midlet;
    static String stranger;

    @BeforeClass
    public static void start() throws Exception {
        TryLauncher.setDeviceFolders();
        midlet = Emulator.start(TryLauncher.midletClass(), "--propertiesjad", TryLauncher.startServer());
        TryLauncher.signIn(midlet, "0912000016");
        TryLauncher.admin("/api/update.UpdateAccount?session_key=" + Session2.getInstance().getSessionKey() + "&full_name=Minh");
        TryLauncher.passCheck(midlet);
        TryLauncher.admin("/api/login/sendCode?phone_num=0912000017");
        String login = TryLauncher.admin("/api/login/auth?username=0912000017&code=" + TryLauncher.admin("/admin/code?phone=0912000017"));
        stranger = login.replaceAll(".*\"uid\":(\\d+).*", "$1");
        TryLauncher.admin("/api/update.UpdateAccount?session_key=" + login.replaceAll(".*\"session_key\":\"(\\w+)\".*", "$1") + "&full_name=Lan");
        for (int i = 0; i < 100 && !TryLauncher.admin("/admin/").contains("\"online\":[" + AppData.lastLoginTime); i++) {
            Emulator.pause(100);
        }
        Emulator.pause(2000);
    }

    static Object get(Object o, String name) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The ids of the entries of a FriendsScreen's list, in order. */
    static String ids() throws Exception {
        Vector items = ((StickerAdapter) get(AppContext.getInstance().getCurrentScreen(), "listModel")).getItems();
        StringBuffer s = new StringBuffer();
        for (int i = 0; items != null && i < items.size(); i++) {
            s.append(((ChatMessage2) items.elementAt(i)).getId()).append(' ');
        }
        return s.toString();
    }

    /** The list's ids once they are these (the list fills from the server). */
    static void assertIds(String want) throws Exception {
        for (int i = 0; i < 200 && !want.equals(ids()); i++) {
            Emulator.pause(100);
        }
        assertEquals(want, ids());
    }

    static void press(int... keys) {
        for (int k : keys) {
            TryLauncher.key(k);
            Emulator.pause(150);
        }
    }

    /** Waits until the screen's list holds an entry with this id and moves the selection onto it. */
    static void select(long id) throws Exception {
        for (int i = 0; i < 50 && !ids().contains(id + " "); i++) {
            Emulator.pause(100);
        }
        ItemList2 list = (ItemList2) get(AppContext.getInstance().getCurrentScreen(), "friendList");
        for (int i = 0; i < 10 && ((ChatMessage2) list.getSelectedItem()).getId() != id; i++) {
            press(-2);
        }
    }

    /** Moves the focus down to the tab bar's tab and presses it. */
    static void tab(int kind) {
        for (int i = 0; i < 30; i++) {
            Component f = AppContext.getInstance().getCurrentScreen().getFocused();
            if (f instanceof GridCell && ((GridCell) f).getKind() == kind) {
                press(-5);
                Emulator.pause(500);
                return;
            }
            press(-2);
        }
        throw new IllegalStateException("no tab " + kind);
    }

    /** A finger's tap (press, a moment, release) at x on c's middle line. */
    static void tap(Component c, int x) {
        AppContext.getInstance().pointerPressed(x, c.getTop() + c.getHeight() / 2);
        Emulator.pause(300);
        AppContext.getInstance().pointerReleased(new int[] {x}, new int[] {c.getTop() + c.getHeight() / 2});
        Emulator.pause(800);
    }

    /** A soft key: the screen's command with this id, as the canvas hands it on. */
    static void command(int id) {
        Vector v = AppContext.getInstance().getCurrentScreen().getCommandBar().getCommands();
        for (int i = 0; i < v.size(); i++) {
            if (((Option) v.elementAt(i)).getId() == id) {
                AppContext.getInstance().post(new DispatchTask(null, (Option) v.elementAt(i)));
                Emulator.pause(500);
                return;
            }
        }
        throw new IllegalStateException("no command " + id);
    }

    /** Waits for a native alert, closes it with its soft key and returns its text. */
    static String closeAlert() throws Exception {
        Alert a = (Alert) Emulator.waitFor(midlet, Alert.class, 20000);
        java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        ((CommandListener) get(a, "listener")).commandAction((Command) ((Vector) commands.invoke(a)).elementAt(0), a);
        Emulator.pause(500);
        return a.getString();
    }

    @Test
    public void a_j09MessagesTabListsConversations() throws Exception {
        Component tab = TryLauncher.find(AppContext.getInstance().getCurrentScreen(), Integer.valueOf(-2));
        int plain = TryLauncher.colours(tab);
        TryLauncher.admin("/admin/say?from=" + stranger + "&to=" + AppData.lastLoginTime + "&text=Xin");
        select(-2L);
        TryLauncher.waitForScreen(FriendsScreen.class, 0);
        assertIds("-2 -3 ");
        assertEquals(1, AppData.failedCount);
        assertTrue(TryLauncher.colours((Component) get(AppContext.getInstance().getCurrentScreen(), "friendList")) > 2);   // the rows are drawn on their backgrounds
        assertTrue(TryLauncher.colours(tab) > plain);                  // J4: the tab's unread count on its badge
        int[] drawn = TryLauncher.pixels((Component) get(AppContext.getInstance().getCurrentScreen(), "friendList"));
        TryLauncher.admin("/admin/say?from=" + stranger + "&to=" + AppData.lastLoginTime + "&text=Lai");
        for (int i = 0; i < 100 && AppData.failedCount < 2; i++) {
            Emulator.pause(100);
        }
        Emulator.pause(1000);                                          // J4: the listed row's new count is drawn with no key pressed
        assertFalse(java.util.Arrays.equals(drawn, TryLauncher.pixels((Component) get(AppContext.getInstance().getCurrentScreen(), "friendList"))));
    }

    @Test
    public void b_j10StrangersAndTheirSwitch() throws Exception {
        press(-5);
        assertIds(stranger + " ");
        assertTrue(TryLauncher.colours((Component) get(AppContext.getInstance().getCurrentScreen(), "friendList")) > 2);
        press(-5);
        assertEquals("Thay đổi cài đặt thành công.", closeAlert());
        assertTrue(TryLauncher.admin("/api/privacy/getAllPrivacy?session_key=" + Session2.getInstance().getSessionKey()).contains("{\"id\":1,\"type\":1}"));
        command(-201);                                                  // "Xóa tất cả": the rows go from the list shown
        TryLauncher.choose(TryLauncher.alert(Strings.get(335)), Command.OK);
        assertEquals(0, ((Colors2) get(AppContext.getInstance().getCurrentScreen(), "friendList")).getCount());
        command(-104);
        TryLauncher.admin("/admin/say?from=1001&to=" + AppData.lastLoginTime + "&text=Xin");
        assertIds("1001 -3 ");
        command(-201);                                                  // J9: the Messages tab's "Xóa tất cả" forgets every conversation
        TryLauncher.choose(TryLauncher.alert(Strings.get(335)), Command.OK);
        assertIds("-3 ");
        // a long press on a conversation: its menu ▸ "Xóa lịch sử" ▸ OK: the row goes
        TryLauncher.admin("/admin/say?from=1001&to=" + AppData.lastLoginTime + "&text=Lai");
        assertIds("1001 -3 ");
        final ItemList2 list = (ItemList2) get(AppContext.getInstance().getCurrentScreen(), "friendList");
        final int x = list.getLeft() + list.getWidth() / 2, y = list.getTop() - list.offsetY + list.getStyle().resolvePadding(false, 0) + 10;
        for (int round = 0; round < 2; round++) {                       // closed first with its "Đóng": the tab's soft keys come back
            AppContext.getInstance().post(() -> list.onPointerPressed(x, y));
            Emulator.pause(1000);                                       // held: a long press
            AppContext.getInstance().post(() -> list.onPointerReleased(x, y));
            TryLauncher.waitForScreen(ComposeScreen.class, 5000);
            if (round == 0) {
                command(-1);
                assertEquals(-201, ((Option) AppContext.getInstance().getCurrentScreen().getCommandBar().getCommands().elementAt(0)).getId());
            }
        }
        press(-5);
        TryLauncher.choose(TryLauncher.alert(Strings.get(221)), Command.OK);
        assertIds("-3 ");
    }

    @Test
    public void c_j11ContactsTabListsFriends() throws Exception {
        Component cell = TryLauncher.find(AppContext.getInstance().getCurrentScreen(), Integer.valueOf(-1));
        tap(cell, cell.getLeft() + cell.getWidth() / 2);                // a tap on the tab bar
        ChatListScreen s = (ChatListScreen) TryLauncher.waitForScreen(ChatListScreen.class, 0);
        StickerAdapter friends = (StickerAdapter) get(s, "adapter");
        for (int i = 0; i < 100 && friends.size() < 2; i++) {
            Emulator.pause(100);
        }
        assertEquals("Hỗ trợ", ((AlertType2) friends.getItemAt(0)).getName());
        assertEquals("Tin tức", ((AlertType2) friends.getItemAt(1)).getName());
        // their avatars, once drawn, are drawn again after the two-minute clean-up empties the image cache
        final ItemList2 list = (ItemList2) get(s, "list");
        for (int i = 0; i < 100 && (ImageCache.getInstance().loadCached(AppData.getAvatarPath(1001), 50, 100) == null
                || ImageCache.getInstance().loadCached(AppData.getAvatarPath(1002), 50, 100) == null); i++) {
            Emulator.pause(100);
        }
        int drawn = TryLauncher.colours(list);
        TryLauncher.emptyImageCache();
        list.repaint();
        for (int i = 0; i < 100 && TryLauncher.colours(list) < drawn; i++) {
            Emulator.pause(100);
        }
        assertEquals(drawn, TryLauncher.colours(list));
        // a long press on the first friend: its menu ▸ "Xóa bạn" ▸ "Đồng ý": no longer a friend on the server
        final int x = list.getLeft() + list.getWidth() / 2;
        final int y = list.getTop() - list.offsetY + list.getStyle().resolvePadding(false, 0) + list.getItemHeight() / 2;
        AppContext.getInstance().post(() -> list.onPointerPressed(x, y));
        Emulator.pause(1000);                                           // held: a long press
        AppContext.getInstance().post(() -> list.onPointerReleased(x, y));
        TryLauncher.waitForScreen(ComposeScreen.class, 5000);
        press(-2, -5);
        TryLauncher.choose(midlet, "Đồng ý");
        String mine = ".*\"" + AppData.lastLoginTime + "\":\\{[^}]*\"friends\":\\[([0-9,]*)\\].*";
        for (int i = 0; i < 50 && !"1002".equals(TryLauncher.admin("/admin/").replaceAll(mine, "$1")); i++) {
            Emulator.pause(100);
        }
        assertEquals("1002", TryLauncher.admin("/admin/").replaceAll(mine, "$1"));
        // filtered by a name no friend has: the list shows its "no result" notice
        Component tab = s.getFocused();
        s.setFocused(TryLauncher.find(s, SearchInputField.class));
        TryLauncher.type(midlet, "Zz");
        Emulator.pause(1000);
        assertTrue(TryLauncher.colours(ChatListScreen.getMessageList(s)) > 1);
        s.setFocused(tab);
    }

    @Test
    public void d_j13MeTabShowsMyProfileCard() throws Exception {
        tab(-4);
        PhotoPostScreen s = (PhotoPostScreen) AppContext.getInstance().getCurrentScreen();
        assertEquals("0912000016", get(get(get(s, "profileInfo"), "phoneLabel"), "value"));
        TextButton status = (TextButton) get(s, "status");
        AppContext.getInstance().pointerPressed(status.getLeft() + 5, status.getTop() + 5);
        AppContext.getInstance().pointerReleased(new int[] {status.getLeft() + 5}, new int[] {status.getTop() + 5});
        Emulator.pause(800);
        TryLauncher.waitForScreen(ChatScreen.class, 0);
        press(-5);
        TextBox box = (TextBox) Emulator.waitFor(midlet, TextBox.class, 3000);
        box.setString("Di choi");
        ((CommandListener) get(box, "listener")).commandAction(Playback.okCommand, box);
        Emulator.pause(500);
        press(-2, -5);
        assertEquals("Cập nhật cảm nghĩ thành công.", closeAlert());
        assertEquals("Di choi", status.getText());
        tab(-3);                                                        // back on the Me tab, the card shows the name and the status message
        tab(-4);
        s = (PhotoPostScreen) AppContext.getInstance().getCurrentScreen();
        assertEquals("Minh", ((Widget) get(s, "name")).getText());
        assertEquals("Di choi", ((TextButton) get(s, "status")).getText());
    }

    @Test
    public void e_j14AlertSettings() throws Exception {
        BaseScreen s = AppContext.getInstance().getCurrentScreen();
        Component strip = (Component) get(s, "tabBar");
        tap(strip, strip.getLeft() + strip.getWidth() - 10);            // a tap on the next sub-tab's name, then on the one before
        assertEquals(104, get(s, "mode"));
        tap(strip, strip.getLeft() + 10);
        assertEquals(103, get(s, "mode"));
        for (int i = 0; i < 15 && !(s.getFocused() instanceof CarouselView); i++) {
            press(-2);
        }
        press(-4);
        assertEquals(104, get(s, "mode"));
        boolean before = AppData.isAlertEnabled;
        for (int i = 0; i < 15 && s.getFocused() != get(s, "alertItem"); i++) {
            press(-2);
        }
        press(-5);
        assertEquals(!before, AppData.isAlertEnabled);
        assertEquals(!before, ((MenuItem2) get(s, "alertItem")).isChecked());
    }

    @Test
    public void h_j12MoreTabMenu() throws Exception {
        tab(-3);
        ActionMenuPanel s = (ActionMenuPanel) AppContext.getInstance().getCurrentScreen();
        String labels = "";
        for (int i = 0; i < s.list.getCount(); i++) {
            labels += ((NamedItem) s.list.getItems().elementAt(i)).getName() + "|";
        }
        assertEquals(Strings.get(4) + "|" + Strings.get(135) + "|" + Strings.get(102) + "|" + Strings.get(340) + "|" + Strings.get(374) + "|", labels);
        press(-5);
        TryLauncher.waitForScreen(FriendListScreen2.class, 0);
        TryLauncher.choose(midlet, Strings.get(26));
        s = (ActionMenuPanel) TryLauncher.waitForScreen(ActionMenuPanel.class, 0);
        tab(-3);                                                        // down the list to the tab bar; More itself: no exit question
        assertEquals(s, AppContext.getInstance().getCurrentScreen());
        assertTrue(!(javax.microedition.lcdui.Display.getDisplay(midlet).getCurrent() instanceof Alert));
        press(-2, -2);                                                  // past the tab bar's end the focus wraps to the list and the screen stays put: its list scrolls itself
        assertEquals(0, s.getContentPane().offsetY);
        tab(-1);                                                        // Contacts, down the list to the tab bar again
        TryLauncher.waitForScreen(ChatListScreen.class, 0);
    }

    /** Moves the file list's selection to the entry of that name and opens it. */
    static void pick(String name) throws Exception {
        ItemList2 list = (ItemList2) get(get(AppContext.getInstance().getCurrentScreen(), "list"), "listView");
        for (int i = 0; i < 50 && list.getCount() == 0; i++) {
            Emulator.pause(100);
        }
        for (int i = 0; i < 30 && !(list.getSelectedItem() instanceof FileEntry && name.equals(((FileEntry) list.getSelectedItem()).name)); i++) {
            press(-2);
        }
        press(-5);
        Emulator.pause(500);
    }

    @Test
    public void g_j15PostAPhoto() throws Exception {
        java.io.File photo = new java.io.File(System.getProperty("user.home") + "/.microemulator/filesystem/e/hometabs16.png");
        photo.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        tab(-4);
        BaseScreen s = AppContext.getInstance().getCurrentScreen();
        for (int i = 0; i < 15 && !(s.getFocused() instanceof CarouselView); i++) {
            press(-2);
        }
        press(-3);
        for (int i = 0; i < 15 && !(s.getFocused() instanceof Button && Strings.get(290).equals(((Button) s.getFocused()).getText())); i++) {
            press(-1);
        }
        press(-5);
        TryLauncher.waitForScreen(ComposeScreen.class, 0);
        press(-5);
        Emulator.pause(1000);
        TryLauncher.waitForScreen(ChooseFileScreen.class, 0);
        pick("e/");
        pick("hometabs16.png");
        Emulator.pause(500);
        ConversationScreen ask = (ConversationScreen) TryLauncher.waitForScreen(ConversationScreen.class, 0);
        Component question = ((Container) ask.getContentPane().getComponentAt(0)).getComponentAt(0);   // drawn on the dialog's dark colour
        assertTrue(java.util.Arrays.stream(TryLauncher.pixels(question)).anyMatch(p -> (p & 0xFFFFFF) == 0x2F3940) && TryLauncher.colours(question) > 1);
        press(-5);
        assertEquals("Tải ảnh lên thành công.", closeAlert());
        assertTrue(TryLauncher.admin("/admin/").contains("\"photos\":1,"));
        // from the camera: "Chụp ảnh mới" ▸ "Chụp" ▸ "Bạn có muốn đăng ảnh này?" ▸ "Gửi"
        s = (BaseScreen) TryLauncher.waitForScreen(PhotoPostScreen.class, 0);
        for (int i = 0; i < 30 && !(s.getFocused() instanceof Button && Strings.get(290).equals(((Button) s.getFocused()).getText())); i++) {
            press(i < 15 ? -1 : -2);                                    // up, then down, to "Đổi ảnh đại diện"
        }
        press(-5);
        TryLauncher.waitForScreen(ComposeScreen.class, 0);
        press(-2, -5);
        BaseScreen camera = (BaseScreen) TryLauncher.waitForScreen(CameraScreen.class, 0);
        for (int i = 0; i < 100 && !Boolean.TRUE.equals(get(camera, "cameraReady")); i++) {
            Emulator.pause(100);
        }
        command(-102);
        TryLauncher.waitForScreen(ConversationScreen.class, 0);
        press(-5);
        assertEquals("Tải ảnh lên thành công.", closeAlert());
        assertTrue(TryLauncher.admin("/admin/").contains("\"photos\":2,"));
        TryLauncher.waitForScreen(PhotoPostScreen.class, 0);
    }
}
