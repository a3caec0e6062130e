/*
 * Drives the emulated MIDlet against a server that TryLauncher starts, to check the conversation
 * with a second account that is not a friend. A one-time setup creates that account, signs in, has
 * the server deliver a message containing a link, and opens that conversation through the
 * strangers' row. The chat screen is kept in a static field shared by both tests. Tests run in
 * name order, so the menu test runs first and must leave a chat screen open for the link test.
 * Helpers poll the current screen, the focused widget or the server's admin state until a
 * deadline, then fail an assertion.
 */
package unnamed;

import static unnamed.TryLauncher.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import testkit.Emulator;

/** A conversation with Minh, who is not (yet) a friend: its menu, a link in his message. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatMenuJobsTest {
    static MIDlet midlet;
    /**
     * Collects the text of every message the emulator reports through the listener added in setup;
     * the link test searches it for the link.
     */
    static final Vector PLATFORM = new Vector();
    static String[] minh;
    /**
     * The signed-in user's id as a string, read from AppData.lastLoginTime straight after sign-in.
     */
    static String me;
    /**
     * Reassigned at the end of j22, because leaving the profile yields the screen that
     * waitForScreen returns, which j41 then uses.
     */
    static ChatRoomScreen chat;

    static BaseScreen screen() {
        return AppContext.getInstance().getCurrentScreen();
    }

    /**
     * Lets a condition throw checked exceptions, so lambdas can call admin() and the reflective
     * helpers.
     */
    interface Cond {
        boolean ok() throws Exception;
    }

    /**
     * The condition is tested before the deadline on each pass, so a condition that turns true
     * just before 20 seconds is up still passes; polling is every 50 ms.
     */
    static void until(String what, Cond c) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !c.ok(); TryLauncher.sleep(50)) {
            assertTrue(what, System.currentTimeMillis() < end);
        }
    }

    static String admin() throws Exception {
        return TryLauncher.admin("/admin/state");
    }

    static void waitForAdmin(String text) throws Exception {
        // The failure message fetches the state again, so it may differ from the copy that was
        // just searched.
        for (long end = System.currentTimeMillis() + 10000; !admin().contains(text); TryLauncher.sleep(50)) {
            assertTrue(text + " not in " + admin(), System.currentTimeMillis() < end);
        }
    }

    static Alert alert() {
        return (Alert) Emulator.waitFor(midlet, Alert.class, 10000);
    }

    /** Waits for the row of this id in a list of conversations, goes to it and opens it. */
    static void open(final ItemList2 rows, final String id) throws Exception {
        // Taken before any key press, so the last loop can tell when opening the row has replaced
        // this screen.
        final BaseScreen list = screen();
        until("row " + id, () -> row(rows, id) >= 0);
        // At most four presses; if the focus never reaches the list, the next loop still runs.
        for (int k = 0; k < 4 && list.getFocused() != rows; k++) {
            TryLauncher.key(-2);                                        // down to the list
        }
        // Each pass moves one step toward the target and looks the row up again, so it follows
        // rows that move; from index 0 to a row at 2 it presses -2 twice. This loop has no
        // deadline.
        while (rows.getSelectedIndex() != row(rows, id)) {
            TryLauncher.key(rows.getSelectedIndex() < row(rows, id) ? -2 : -1);
        }
        // Up to three presses, each followed by up to 2 seconds of waiting for the screen to
        // change.
        for (int k = 0; k < 3 && screen() == list; k++) {
            TryLauncher.key(-5);                                        // (the first may only give the list the focus)
            for (long end = System.currentTimeMillis() + 2000; screen() == list && System.currentTimeMillis() < end;) {
                TryLauncher.sleep(50);
            }
        }
    }

    static int row(ItemList2 rows, String id) {
        for (int i = 0; i < rows.getModel().getCount(); i++) {
            // Ids are compared as strings, so numeric ids and the "-2" strangers' row both match;
            // when nothing matches, -1 is returned and the caller keeps waiting.
            if (("" + ((AlertType2) rows.getModel().getItem(i)).getId()).equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @BeforeClass
    public static void start() throws Exception {
        // Registered before the emulator starts, so messages from start-up are kept as well; the
        // level is ignored.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                PLATFORM.addElement(text);
            }
        });
        TryLauncher.setDeviceFolders();
        midlet = Emulator.start(TryLauncher.midletClass(), "--propertiesjad", TryLauncher.startServer());
        // The admin route returns the new account's id, which is stored as the only element.
        minh = new String[] {TryLauncher.admin("/admin/account?phone=0912000032&name=Minh&password=x")};
        TryLauncher.signIn(midlet, "0912000031");
        me = "" + AppData.lastLoginTime;
        TryLauncher.passCheck(midlet);
        TryLauncher.waitForScreen(FriendsScreen.class, 10000);
        // The text is URL-encoded, so the history checked below has spaces where %20 stands.
        TryLauncher.admin("/admin/say?from=" + minh[0] + "&to=" + me + "&text=Xem%20http://example.com/a%20nhe");
        BaseScreen home = screen();
        open((ItemList2) ChatJobsTest.get(home, "friendList"), "-2");           // the row of messages from strangers
        // The strangers' list is also a FriendsScreen, so a different instance is required, not
        // just the class.
        until("the strangers' conversations", () -> screen() != home && screen() instanceof FriendsScreen);
        Object gate = new Object();
        synchronized (gate) {                                            // the chat store's reader waits: Minh's message is read after his chat is painted
            // The read's callback synchronizes on gate, which this thread holds until the block
            // ends, so that callback cannot finish while the conversation opens.
            BlockCache.getInstance().writeBlock(Long.MAX_VALUE, new byte[1], null);
            BlockCache.getInstance().readAsync(Long.MAX_VALUE, 0, -103, (t, b, k) -> { synchronized (gate) { } });
            open((ItemList2) ChatJobsTest.get(screen(), "friendList"), minh[0]);
            // Waiting inside the lock means the chat screen exists before the blocked read can
            // complete.
            chat = (ChatRoomScreen) TryLauncher.waitForScreen(ChatRoomScreen.class, 5000);
            TryLauncher.colours(chat);
        }
        // ChatJobsTest's static chat field is set before its history() helper is used, here and
        // again in j41.
        ChatJobsTest.chat = chat;
        until("Minh's message", () -> ChatJobsTest.history().equals(minh[0] + ":Xem http://example.com/a nhe\n"));
        // Waits until colours reports more than one for the chat form.
        until("Minh's message drawn", () -> TryLauncher.colours((Component) ChatJobsTest.get(chat, "chatForm")) > 1);
    }

    /** J22: the chat's menu and bar with Minh: report spam, a greeting (a friend request), block and unblock, his profile. */
    @Test
    public void j22TheChatMenu() throws Exception {
        TryLauncher.choose(midlet, Strings.get(309));
        answer("vi ph\u1ea1m spam?", Strings.get(275));
        // Each step waits for the server's admin state to show the previous request before the
        // next key or command, so steps cannot overtake each other.
        waitForAdmin("abuse " + me + " -> " + minh[0] + " 3");
        answer("\u0110\u00e3 b\u00e1o spam th\u00e0nh c\u00f4ng", Strings.get(50));
        focus(Strings.get(154));
        TryLauncher.key(-5);
        TryLauncher.waitForScreen(SendScreen.class, 5000);
        TryLauncher.type(midlet, "Chao Minh");
        focus("G\u1eedi");
        TryLauncher.key(-5);
        answer("\u0110\u00e3 g\u1eedi l\u1eddi m\u1eddi k\u1ebft b\u1ea1n.", Strings.get(50));
        // The request list must hold exactly the signed-in user's id.
        waitForAdmin("\"requests\":[" + me + "]");
        focus("Ch\u1eb7n");
        TryLauncher.key(-5);
        answer(Strings.get(336), Strings.get(275));
        answer("Minh \u0111\u00e3 b\u1ecb ch\u1eb7n.", Strings.get(50));
        waitForAdmin("\"blocked\":[" + minh[0] + "]");
        focus(Strings.get(220));                                         // the bar's button now unblocks
        TryLauncher.key(-5);
        answer(Strings.get(337), Strings.get(275));
        answer("Minh \u0111\u00e3 \u0111\u01b0\u1ee3c b\u1ecf ch\u1eb7n.", Strings.get(50));
        // The blocked list must be empty again once the unblock is confirmed.
        waitForAdmin("\"blocked\":[]");
        TryLauncher.choose(midlet, Strings.get(267));
        final BaseScreen profile = (BaseScreen) TryLauncher.waitForScreen(FriendScreen.class, 5000);
        until("Minh's profile", () -> texts(profile).contains("Minh"));
        TryLauncher.choose(midlet, Strings.get(26));
        // Kept for j41, which runs next in name order.
        chat = (ChatRoomScreen) TryLauncher.waitForScreen(ChatRoomScreen.class, 5000);
    }

    /** J41: a long press on Minh's message offers its link; chosen and confirmed, the platform's browser gets it. */
    @Test
    public void j41OpenALinkFromAMessage() throws Exception {
        ChatJobsTest.chat = chat;
        // Only the start is checked; the actions in j22 may have added lines after the message.
        assertTrue(ChatJobsTest.history().startsWith(minh[0] + ":Xem http://example.com/a nhe\n"));
        ItemList2 list = (ItemList2) ChatJobsTest.get(chat, "chatForm");
        int[] r = TryLauncher.row(list, 0);
        // Treats TryLauncher.row's result as the row's top and height, so the press lands at the
        // centre of the first row.
        int x = list.getLeft() + list.getWidth() / 2, y = r[0] + r[1] / 2;     // Minh's message, the first row
        AppContext.getInstance().pointerPressed(new int[] {x}, new int[] {y});
        TryLauncher.sleep(1000);                                         // held: a long press
        AppContext.getInstance().pointerReleased(new int[] {x}, new int[] {y});
        // The long press must open a ComposeScreen whose focus is a list.
        until("the message's menu", () -> screen() instanceof ComposeScreen && screen().getFocused() instanceof ItemList2);
        // The selected entry must be the link taken from the message text.
        assertEquals("http://example.com/a", "" + ((ItemList2) screen().getFocused()).getSelectedItem());
        TryLauncher.key(-5);
        // The link must appear in the alert, but not at its very start.
        assertTrue(alert().getString().indexOf("http://example.com/a") > 0);
        TryLauncher.choose(midlet, "M\u1edf");
        // Vector.toString starts with "[", so any stored text containing the link gives an index
        // above 0.
        until("the platform's browser", () -> PLATFORM.toString().indexOf("http://example.com/a") > 0);
    }

    static Button focused() {
        // Gives null when the focus is not a Button, so callers test for null before reading the
        // text.
        return screen().getFocused() instanceof Button ? (Button) screen().getFocused() : null;
    }

    /** Moves the focus up, then down, to the button with this label. */
    static void focus(String label) throws Exception {
        // Up to twelve presses, six of -1 and then six of -2; it stops once the label matches
        // either the button's text or its command's string form.
        for (int k = 0; k < 12 && !(focused() != null && (label.equals(focused().getText()) || label.equals("" + focused().getCommand()))); k++) {
            TryLauncher.key(k < 6 ? -1 : -2);
        }
        assertTrue(label + " on " + screen().getFocused(), focused() != null && (label.equals(focused().getText()) || label.equals("" + focused().getCommand())));
    }

    /** Waits for the alert saying this, then chooses its command with this label. */
    static void answer(String text, String label) throws Exception {
        // Matches a substring of the current alert's text, so longer alerts still qualify.
        until("an alert saying " + text, () -> Display.getDisplay(midlet).getCurrent() instanceof Alert
                && ((Alert) Display.getDisplay(midlet).getCurrent()).getString().indexOf(text) >= 0);
        TryLauncher.choose(midlet, label);
    }
}
