/**
 * Gives the rest of the game named sound effects and hides which sound API the handset offers
 * behind a SoundPlayer picked once at construction. The static soundEnabled flag, set from saved
 * settings, gates each play method.
 */
public class SoundManager {
    /**
     * This initializer runs before the fields below. Because useNokia and useMediaApi have no
     * initializers of their own, the values createPlayer sets in them are kept.
     */
    private SoundPlayer player = createPlayer();
    private boolean useNokia;
    private boolean useMediaApi;
    public static boolean soundEnabled;

    // Picks the Nokia sound API if present, else MMAPI, else a silent player
    private SoundPlayer createPlayer() {
        SoundPlayer sp = new SoundPlayer();
        try {
            // The API class is looked up first, so the wrapper that uses it is loaded only on
            // handsets that have it.
            Class.forName("com.nokia.mid.sound.Sound");
            Class nokiaClass = Class.forName("NokiaMediaPlayer");
            sp = (SoundPlayer ) nokiaClass.newInstance();
            useNokia = true;
        } catch (Exception e) {
            sp = new SoundPlayer();
        }

        if (!useNokia) {
            try {
                Class.forName("javax.microedition.media.Manager");

                Class mediaClass = Class.forName("MediaPlayer");

                sp = (SoundPlayer) mediaClass.newInstance();

                useMediaApi = true;
            } catch (Exception e) {
                sp = new SoundPlayer();
            }
        }

        return sp;
    }

    public void playSplash() {
        if (soundEnabled) {
            player.playSound(1);
        }
    }

    public void playGameOver() {
        if (soundEnabled) {
            player.playSound(4);
        }
    }

    public void playPowerUp() {
        if (soundEnabled) {
            if (useNokia) {
                player.playSound(2);
            } else {player.playBeep(80,20,40);}
        }
    }

}
