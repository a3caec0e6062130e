/*
 * Plays the game's sounds through the Nokia UI sound API. Each effect is built once in the
 * constructor from a fixed byte array in Sound.FORMAT_TONE and replayed by id. A beep creates a
 * new Sound on each call.
 */
import com.nokia.mid.sound.Sound;

public class NokiaMediaPlayer extends SoundPlayer {
    private Sound winSound;
    private Sound gameOverSound;

    private Sound deadSound;
    private Sound splashSound;

    private Sound powerUpSound;
    private Sound takeGhostSound;

    public final byte[] splashData = { 0x02,0x4A,0x3A,0x40, 0x04,0x00,0x1D,0x1C,
            (byte)0x82, (byte)0xCC,0x30, (byte)0xC2, (byte)0xEC,0x30, (byte)0xC2,
            (byte)0xCC, 0x30, (byte)0xC2, (byte)0xEC, 0x30, (byte)0xC2, (byte)0xCC,
            0x30, (byte)0xC2, (byte)0xEC, 0x30, (byte)0xC0 ,0x00};
    public final byte[] winData = new byte[]{ 0x02,0x4A,0x3A,0x40, 0x04,0x00,0x13,0x1C,
            (byte)0x83, 0x30,0x37, 0x04, (byte)0x91,(byte)0x81, 0x28, 0x11,(byte)
            0x81, 0x26,  (byte)0x80 ,0x00};

    private final byte[] gameOverData = new byte[]{ 0x02,0x4A,0x3A,0x40, 0x04,0x00,0x1F,0x1C,
            (byte)0x82, (byte)0x8C,0x29, 0x02, (byte)0x90,0x28, (byte)0xC2, (byte)
            0x8C,0x28, (byte)0xC2, (byte)0xEC,0x2C, (byte)0xC2, (byte)0xCC,0x28,
            (byte)0xC2, (byte)0x8C,0x26, (byte)0xC2, (byte)0x8C ,0x00};
    public final byte[] deadData = new byte[]{ 0x02,0x4A,0x3A,0x40, 0x04,0x00,0x1F,0x18,
            (byte)0x83, 0x30,0x31, 0x02, (byte)0xF0,0x2D, 0x03,0x10,0x2F, 0x02,(byte)
            0xD0,0x2B, 0x02,(byte)0xF0,0x2D, 0x02,(byte)0xB0,0x29, 0x02,0x48 ,0x00};
    public final byte[] powerUpData = new byte[]{ 0x02,0x4A,0x3A,0x40, 0x04,0x00,0x11,0x2A,
            (byte)0x83, 0x30,0x49, 0x18,0x20,(byte)0xB4,0x0C,(byte)0xC0 ,0x00};
    public final byte[] takeGhostData = new byte[]{ 0x02,0x4A,0x3A,0x40, 0x04,0x00,0x09,0x1C,
            (byte)0x82, 0x50,0x23, 0x00, 0x00};

    /**
     * The arrays are passed to the Sound constructor as they are, in tone format; nothing here
     * changes them afterwards.
     */
    public NokiaMediaPlayer() {
        winSound = new Sound(winData, Sound.FORMAT_TONE);
        gameOverSound = new Sound(gameOverData, Sound.FORMAT_TONE);
        deadSound = new Sound(deadData, Sound.FORMAT_TONE);
        splashSound = new Sound(splashData, Sound.FORMAT_TONE);
        takeGhostSound = new Sound(takeGhostData, Sound.FORMAT_TONE);
        powerUpSound = new Sound(powerUpData, Sound.FORMAT_TONE);
    }

    /**
     * The arguments are ignored: each call builds a throwaway Sound, re-initialises it as a plain
     * tone with frequency 500 and duration 20, and plays it once.
     */
    public void playBeep(int freq, int duration, int volume) {
        Sound beep = new Sound(0, 1L);
        beep.init(500, 20L);
        beep.play(1);
    }

    /**
     * Ids follow the same order as MediaPlayer's track list: 1 splash, 2 power-up, 3 dead, 4 game
     * over, 5 win and 6 take-ghost. Any other id plays nothing, and play(1) plays an effect once.
     */
    public void playSound(int i) {
        try {
            if (i == 1) {
                splashSound.play(1);
            } else if (i == 2) {
                powerUpSound.play(1);
            }else if (i == 3) {
                deadSound.play(1);
            }
            else if (i == 4) {
                gameOverSound.play(1);
            }
            else if (i == 5) {
                winSound.play(1);
            }
            else if (i == 6) {
                takeGhostSound.play(1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
