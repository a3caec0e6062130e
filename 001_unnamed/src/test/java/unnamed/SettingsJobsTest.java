package unnamed;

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

/** Behind the licence check, signed in: the Me tab's list: About and its links, privacy settings, password. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsJobsTest {
    static MIDlet midlet;
    static final Vector PLATFORM = new Vector();

    @BeforeClass
    public static void start() throws Exception {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                PLATFORM.addElement(text);
            }
        });
        TryLauncher.setDeviceFolders();
        midlet = Emulator.start(TryLauncher.midletClass(), "--propertiesjad", TryLauncher.startServer());
        TryLauncher.signIn(midlet, "0912000020");
        TryLauncher.passCheck(midlet);
        TryLauncher.waitForScreen(FriendsScreen.class, 10000);
    }

    /** To the Me tab (down to its cell on the tab bar, fire), its list sub-tab (left on the sub-tab strip), and the row in it. */
    static BaseScreen openMeList(int row) throws Exception {
        BaseScreen s = (BaseScreen) AppContext.getInstance().getCurrentScreen();
        for (int i = 0; i < 12 && !(s instanceof PhotoPostScreen) && !(s.getFocused() instanceof GridCell && ((GridCell) s.getFocused()).getKind() == -4); i++) {
            TryLauncher.key(-2);
        }
        if (!(s instanceof PhotoPostScreen)) {
            fire();
        }
        PhotoPostScreen me = (PhotoPostScreen) TryLauncher.waitForScreen(PhotoPostScreen.class, 5000);
        // the sub-tab strip: down to it, then left to the list, the third sub-tab
        for (int i = 0; i < 15 && PhotoPostScreen.getModeOf(me) != 105 && !(me.getFocused() instanceof CarouselView); i++) {
            TryLauncher.key(-2);
        }
        for (int i = 0; i < 3 && PhotoPostScreen.getModeOf(me) != 105; i++) {
            TryLauncher.key(-3);
        }
        for (int i = 0; i < 100 && !(me.getFocused() instanceof Colors2); i++) {
            TryLauncher.sleep(100);
        }
        Colors2 list = (Colors2) me.getFocused();
        while (list.getSelectedIndex() != row) {
            TryLauncher.key(list.getSelectedIndex() < row && row < 7 ? -2 : -1);
        }
        return me;
    }

    @Test
    public void j40AboutOpensItsLinkAfterConfirming() throws Exception {
        openMeList(7);
        fire();
        BaseScreen about = (BaseScreen) TryLauncher.waitForScreen(AboutScreen.class, 5000);
        assertEquals(Strings.get(0), about.getTitleText());
        TryLauncher.key(-2);
        fire();
        Alert confirm = (Alert) Emulator.waitFor(midlet, Alert.class, 5000);
        assertTrue(confirm.getString(), confirm.getString().indexOf(Strings.get(143)) > 0);
        TryLauncher.choose(midlet, "M\u1edf");
        for (long end = System.currentTimeMillis() + 3000; PLATFORM.isEmpty() && System.currentTimeMillis() < end;) {
            TryLauncher.sleep(50);
        }
        assertTrue("" + PLATFORM, PLATFORM.toString().indexOf(Strings.get(143)) > 0);
        back();                                                          // the Me tab's list again, "Giới thiệu" in view and no blank below the last row
        for (long end = System.currentTimeMillis() + 3000; ; TryLauncher.sleep(50)) {
            Colors2 list = (Colors2) AppContext.getInstance().getCurrentScreen().getFocused();
            if (list.getHeight() > 0 && list.offsetY + list.getHeight() <= list.getContentSize().getHeight()) {
                break;
            }
            assertTrue("scrolled past its end", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void j35DownloadAStickerPack() throws Exception {
        openMeList(1);
        fire();
        BaseScreen store = (BaseScreen) TryLauncher.waitForScreen(StickerScreen.class, 5000);
        assertEquals(3, ((Colors2) store.getFocused()).getCount());
        fire();
        for (long end = System.currentTimeMillis() + 5000; AppContext.getInstance().getCurrentScreen() == store
                || ((Colors2) AppContext.getInstance().getCurrentScreen().getFocused()).getCount() < 2;) {
            assertTrue("no packs", System.currentTimeMillis() < end);
            TryLauncher.sleep(50);
        }
        Colors2 packs = (Colors2) AppContext.getInstance().getCurrentScreen().getFocused();
        StoredRecord pack = (StoredRecord) packs.getItems().elementAt(1);
        assertTrue(!pack.isOwned());
        TryLauncher.key(-2);
        fire();
        Widget icon = StickerCategoryScreen.getIconView((StickerCategoryScreen) TryLauncher.waitForScreen(StickerCategoryScreen.class, 5000));
        Widget name = (Widget) icon.getParent().getComponentAt(icon.getParent().indexOf(icon) + 1);   // the pack's name, beside its icon in the white box
        assertEquals(pack.getName(), name.getText());
        assertTrue(name.getStyle().getFgColor() != icon.getParent().getStyle().getBgColor());
        fire();
        alertSaying("T\u1ea3i sticker th\u00e0nh c\u00f4ng");
        TryLauncher.choose(midlet, Strings.get(50));
        TryLauncher.sleep(300);
        // the pack is on the phone now: its screen offers to delete it
        assertEquals(Strings.get(67), ((Button) AppContext.getInstance().getCurrentScreen().getFocused()).getText());
        TryLauncher.choose(midlet, Strings.get(26));                    // back to the packs, read again from the sticker store on the phone
        TryLauncher.sleep(1000);
        assertTrue(((StoredRecord) ((Colors2) AppContext.getInstance().getCurrentScreen().getFocused()).getItems().elementAt(1)).isOwned());
        back();
    }

    @Test
    public void j36EditMyProfile() throws Exception {
        openMeList(4);
        fire();
        BaseScreen form = (BaseScreen) TryLauncher.waitForScreen(Assets.class, 5000);
        assertEquals(Strings.get(77), form.getTitleText());
        for (long end = System.currentTimeMillis() + 5000; NavigationStack.getInstance().getCommands().isEmpty();) {
            assertTrue("my profile did not load", System.currentTimeMillis() < end);
            TryLauncher.sleep(50);
        }
        // a name with a digit is refused on the phone, then a good name, the second gender, saved
        TryLauncher.key(-2);                                            // from the avatar box to the name
        TryLauncher.type(midlet, "Lan 2");
        TryLauncher.waitForScreen(Assets.class, 5000);
        TryLauncher.choose(midlet, Strings.get(227));
        alertSaying("s\u1ed1 2");
        TryLauncher.choose(midlet, Strings.get(50));
        TryLauncher.type(midlet, "Lan Anh");
        TryLauncher.waitForScreen(Assets.class, 5000);
        TryLauncher.key(-2);
        TryLauncher.key(-2);
        fire();
        TryLauncher.key(-2);                                            // the birthday: day, month, year
        TryLauncher.type(midlet, "15");
        TryLauncher.key(-2);
        TryLauncher.type(midlet, "07");
        TryLauncher.key(-2);
        TryLauncher.type(midlet, "1990");
        TryLauncher.waitForScreen(Assets.class, 5000);
        Component dob = TryLauncher.find(form, DateForm.class), year = TryLauncher.find(dob, LongInputField.class);
        assertTrue(year.getWidth() < dob.getWidth() / 2 && year.getTop() + year.getHeight() / 2 < dob.getTop() + dob.getHeight());   // the year is drawn in the box
        TryLauncher.choose(midlet, Strings.get(227));
        alertSaying("ho\u00e0n t\u1ea5t");
        String state = TryLauncher.admin("/admin/state");
        assertTrue(state, state.indexOf("\"name\":\"Lan Anh\"") > 0);
        assertTrue(state, state.indexOf("\"dob\":\"15/7/1990\"") > 0);
        assertTrue(Assets.getFemaleRadio((Assets) form).isChecked());
        TryLauncher.choose(midlet, Strings.get(50));
        // the youngest birth year allowed, five years before the server's, is kept too
        int youngest = DateUtil.getServerCalendar().get(java.util.Calendar.YEAR) - 5;
        TryLauncher.type(midlet, "" + youngest);
        TryLauncher.waitForScreen(Assets.class, 5000);
        TryLauncher.choose(midlet, Strings.get(227));
        alertSaying("ho\u00e0n t\u1ea5t");
        assertTrue(TryLauncher.admin("/admin/state").indexOf("\"dob\":\"15/7/" + youngest + "\"") > 0);
        TryLauncher.choose(midlet, Strings.get(50));
        back();
    }

    @Test
    public void j38PrivacySettingIsSentAndKept() throws Exception {
        openMeList(2);
        fire();
        BaseScreen form = (BaseScreen) TryLauncher.waitForScreen(SettingsForm.class, 5000);
        assertEquals(Strings.get(326), form.getTitleText());
        // the second item (id 2) and the last (id 7, under the second header)
        toggle(form, Strings.get(327), 2);
        toggle(form, Strings.get(332), 7);
        back();
    }

    /** Moves down to the settings item, fires it and checks the server kept the new value. */
    static void toggle(BaseScreen form, String label, int id) throws Exception {
        for (int i = 0; i < 10 && !label.equals(((MenuItem2) form.getFocused()).getLabel()); i++) {
            TryLauncher.key(-2);
        }
        MenuItem2 item = (MenuItem2) form.getFocused();
        assertEquals(label, item.getLabel());
        assertTrue(item.getStyle().getPadding(1) + item.getStyle().getPadding(3) < Colors.getImage("49").getWidth());   // its mark is drawn inside the row
        boolean was = item.isChecked();
        fire();
        alertSaying("th\u00e0nh c\u00f4ng");
        assertEquals(!was, item.isChecked());
        String state = TryLauncher.admin("/admin/state");
        state = state.substring(state.indexOf("\"" + AppData.lastLoginTime + "\":"));
        state = state.substring(state.indexOf("\"privacy\":"), state.indexOf("}"));
        // on is 1; off is 2 for ids 1-5 and 0 for ids 6 and 7, as the form sends them
        assertTrue(state, state.indexOf("\"" + id + "\":" + (was ? (id < 6 ? 2 : 0) : 1)) > 0);
        TryLauncher.choose(midlet, Strings.get(50));
    }

    @Test
    public void j39CreateThenChangePassword() throws Exception {
        openMeList(0);
        fire();
        TryLauncher.waitForScreen(MainScreen2.class, 5000);
        fire();
        BaseScreen form = (BaseScreen) TryLauncher.waitForScreen(ChangePasswordForm.class, 5000);
        assertEquals(Strings.get(432), form.getTitleText());
        fill(new String[] {"secret1", "secret1"}, Strings.get(443));
        TryLauncher.waitForScreen(MainScreen2.class, 5000);
        fire();
        form = (BaseScreen) TryLauncher.waitForScreen(ChangePasswordForm.class, 5000);
        assertEquals(Strings.get(433), form.getTitleText());
        // new password, the current one, the new one again: a wrong retype is refused here, a wrong current one by the server
        fill(new String[] {"secret2", "secret1", "secret1"}, Strings.get(442));
        fill(new String[] {"secret2", "wrong12", "secret2"}, Strings.get(447));
        fill(new String[] {"secret2", "secret1", "secret2"}, Strings.get(444));
        TryLauncher.waitForScreen(MainScreen2.class, 5000);
        String phone = AppData.currentUsername;
        assertTrue(TryLauncher.admin("/api/login/auth?username=" + phone + "&password=secret2").indexOf("session_key") > 0);
        assertTrue(TryLauncher.admin("/api/login/auth?username=" + phone + "&password=secret1").indexOf("session_key") < 0);
        back();
    }

    /** Types into the form's fields from the first, presses its button and closes the alert that says this. */
    static void fill(String[] texts, String says) throws Exception {
        BaseScreen form = (BaseScreen) AppContext.getInstance().getCurrentScreen();
        Vector fields = new Vector();
        form.getContentPane().collectFocusables(fields);
        while (form.getFocused() != fields.elementAt(0)) {
            TryLauncher.key(-1);
        }
        for (int i = 0; i < texts.length; i++) {
            TryLauncher.type(midlet, texts[i]);
            TryLauncher.waitForScreen(ChangePasswordForm.class, 5000);
            TryLauncher.key(-2);
        }
        fire();
        alertSaying(says);
        TryLauncher.choose(midlet, Strings.get(50));
    }

    /** Waits for an alert whose text holds this. */
    static void alertSaying(String says) {
        Alert alert = null;
        for (long end = System.currentTimeMillis() + 20000; alert == null || alert.getString().indexOf(says) < 0;) {
            assertTrue("no alert " + says + (alert == null ? "" : ", but " + alert.getString()), System.currentTimeMillis() < end);
            TryLauncher.sleep(50);
            alert = Display.getDisplay(midlet).getCurrent() instanceof Alert ? (Alert) Display.getDisplay(midlet).getCurrent() : null;
        }
    }

    /** The fire key held a moment, as a thumb presses it. */
    static void fire() {
        AppContext.getInstance().keyPressed(-5);
        TryLauncher.sleep(150);
        AppContext.getInstance().keyReleased(-5);
        TryLauncher.sleep(150);
    }

    /** The back soft key until the Me tab shows again. */
    static void back() throws Exception {
        for (int i = 0; i < 4 && !(AppContext.getInstance().getCurrentScreen() instanceof PhotoPostScreen); i++) {
            TryLauncher.choose(midlet, Strings.get(26));
            TryLauncher.sleep(300);
        }
        TryLauncher.waitForScreen(PhotoPostScreen.class, 5000);
    }
}
