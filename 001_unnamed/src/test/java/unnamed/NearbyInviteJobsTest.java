package unnamed;

import static unnamed.TryLauncher.alert;
import static unnamed.TryLauncher.choose;
import static unnamed.TryLauncher.find;
import static unnamed.TryLauncher.press;
import static unnamed.TryLauncher.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Emulator;

/** People nearby and inviting phone contacts, behind the licence check against the server stand-in, driven by keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NearbyInviteJobsTest {
    static MIDlet midlet;

    @Test
    public void t1J27PeopleNearbyByGender() throws Exception {
        System.setProperty("pim.contacts", "Minh=0912000004;Ba=123456;Lan=0912000002");
        TryLauncher.setDeviceFolders();
        midlet = Emulator.start(TryLauncher.midletClass(), "--propertiesjad", TryLauncher.startServer());
        TryLauncher.signIn(midlet, "0912000001");
        TryLauncher.passCheck(midlet);
        other("0912000002", "Lan", 1);
        other("0912000003", "Hung", 0);
        TryLauncher.waitForScreen(FriendsScreen.class, 5000);
        // More ▸ "Quanh đây" ▸ use my location? yes: everyone nearby
        tab(-3);
        TryLauncher.waitForScreen(ActionMenuPanel.class, 5000);
        press(-2, -2, -5);
        FriendListScreen screen = (FriendListScreen) TryLauncher.waitForScreen(FriendListScreen.class, 5000);
        choose(alert(Strings.get(283)), Command.OK);
        assertEquals("Hung,Lan", names(screen, 2));
        // each row's third line is the age from the birth date given (born 1/1/2000)
        assertEquals(String.valueOf(DateUtil.getYearsSince(946684800L)), ((Message) ((ItemList2) find(screen, ItemList2.class)).getModel().getItem(0)).getCode());
        // the list has come, so its loading animation stops
        java.lang.reflect.Field loading = Colors2.class.getDeclaredField("loading");
        loading.setAccessible(true);
        Emulator.pause(300);
        assertTrue("still loading", !loading.getBoolean(find(screen, ItemList2.class)));
        // the soft key "Nữ": women only
        TryLauncher.choose(midlet, Strings.get(182));
        assertEquals("Lan", names(screen, 1));
        // everyone (more than the screen holds): a row's profile and back, then a tap on the first row opens that row's profile
        other("0912000005", "Tu", 0);
        other("0912000006", "Vy", 0);
        TryLauncher.choose(midlet, Strings.get(245));
        names(screen, 4);
        press(-2, -5);
        TryLauncher.waitForScreen(FriendScreen.class, 5000);
        TryLauncher.choose(midlet, Strings.get(26));
        ItemList2 list = (ItemList2) find((Component) TryLauncher.waitForScreen(FriendListScreen.class, 5000), ItemList2.class);
        int[] r = TryLauncher.row(list, 0);
        AppContext.getInstance().pointerPressed(list.getLeft() + 20, r[0] + r[1] / 2);
        AppContext.getInstance().pointerReleased(new int[] {list.getLeft() + 20}, new int[] {r[0] + r[1] / 2});
        FriendScreen profile = (FriendScreen) TryLauncher.waitForScreen(FriendScreen.class, 5000);
        assertTrue(TryLauncher.texts(profile).contains(((AlertType2) list.getModel().getItem(0)).getName()));
        TryLauncher.choose(midlet, Strings.get(26));
        // back again, by keys: down to the last row, which the list scrolls into sight under the header; Fire opens it
        FriendListScreen back = (FriendListScreen) TryLauncher.waitForScreen(FriendListScreen.class, 5000);
        list = (ItemList2) find((Component) back, ItemList2.class);
        press(-2, -2, -2, -2);
        r = TryLauncher.row(list, 3);
        assertTrue(list.getSelectedIndex() == 3 && back.getContentPane().offsetY == 0 && r[0] + r[1] <= AppContext.getInstance().getScreenHeight());
        press(-5);
        profile = (FriendScreen) TryLauncher.waitForScreen(FriendScreen.class, 5000);
        assertTrue(TryLauncher.texts(profile).contains(((AlertType2) list.getModel().getItem(3)).getName()));
        TryLauncher.choose(midlet, Strings.get(26));
    }

    @Test
    public void t2J28InvitePhoneContacts() throws Exception {
        TryLauncher.choose(midlet, Strings.get(26));
        ActionMenuPanel more = (ActionMenuPanel) TryLauncher.waitForScreen(ActionMenuPanel.class, 5000);
        for (int i = 0; i < 5 && more.list.getSelectedIndex() != 1; i++) {
            press(-2);
        }
        press(-5);                                                      // "Mời bạn bè": the phone book but friends
        FriendInviteScreen screen = (FriendInviteScreen) TryLauncher.waitForScreen(FriendInviteScreen.class, 5000);
        ItemList2 list = FriendInviteScreen.getFriendList(screen);
        for (long end = System.currentTimeMillis() + 10000; list.getCount() < 3 && System.currentTimeMillis() < end;) {
            Emulator.pause(50);
        }
        assertEquals("Ba", ((AlertType2) list.getModel().getItem(0)).getName());
        // tick Minh ▸ "Gửi" ▸ confirm: the server sends the free SMS
        tick(screen, list, "Minh");
        TryLauncher.choose(midlet, "Gửi");
        choose(alert("Bạn có muốn gửi lời mời đến Minh?"), Command.OK);
        choose(alert("Bạn còn 4 tin nhắn miễn phí."), Command.EXIT);   // of the five free ones
        assertTrue(TryLauncher.admin("/admin/").contains("invite " + AppData.lastLoginTime + " -> 0912000004"));
        // Ba's number is too short for the server's SMS: it fails, and OK sends the invitation by the phone's own SMS
        tick(screen, list, "Ba");
        TryLauncher.choose(midlet, "Gửi");
        choose(alert("Bạn có muốn gửi lời mời đến Ba?"), Command.OK);
        choose(alert(Strings.get(410)), Command.OK);
        assertEquals(4, AppData.maxRetries);                            // the refusal keeps the free ones left
        TryLauncher.waitForScreen(SmsSendScreen.class, 5000);
        TryLauncher.choose(midlet, "Gửi");
        alert(Strings.get(287) + "0123456");
        assertEquals(1, org.microemu.cldc.sms.Connection.SENT.size());
        assertTrue(((String) org.microemu.cldc.sms.Connection.SENT.elementAt(0)).startsWith("sms://0123456 0123456 ơi,"));
    }

    /** Moves to the row with this name and ticks it (down onto the last row also moves the focus to the search field above: up brings it back). */
    private static void tick(BaseScreen screen, ItemList2 list, String name) {
        int row = 0;
        while (!name.equals(((AlertType2) list.getModel().getItem(row)).getName())) {
            row++;
        }
        for (int i = 0; i < 10 && list.getSelectedIndex() != row; i++) {
            press(list.getSelectedIndex() < row ? -2 : -1);
        }
        if (screen.getFocused() != list) {
            press(-1);
        }
        assertTrue(screen.getFocused() == list);
        press(-5);
    }

    /** The names the nearby list shows, once it holds this many, sorted. */
    private static String names(FriendListScreen screen, int n) throws Exception {
        java.lang.reflect.Field f = FriendListScreen.class.getDeclaredField("friendList");
        f.setAccessible(true);
        ItemList2 list = (ItemList2) f.get(screen);
        for (long end = System.currentTimeMillis() + 10000; list.getCount() != n && System.currentTimeMillis() < end;) {
            Emulator.pause(50);
        }
        java.util.TreeSet<String> names = new java.util.TreeSet<String>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((AlertType2) list.getModel().getItem(i)).getName());
        }
        return String.join(",", names);
    }

    /** Another person signs in through the stand-in's own routes, gives a gender and looks at the people nearby, so is seen there. */
    private static void other(String phone, String name, int gender) throws Exception {
        TryLauncher.admin("/api/login/sendCode?phone_num=" + phone);
        String code = TryLauncher.admin("/admin/code?phone=" + phone);
        String reply = TryLauncher.admin("/api/login/auth?username=" + phone + "&code=" + code + "&display_name=" + name);
        String key = reply.replaceAll(".*\"session_key\":\"([^\"]*)\".*", "$1");
        TryLauncher.admin("/api/update.UpdateAccount?full_name=" + name + "&gender=" + gender + "&date_of_birth=1/1/2000&session_key=" + key);
        TryLauncher.admin("/api/user/nearByUsers?gender=2&sessionId=" + key);
    }
}
