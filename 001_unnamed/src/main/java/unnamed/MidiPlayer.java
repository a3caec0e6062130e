package unnamed;

import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Single MIDI player instance using a queue.
 * playDefault() -> queue the message sound
 * playTitle(force) -> queue the message sound unless it is the current track
 * playGame(force) -> queue the beep sound unless it is the current track
 * stopAll() -> stop current and clear queue
 */
public final class MidiPlayer implements PlayerListener {

    private Vector queue;
    private int currentTrack;
    private Player currentPlayer;
    private Player volumePlayer;
    private PlayerListener playerListener;
    private static MidiPlayer instance;

    public MidiPlayer() {
        this.currentPlayer = null;
        this.volumePlayer = null;
        this.playerListener = new VolumeListener(this);

        this.queue = new Vector();
        this.queue.removeAllElements();
        this.currentPlayer = null;

        try {
            this.volumePlayer = Manager.createPlayer(this.getClass().getResourceAsStream(AppData.messageSoundPath), "audio/midi");
            this.volumePlayer.addPlayerListener(this.playerListener);
        } catch (Exception ex) {
        }
    }

    /** Returns the singleton instance */
    public static MidiPlayer getInstance() {
        if (instance == null) {
            instance = new MidiPlayer();
        }
        return instance;
    }

    /** Queues the message sound */
    public final void playDefault() {
        this.enqueue(1, false);
    }

    /** Queues the message sound unless it is already the current track */
    public final void playTitle(boolean force) {
        this.enqueue(1, true);
    }

    /** Queues the beep sound unless it is already the current track */
    public final void playGame(boolean force) {
        this.enqueue(2, true);
    }

    /** Enqueue a track. track: 1=message sound, 2=beep sound */
    private synchronized void enqueue(int track, boolean force) {
        if (!force || this.currentTrack != track) {
            if (this.queue.size() <= 0 && !ImageRequest.isPlaying()) {
                this.queue.addElement(new Integer(track));
            }
            if (this.currentPlayer == null) {
                this.playNext();
            }
        }
    }

    /** Play the next track from the queue */
    private void playNext() {
        if (!this.queue.isEmpty()) {
            this.currentTrack = ((Integer) this.queue.elementAt(0)).intValue();
            this.queue.removeElementAt(0);
            if (this.currentTrack == 1) {
                this.startTrack(AppData.messageSoundPath);
            } else if (this.currentTrack == 2) {
                this.startTrack(AppData.beepSoundPath);
            }
        } else {
            if (this.currentPlayer != null) {
                this.currentPlayer.deallocate();
                this.currentPlayer.close();
            }
            this.currentPlayer = null;
        }
    }

    /** Create player and start playing the given MIDI resource path */
    private void startTrack(String path) {
        try {
            if (this.currentPlayer != null && this.currentPlayer.getState() != 0) {
                this.releasePlayer();
            }
            this.currentPlayer = Manager.createPlayer(this.getClass().getResourceAsStream(path), "audio/midi");
            this.currentPlayer.addPlayerListener(this);
            this.currentPlayer.realize();
            this.currentPlayer.prefetch();

            Player player = this.currentPlayer;
            int level = ImageRequest.volume;
            if (player != null && player.getState() != 0) {
                VolumeControl volCtrl = (VolumeControl) player.getControl("VolumeControl");
                if (volCtrl != null) {
                    volCtrl.setLevel(level);
                }
            }

            this.currentPlayer.start();
        } catch (Exception ex) {
            this.releasePlayer();
        }
    }

    /** Release the current player and advance to next in queue */
    private void releasePlayer() {
        if (this.currentPlayer != null) {
            this.currentPlayer.deallocate();
            this.currentPlayer.close();
        }
        this.currentTrack = -1;
        this.currentPlayer = null;
        this.playNext();
    }

    /** Stops the current player and clears the queue */
    public final synchronized void stopAll() {
        if (!this.queue.isEmpty() || this.currentPlayer != null) {
            this.queue.removeAllElements();
            if (this.currentPlayer != null) {
                this.currentPlayer.deallocate();
                this.currentPlayer.close();
            }
            this.currentTrack = -1;
            this.currentPlayer = null;
        }
    }

    @Override
    public synchronized void playerUpdate(Player player, String event, Object eventData) {
        if (event.equals("error") || event.equals("deviceUnavailable")) {
            this.releasePlayer();
        } else if (event.equals("recordError")) {
            this.releasePlayer();
        } else if (event.equals("endOfMedia")) {
            this.releasePlayer();
        } else if (event.equals("com.nokia.external.volume.event")) {
            ImageRequest.volume = Integer.parseInt(eventData.toString());
        }
    }
}
