package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.TryLauncher.texts;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import testkit.Emulator;

/** The messenger's start, sign-in and session jobs (J1-J8): one start behind the licence check, driven by keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionJobsTest {
    static final String PHONE = "0987654321";
    static MIDlet midlet;
    static String uid;

    /** Waits for the alert whose text holds this part (a progress note may come first); returns its text. */
    static String alert(String part) {
        String text = null;
        for (int i = 0; i < 300 && (text == null || text.indexOf(part) < 0); i++) {
            Object d = Display.getDisplay(midlet).getCurrent();
            text = d instanceof Alert ? ((Alert) d).getString() : null;
            Emulator.pause(100);
        }
        return text;
    }

    static boolean online() throws Exception {
        for (int i = 0; i < 100 && !TryLauncher.admin("/admin/state").contains("\"online\":[" + uid + "]"); i++) {
            Emulator.pause(100);
        }
        return TryLauncher.admin("/admin/state").contains("\"online\":[" + uid + "]");
    }

    /** On the sign-in screen: the number, Continue, then the code the stand-in sent, Continue. */
    static void signIn(String phone, boolean tryMistakes) throws Exception {
        TryLauncher.waitForScreen(PhoneEntryScreen.class, 20000);
        TryLauncher.key(-2);                                            // the terms box (ticked), down to the number
        if (tryMistakes) {
            TryLauncher.key(-2);                                        // an empty number: Continue is refused
            TryLauncher.key(-5);
            assertEquals(Strings.get(198), alert(Strings.get(198)));
            TryLauncher.choose(midlet, Strings.get(50));
            TryLauncher.key(-1);
        }
        TryLauncher.type(midlet, phone);
        TryLauncher.key(-2);
        TryLauncher.key(-5);                                            // Continue: the stand-in sends a code
        TryLauncher.waitForScreen(ActivationScreen.class, 10000);
        String code = TryLauncher.admin("/admin/code?phone=" + phone);
        if (tryMistakes) {
            TryLauncher.type(midlet, code.equals("1111") ? "2222" : "1111");
            TryLauncher.key(-2);
            TryLauncher.key(-5);                                        // a wrong code: refused, the screen stays
            assertEquals(Strings.get(94) + " (2004)", alert("2004"));   // the code's text, not the number alone
            TryLauncher.choose(midlet, Strings.get(50));
            TryLauncher.key(-1);
        }
        TryLauncher.type(midlet, code);
        TryLauncher.key(-2);
        TryLauncher.key(-5);
    }

    @Test
    public void t1J2SignInWithTheActivationCode() throws Exception {
        TryLauncher.setDeviceFolders();
        System.setProperty("pim.contacts", "Mai=0912000001;Hoa=0912000002");   // the phone book
        midlet = Emulator.start(TryLauncher.midletClass(), "--propertiesjad", TryLauncher.startServer());
        uid = TryLauncher.admin("/admin/account?phone=" + PHONE + "&name=Lan&password=matkhau1");
        TryLauncher.admin("/admin/app?ver=10&url=http://127.0.0.1:9/new.jad&clg=Ban%20moi");
        TryLauncher.passCheck(midlet);
        signIn(PHONE, true);
        TryLauncher.waitForScreen(FriendsScreen.class, 10000);
        assertEquals(Long.parseLong(uid), AppData.lastLoginTime);
        // the server's clock from the login's reply (the profile's birthday check reads its year)
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), DateUtil.getServerCalendar().get(java.util.Calendar.YEAR));
    }

    @Test
    public void t2J3SessionKeptAlive() throws Exception {
        assertTrue(online());
    }

    @Test
    public void t3J4NewMessageAlertAndBadge() throws Exception {
        TryLauncher.admin("/admin/say?from=1001&to=" + uid + "&text=Xin");
        for (int i = 0; i < 100 && (AppData.badgeCount == 0 || AppData.lastSettingsTime == 0); i++) {
            Emulator.pause(100);
        }
        assertEquals(1, AppData.badgeCount);                           // the tab's unread badge
        assertTrue(AppData.lastSettingsTime > 0);                       // sound and vibration were given
    }

    @Test
    public void t4J5PhoneBookUploaded() throws Exception {
        for (int i = 0; i < 100 && !TryLauncher.admin("/admin/state").contains("\"book\":2"); i++) {
            Emulator.pause(100);
        }
        assertTrue(TryLauncher.admin("/admin/state").contains("\"book\":2"));
        String key = "?userId=1002&session_key=" + Session2.getInstance().getSessionKey();
        TryLauncher.admin("/api/friend/block" + key);
        TryLauncher.admin("/api/friend/unblock" + key);                 // the friend whom the block hid is a friend again
        assertTrue(TryLauncher.admin("/admin/state").contains("\"name\":\"Lan\",\"friends\":[1001,1002]"));
    }

    @Test
    public void t5J6UpdateOffered() throws Exception {
        assertEquals("Ban moi", alert("Ban moi"));                           // the automatic check offers version 10
        TryLauncher.choose(midlet, Strings.get(50));                    // later
        TryLauncher.admin("/admin/app?ver=9");
        // a tip from the server: the next automatic check offers it, and OK hands its link to the platform
        TryLauncher.admin("/admin/tip?msg=Meo%20hay&url=http://127.0.0.1:9/tip");
        AppContext.getInstance().post(new Runnable() {
            public void run() {
                DisplayManager.getInstance().startAppInfoTask();       // as the maintenance task starts it
            }
        });
        assertEquals("Meo hay", alert("Meo hay"));
        TryLauncher.choose((Alert) Display.getDisplay(midlet).getCurrent(), Command.OK);
    }

    @Test
    public void t6J1SavedAccountRestored() throws Exception {
        AppData.lastLoginTime = 0L;                                     // as a new start finds it: the saved login
        AppData.loadInfo();
        assertEquals(Long.parseLong(uid), AppData.lastLoginTime);
        BaseScreen before = AppContext.getInstance().getCurrentScreen();
        AppContext.getInstance().post(new Runnable() {
            public void run() {
                DisplayManager.getInstance().startJv();
            }
        });
        for (int i = 0; i < 50 && AppContext.getInstance().getCurrentScreen() == before; i++) {
            Emulator.pause(100);
        }
        assertTrue(AppContext.getInstance().getCurrentScreen() != before);
        TryLauncher.waitForScreen(FriendsScreen.class, 5000);           // the home tabs, not the sign-in screen
    }

    @Test
    public void t7J8LogOut() throws Exception {
        for (int i = 0; i < 30; i++) {                                  // the Me tab
            Component f = AppContext.getInstance().getCurrentScreen().getFocused();
            if (f instanceof GridCell && ((GridCell) f).getKind() == -4) {
                break;
            }
            TryLauncher.key(-2);
        }
        TryLauncher.key(-5);
        TryLauncher.waitForScreen(PhotoPostScreen.class, 5000);
        for (int n = 0; n < 2; n++) {                                   // right twice on its sub-tabs: the list
            for (int i = 0; i < 15 && !(AppContext.getInstance().getCurrentScreen().getFocused() instanceof CarouselView); i++) {
                TryLauncher.key(-2);
            }
            TryLauncher.key(-4);
        }
        TryLauncher.key(-5);                                            // Account
        Emulator.pause(500);
        TryLauncher.waitForScreen(MainScreen2.class, 5000);
        TryLauncher.key(-2);
        TryLauncher.key(-5);                                            // Log out: the password is set, so confirm
        assertEquals(Strings.get(19), alert(Strings.get(19)));
        TryLauncher.choose(midlet, Strings.get(275));
        TryLauncher.waitForScreen(PhoneEntryScreen.class, 5000);
    }

    @Test
    public void t8J3SignedInElsewhereEndsTheSession() throws Exception {
        signIn(PHONE, false);
        TryLauncher.waitForScreen(FriendsScreen.class, 10000);
        assertTrue(online());
        TryLauncher.admin("/admin/kick?uid=" + uid);                    // the account signed in on another phone
        TryLauncher.waitForScreen(PhoneEntryScreen.class, 20000);
        assertEquals(Strings.get(242), alert(Strings.get(242)));
        TryLauncher.choose(midlet, Strings.get(50));
    }

    @Test
    public void t8rJ2ANewNumberRegistersItsName() throws Exception {
        signIn("0913555000", false);
        TryLauncher.waitForScreen(HelpDialog.class, 20000);             // a new account's profile form: its profile came over the socket
        for (int i = 0; i < 5 && !texts(AppContext.getInstance().getCurrentScreen().getFocused()).equals("\u0110\u00f3ng\n"); i++) {
            TryLauncher.key(-2);                                        // down to Close
        }
        TryLauncher.key(-5);
        TryLauncher.waitForScreen(Assets.class, 5000);
        TryLauncher.key(-2);                                            // from the avatar box to the name
        TryLauncher.type(midlet, "Minh");
        TryLauncher.choose(midlet, Strings.get(227));
        TryLauncher.waitForScreen(FriendsScreen.class, 10000);
        assertTrue(TryLauncher.admin("/admin/state").indexOf("\"name\":\"Minh\"") > 0);
    }

    @Test
    public void t9J7Exit() throws Exception {
        java.lang.reflect.Method press = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("keyPressed", int.class);
        press.setAccessible(true);
        press.invoke(Display.getDisplay(midlet).getCurrent(), -6);     // the left soft key, as the device posts it: the commands listed
        for (int i = 0; i < 50 && !(Display.getDisplay(midlet).getCurrent() instanceof List); i++) {
            Emulator.pause(100);
        }
        List menu = (List) Display.getDisplay(midlet).getCurrent();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getString(i).equals(Strings.get(97))) {
                menu.setSelectedIndex(i, true);
            }
        }
        java.lang.reflect.Method listener = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        ((javax.microedition.lcdui.CommandListener) listener.invoke(menu)).commandAction(List.SELECT_COMMAND, menu);
        assertEquals(Strings.get(22), alert(Strings.get(22)));
        TryLauncher.choose(midlet, Strings.get(275));
        for (int i = 0; i < 50 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
            Emulator.pause(100);
        }
        assertNull(MIDletBridge.getMIDletContext(midlet));              // the program ended
    }
}
