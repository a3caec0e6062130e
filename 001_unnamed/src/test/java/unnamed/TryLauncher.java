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

    private TryLauncher() {
    }

    /** The device's JSR-75 folders, which MicroEmulator does not set: its file system root e/. */
    static void setDeviceFolders() {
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
}
