/*
 * Plays sounds through the Mobile Media API. Short beeps come from a device tone player loaded
 * with a fixed tone sequence, and longer effects come from MIDI resources. playSound closes the
 * tone player before it touches the music player. playBeep closes whichever player it finds before
 * rebuilding the tone player.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

public class MediaPlayer extends SoundPlayer {
    public Player musicPlayer;
    public Player tonePlayer;
    /**
     * Indexed by sound id minus one, so id 1 plays /splash2.mid and id 6 plays /takeghost.mid; the
     * order matches the ids NokiaMediaPlayer.playSound handles.
     */
    private static String[] trackPaths = new String[]{"/splash2.mid", "/powerup.mid", "/dead.mid", "/gameover.mid", "/win.mid", "/takeghost.mid"};

    public MediaPlayer() {
        initTonePlayer();
    }

    private void initTonePlayer() {
        int eight=8;
        int sixteen=16;
        int thirtyTwo=32;
        int sixtyFour=64;
        int sixty=60;
        byte sixty3=(byte)(sixty+1);
        byte sixty4=(byte)(sixty+2);
        byte sixty5=(byte)(sixty+3);
        byte sixty6=(byte)(sixty+4);
        byte sixty7=(byte)(sixty+5);
        byte sixty8=(byte)(sixty+6);
        byte sixty9=(byte)(sixty+7);
        byte seventy2=(byte)(sixty+8);
        byte seventy3=(byte)(sixty+9);
        byte seventy4=(byte)(sixty+10);
        byte seventy5=(byte)(sixty+11);
        byte seventy6=(byte)(sixty+12);
        byte seventy7=(byte)(sixty+13);
        byte seventy8=(byte)(sixty+14);
        byte seventy9=(byte)(sixty+15);
        byte eighty=(byte)(sixty+16);
        byte eighty2=(byte)(sixty+17);
        byte eighty3=(byte)(sixty+18);
        byte eighty4=(byte)(sixty+19);
        byte eighty5=(byte)(sixty+20);
        byte eighty6=(byte)(sixty+21);
        byte eighty7=(byte)(sixty+22);
        byte eighty8=(byte)(sixty+23);

        int REST = -1;


        // A single note of pitch 68 lasting 8 units
        byte[] sequence = { ToneControl.VERSION, 1, ToneControl.TEMPO, (byte)125,
                seventy2, (byte) eight
    };



        try {
            // Builds the player only when none exists. It is realized before the ToneControl is
            // fetched and given the sequence. On any failure the half-built player is closed and
            // left null, so the play methods skip it.
            if (tonePlayer == null) {
                tonePlayer = Manager.createPlayer("device://tone");
                tonePlayer.setLoopCount(1);
                tonePlayer.realize();
                ((ToneControl) tonePlayer.getControl(
                        "javax.microedition.media.control.ToneControl")).setSequence(sequence);
            }
        } catch (Exception e) {
            System.err.println("Problem creating player");

            if (tonePlayer != null) {
                tonePlayer.close();
                tonePlayer = null;
            }
        }
    }

    /**
     * The three arguments are not read. The tone player is closed and rebuilt on each beep, so
     * every call starts the sequence on a fresh player. When only a music player exists, that one
     * is closed instead; with neither open, nothing plays.
     */
    public void playBeep(int state, int pace, int life) {
        if (tonePlayer != null) {
            tonePlayer.close();
            tonePlayer = null;
            initTonePlayer();
            try {
                if (tonePlayer != null) {
                    tonePlayer.start();
                }
            } catch (MediaException e) {
                System.err.println("Problem starting player" + e);
            }
        }  else if (musicPlayer != null) {
            musicPlayer.close();
            musicPlayer = null;
            initTonePlayer();
            try {
                if (tonePlayer != null) {
                    tonePlayer.start();
                }
            } catch (MediaException e) {
                System.err.println("Problem starting player" + e);
            }
        }

    }

    public void playSound(int id) {
        if (tonePlayer != null) {
            tonePlayer.close();
            tonePlayer = null;
        }

            try {
                // A new player is created only when none exists; while a track is still playing,
                // it keeps going and the new request is dropped.
                if (musicPlayer == null) {
                    musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(trackPaths[id - 1]), "audio/midi");
                    musicPlayer.start();
                }
                if (musicPlayer != null && musicPlayer.getState() == Player.CLOSED) {
                    musicPlayer.close();
                }
                // A player that reaches the end of its media returns to PREFETCHED, so a finished
                // track is closed and replaced by the requested one. An id outside 1 to 6 throws
                // ArrayIndexOutOfBoundsException, which the catch below prints.
                if (musicPlayer != null && musicPlayer.getState() == Player.PREFETCHED) {
                    musicPlayer.close();
                    musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(trackPaths[id - 1]), "audio/midi");
                    musicPlayer.start();
                }
            } catch (Exception e) {
                System.out.println("Error while creating this shit..." + e);
            }
    }

}
