package javax.microedition.media;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.OutputConnection;
import javax.microedition.media.control.RecordControl;

/**
 * Stand-in for a handset microphone's RecordControl on the capture://audio player of the Manager stand-in.
 * While it records and its player is started, it writes AMR-NB to the stream of its record location: the
 * header, then one no-data frame (the host has no microphone to hear) for every 20 ms; commit ends the file.
 */
final class Recorder implements RecordControl, Runnable {
    private final DevicePlayer player;
    private OutputConnection connection;
    private OutputStream out;
    private boolean recording;
    private long last;
    private long millis;
    private long frames;

    Recorder(DevicePlayer player) {
        this.player = player;
    }

    public synchronized void setRecordLocation(String locator) throws IOException {
        if (recording) {
            throw new IllegalStateException("recording");
        }
        release();
        connection = (OutputConnection) Connector.open(locator);
        out = connection.openOutputStream();
        out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
        millis = 0;
        frames = 0;
    }

    public void startRecord() {
        synchronized (this) {
            if (out == null) {
                throw new IllegalStateException("no record location");
            }
            if (recording) {
                return;
            }
            recording = true;
            last = System.currentTimeMillis();
            new Thread(this).start();
        }
        player.tell("recordStarted", Long.valueOf(player.getMediaTime()));
    }

    public void run() {
        try {
            while (write()) {
                Thread.sleep(100);
            }
        } catch (Exception e) {
            player.tell("recordError", e.toString());
        }
    }

    /** Writes the frames due for the time recorded so far; false once recording has ended. */
    private synchronized boolean write() throws IOException {
        if (!recording) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (player.getState() == Player.STARTED) {
            millis += now - last;
        }
        last = now;
        for (; frames < millis / 20; frames++) {
            out.write(0x7C);
        }
        return true;
    }

    public void commit() throws IOException {
        boolean stopped;
        synchronized (this) {
            if (out == null) {
                throw new IllegalStateException("no record location");
            }
            stopped = recording && write();
            recording = false;
            OutputStream done = out;
            out = null;
            done.close();
            connection.close();
            connection = null;
        }
        if (stopped) {
            player.tell("recordStopped", Long.valueOf(player.getMediaTime()));
        }
    }

    /** Drops what is not committed and lets the location go. */
    synchronized void release() {
        recording = false;
        try {
            if (out != null) {
                out.close();
                connection.close();
            }
        } catch (IOException e) {
        }
        out = null;
        connection = null;
    }
}
