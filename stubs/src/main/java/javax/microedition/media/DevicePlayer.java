package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.media.control.ToneControl;
import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.microemu.MIDletBridge;

/**
 * Stand-in for a handset's JSR-135 player behind the locators of the Manager stand-in. It goes through the
 * player states, tells its listeners, and ends its media (END_OF_MEDIA) once its duration has run; it plays
 * no sound. file:// and http(s):// content is read on realize and its duration taken from the data (AMR
 * frames, MIDI, sampled audio); device://tone takes its duration from the ToneControl sequence;
 * capture://video carries a camera VideoControl and capture://audio a RecordControl, both run until stopped.
 */
final class DevicePlayer implements Player, VolumeControl, ToneControl {
    /** Bytes of one AMR-NB frame (header byte included) by frame type; 0 for the types that hold no frame. */
    private static final int[] AMR_FRAME = {13, 14, 16, 18, 20, 21, 27, 32, 6, 0, 0, 0, 0, 0, 0, 1};

    private final String locator;
    private final Vector listeners = new Vector();
    private final Hashtable controls = new Hashtable();
    private volatile int state = UNREALIZED;
    private String contentType;
    private long duration = TIME_UNKNOWN;
    private long mediaTime;
    private long startedAt;
    private int loopCount = 1;
    private int loopsLeft = 1;
    private int run;
    private Timer timer;
    private int level = 100;
    private boolean muted;

    DevicePlayer(String locator) throws MediaException {
        this.locator = locator;
        controls.put("VolumeControl", this);
        if (locator.startsWith("capture://video")) {
            contentType = "video/raw";
            controls.put("VideoControl", new CameraControl(this));
        } else if (locator.startsWith("capture://audio")) {
            if (locator.indexOf("encoding=") >= 0 && locator.indexOf("encoding=audio/amr") < 0) {
                throw new MediaException("records audio/amr only: " + locator);
            }
            contentType = "audio/amr";
            controls.put("RecordControl", new Recorder(this));
        } else if (locator.startsWith("device://tone")) {
            contentType = "audio/x-tone-seq";
            duration = 0;
            controls.put("ToneControl", this);
        }
    }

    public synchronized void realize() throws MediaException {
        check();
        if (state == UNREALIZED) {
            if (contentType == null) {
                load();
            }
            state = REALIZED;
        }
    }

    /** Reads the content of a file or URL locator and takes its type and duration from it. */
    private void load() throws MediaException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputConnection connection = (InputConnection) Connector.open(locator, Connector.READ);
            try {
                InputStream in = connection.openInputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
                in.close();
            } finally {
                connection.close();
            }
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
        byte[] data = out.toByteArray();
        if (data.length >= 6 && new String(data, 0, 6).equals("#!AMR\n")) {
            int frames = 0;
            for (int i = 6; i < data.length && AMR_FRAME[(data[i] >> 3) & 15] > 0; i += AMR_FRAME[(data[i] >> 3) & 15]) {
                frames++;
            }
            contentType = "audio/amr";
            duration = frames * 20000L;
            return;
        }
        try {
            duration = MidiSystem.getSequence(new ByteArrayInputStream(data)).getMicrosecondLength();
            contentType = "audio/midi";
            return;
        } catch (Exception e) {
        }
        try {
            AudioInputStream audio = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
            duration = (long) (audio.getFrameLength() * 1000000.0 / audio.getFormat().getFrameRate());
            contentType = "audio/x-wav";
        } catch (Exception e) {
            throw new MediaException("unsupported content: " + locator);
        }
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        synchronized (this) {
            prefetch();
            if (state == STARTED) {
                return;
            }
            if (duration != TIME_UNKNOWN && mediaTime >= duration) {
                mediaTime = 0;
            }
            state = STARTED;
            startedAt = System.currentTimeMillis();
            schedule();
        }
        tell(PlayerListener.STARTED, Long.valueOf(mediaTime));
    }

    /** Sets the end of media due for the time left, when the duration is known. */
    private void schedule() {
        if (duration == TIME_UNKNOWN) {
            return;
        }
        final int current = ++run;
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                end(current);
            }
        }, (duration - mediaTime) / 1000);
    }

    private void cancel() {
        run++;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void end(int current) {
        synchronized (this) {
            if (current != run || state != STARTED) {
                return;
            }
            cancel();
            mediaTime = duration;
            if (loopsLeft < 0 || --loopsLeft > 0) {
                mediaTime = 0;
                startedAt = System.currentTimeMillis();
                schedule();
            } else {
                loopsLeft = loopCount;
                state = PREFETCHED;
            }
        }
        tell(PlayerListener.END_OF_MEDIA, Long.valueOf(duration));
    }

    public void stop() {
        long time;
        synchronized (this) {
            check();
            if (state != STARTED) {
                return;
            }
            mediaTime = time = getMediaTime();
            cancel();
            state = PREFETCHED;
        }
        tell(PlayerListener.STOPPED, Long.valueOf(time));
    }

    public void deallocate() {
        stop();
        synchronized (this) {
            if (state == PREFETCHED) {
                state = REALIZED;
            }
        }
    }

    public void close() {
        synchronized (this) {
            if (state == CLOSED) {
                return;
            }
            cancel();
            state = CLOSED;
        }
        Recorder recorder = (Recorder) controls.get("RecordControl");
        if (recorder != null) {
            recorder.release();
        }
        MIDletBridge.removeMediaPlayer(this);
        tell(PlayerListener.CLOSED, null);
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        check();
        if (state == UNREALIZED) {
            throw new IllegalStateException("unrealized");
        }
        if (duration == TIME_UNKNOWN) {
            throw new MediaException("no media time to set for " + locator);
        }
        mediaTime = Math.max(0, Math.min(now, duration));
        if (state == STARTED) {
            cancel();
            startedAt = System.currentTimeMillis();
            schedule();
        }
        return mediaTime;
    }

    public synchronized long getMediaTime() {
        check();
        long time = state == STARTED ? mediaTime + (System.currentTimeMillis() - startedAt) * 1000 : mediaTime;
        return duration == TIME_UNKNOWN ? time : Math.min(time, duration);
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        check();
        return duration;
    }

    public String getContentType() {
        check();
        return contentType;
    }

    /**
     * Unlike JSR-135, which throws IllegalStateException when the player is STARTED or CLOSED,
     * this stub takes a new loop count in any state.
     */
    public synchronized void setLoopCount(int count) {
        if (count == 0) {
            throw new IllegalArgumentException("loop count 0");
        }
        loopCount = loopsLeft = count;
    }

    public void addPlayerListener(PlayerListener listener) {
        check();
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    /**
     * JSR-135 throws IllegalStateException here on a CLOSED player; this stub removes the listener
     * without checking the state.
     */
    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    /** Tells every listener of an event, outside the player's lock. */
    void tell(String event, Object data) {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            ((PlayerListener) all[i]).playerUpdate(this, event, data);
        }
    }

    /**
     * JSR-135 throws IllegalStateException for an UNREALIZED player as well as a CLOSED one; this
     * stub checks only CLOSED and lists its controls even before realize.
     */
    public Control[] getControls() {
        check();
        Vector all = new Vector();
        for (Enumeration e = controls.elements(); e.hasMoreElements();) {
            Object control = e.nextElement();
            if (!all.contains(control)) {
                all.addElement(control);
            }
        }
        Control[] result = new Control[all.size()];
        all.copyInto(result);
        return result;
    }

    public Control getControl(String type) {
        check();
        if (state == UNREALIZED) {
            throw new IllegalStateException("unrealized");
        }
        // A null type throws NullPointerException here, where JSR-135 throws
        // IllegalArgumentException.
        if (type.startsWith("javax.microedition.media.control.")) {
            type = type.substring("javax.microedition.media.control.".length());
        }
        return (Control) controls.get(type);
    }

    private void check() {
        if (state == CLOSED) {
            throw new IllegalStateException("closed");
        }
    }

    // VolumeControl
    public synchronized int setLevel(int level) {
        // JSR-135 delivers VOLUME_CHANGED to the listeners when the level or mute state changes;
        // this stub tells no listener, here or in setMute.
        this.level = Math.max(0, Math.min(level, 100));
        return this.level;
    }

    public int getLevel() {
        return level;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    // ToneControl: the duration is the sum of the note and silence lengths at the sequence's tempo and resolution
    public synchronized void setSequence(byte[] sequence) {
        // JSR-135 throws IllegalStateException when the player is PREFETCHED or STARTED and
        // IllegalArgumentException for a malformed sequence; this stub checks neither and reads
        // the sequence only to set the duration.
        int tempo = 30;
        int resolution = 64;
        long units = 0;
        for (int i = 0; i + 1 < sequence.length; i += 2) {
            if (sequence[i] == TEMPO) {
                tempo = sequence[i + 1] & 0xFF;
            } else if (sequence[i] == RESOLUTION) {
                resolution = sequence[i + 1] & 0xFF;
            } else if (sequence[i] >= SILENCE) {
                units += sequence[i + 1] & 0xFF;
            }
        }
        duration = units * 60000000L / (tempo * resolution);
    }
}
