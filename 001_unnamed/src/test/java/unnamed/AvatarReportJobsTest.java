package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Emulator;

/** Behind the licence check, signed in: change my avatar (camera or file), report another person's photo. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AvatarReportJobsTest {
    static MIDlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        TryLauncher.setDeviceFolders();
        midlet = Emulator.start(TryLauncher.midletClass(), "--propertiesjad", TryLauncher.startServer());
        TryLauncher.signIn(midlet, "0912000030");
        TryLauncher.passCheck(midlet);
        TryLauncher.waitForScreen(FriendsScreen.class, 10000);
    }

    /** J33: another person's profile (found by phone number) ▸ "Xem ảnh" ▸ a photo ▸ "Báo xấu ảnh" ▸ confirm: the server has the report. */
    @Test
    public void j33ReportAnotherPersonsPhoto() throws Exception {
        TryLauncher.admin("/api/login/sendCode?phone_num=0912000031");
        String lan = TryLauncher.admin("/api/login/auth?username=0912000031&display_name=Lan&code=" + TryLauncher.admin("/admin/code?phone=0912000031"))
                .replaceAll(".*\"uid\":(\\d+).*", "$1");
        String photo = TryLauncher.admin("/admin/photo?uid=" + lan + "&desc=Xau");
        BaseScreen home = AppContext.getInstance().getCurrentScreen();
        home.setFocused(tab(home, -3));                                 // More ▸ friend suggestions ▸ search
        TryLauncher.key(-5);
        TryLauncher.waitForScreen(ActionMenuPanel.class, 5000);
        TryLauncher.key(-5);
        TryLauncher.waitForScreen(FriendListScreen2.class, 5000);
        TryLauncher.key(-2);
        TryLauncher.key(-5);
        TryLauncher.waitForScreen(FriendSearchScreen.class, 5000);
        TryLauncher.key(-2);
        TryLauncher.type(midlet, "0912000031");
        TryLauncher.key(-2);
        TryLauncher.key(-5);
        TryLauncher.waitForScreen(FriendScreen.class, 5000);
        for (long end = System.currentTimeMillis() + 10000;; TryLauncher.sleep(100)) {
            try {
                TryLauncher.choose(midlet, "Xem \u1ea3nh");              // its menu, once the profile is in
                break;
            } catch (IllegalStateException e) {
                assertTrue("no album command", System.currentTimeMillis() < end);
            }
        }
        BaseScreen album = (BaseScreen) TryLauncher.waitForScreen(AlbumPhotoScreen.class, 5000);
        for (long end = System.currentTimeMillis() + 10000; !(album.getFocused() instanceof LoadingPanel);) {
            assertTrue("no photos", System.currentTimeMillis() < end);
            TryLauncher.sleep(50);
        }
        TryLauncher.key(-5);
        TryLauncher.waitForScreen(ComposeScreen.class, 5000);
        TryLauncher.key(-2);
        TryLauncher.key(-2);
        TryLauncher.key(-5);                                            // the third: "Báo xấu ảnh", then its question
        close(alert(Strings.get(314)));
        close(alert("\u0110\u00e3 b\u00e1o n\u1ed9i dung x\u1ea5u th\u00e0nh c\u00f4ng"));
        assertTrue(TryLauncher.admin("/admin/state").indexOf("\"log\":[\"abuse " + AppData.lastLoginTime + " -> " + lan + " 1 " + photo + "\"]") > 0);
    }

    /** The home tab bar's cell of a tab (-1 contacts, -2 messages, -3 more, -4 me). */
    static Component tab(Component c, int kind) {
        if (c instanceof GridCell && ((GridCell) c).getKind() == kind) {
            return c;
        }
        for (int i = 0; c instanceof Container && i < ((Container) c).getComponentCount(); i++) {
            Component found = tab(((Container) c).getComponentAt(i), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** J37: Me ▸ list ▸ my profile ▸ the avatar box ▸ "Chụp ảnh mới": the camera's snapshot, rotated and zoomed, saved, uploaded. */
    @Test
    public void j37AvatarFromCamera() throws Exception {
        editProfile();
        TryLauncher.key(-2);
        TryLauncher.key(-5);                                            // the second choice: the camera
        TryLauncher.waitForScreen(CameraScreen.class, 5000);
        for (long end = System.currentTimeMillis() + 10000;; TryLauncher.sleep(100)) {
            try {
                TryLauncher.choose(midlet, "Ch\u1ee5p");                 // offered once the preview shows
                break;
            } catch (IllegalStateException e) {
                assertTrue("no preview", System.currentTimeMillis() < end);
            }
        }
        PhotoViewScreen view = (PhotoViewScreen) TryLauncher.waitForScreen(PhotoViewScreen.class, 10000);
        int crop = view.photoCanvas.getCropRect().getSize().getWidth();
        TryLauncher.key(-5);                                            // the toolbar: zoom in, then rotate left
        assertTrue(view.photoCanvas.getCropRect().getSize().getWidth() > crop);
        TryLauncher.key(-2);
        TryLauncher.key(-2);
        TryLauncher.key(-5);
        assertTrue(view.photoCanvas.getRotation() != 0);
        saveAndUpload();
        java.awt.image.BufferedImage stored = javax.imageio.ImageIO.read(new java.net.URL(AppData.avatarUrl));
        assertTrue((stored.getRGB(0, 0) >> 16 & 255) > (stored.getRGB(0, stored.getHeight() - 1) >> 16 & 255) + 32);   // turned left: the red that grew rightwards grows upwards
    }

    /** J37: the same from a picture on the memory card: "Chọn ảnh có sẵn" ▸ e/ ▸ the file ▸ "Đồng ý" ▸ crop ▸ upload. */
    @Test
    public void j37AvatarFromFile() throws Exception {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(200, 150, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 200 * 150; i++) {
            picture.setRGB(i % 200, i / 200, 0x3366cc);
        }
        java.io.File card = new java.io.File(System.getProperty("user.home"), ".microemulator/filesystem/e/");
        javax.imageio.ImageIO.write(picture, "png", new java.io.File(card, "mat.png"));
        java.io.FileOutputStream big = new java.io.FileOutputStream(new java.io.File(card, "lon.jpg"));
        big.write(new byte[600000]);
        big.close();
        editProfile();
        TryLauncher.key(-5);                                            // the first choice: a picture on the phone
        BaseScreen files = (BaseScreen) TryLauncher.waitForScreen(ChooseFileScreen.class, 5000);
        pick(files, "e/");
        String before = AppData.avatarUrl;
        pick(files, "lon.jpg");                                         // over 500 KB: refused, the list stays
        close(alert(Strings.get(100)));
        assertEquals(before, AppData.avatarUrl);
        assertEquals(files, TryLauncher.waitForScreen(ChooseFileScreen.class, 5000));
        pick(files, "mat.png");
        TryLauncher.waitForScreen(ConversationScreen.class, 5000);
        TryLauncher.key(-5);                                            // "Bạn có muốn dùng ảnh này?" ▸ "Đồng ý"
        TryLauncher.waitForScreen(PhotoViewScreen.class, 5000);
        AvatarPicker box = saveAndUpload();
        assertTrue(AppData.avatarUrl.endsWith(".png"));
        for (long end = System.currentTimeMillis() + 10000; (box.getImage().getPixels()[65 * 32 + 32] & 0xffffff) != 0x3366cc;) {
            assertTrue("not the card's picture", System.currentTimeMillis() < end);   // the picture from the card, now my avatar
            TryLauncher.sleep(50);
        }
    }

    /** Up or down the file list to the row with this name (once listed), and fire. */
    static void pick(BaseScreen files, String name) {
        for (long end = System.currentTimeMillis() + 10000;; TryLauncher.sleep(50)) {
            ItemList2 list = (ItemList2) files.getFocused();
            int at = -1;
            for (int i = 0; list != null && i < list.getCount(); i++) {
                Object row = list.getItems().elementAt(i);
                at = row instanceof FileEntry && ((FileEntry) row).name.equals(name) ? i : at;
            }
            if (at >= 0 && at == list.getSelectedIndex()) {
                break;
            }
            assertTrue("no " + name, System.currentTimeMillis() < end);
            if (at >= 0) {
                TryLauncher.key(at > list.getSelectedIndex() ? -2 : -1);
            }
        }
        TryLauncher.key(-5);
    }

    /** "Lưu", then "Đồng ý" under "Bạn có muốn dùng ảnh này?": the upload; its alert closed, the profile form again; my avatar on the server. */
    static AvatarPicker saveAndUpload() throws Exception {
        TryLauncher.choose(midlet, Strings.get(227));
        TryLauncher.waitForScreen(PhotoSaveTask.class, 5000);
        TryLauncher.key(-5);
        close(alert(Strings.get(44)));                                  // "Đã lưu ảnh."
        Assets form = (Assets) TryLauncher.waitForScreen(Assets.class, 5000);
        AvatarPicker box = (AvatarPicker) form.getFocused();
        int[] none = Colors.lookupIcon("114").getPixels();               // the 65x65 "no avatar" picture
        for (long end = System.currentTimeMillis() + 10000; box.getImage().getWidth() != 65 || java.util.Arrays.equals(none, box.getImage().getPixels());) {
            assertTrue("my avatar not shown", System.currentTimeMillis() < end);   // my profile's picture, fetched
            TryLauncher.sleep(50);
        }
        String profile = TryLauncher.admin("/api/contact/searchProfile?idornum=0912000030&session_key=" + Session2.getInstance().getSessionKey());
        assertTrue(profile, profile.indexOf("\"avt\":\"" + AppData.avatarUrl + "\"") > 0);
        return box;
    }

    /** Waits for the alert with this text. */
    static Alert alert(String text) {
        for (long end = System.currentTimeMillis() + 20000;; TryLauncher.sleep(50)) {
            Object shown = Display.getDisplay(midlet).getCurrent();
            if (shown instanceof Alert && ((Alert) shown).getString().equals(text)) {
                return (Alert) shown;
            }
            assertTrue("no alert " + text + ", on " + (shown instanceof Alert ? ((Alert) shown).getString() : shown), System.currentTimeMillis() < end);
        }
    }

    /** Closes an alert with its first soft key. */
    static void close(Alert alert) throws Exception {
        java.lang.reflect.Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        TryLauncher.choose(midlet, ((javax.microedition.lcdui.Command) ((java.util.Vector) commands.invoke(alert)).elementAt(0)).getLabel());
    }

    /** Me ▸ list ▸ "Thông tin cá nhân"; waits for my profile to fill it, then fires the avatar box. */
    static BaseScreen editProfile() throws Exception {
        AppContext.getInstance().post(new Runnable() {
            public void run() {
                DisplayManager.getInstance().showDefaultScreen(null);
            }
        });
        BaseScreen home = (BaseScreen) TryLauncher.waitForScreen(FriendsScreen.class, 5000);
        home.setFocused(tab(home, -4));
        TryLauncher.key(-5);
        PhotoPostScreen me = (PhotoPostScreen) TryLauncher.waitForScreen(PhotoPostScreen.class, 5000);
        for (int i = 0; i < 15 && PhotoPostScreen.getModeOf(me) != 105 && !(me.getFocused() instanceof CarouselView); i++) {
            TryLauncher.key(-2);
        }
        for (int i = 0; i < 3 && PhotoPostScreen.getModeOf(me) != 105; i++) {
            TryLauncher.key(-3);
        }
        Colors2 list = (Colors2) me.getFocused();
        while (list.getSelectedIndex() != 4) {
            TryLauncher.key(list.getSelectedIndex() < 4 ? -2 : -1);
        }
        TryLauncher.key(-5);
        BaseScreen form = (BaseScreen) TryLauncher.waitForScreen(Assets.class, 5000);
        for (long end = System.currentTimeMillis() + 5000; NavigationStack.getInstance().getCommands().isEmpty();) {
            assertTrue("my profile did not load", System.currentTimeMillis() < end);
            TryLauncher.sleep(50);
        }
        assertTrue("" + form.getFocused(), form.getFocused() instanceof AvatarPicker);
        TryLauncher.key(-5);
        TryLauncher.waitForScreen(ComposeScreen.class, 5000);
        return form;
    }
}
