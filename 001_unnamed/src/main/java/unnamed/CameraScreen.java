/*
 * Runs a camera capture screen. The constructor lays out a status line and a hint text and defers
 * starting the camera until onEnter, which runs CameraStartTask on a new thread if no player
 * exists yet. Static accessors let other classes in the package reach the private player, view and
 * ready flag. The capture command starts a CaptureThread only when the view is on screen and
 * ready. takeSnapshot then grabs a JPEG, saves it under AppData.imageDir and routes the path
 * according to the return target from the opening Bundle. The cancel and exit paths close the view
 * and the player before dispatching through DisplayManager.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class CameraScreen extends BaseScreen implements HandlerCallback {

    private static final String imagePrefix = AppData.imageDir;
    /**
     * Taken from the opening Bundle. The values 133, 134, 135 and 136 pick branches in
     * takeSnapshot. With a null bundle it stays 0, which takes the default branch.
     */
    private int returnTarget;
    /**
     * Set when a capture starts. While it is true, handleEvent ignores both the cancel and the
     * capture commands.
     */
    private boolean saving;
    private String captureText = "Chụp";
    private Option cancelCommand;
    private Option captureCommand;
    private Widget statusLabel;
    private Widget hintLabel;
    private CameraView cameraView;
    private Player player;
    /**
     * Set only through setCameraReady. Both the capture label in refreshCommands and the capture
     * action in handleEvent require it.
     */
    private boolean cameraReady;
    /**
     * Filled only when returnTarget is 135, from the bundle's "FRIEND" entry.
     */
    private AlertType2 friend;
    /**
     * Set at the end of the constructor so that the first onEnter starts the camera exactly once.
     */
    private boolean pendingStart;
    
    private static void showAlert(String title, String message, AlertType type, Listener2 listener) {
        DisplayManager.getUiHandler().showAlert(title, message, type, listener);
    }
    
    public CameraScreen(Bundle bundle) {
        this.saving = false;
        this.cancelCommand = new Option(Strings.get(26), -101);
        this.captureCommand = new Option(this.captureText, -102);
        this.cameraReady = false;
        this.pendingStart = false;
        // This listener is handed to the error alerts shown by takeSnapshot.
        this.listener = new ReleaseListener(this);
        if (bundle != null) {
            this.returnTarget = bundle.getTarget();
            if (this.returnTarget == 135) {
                this.friend = (AlertType2) bundle.get("FRIEND");
            }
        }
        getCommandBar().clear();
        setCommandHandler((HandlerCallback) this);
        getStyle().setBackgroundColor(0);
        setLayout(new Layout2());
        setScrollable(false);
        this.statusLabel = new Widget();
        this.statusLabel.getStyle().setAlignment(4);
        this.statusLabel.getStyle().setBackgroundColor(0);
        this.statusLabel.getStyle().setTextColor(16777215);
        this.statusLabel.getStyle().setFont(Colors.mainFont);
        this.statusLabel.setText(" ");
        this.hintLabel = new Widget(Strings.get(247));
        this.hintLabel.getStyle().setTextColor(16777215);
        this.hintLabel.getStyle().setFont(Colors.mainFont);
        this.hintLabel.getStyle().setAlignment(4);
        add((Object) "Center", (Component) this.hintLabel);
        add((Object) "North", (Component) this.statusLabel);
        pendingStart = true;
    }
    
    protected final void onEnter() {
        super.onEnter();
        // The flag is cleared before the thread starts, and a non-null player also blocks a start,
        // so entering the screen again does not open a second camera.
        if (pendingStart) {
            pendingStart = false;
            if (this.player == null) {
                new Thread(new CameraStartTask(this)).start();
            }
        }
    }


    /**
     * Rebuilds both commands on each call. The capture label is blanked unless the view exists, is
     * on the screen and is ready, which are the same conditions handleEvent checks before
     * capturing. showError and releaseResources both route here.
     */
    final void refreshCommands() {
        Vector v = new Vector();
        v.addElement(this.cancelCommand);
        v.addElement(this.captureCommand);
        getCommandBar().setCommands(v);
        if (this.cameraView == null || !contains(this.cameraView) || !this.cameraReady) {
            getCommandBar().setCommandText("", this.captureCommand);
        } else {
            getCommandBar().setCommandText(this.captureText, this.captureCommand);
        }
    }


    public final void handleEvent(CommandEvent commandAction) {
        if ((commandAction.getSource() instanceof Option)) {
            int actionId = (commandAction.getSourceItem()).getId();
            // Cancel is ignored while a capture is saving. It closes the view before the player
            // and nulls each one.
            if ((actionId == -101) && (!this.saving)) {
                if (this.cameraView != null) {
                    this.cameraView.close();
                    this.cameraView = null;
                }
                if (this.player != null) {
                    this.player.close();
                    this.player = null;
                }
                DisplayManager.getInstance().dispatchCommand();
            } else if ((actionId == -102) && (!this.saving) && (this.cameraView != null) && (contains(this.cameraView)) && (this.cameraReady)) {
                // The flag is set before the thread starts, so repeated presses during the capture
                // are ignored.
                this.saving = true;
                this.statusLabel.setText(Strings.get(203));
                CaptureThread capture = new CaptureThread(this);
                capture.start();
            }
        }
    }

    /**
     * Null-safe and repeatable: each field is nulled after closing, so a second call does nothing.
     */
    public final void release() {
        if (this.cameraView != null) {
            this.cameraView.close();
            this.cameraView = null;
        }
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
    }

    private void exitCamera() {
        release();
        DisplayManager.getInstance().dispatchCommand();
    }

    static Player setPlayer(CameraScreen screen, Player player) {
        screen.player = player;
        return player;
    }

    // Marks the camera as ready whatever value is passed.
    static boolean setCameraReady(CameraScreen screen, boolean ready) {
        screen.cameraReady = true;
        return true;
    }

    static Player getPlayer(CameraScreen screen) {
        return screen.player;
    }

    static CameraView setCameraView(CameraScreen screen, CameraView cameraView) {
        screen.cameraView = cameraView;
        return cameraView;
    }

    static CameraView getCameraView(CameraScreen screen) {
        return screen.cameraView;
    }

    static Widget getHintLabel(CameraScreen screen) {
        return screen.hintLabel;
    }

    // Other names the camera tasks use for the accessors above and below.
    static CameraView setDisplay(CameraScreen screen, CameraView cameraView) {
        return setCameraView(screen, cameraView);
    }

    static CameraView getDisplay(CameraScreen screen) {
        return getCameraView(screen);
    }

    static CameraView getVideoItem(CameraScreen screen) {
        return getCameraView(screen);
    }

    static Widget getStatusLabel(CameraScreen screen) {
        return getHintLabel(screen);
    }

    static boolean setVisible(CameraScreen screen, boolean ready) {
        return setCameraReady(screen, ready);
    }

    static void runCapture(CameraScreen screen) {
        takeSnapshot(screen);
    }

    static void showAlert(CameraScreen screen, String title, String message, AlertType type, Listener2 listener) {
        showPlainAlert(screen, title, message, type, listener);
    }

    // Saves a JPEG snapshot and passes its path on according to the screen that opened the camera.
    static void takeSnapshot(CameraScreen screen) {
        try {
            // Frees memory and empties the image cache before grabbing a full-size image. An
            // OutOfMemoryError is caught below with its own message.
            System.gc();
            ImageCache.clearCache();
            VideoControl control = (VideoControl) screen.cameraView.getControl();
            if (control != null) {
                // Uses the MMAPI snapshot string to ask for a 640x480 JPEG at quality 80.
                byte[] snapshot = control.getSnapshot("encoding=image/jpeg&width=640&height=480&quality=80");
                // The view is closed right after the grab, before the file is written, so it is
                // already closed if the save fails.
                screen.cameraView.close();
                // Builds the path as imageDir, then the current milliseconds, then ".jpg". For
                // example, 123456 gives imageDir + "123456.jpg".
                String path = new StringBuffer().append(imagePrefix).append(String.valueOf(System.currentTimeMillis()))
                        .append(".jpg").toString();
                // On a failed save it shows an alert and returns. The player has not been released
                // at that point.
                if (!FileStore.save(snapshot, path, false)) {
                    showAlert(Strings.get(84), Strings.get(202), AlertType.ERROR, screen.listener);
                    return;
                }
                // Target 136 also records a chat message that points at the path. None of the
                // later target checks matches 136, so it continues to the default branch, which
                // adds $CAMERA$ and the path to the top bundle and dispatches.
                if (screen.returnTarget == 136) {
                    ChatCache.createMessage(AppData.displayName, AppData.lastLoginTime, AppData.getCurrentChatId(),
                            DateUtil.toLocalSeconds(DateUtil.currentSeconds()), -204, path);
                }
                screen.release();
                if (screen.returnTarget == 135) {
                    Bundle bundle = new Bundle();
                    bundle.setType(11);
                    bundle.setTarget(126);
                    bundle.put("FRIEND", screen.friend);
                    bundle.put("$IMAGEPATH$", path);
                    showAlert(Strings.get(84), Strings.get(202), AlertType.ERROR, screen.listener);
                    return;
                }
                // Target 133 opens the photo view screen with a bundle of type 25 and target 141
                // that carries the path.
                if (screen.returnTarget == 133) {
                    Bundle bundle = new Bundle();
                    bundle.setType(25);
                    bundle.put("$IMAGEPATH$", path);
                    bundle.setTarget(141);
                    DisplayManager.getInstance().showPhotoViewScreen(bundle);
                    return;
                }
                // Target 134 puts only the path on the bundle at the top of MessageStack, if there
                // is one, then dispatches.
                if (screen.returnTarget == 134) {
                    Bundle bundle = MessageStack.peek();
                    if (bundle != null) {
                        bundle.put("$IMAGEPATH$", path);
                    }
                    DisplayManager.getInstance().dispatchCommand();
                    return;
                }
                // Default branch: marks the top bundle as coming from the camera and adds the
                // path.
                Bundle bundle = MessageStack.peek();
                if (bundle != null) {
                    bundle.put("$CAMERA$", "CAMERA");
                    bundle.put("$IMAGEPATH$", path);
                }
                DisplayManager.getInstance().dispatchCommand();
            } else {
                showAlert(Strings.get(84), Strings.get(41), AlertType.ERROR, screen.listener);
            }
        } catch (Exception e) {
            // A SecurityException, which MMAPI uses when camera access is refused, leaves the
            // screen silently through exitCamera. Any other exception shows the Strings.get(41)
            // error.
            if (e instanceof SecurityException) {
                screen.exitCamera();
                return;
            }
            showAlert(Strings.get(84), Strings.get(41), AlertType.ERROR, screen.listener);
        } catch (OutOfMemoryError e) {
            showAlert(Strings.get(84), Strings.get(42), AlertType.ERROR, screen.listener);
        }
    }

    // Shows the alert without a listener; the given one is ignored.
    static void showPlainAlert(CameraScreen screen, String title, String message, AlertType type, Listener2 listener) {
        showAlert(title, message, type, null);
    }

    static void exit(CameraScreen screen) {
        screen.exitCamera();
    }

    // Names the camera tasks use: the view is swapped in, shown, or the player reports its size.
    final boolean containsComponent(Component c) { return contains(c); }
    final void stopPreview() { revalidate(); }
    final void showVideo() { revalidate(); }
    final void update() { repaint(); }
    final void showError() { refreshCommands(); }
    final void releaseResources() { refreshCommands(); }

    /**
     * Declared after its use but assigned in the constructor before any alert can read it.
     */
    private Listener2 listener;


}
