package unnamed;

import static unnamed.TryLauncher.texts;
import static unnamed.TryLauncher.other;
import static unnamed.TryLauncher.alert;
import static unnamed.TryLauncher.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Emulator;

/** J29 official accounts and the chat menu's official-account options (J22), behind the licence check, by keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OfficialAccountsTest {
    static MIDlet midlet;
    static String[] lan;

    @BeforeClass
    public static void start() throws Exception {
        TryLauncher.setDeviceFolders();
        midlet = Emulator.start(TryLauncher.midletClass(), "--propertiesjad", TryLauncher.startServer());
        String[] me = other("0912000029", "");                        // Lan is a friend, from another device
        lan = other("0912000030", "Lan");
        TryLauncher.admin("/api/friend/request?userId=" + me[1] + "&session_key=" + lan[0]);
        TryLauncher.admin("/api/friend/accept?userId=" + lan[1] + "&session_key=" + me[0]);
        TryLauncher.signIn(midlet, "0912000029");
        TryLauncher.passCheck(midlet);
        TryLauncher.waitForScreen(FriendsScreen.class, 0);
    }

    static void press(int... keys) {
        for (int k : keys) {
            TryLauncher.key(k);
        }
    }

    /** Moves the focus down to the tab bar's tab and presses it. */
    static void tab(int kind) {
        for (int i = 0; i < 30; i++) {
            Component f = AppContext.getInstance().getCurrentScreen().getFocused();
            if (f instanceof GridCell && ((GridCell) f).getKind() == kind) {
                press(-5);
                return;
            }
            press(-2);
        }
        throw new IllegalStateException("no tab " + kind);
    }

    /** The list of the form shown (official accounts, or friends to choose from), once loaded. */
    static ItemList2 list() {
        return rows((InviteFriendForm) TryLauncher.waitForScreen(InviteFriendForm.class, 0));
    }

    static ItemList2 rows(InviteFriendForm form) {
        ItemList2 list = InviteFriendForm.getFriendList(form);
        for (long end = System.currentTimeMillis() + 20000; list.getCount() == 0 && System.currentTimeMillis() < end;) {
            Emulator.pause(50);
        }
        return list;
    }

    @Test
    public void a_listFollowUnfollow() throws Exception {
        tab(-3);
        TryLauncher.waitForScreen(ActionMenuPanel.class, 0);
        press(-1, -5);                                                  // the menu's last entry, wrapping round
        ItemList2 list = list();
        assertEquals(2, list.getCount());
        assertTrue(2 * list.getItemHeight() <= list.getHeight() && list.getItemHeight() > 50);   // both rows in view, apart
        Record2 help = (Record2) list.getSelectedItem();
        assertEquals("Hỗ trợ 0", help.getName() + " " + help.getType());
        // its menu ▸ "Quan tâm"
        menu();
        press(-5);
        choose(alert(Strings.get(376) + "Hỗ trợ!"), Command.EXIT);
        assertTrue(DataStore.getInstance().contains(1001));
        // the list's "Cập nhật" asks the stand-in again: one follower now
        TryLauncher.choose(midlet, Strings.get(260));
        assertEquals("Hỗ trợ 1", ((Record2) list().getSelectedItem()).getName() + " " + ((Record2) list().getSelectedItem()).getType());
        // its menu ▸ "Ngừng quan tâm" ▸ confirm
        menu();
        press(-5);
        choose(alert("Bạn có muốn ngừng quan tâm \"Hỗ trợ\"?"), Command.OK);
        choose(alert(Strings.get(377) + "Hỗ trợ!"), Command.EXIT);
        assertTrue(!DataStore.getInstance().contains(1001));
    }

    @Test
    public void b_recommendToFriends() throws Exception {
        list();
        menu();
        press(-2, -5);                                                  // "Giới thiệu cho bạn bè"
        InviteFriendForm pick = chooser();
        ItemList2 friends = rows(pick);
        for (int i = 0; i < 10 && (pick.getFocused() != friends || friends.getSelectedItem() == null
                || !"Lan".equals(((AlertType2) friends.getSelectedItem()).getName())); i++) {
            press(-2);                                                  // down from the search field to Lan
        }
        press(-5);
        for (long end = System.currentTimeMillis() + 20000; friends.getCheckedItems().isEmpty() && System.currentTimeMillis() < end;) {
            Emulator.pause(50);                                         // ticked
        }
        String offered = "";
        for (Object friend : friends.getItems()) {
            offered += ((AlertType2) friend).getName() + "|";
        }
        assertTrue(offered, !offered.contains("Hỗ trợ"));                // not the account itself
        TryLauncher.choose(midlet, "Gửi");
        choose(alert("Bạn muốn gửi lời giới thiệu Hỗ trợ đến Lan?"), Command.OK);
        choose(alert("Đã gửi lời giới thiệu Hỗ trợ đến bạn bè của bạn!"), Command.EXIT);
        String inbox = TryLauncher.admin("/admin/inbox?uid=" + lan[1]);
        assertTrue(inbox, inbox.contains("\"type\":\"chat.recommended\"") && inbox.contains("\"action\":\"recommened.vip\",\"params\":\"1001\""));
        for (long end = System.currentTimeMillis() + 20000; AppContext.getInstance().getCurrentScreen() == pick && System.currentTimeMillis() < end;) {
            Emulator.pause(50);                                         // back to the official accounts
        }
        TryLauncher.waitForScreen(InviteFriendForm.class, 0);
    }

    @Test
    public void c_profileChatAndItsMenu() throws Exception {
        list();
        menu();
        press(-5);                                                      // follow again: its chat is for followers
        choose(alert(Strings.get(376) + "Hỗ trợ!"), Command.EXIT);
        menu();
        press(-2, -2, -5);                                              // "Xem thông tin"
        FriendScreen profile = (FriendScreen) TryLauncher.waitForScreen(FriendScreen.class, 0);
        assertTrue(texts(profile).contains("Hỗ trợ"));
        for (long end = System.currentTimeMillis() + 20000; !(profile.getFocused() instanceof Button) && System.currentTimeMillis() < end;) {
            Emulator.pause(50);                                         // its buttons come with the profile
        }
        String entries = "" + profile.getCommandBar().getCommands();
        assertTrue(entries, entries.contains(Strings.get(370)) && entries.contains(Strings.get(372)));   // unfollow, stop its messages
        assertEquals("Nhắn tin", ((Button) profile.getFocused()).getText());
        press(-5);
        TryLauncher.waitForScreen(ChatRoomScreen.class, 0);
        // J22: its messages come (the stand-in said so); the chat menu ▸ "Không nhận tin nhắn" ▸ confirm
        command(-546);
        choose(alert("Bạn có muốn ngừng nhận tin nhắn từ \"Hỗ trợ\"?"), Command.OK);
        choose(alert(Strings.get(379) + "Hỗ trợ!"), Command.EXIT);
        command(-545);                                                  // the menu offers the other way now
        choose(alert("Bạn có muốn nhận tin nhắn từ \"Hỗ trợ\"?"), Command.OK);
        choose(alert(Strings.get(378) + "Hỗ trợ!"), Command.EXIT);
        // ▸ "Giới thiệu cho bạn bè": the friends to choose from
        command(-544);
        InviteFriendForm pick = chooser();
        assertEquals("Hỗ trợ", pick.selectedFriend.getName());
        String names = "";
        for (Object friend : rows(pick).getItems()) {
            names += ((AlertType2) friend).getName() + "|";
        }
        assertTrue(names, names.contains("Lan|") && !names.contains("Hỗ trợ"));   // the one followed is not offered
    }

    /** The friends to choose from for a recommendation: the form that holds the account recommended. */
    static InviteFriendForm chooser() {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Emulator.pause(50)) {
            BaseScreen s = AppContext.getInstance().getCurrentScreen();
            if (s instanceof InviteFriendForm && ((InviteFriendForm) s).selectedFriend != null) {
                return (InviteFriendForm) TryLauncher.waitForScreen(InviteFriendForm.class, 0);
            }
        }
        throw new IllegalStateException("no chooser, on " + AppContext.getInstance().getCurrentScreen());
    }

    static void menu() {
        if (!(AppContext.getInstance().getCurrentScreen().getFocused() instanceof ItemList2)) {
            press(-2);                                                  // from the search field down to the list
        }
        press(-5);
        TryLauncher.waitForScreen(ComposeScreen.class, 0);
    }

    /** A soft key: the screen's command with this id, as the canvas hands it on. */
    static void command(int id) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Emulator.pause(100)) {
            Vector v = AppContext.getInstance().getCurrentScreen().getCommandBar().getCommands();
            for (int i = 0; v != null && i < v.size(); i++) {
                if (((Option) v.elementAt(i)).getId() == id) {
                    AppContext.getInstance().post(new DispatchTask(null, (Option) v.elementAt(i)));
                    Emulator.pause(300);
                    return;
                }
            }
        }
        throw new IllegalStateException("no command " + id);
    }

}
