package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

import server.StandInServer;

/**
 * Tries behind the licence check. The check stays in force: the messenger starts as its user starts it
 * and the check fails and shows its alert. Then this launcher hands KeyProvider test keys (the same the
 * server stand-in was started with on this machine) and calls what a passed check leads to, startJv()
 * and stopJv(). Tests use it headless; `./run 001_unnamed try` runs main() in MicroEmulator's window.
 */
public final class TryLauncher {
    /** KeyProvider's keys one to four: api key, secret, shared key, password seed. */
    static final String[] KEYS = {"test-api-key", "test-secret", "test-shared-key", "test-seed"};

    static int httpPort;
    static MIDlet midlet;

    private TryLauncher() {
    }

    /**
     * A device of its own for each run: a fresh home for MicroEmulator's files (its file system roots
     * c/ and e/), and the device's JSR-75 folders, which MicroEmulator does not set: the root e/.
     */
    static void setDeviceFolders() throws IOException {
        File home = java.nio.file.Files.createTempDirectory("device").toFile();
        new File(home, ".microemulator/filesystem/c").mkdirs();
        new File(home, ".microemulator/filesystem/e").mkdirs();
        System.setProperty("user.home", home.getPath());
        System.setProperty("fileconn.dir.photos", "file:///e/");
        System.setProperty("fileconn.dir.memorycard", "file:///e/");
        System.setProperty("fileconn.dir.recordings", "file:///e/");
    }

    /** Starts the server stand-in on free loopback ports; returns the JAD that points the messenger at it. */
    static String startServer() throws Exception {
        httpPort = freePort();
        int socketPort = freePort();
        final String[] args = {"--http", "" + httpPort, "--socket", "" + socketPort,
                "--keys", KEYS[0] + "," + KEYS[1] + "," + KEYS[2] + "," + KEYS[3]};
        Thread server = new Thread() {
            public void run() {
                try {
                    StandInServer.main(args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        server.setDaemon(true);
        server.start();
        waitForPort(httpPort);
        waitForPort(socketPort);
        File jad = File.createTempFile("server", ".jad");
        jad.deleteOnExit();
        FileOutputStream out = new FileOutputStream(jad);
        out.write(("Server-Http: 127.0.0.1:" + httpPort + "\nServer-Socket: 127.0.0.1:" + socketPort + "\n").getBytes("UTF-8"));
        out.close();
        return jad.getPath();
    }

    /** The messenger's MIDlet: the MIDlet class of package App. */
    static String midletClass() throws Exception {
        String[] names = new File(TryLauncher.class.getResource("/App/").toURI()).list();
        for (int i = 0; i < names.length; i++) {
            String name = "App." + names[i].replaceAll("\\.class$", "");
            if (names[i].endsWith(".class") && MIDlet.class.isAssignableFrom(Class.forName(name))) {
                return name;
            }
        }
        throw new IllegalStateException("no MIDlet in package App");
    }

    /** Waits for the licence check's alert, then does what a passed check leads to. */
    static void passCheck(MIDlet midlet) {
        TryLauncher.midlet = midlet;
        long end = System.currentTimeMillis() + 30000;
        while (!(Display.getDisplay(midlet).getCurrent() instanceof Alert)) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the licence alert did not show");
            }
            sleep(50);
        }
        KeyProvider.setKeyOne(KEYS[0]);
        KeyProvider.setKeyTwo(KEYS[1]);
        KeyProvider.setKeyThree(KEYS[2]);
        KeyProvider.setKeyFour(KEYS[3]);
        DisplayManager.getInstance().startJv();
        DisplayManager.getInstance().stopJv();
    }

    /** Asks the server stand-in's test route, e.g. "/admin/code?phone=0912345678". */
    static String admin(String route) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + route).openConnection();
        InputStream in = c.getInputStream();
        StringBuffer text = new StringBuffer();
        for (int b; (b = in.read()) >= 0;) {
            text.append((char) b);
        }
        in.close();
        return text.toString();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the two-minute clean-up (the image cache emptied) at the maintenance task's next tick, and waits for it. */
    static void emptyImageCache() {
        DisplayManager manager = DisplayManager.getInstance();
        while (DisplayManager.getCheckCounter(manager) < 120000) {
            DisplayManager.addCheckCounter(manager, 3000);
        }
        for (long end = System.currentTimeMillis() + 10000; DisplayManager.getCheckCounter(manager) != 3000; sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("not emptied");
            }
        }
    }

    private static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    private static void waitForPort(int port) {
        for (int i = 0; i < 200; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                return;
            } catch (IOException e) {
                sleep(50);
            }
        }
        throw new IllegalStateException("the server stand-in did not start on port " + port);
    }

    /** In MicroEmulator's window: ./run 001_unnamed try */
    public static void main(String[] args) throws Exception {
        setDeviceFolders();
        String jad = startServer();
        org.microemu.app.Main.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
                midletClass(), "--propertiesjad", jad});
        passCheck(MIDletBridge.getCurrentMIDlet());
    }

    /**
     * Before passCheck: signs in as the activation screen does, with the stand-in's activation code
     * through the app's AuthRequest, and keeps the login as ActivationScreen.handleCallback keeps it,
     * so that startJv opens the home tabs and stopJv starts the connection.
     */
    static void signIn(MIDlet midlet, String phone) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !(Display.getDisplay(midlet).getCurrent() instanceof Alert)
                && System.currentTimeMillis() < end;) {
            sleep(50);
        }
        KeyProvider.setKeyOne(KEYS[0]);
        KeyProvider.setKeyTwo(KEYS[1]);
        KeyProvider.setKeyThree(KEYS[2]);
        KeyProvider.setKeyFour(KEYS[3]);
        admin("/api/login/sendCode?phone_num=" + phone);
        final Response[] done = new Response[1];
        AuthRequest login = new AuthRequest(phone, "", admin("/admin/code?phone=" + phone), new ListListener() {
            public void onRequestSuccess(Response response) {
                done[0] = response;
            }

            public void onRequestCancel(Response response) {
            }

            public void onRequestError(Response response) {
                done[0] = response;
            }
        });
        TaskQueue.getInstance().enqueue(login);
        for (long end = System.currentTimeMillis() + 20000; done[0] == null && System.currentTimeMillis() < end;) {
            sleep(50);
        }
        if (login.getLoginTime() == 0L) {
            throw new IllegalStateException("sign-in failed: " + login.getCode());
        }
        AppData.userName = phone;
        AppData.setUsername(AppData.userName);
        AppData.authToken = login.getAuthToken();
        AppData.lastLoginTime = login.getLoginTime();
        AppData.displayName = login.getDisplayName();
        AppData.isRegistered = login.isRegistered();
        AppData.lastSyncTime = login.getSyncTime();
        AppData.lastUpdateTime = DateUtil.currentSeconds();
        Session2.getInstance().setSessionId(login.getSessionId());
        AppData.saveInfo();
        AppData.saveToken();
    }

    /** Presses and releases a key on the current screen, as the device posts it, and waits until the UI thread has handled it. */
    static void key(int keyCode) {
        AppContext.getInstance().keyPressed(keyCode);
        AppContext.getInstance().keyReleased(keyCode);
        for (int i = 0; i < 2; i++) {                                   // and what its handling posted
            AppContext.getInstance().schedule(new Runnable() {
                public void run() {
                }
            }, true);
        }
        sleep(150);
    }

    /** Types into the focused text field as a user does: a digit key opens the native text box, ok commits. */
    static void type(MIDlet midlet, String text) throws Exception {
        key('0');
        for (long end = System.currentTimeMillis() + 5000; !(Display.getDisplay(midlet).getCurrent() instanceof javax.microedition.lcdui.TextBox);) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("no text box");
            }
            sleep(20);
        }
        ((javax.microedition.lcdui.TextBox) Display.getDisplay(midlet).getCurrent()).setString(text);
        choose(midlet, "OK");
    }

    /** Chooses the command with this label on the current displayable (a soft key or its menu). */
    static void choose(MIDlet midlet, String label) throws Exception {
        for (int i = 0; i < 200; i++) {                                 // the command may come a moment after its screen
            try {
                chooseNow(midlet, label);
                return;
            } catch (IllegalStateException e) {
                sleep(100);
            }
        }
        chooseNow(midlet, label);
    }

    private static void chooseNow(MIDlet midlet, String label) throws Exception {
        javax.microedition.lcdui.Displayable d = Display.getDisplay(midlet).getCurrent();
        java.lang.reflect.Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
        java.lang.reflect.Method listener = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        java.util.Vector v = (java.util.Vector) commands.invoke(d);
        for (int i = 0; i < v.size(); i++) {
            javax.microedition.lcdui.Command c = (javax.microedition.lcdui.Command) v.elementAt(i);
            if (c.getLabel().equals(label)) {
                ((javax.microedition.lcdui.CommandListener) listener.invoke(d)).commandAction(c, d);
                sleep(300);
                return;
            }
        }
        throw new IllegalStateException("no command " + label + " on " + d);
    }

    /** Waits for the toolkit screen of this type, shown (a slow machine gets at least 30 s). */
    static Object waitForScreen(Class type, long millis) {
        for (long end = System.currentTimeMillis() + Math.max(millis, 30000); !type.isInstance(AppContext.getInstance().getCurrentScreen());) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("no " + type.getName() + ", on " + AppContext.getInstance().getCurrentScreen());
            }
            sleep(50);
        }
        for (int i = 0; i < 40 && AppContext.getInstance().getCurrentScreen().getFocused() == null; i++) {
            sleep(50);                                                  // shown: its first field takes the focus
        }
        return AppContext.getInstance().getCurrentScreen();
    }

    /** Another person (or this one on another device), through the stand-in's own routes: its session key and uid. */
    static String[] other(String phone, String name) throws Exception {
        admin("/api/login/sendCode?phone_num=" + phone);
        String code = admin("/admin/code?phone=" + phone);
        String reply = admin("/api/login/auth?username=" + phone + "&code=" + code + "&display_name=" + name);
        return new String[] {reply.replaceAll(".*\"session_key\":\"([^\"]*)\".*", "$1"), reply.replaceAll(".*\"uid\":(\\d+).*", "$1")};
    }

    /** The texts a screen shows. */
    static String texts(Component c) {
        String text = c instanceof Widget && ((Widget) c).getText() != null ? ((Widget) c).getText() + "\n" : "";
        for (int i = 0; c instanceof Container && i < ((Container) c).getComponentCount(); i++) {
            text += texts(((Container) c).getComponentAt(i));
        }
        return text;
    }

    /** Presses these keys one after another. */
    static void press(int... keys) {
        for (int k : keys) {
            key(k);
            sleep(200);
        }
    }

    /** Moves to a home tab (-1 contacts, -2 messages, -3 more, -4 me) on the current screen's tab bar and opens it. */
    static void tab(int id) {
        BaseScreen screen = AppContext.getInstance().getCurrentScreen();
        screen.setFocused(find(screen, Integer.valueOf(id)));
        press(-5);
    }

    /** The component under c that is the tab of this kind, or of this class. */
    static Component find(Component c, Object what) {
        if (c instanceof GridCell && what.equals(Integer.valueOf(((GridCell) c).getKind())) || what.equals(c.getClass())) {
            return c;
        }
        for (int i = 0; c instanceof Container && i < ((Container) c).getComponentCount(); i++) {
            Component found = find(((Container) c).getComponentAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * What the device shows in c's area once the pending paints are done: the number of colours there in
     * the canvas's buffer (1: plain background, nothing drawn on it).
     */
    static int colours(Component c) throws Exception {
        java.util.HashSet<Integer> seen = new java.util.HashSet<Integer>();
        for (int p : pixels(c)) {
            seen.add(p);
        }
        return seen.size();
    }

    /** The pixels the device shows in c's area once the pending paints are done. */
    static int[] pixels(Component c) throws Exception {
        AppContext.getInstance().schedule(new Runnable() {
            public void run() {
                AppContext.getInstance().flush();
            }
        }, true);
        java.lang.reflect.Field buffer = javax.microedition.lcdui.game.GameCanvas.class.getDeclaredField("offscreenBuffer");
        buffer.setAccessible(true);
        javax.microedition.lcdui.Image screen = (javax.microedition.lcdui.Image) buffer.get(Display.getDisplay(midlet).getCurrent());
        int x = Math.max(0, c.getLeft()), y = Math.max(0, c.getTop());
        int w = Math.min(c.getLeft() + c.getWidth(), screen.getWidth()) - x, h = Math.min(c.getTop() + c.getHeight(), screen.getHeight()) - y;
        int[] rgb = new int[Math.max(0, w) * Math.max(0, h)];
        if (rgb.length > 0) {
            screen.getRGB(rgb, 0, w, x, y, w, h);
        }
        return rgb;
    }

    /** Row n of a list: its top on the screen and its height, measured on the UI thread, which paints with the same cells. */
    static int[] row(final Colors2 list, final int n) {
        final int[] r = new int[2];
        AppContext.getInstance().schedule(new Runnable() {
            public void run() {
                r[0] = list.getTop() - list.offsetY + list.getStyle().resolvePadding(false, 0) + list.rowTop(n);
                r[1] = list.rowHeight(n);
            }
        }, true);
        return r;
    }

    /** In a conversation: this key moves the focus to "+" in the input bar, fire opens its menu, then the row with this label. */
    static void plusMenu(ChatRoomScreen chat, int move, String label) {
        for (int k = 0; k < 6 && !(chat.getFocused() instanceof Button && "+".equals(((Button) chat.getFocused()).getText())); k++) {
            key(move);
        }
        key(-5);
        ItemList2 menu = (ItemList2) AppContext.getInstance().getCurrentScreen().getFocused();
        for (int k = 0; k < 8 && !label.equals("" + menu.getSelectedItem()); k++) {
            key(-2);
        }
        key(-5);
    }

    /** Waits for an alert whose text has the given part. */
    static Alert alert(String part) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; sleep(50)) {
            Object shown = Display.getDisplay(midlet).getCurrent();
            if (shown instanceof Alert && ((Alert) shown).getString().indexOf(part) >= 0) {
                return (Alert) shown;
            }
        }
        Object shown = Display.getDisplay(midlet).getCurrent();
        throw new AssertionError("no alert with " + part + ", shown: " + (shown instanceof Alert ? ((Alert) shown).getString() : shown));
    }

    /** Chooses an alert's command of a type (Command.OK, Command.EXIT) as its soft key does. */
    static void choose(Alert alert, int type) throws Exception {
        java.lang.reflect.Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
        java.lang.reflect.Method listener = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object c : (java.util.Vector) commands.invoke(alert)) {
            if (((javax.microedition.lcdui.Command) c).getCommandType() == type) {
                ((javax.microedition.lcdui.CommandListener) listener.invoke(alert)).commandAction((javax.microedition.lcdui.Command) c, alert);
                sleep(300);
                return;
            }
        }
        throw new AssertionError("no command of type " + type);
    }
}
