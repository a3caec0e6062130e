package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Emulator;

/** Behind the licence check, signed in: the notifications feed, the photo album, photo detail and the image viewer. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhotoJobsTest {
    static MIDlet midlet;
    static long me;
    static String likedPhoto;
    static String other;

    @BeforeClass
    public static void signIn() throws Exception {
        TryLauncher.setDeviceFolders();
        midlet = Emulator.start(TryLauncher.midletClass(), "--propertiesjad", TryLauncher.startServer());
        TryLauncher.signIn(midlet, "0912345678");
        TryLauncher.passCheck(midlet);
        me = AppData.lastLoginTime;
    }

    static void press(int... keys) {
        for (int k : keys) {
            AppContext.getInstance().keyPressed(k);
            AppContext.getInstance().keyReleased(k);
            Emulator.pause(300);
        }
    }

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** From the home tabs, down to the Me tab's cell and fire; then the Me tab's sub-tab strip and right, n times. */
    static BaseScreen meTab(int subTabs) {
        AppContext.getInstance().post(new Runnable() {
            public void run() {
                DisplayManager.getInstance().showDefaultScreen(null);
            }
        });
        TryLauncher.waitForScreen(FriendsScreen.class, 10000);
        for (int i = 0; i < 30 && !(focused() instanceof GridCell && ((GridCell) focused()).getKind() == -4); i++) {
            press(-2);
        }
        press(-5);
        TryLauncher.waitForScreen(PhotoPostScreen.class, 5000);
        for (int n = 0; n < subTabs; n++) {
            for (int i = 0; i < 30 && !(focused() instanceof CarouselView); i++) {
                press(-2);
            }
            press(-4);
        }
        return AppContext.getInstance().getCurrentScreen();
    }

    static Component focused() {
        BaseScreen s = AppContext.getInstance().getCurrentScreen();
        return s == null ? null : s.getFocused();
    }

    /** Another person signs in through the stand-in's own routes; returns the session key. */
    static String otherPerson(String phone, String name) throws Exception {
        TryLauncher.admin("/api/login/sendCode?phone_num=" + phone);
        String login = TryLauncher.admin("/api/login/auth?username=" + phone + "&display_name=" + name + "&code="
                + TryLauncher.admin("/admin/code?phone=" + phone));
        return login.replaceAll(".*\"session_key\":\"([^\"]+)\".*", "$1");
    }

    /** J31: another person likes my photo; Me ▸ list ▸ notifications shows it, and choosing it opens the photo's detail. */
    @Test
    public void j31NotificationsFeed() throws Exception {
        String photo = likedPhoto = TryLauncher.admin("/admin/photo?uid=" + me + "&desc=Hoa");
        other = otherPerson("0912000002", "Lan");
        TryLauncher.admin("/api/vote?method=Photo.doVote&photoId=" + photo + "&session_key=" + other);
        meTab(2);
        press(-2, -2, -2, -5);                                          // the list's fourth row: notifications
        BaseScreen feed = (BaseScreen) TryLauncher.waitForScreen(NotificationScreen.class, 10000);
        Vector items = ((Colors2) field(feed, "noticeList")).getItems();
        assertEquals(1, items.size());
        FeedEntry like = (FeedEntry) items.elementAt(0);
        assertEquals(1, like.getType());                                // a photo's activity
        assertEquals(me, like.getOwnerId());
        assertEquals(Long.parseLong(photo), like.getTargetId());
        assertTrue(like.getView().toString(), like.getView().toString().startsWith("Lan ") && like.getView().toString().indexOf('<') < 0);   // the links' text, no tags
        assertTrue(TryLauncher.colours((Component) field(feed, "noticeList")) > 1);   // its row is drawn
        press(-5);
        BaseScreen detail = (BaseScreen) TryLauncher.waitForScreen(CommentScreen.class, 5000);
        assertNotNull(detail);
    }

    /** Waits until no native alert covers the screen (a wait message of a request still running). */
    static void noAlert() {
        for (int i = 0; i < 100 && javax.microedition.lcdui.Display.getDisplay(midlet).getCurrent() instanceof javax.microedition.lcdui.Alert; i++) {
            Emulator.pause(100);
        }
    }

    /** Waits for a native alert, closes it with its first soft key and returns its text. */
    static String closeAlert() throws Exception {
        javax.microedition.lcdui.Alert a = (javax.microedition.lcdui.Alert) Emulator.waitFor(midlet, javax.microedition.lcdui.Alert.class, 20000);
        java.lang.reflect.Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        TryLauncher.choose(midlet, ((javax.microedition.lcdui.Command) ((Vector) commands.invoke(a)).elementAt(0)).getLabel());
        return a.getString();
    }

    /** J32: the photo's detail (from the notification): its likes from the server, like it, comment on it. */
    @Test
    public void j32PhotoDetail() throws Exception {
        BaseScreen detail = (BaseScreen) TryLauncher.waitForScreen(CommentScreen.class, 5000);
        for (int i = 0; i < 50 && field(detail, "imageUrl") == null; i++) {
            Emulator.pause(100);
        }
        assertEquals(1, ((Integer) field(detail, "likeCount")).intValue()); // Lan's like
        noAlert();
        Component box = CommentScreen.getImageHeader((CommentScreen) detail);
        for (int i = 0; i < 50 && TryLauncher.colours(box) <= 1; i++) {
            Emulator.pause(100);                                        // the photo is drawn in its box once loaded
        }
        assertTrue(TryLauncher.colours(box) > 1);
        TryLauncher.choose(midlet, "Thích");
        assertEquals(Strings.get(295), closeAlert());
        assertEquals(2, ((Integer) field(detail, "likeCount")).intValue());
        TryLauncher.choose(midlet, "Bình luận");
        BaseScreen input = (BaseScreen) TryLauncher.waitForScreen(SendScreen.class, 5000);
        press(-2, -5);                                                  // "Gửi" with nothing typed: nothing is sent
        assertEquals(input, AppContext.getInstance().getCurrentScreen());
        press(-1, -5);                                                  // fire opens the text box, as in the window
        ((javax.microedition.lcdui.TextBox) Emulator.waitFor(midlet, javax.microedition.lcdui.TextBox.class, 3000)).setString("Dep qua");
        TryLauncher.choose(midlet, "OK");
        press(-2, -5);                                                  // "Gửi"
        TryLauncher.waitForScreen(CommentScreen.class, 5000);
        Emulator.pause(1000);
        assertEquals(1, ((Integer) field(detail, "commentCount")).intValue());
        assertEquals(2, CommentScreen.getCommentList((CommentScreen) detail).getCount()); // the comments' button and the comment
        ItemList2 rows = CommentScreen.getCommentList((CommentScreen) detail);
        Component comment = rows.getCellRenderer().getCellComponent(rows, rows.getModel().getItem(1), 1, false);
        assertTrue(Math.max(comment.getPreferredH(), comment.getHeight()) <= rows.getItemHeight());   // the comment's row holds it
        TryLauncher.choose(midlet, "Bình luận");                        // the commands came back: a second comment
        TryLauncher.waitForScreen(SendScreen.class, 5000);
        TryLauncher.type(midlet, "Lan nua");
        press(-2, -5);
        TryLauncher.waitForScreen(CommentScreen.class, 5000);
        Emulator.pause(1000);
        assertEquals(2, ((Integer) field(detail, "commentCount")).intValue());
        String photo = TryLauncher.admin("/api/photo?method=PhotoMobile_getDetail&photoId=" + likedPhoto + "&session_key=" + other);
        assertTrue(photo, photo.contains("\"like_count\":2"));
        String comments = TryLauncher.admin("/api/photo?method=PhotoComment.getList&photoId=" + likedPhoto + "&session_key=" + other);
        assertTrue(comments, comments.contains("Dep qua") && comments.contains("Lan nua"));
        String url = (String) field(detail, "imageUrl");                // J34: the photo, a 200x150 picture downloaded before
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(200, 150, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 200 * 150; i++) {
            picture.setRGB(i % 200, i / 200, (i & 8) == 0 ? 0x3366cc : 0xffcc00);
        }
        javax.imageio.ImageIO.write(picture, "png", new java.io.File(System.getProperty("user.home"),
                ".microemulator/filesystem/" + AppData.albumDir.substring(8) + url.substring(url.lastIndexOf('/') + 1)));
        for (int i = 0; i < 10 && !CommentScreen.getImageHeader((CommentScreen) detail).isSelectionMode(); i++) {
            press(-1);                                                  // up from the comments to the picture
        }
        Object owner = field(field(detail, "userInfo"), "name");
        press(-5);
        TryLauncher.waitForScreen(ImageViewer.class, 5000);
        Emulator.pause(500);
        TryLauncher.choose(midlet, "Phóng to");                         // past the screen's width: its middle part is drawn
        Component part = new Component();
        part.setX(AppData.screenWidth / 4);
        part.setY(AppData.screenHeight / 4);
        part.setWidth(AppData.screenWidth / 2);
        part.setHeight(AppData.screenHeight / 8);
        assertTrue(TryLauncher.colours(part) > 1);
        TryLauncher.choose(midlet, Strings.get(26));
        Object back = TryLauncher.waitForScreen(CommentScreen.class, 5000);   // the detail again: the owner's name as before, not a phone number
        assertEquals(owner, field(field(back, "userInfo"), "name"));
    }

    /** J33 and J34: my album from the Me tab's "Xem ảnh" and my profile's "Xem ảnh"; view a photo full screen, zoom, delete one. */
    @Test
    public void j33AlbumViewAndDelete() throws Exception {
        TryLauncher.admin("/admin/photo?uid=" + me + "&desc=La");
        int before = Integer.parseInt(TryLauncher.admin("/admin/state").replaceAll(".*\"photos\":(\\d+).*", "$1"));
        meTab(0);
        for (int i = 0; i < 20 && !(focused() instanceof Button); i++) {
            Emulator.pause(100);
        }
        press(-5);                                                      // "Xem ảnh": my profile
        BaseScreen profile = (BaseScreen) TryLauncher.waitForScreen(FriendScreen.class, 5000);
        for (int i = 0; i < 50 && field(profile, "userData") == null; i++) {
            Emulator.pause(100);                                        // the profile's reply rebuilds the menu
        }
        Emulator.pause(300);
        TryLauncher.choose(midlet, "Xem ảnh");                          // its menu: the album
        BaseScreen album = (BaseScreen) TryLauncher.waitForScreen(AlbumPhotoScreen.class, 5000);
        for (int i = 0; i < 50 && ((Vector) field(album, "photos")).size() == 0; i++) {
            Emulator.pause(100);
        }
        assertEquals(before, ((Vector) field(album, "photos")).size());
        press(-5);                                                      // the first photo's options
        TryLauncher.waitForScreen(ComposeScreen.class, 5000);
        press(-2, -5);                                                  // "Xem ảnh": downloaded, then full screen
        BaseScreen viewer = (BaseScreen) TryLauncher.waitForScreen(ImageViewer.class, 10000);
        Emulator.pause(500);
        assertNotNull(field(viewer, "bitmap"));
        Component middle = new Component();                             // the middle of the screen shows the picture
        middle.setX(AppData.screenWidth / 4);
        middle.setY(AppData.screenHeight / 3);
        middle.setWidth(AppData.screenWidth / 2);
        middle.setHeight(AppData.screenHeight / 3);
        assertTrue(TryLauncher.colours(middle) > 1);
        int zoom = ((Integer) field(viewer, "zoomPercent")).intValue();
        TryLauncher.choose(midlet, "Phóng to");
        assertTrue(((Integer) field(viewer, "zoomPercent")).intValue() > zoom);
        TryLauncher.choose(midlet, Strings.get(26));                    // back to the album
        album = (BaseScreen) TryLauncher.waitForScreen(AlbumPhotoScreen.class, 5000);
        Emulator.pause(1000);
        press(-5);
        TryLauncher.waitForScreen(ComposeScreen.class, 5000);
        press(-2, -2, -5);                                              // "Xóa ảnh", then the confirmation
        Emulator.waitFor(midlet, javax.microedition.lcdui.Alert.class, 20000);
        TryLauncher.choose(midlet, "Đồng ý");
        Emulator.pause(1500);
        assertTrue(TryLauncher.admin("/admin/state").contains("\"photos\":" + (before - 1) + ","));
        assertEquals(before - 1, ((Vector) field(album, "photos")).size());
        assertEquals(Strings.get(304), closeAlert());
        java.lang.reflect.Field keys = Playback.class.getDeclaredField("commands");   // what the soft keys list
        keys.setAccessible(true);
        Vector listed = (Vector) keys.get(AppContext.getInstance().getPlayback());
        assertTrue(listed != null && listed.contains(field(album, "okCommand")));      // after the photo's options the album's are back
        assertEquals(before - 1, ((PhotoGridScreen) field(album, "photoList")).getItemCount());   // its tile is gone too
    }
}
