package unnamed;

import static unnamed.TryLauncher.texts;
import static unnamed.TryLauncher.alert;
import static unnamed.TryLauncher.choose;
import static unnamed.TryLauncher.find;
import static unnamed.TryLauncher.press;
import static unnamed.TryLauncher.tab;
import static unnamed.TryLauncher.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import testkit.Emulator;

/** The people jobs behind the licence check, signed in against the server stand-in, driven by keys. */
public class PeopleJobsTest {
    private MIDlet midlet;

    @Test
    public void requestsSuggestionsProfileSearchAndBlockList() throws Exception {
        System.setProperty("pim.contacts", "Minh=0912000004");
        TryLauncher.setDeviceFolders();
        midlet = Emulator.start(TryLauncher.midletClass(), "--propertiesjad", TryLauncher.startServer());
        // J30's block list: this account, on another device, has blocked Tuan
        String tuan = other("0912000006", "Tuan")[1];
        TryLauncher.admin("/api/friend/block?userId=" + tuan + "&session_key=" + other("0912000001", "")[0]);
        TryLauncher.signIn(midlet, "0912000001");
        TryLauncher.passCheck(midlet);
        long me = AppData.lastLoginTime;
        String[] lan = other("0912000002", "Lan");
        other("0912000004", "Minh");
        TryLauncher.admin("/api/friend/request?userId=" + me + "&message=chao&session_key=" + lan[0]);
        TryLauncher.waitForScreen(FriendsScreen.class, 5000);

        // J23: Messages ▸ friend requests ▸ Lan ▸ accept ▸ confirm
        press(-5);
        FriendInviteScreen invites = (FriendInviteScreen) TryLauncher.waitForScreen(FriendInviteScreen.class, 5000);
        Emulator.pause(800);
        press(-5);
        TryLauncher.waitForScreen(ComposeScreen.class, 5000);
        press(-5);
        choose(alert(Strings.get(388) + " lời mời kết bạn của Lan?"), Command.OK);
        choose(alert("Bạn đã " + Strings.get(388) + " lời mời kết bạn của Lan!"), Command.EXIT);
        java.lang.reflect.Field shown = Colors2.class.getDeclaredField("message");
        shown.setAccessible(true);
        assertEquals(null, shown.get(FriendInviteScreen.getFriendList(invites)));   // the list shows "no more requests", not "loading"
        assertTrue(TryLauncher.admin("/admin/").contains("\"" + me + "\":{\"phone\":\"0912000001\",\"name\":\"\",\"friends\":[1001,1002," + lan[1] + "],\"requests\":[]"));

        // back home and in again: the request handled is not listed again
        TryLauncher.choose(midlet, Strings.get(26));
        TryLauncher.waitForScreen(FriendsScreen.class, 5000);
        press(-5);
        FriendInviteScreen requests = (FriendInviteScreen) TryLauncher.waitForScreen(FriendInviteScreen.class, 5000);
        for (long end = System.currentTimeMillis() + 5000; ContactStore.getInstance().getContacts() == null && System.currentTimeMillis() < end;) {
            Emulator.pause(50);                                         // the list as the stand-in gives it
        }
        assertEquals(0, FriendInviteScreen.getFriendList(requests).getCount());

        // J26: back home ▸ More ▸ friend suggestions: Minh, who is in the phone book
        TryLauncher.choose(midlet, Strings.get(26));
        TryLauncher.waitForScreen(FriendsScreen.class, 5000);
        tab(-3);
        TryLauncher.waitForScreen(ActionMenuPanel.class, 5000);
        press(-5);
        ItemList2 suggestions = FriendListScreen2.getFriendList((FriendListScreen2) TryLauncher.waitForScreen(FriendListScreen2.class, 5000));
        for (long end = System.currentTimeMillis() + 5000; suggestions.getCount() == 0 && System.currentTimeMillis() < end;) {
            Emulator.pause(50);
        }
        assertEquals("Minh", ((AlertType2) suggestions.getSelectedItem()).getName());
        // J24: his profile ▸ "Kết bạn" ▸ greeting ▸ send: he gets a friend request
        press(-5);
        FriendScreen profile = (FriendScreen) TryLauncher.waitForScreen(FriendScreen.class, 5000);
        assertTrue(texts(profile).contains("Minh"));
        press(-2, -5);
        TryLauncher.waitForScreen(SendScreen.class, 5000);
        TryLauncher.type(midlet, "xin chao");
        press(-2, -5);
        choose(alert("Đã gửi lời mời kết bạn."), Command.EXIT);
        assertTrue(TryLauncher.admin("/admin/").contains("\"name\":\"Minh\",\"friends\":[1001,1002],\"requests\":[" + me + "]"));
        TryLauncher.choose(midlet, Strings.get(26));
        // his profile a second time (its data now cached): it opens and is drawn
        TryLauncher.waitForScreen(FriendListScreen2.class, 5000);
        press(-5);
        assertTrue(TryLauncher.colours((FriendScreen) TryLauncher.waitForScreen(FriendScreen.class, 5000)) > 1);
        TryLauncher.choose(midlet, Strings.get(26));

        // J25: the suggestions' search button; a number without an account gets the free invitation SMS
        TryLauncher.waitForScreen(FriendListScreen2.class, 5000);
        press(-2, -5);
        TryLauncher.waitForScreen(FriendSearchScreen.class, 5000);
        press(-2);
        TryLauncher.type(midlet, "0912000003");
        press(-2, -5);
        choose(alert(Strings.get(229)), Command.OK);
        choose(alert("Bạn còn 4 tin nhắn miễn phí."), Command.EXIT);
        assertTrue(TryLauncher.admin("/admin/").contains("\"log\":[\"invite " + me + " -> 0912000003: \"]"));
        // a number with an account opens its profile
        press(-1);
        TryLauncher.type(midlet, "0912000002");
        press(-2, -5);
        profile = (FriendScreen) TryLauncher.waitForScreen(FriendScreen.class, 5000);
        assertTrue(texts(profile).contains("Lan"));

        // J30: back to More ▸ Me ▸ its list tab ▸ block list: Tuan ▸ "Bỏ chặn" ▸ confirm
        for (int i = 0; i < 3; i++) {
            TryLauncher.choose(midlet, Strings.get(26));
            Emulator.pause(300);
        }
        TryLauncher.waitForScreen(ActionMenuPanel.class, 5000);
        tab(-4);
        for (int i = 0; i < 2; i++) {
            BaseScreen screen = (BaseScreen) TryLauncher.waitForScreen(PhotoPostScreen.class, 5000);
            screen.setFocused(find(screen, CarouselView.class));
            press(-4);
        }
        press(-2, -2, -2, -2, -2, -5);
        ItemList2 blocked = FriendsScreen.getFriendList((FriendsScreen) TryLauncher.waitForScreen(FriendsScreen.class, 5000));
        assertEquals(1, blocked.getCount());
        press(-5);
        TryLauncher.waitForScreen(ComposeScreen.class, 5000);
        press(-5);
        choose(alert(Strings.get(337)), Command.OK);
        for (long end = System.currentTimeMillis() + 5000; TryLauncher.admin("/admin/").contains("\"blocked\":[" + tuan + "]")
                && System.currentTimeMillis() < end;) {
            Emulator.pause(100);
        }
        assertTrue(TryLauncher.admin("/admin/").contains("\"phone\":\"0912000001\",\"name\":\"\",\"friends\":[1001,1002," + lan[1] + "],\"requests\":[],\"blocked\":[]"));
        assertEquals(0, blocked.getCount());
    }

}
