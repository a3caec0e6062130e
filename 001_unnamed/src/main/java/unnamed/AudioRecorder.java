/*
 * Records AMR audio from the device microphone through a MediaPlayback base, using a JSR-135
 * Player and its RecordControl. initPlayer must run first to create and realize the player.
 * startRecording then either restarts (state 3) or writes a fresh file at the record location and
 * starts; stopRecording commits the file and puts the player back to state 1, and closePlayer
 * discards it. Player events arrive in playerUpdate, and failures are reported to the inherited
 * listener along with a state of 5 or 7, while 2 marks recording and 4 stopping.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;

public final class AudioRecorder
extends MediaPlayback
implements PlayerListener {

    // ================= Player =================

    private static String tempFilePath;

    private RecordControl recordControl;

    private String recordLocation;

    private int state2;

    private static AudioRecorder instance;

    // ================= Lifecycle =================

    public AudioRecorder(Context ctx) {
        super(ctx);

        recordControl = null;
        // Each recorder writes to the shared temporary file unless setRecordLocation is called
        // before recording starts.
        recordLocation = tempFilePath;
        state2 = 0;
    }
    public static void clearInstance() {

        instance = null;
    }

    public final void setDuration(long timeLimit) {

        this.timeLimit = timeLimit;
    }

    static {

        // If the recordings directory property is unset, StringBuffer appends the text null,
        // giving a path ending in nulltemp.amr.
        tempFilePath = new StringBuffer().
                append(System.getProperty("fileconn.dir.recordings")).
                append("temp.amr").
                toString();

        instance = null;
    }

    public final void initPlayer() {

        // Calling again while a player exists does nothing; closePlayer must null it before a new
        // player can be built.
        if (player == null) {

            try {

                player = Manager.createPlayer("capture://audio?encoding=audio/amr");

                // The listener is attached before realize so device events during setup already
                // reach playerUpdate.
                player.addPlayerListener(this);

                setState(1);

                player.realize();

                // getControl can return null; the fresh-recording branch of startRecording checks
                // for that and returns without starting.
                recordControl = (RecordControl)player.getControl("RecordControl");
            }
            catch (IOException e1) {

                listener.onError(e1.toString());
                setState(5);
            }
            catch (MediaException mediaexception) {

                listener.onError(mediaexception.toString());
                setState(5);
                return;
            }
        }
    }

    public static boolean isAvailable() {

        return false;
    }

    public final void startRecording() {

        if (player != null) {

            if (getState() == 3) {

                if (player != null && getState() == 3) {

                    try {

                        // This branch sets no location and does not rewrite the file; it only
                        // restarts recording and the player.
                        recordControl.startRecord();
                        player.start();
                        setState(2);
                        start();
                    }
                    catch (MediaException e1) {

                        listener.onError(e1.toString());
                        setState(5);
                    }
                    catch (OutOfMemoryError o1) {

                        stopRecording();
                    }
                }
            }
            else if (getState() != 2) {

                // Reached for any state other than 2 or 3, so a repeated call while recording
                // (state 2) does nothing.
                try {

                    if (recordControl == null) {
                        return;
                    }

                    // The target file is first written as empty bytes; if that save fails,
                    // stopRecording is called and nothing starts.
                    if (!FileStore.save(new byte[0], recordLocation, false)) {

                        stopRecording();
                        return;
                    }

                    recordControl.setRecordLocation(recordLocation);
                    recordControl.startRecord();

                    if (player != null) {

                        player.start();
                    }

                    setState(2);
                    start();
                }
                catch (IOException e1) {

                    listener.onError(e1.toString());
                    setState(5);
                }
                catch (SecurityException e2) {

                    // A permission refusal gets its own state 7, distinct from the 5 used for the
                    // other failures.
                    listener.onError(e2.toString());
                    setState(7);
                }
                catch (MediaException mediaexception) {

                    listener.onError(mediaexception.toString());
                    setState(5);
                }
                catch (OutOfMemoryError o2) {

                    stopRecording();
                }
                catch (Exception e3) {

                    stopRecording();
                }
            }
        }
        else {

            // Calling before initPlayer, or after closePlayer, only sets state 5, the same state
            // used for failures.
            setState(5);
        }
    }

    public final void stopRecording() {

        if (player != null) {

            // Locking on the player keeps two stop calls from committing the same recording at
            // once.
            synchronized(player) {

                if (getState() == 2) {

                    try {

                        // State 4 is set before commit so the state no longer reads 2; a
                        // recordStopped event arriving meanwhile fails playerUpdate's state check.
                        setState(4);

                        stop();
                        // commit finalizes the recording at the record location; the player is
                        // then stopped and deallocated and the state returns to 1, so the next
                        // startRecording writes a new file.
                        recordControl.commit();

                        player.stop();
                        player.deallocate();

                        setState(1);
                    }
                    catch (MediaException mediaexception) {

                        listener.onError(mediaexception.toString());
                        setState(5);
                    }
                    catch (Exception e1) {

                        listener.onError(e1.toString());
                        setState(5);
                    }
                }
            }
        }
    }

    public final void closePlayer() {

        if (player != null) {

            player.close();
            player = null;
            setState(0);
        }
    }

    public final void setRecordLocation(String s) {

        recordLocation = s;
    }

    public final void playerUpdate(Player player, String event, Object obj) {

        // Event names are the standard JSR-135 strings; for record errors the event data is passed
        // on as the message.
        if (event.equals("recordError")) {

            listener.onError((String)obj);
            setState(5);
        }
        else if (event.equals("deviceUnavailable")) {

            listener.onError((new StringBuffer()).append((String)obj).append("unavailable").toString());
            setState(5);
        }
        else if (event.equals("recordStopped") && getState() == 2) {

            // A recording stopped by the device while state is 2 is stopped locally as well,
            // without commit, and the state stays at 4.
            try {

                setState(4);
                stop();

                this.player.stop();
                this.player.deallocate();
            }
            catch (MediaException mediaexception) {

                listener.onError(mediaexception.toString());
                setState(5);
            }
        }
    }
}
