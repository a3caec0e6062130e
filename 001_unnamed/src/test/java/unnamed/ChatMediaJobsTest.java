package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Emulator;

/** Photos and voice messages in a conversation with Lan, a second account on the server stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatMediaJobsTest {
    static MIDlet midlet;
    static String[] lan;
    static String me;
    static ChatRoomScreen chat;

    /** Lan and the user are friends; Lan says hello and the user opens the conversation from the Messages tab. */
    @BeforeClass
    public static void start() throws Exception {
        TryLauncher.setDeviceFolders();
        midlet = Emulator.start(TryLauncher.midletClass(), "--propertiesjad", TryLauncher.startServer());
        String phone = "0912000002";
        TryLauncher.admin("/api/login/sendCode?phone_num=" + phone);
        String login = TryLauncher.admin("/api/login/auth?username=" + phone + "&code=" + TryLauncher.admin("/admin/code?phone=" + phone));
        lan = new String[] {ChatJobsTest.field(login, "uid"), ChatJobsTest.field(login, "session_key")};
        TryLauncher.admin("/api/update.UpdateAccount?session_key=" + lan[1] + "&full_name=Lan");
        TryLauncher.signIn(midlet, "0912000001");
        me = "" + AppData.lastLoginTime;
        ChatJobsTest.route("/api/friend/request", new String[] {"", Session2.getInstance().getSessionKey()}, lan[0]);
        ChatJobsTest.route("/api/friend/accept", lan, me);
        TryLauncher.passCheck(midlet);
        TryLauncher.waitForScreen(FriendsScreen.class, 0);
        TryLauncher.admin("/admin/say?from=" + lan[0] + "&to=" + me + "&text=Hello");
        for (long end = System.currentTimeMillis() + 30000; !(AppContext.getInstance().getCurrentScreen() instanceof ChatRoomScreen); TryLauncher.sleep(200)) {
            ItemList2 rows = (ItemList2) ChatJobsTest.get(AppContext.getInstance().getCurrentScreen(), "friendList");
            if (rows.getModel().getCount() > 0 && ("" + ((AlertType2) rows.getModel().getItem(0)).getId()).equals(lan[0])) {
                TryLauncher.key(-5);                                     // the Messages tab's first row: Lan
            }
            assertTrue("no conversation", System.currentTimeMillis() < end);
        }
        chat = (ChatRoomScreen) TryLauncher.waitForScreen(ChatRoomScreen.class, 0);
    }

    /** The newest message of the conversation once it is of this type and state. */
    static ChatMessage last(int type, int state) throws Exception {
        ListModel list = (ListModel) ChatJobsTest.get(chat, "messageList");
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; TryLauncher.sleep(100)) {
            ChatMessage m = (ChatMessage) list.getItem(list.getCount() - 1);
            if (m.getType() == type && m.getState() == state) {
                return m;
            }
        }
        ChatMessage m = (ChatMessage) list.getItem(list.getCount() - 1);
        throw new AssertionError("last message " + m.getType() + "/" + m.getState() + " " + m.getMessage());
    }

    /** The file behind the URL of Lan's newest unread chat item of this type, as the stand-in serves it to her. */
    static byte[] received(String type) throws Exception {
        String inbox = TryLauncher.admin("/admin/inbox?uid=" + lan[0]);
        int at = inbox.indexOf("\"href\":\"", inbox.lastIndexOf("\"type\":\"" + type + "\"")) + 8;
        InputStream in = new java.net.URL(inbox.substring(at, inbox.indexOf('"', at))).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0;) {
            out.write(b);
        }
        return out.toByteArray();
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** J19: "+" ▸ "Chụp ảnh": the camera shows, "Chụp" takes the picture, it is sent; Lan receives the photo. */
    @Test
    public void j19aPhotoFromTheCamera() throws Exception {
        TryLauncher.plusMenu(chat, -2, "Chụp ảnh");
        BaseScreen camera = (BaseScreen) TryLauncher.waitForScreen(CameraScreen.class, 0);
        for (long end = System.currentTimeMillis() + 30000; !((Boolean) ChatJobsTest.get(camera, "cameraReady")).booleanValue(); TryLauncher.sleep(100)) {
            assertTrue("no camera view", System.currentTimeMillis() < end);
        }
        TryLauncher.choose(midlet, "Chụp");
        chat = (ChatRoomScreen) TryLauncher.waitForScreen(ChatRoomScreen.class, 0);
        assertEquals(me, "" + last(-204, -17).getOwnId());              // sent
        java.awt.image.BufferedImage photo = ImageIO.read(new java.io.ByteArrayInputStream(received("chat.photo")));
        assertEquals(640, photo.getWidth());                            // the snapshot the camera took
        assertEquals(480, photo.getHeight());
    }

    /** The file chooser's row with this name, selected by keys, once listed. */
    static void row(String name) {
        for (long end = System.currentTimeMillis() + 30000; ; TryLauncher.sleep(100)) {
            ItemList2 rows = FileBrowser.getListView(ChooseFileScreen.getList((ChooseFileScreen) AppContext.getInstance().getCurrentScreen()));
            for (int k = 0; k < rows.getCount() && !(rows.getSelectedItem() instanceof FileEntry && name.equals(((FileEntry) rows.getSelectedItem()).name)); k++) {
                TryLauncher.key(-2);
            }
            if (rows.getSelectedItem() instanceof FileEntry && name.equals(((FileEntry) rows.getSelectedItem()).name)) {
                TryLauncher.key(-5);
                return;
            }
            assertTrue("no row " + name, System.currentTimeMillis() < end);
        }
    }

    /** J19: "+" ▸ "Chọn tập tin": the memory card, a picture on it, "Đồng ý"; it is sent and Lan receives that picture. */
    @Test
    public void j19bPhotoFromAFile() throws Exception {
        File file = new File(System.getProperty("user.home"), ".microemulator/filesystem/e/flower.png");
        ImageIO.write(new java.awt.image.BufferedImage(50, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        TryLauncher.plusMenu(chat, -2, "Chọn tập tin");
        TryLauncher.waitForScreen(ChooseFileScreen.class, 0);
        row("e/");
        row("flower.png");
        TryLauncher.waitForScreen(ConversationScreen.class, 0);
        TryLauncher.key(-5);                                             // "Đồng ý"
        chat = (ChatRoomScreen) TryLauncher.waitForScreen(ChatRoomScreen.class, 0);
        last(-204, -17);
        assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), received("chat.photo"));
        ItemList2 rows = (ItemList2) ChatJobsTest.get(chat, "chatForm");
        for (int k = 0; k < 9 && !(rows.hasFocus() && rows.getSelectedIndex() == 0); k++) {
            TryLauncher.key(rows.hasFocus() ? -1 : -2);                  // Down from the top bar to the messages, Up through the photos to Lan's first
        }
        assertEquals(0, rows.getSelectedIndex());
        assertEquals(0, rows.offsetY);
    }

    /** J19: the image cache is emptied every two minutes; the open conversation's photos are drawn again by themselves. */
    @Test
    public void j19cPhotosStayAfterTheCacheIsEmptied() throws Exception {
        ItemList2 rows = (ItemList2) ChatJobsTest.get(chat, "chatForm");
        int drawn = TryLauncher.colours(rows);
        TryLauncher.emptyImageCache();
        rows.repaint();                                                  // drawn as the cells now find their pictures
        for (long end = System.currentTimeMillis() + 10000; TryLauncher.colours(rows) < drawn; TryLauncher.sleep(100)) {
            assertTrue("photos blank", System.currentTimeMillis() < end);
        }
    }

    /** J19: Lan sends a link to a picture; it shows as a photo whose address keeps its capitals, as servers tell them apart. */
    @Test
    public void j19dAPictureLinkKeepsItsCapitals() throws Exception {
        String link = "http://127.0.0.1:" + TryLauncher.httpPort + "/img/Hoa.png";
        TryLauncher.admin("/admin/say?from=" + lan[0] + "&to=" + me + "&text=" + link);
        ListModel list = (ListModel) ChatJobsTest.get(chat, "messageList");
        for (long end = System.currentTimeMillis() + 30000; ((ChatMessage) list.getItem(list.getCount() - 1)).isOutgoing(); TryLauncher.sleep(100)) {
            assertTrue("no photo", System.currentTimeMillis() < end);
        }
        assertEquals(-204, ((ChatMessage) list.getItem(list.getCount() - 1)).getType());
        assertEquals(link, ((ChatMessage) list.getItem(list.getCount() - 1)).getUrl());
    }

    /** Starts a recording from "+" ▸ "Ghi âm" and waits until it has run this long. */
    static RecorderScreen record(long micros) throws Exception {
        TryLauncher.plusMenu(chat, -2, "Ghi âm");
        for (long end = System.currentTimeMillis() + 30000; !(AppContext.getInstance().getCurrentScreen() instanceof RecorderScreen)
                || ChatJobsTest.get(AppContext.getInstance().getCurrentScreen(), "recorder") == null
                || ((AudioRecorder) ChatJobsTest.get(AppContext.getInstance().getCurrentScreen(), "recorder")).getPosition() < micros; TryLauncher.sleep(20)) {
            assertTrue("not recording", System.currentTimeMillis() < end);
        }
        return (RecorderScreen) AppContext.getInstance().getCurrentScreen();
    }

    /** J20: "+" ▸ "Ghi âm" records from the microphone; after two seconds fire ends it and sends it; Lan receives the voice. */
    @Test
    public void j20aRecordAndSendAVoiceMessage() throws Exception {
        record(1700000L);
        TryLauncher.key(-5);
        chat = (ChatRoomScreen) TryLauncher.waitForScreen(ChatRoomScreen.class, 0);
        last(-205, -17);
        byte[] voice = received("chat.voice");
        assertEquals("#!AMR\n", new String(voice, 0, 6, "US-ASCII"));
        assertTrue(voice.length >= 6 + 75);                             // one frame per 20 ms: at least 1.5 s
    }

    /** A tap on the conversation's newest message. */
    static void tapLast() throws Exception {
        ItemList2 list = (ItemList2) ChatJobsTest.get(chat, "chatForm");
        int n = list.getModel().getCount() - 1, x = list.getLeft() + list.getWidth() / 2, y;
        for (long end = System.currentTimeMillis() + 10000; ; TryLauncher.sleep(50)) {     // once the list has scrolled it into sight
            int[] r = TryLauncher.row(list, n);
            y = r[0] + r[1] / 2;
            if (y >= list.getTop() && y < list.getTop() + list.getHeight() || System.currentTimeMillis() > end) {
                break;
            }
        }
        AppContext.getInstance().pointerPressed(new int[] {x}, new int[] {y});
        AppContext.getInstance().pointerReleased(new int[] {x}, new int[] {y});
    }

    /** J20: Lan answers with a voice message; a tap downloads it and it plays until its end (1.7 s). */
    @Test
    public void j20bPlayAReceivedVoiceMessage() throws Exception {
        String inbox = TryLauncher.admin("/admin/inbox?uid=" + lan[0]);
        int at = inbox.lastIndexOf("\"href\":\"") + 8;
        TryLauncher.admin("/admin/say?from=" + lan[0] + "&to=" + me + "&voice=" + java.net.URLEncoder.encode(inbox.substring(at, inbox.indexOf('"', at)), "UTF-8"));
        ChatMessage voice = last(-205, -12);
        assertEquals(lan[0], "" + voice.getOwnId());
        assertTrue(TryLauncher.colours((Component) ChatJobsTest.get(chat, "chatForm")) > 1);   // the messages are drawn
        long tapped = System.currentTimeMillis();
        for (int i = 0; i < 3 && voice.getState() == -12; i++) {         // a tap posted while the list still moved lands beside it: tapped again, as its user would
            tapLast();
            for (long end = System.currentTimeMillis() + 5000; voice.getState() == -12 && System.currentTimeMillis() < end; TryLauncher.sleep(100)) {
            }
        }
        last(-205, -31);                                                 // downloaded and opened
        for (long end = System.currentTimeMillis() + 10000; voice.getUploadStatus() != -100; TryLauncher.sleep(20)) {
            assertTrue("not playing", System.currentTimeMillis() < end);
        }
        for (long end = System.currentTimeMillis() + 10000; voice.getUploadStatus() != -101; TryLauncher.sleep(50)) {
            assertTrue("still playing", System.currentTimeMillis() < end);
            assertTrue(voice.getDurationText(), voice.getDurationText().indexOf('-') < 0);   // the time left, counted down from its length
        }
        assertTrue(System.currentTimeMillis() - tapped >= 1500);         // stopped by its end of media
    }

    /** A recording under 1.5 s is not sent: the user is told so and Lan gets nothing. */
    @Test
    public void j20cATooShortRecordingIsDropped() throws Exception {
        int voices = count(TryLauncher.admin("/admin/inbox?uid=" + lan[0]), "chat.voice");
        int messages = ((ListModel) ChatJobsTest.get(chat, "messageList")).getCount();
        record(400000L);
        TryLauncher.sleep(250);                                          // past the screen's 0.6 s guard against double presses
        TryLauncher.key(-5);
        Alert alert = (Alert) Emulator.waitFor(midlet, Alert.class, 20000);
        assertEquals(Strings.get(180), alert.getString());
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        TryLauncher.choose(midlet, ((Command) ((Vector) commands.invoke(alert)).elementAt(0)).getLabel());
        assertEquals(messages, ((ListModel) ChatJobsTest.get(chat, "messageList")).getCount());
        assertEquals(voices, count(TryLauncher.admin("/admin/inbox?uid=" + lan[0]), "chat.voice"));
    }
}
