package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

/**
 * Stand-in for a handset's JSR-135 Manager, ahead of MicroEmulator's on the class path (whose
 * createPlayer(String) returns null for every locator). capture://video, capture://audio, device://tone,
 * file:// and http(s):// locators give a DevicePlayer; createPlayer(InputStream, String) and playTone hand
 * on to MicroEmulator's own players and tone generator, as its Manager does.
 */
public final class Manager {
    private static final String[] LOCATORS = {"capture://video", "capture://audio", "device://tone", "file://", "http://", "https://"};

    private static PCTone pcTone;

    private Manager() {
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("no locator");
        }
        for (int i = 0; i < LOCATORS.length; i++) {
            if (locator.startsWith(LOCATORS[i])) {
                Player player = new DevicePlayer(locator);
                MIDletBridge.addMediaPlayer(player);
                return player;
            }
        }
        throw new MediaException("no player for " + locator);
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer player = new SampledAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        if (type.equals("audio/midi")) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        return null;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        if (pcTone == null) {
            pcTone = new PCTone();
        }
        pcTone.play(note, duration, volume);
    }
}
