/*
 * Sets up the device camera for a CameraScreen as a runnable: creates and starts an MMAPI capture
 * player and wraps it in a CameraView. Once the player is running, the screen's status label is
 * swapped for that view and VideoShowTask is scheduled. Any exception puts the status label back
 * with the error text of string 40.
 */
package unnamed;

import javax.microedition.media.Manager;

final class CameraStartTask implements Runnable {
    private final CameraScreen screen;

    CameraStartTask(CameraScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        try {
            Thread.sleep(100L);
            CameraScreen.setPlayer(this.screen, Manager.createPlayer("capture://video"));
            CameraScreen.getPlayer(this.screen).addPlayerListener(new VideoPlayerListener(this));
            // realize and prefetch follow the MMAPI state order needed before start.
            CameraScreen.getPlayer(this.screen).realize();
            CameraScreen.getPlayer(this.screen).prefetch();
            CameraScreen.setDisplay(this.screen, new CameraView(CameraScreen.getPlayer(this.screen)));
            // The view is created hidden and sized to the screen width less Colors.margin.
            CameraScreen.getDisplay(this.screen).setVisible(false);
            CameraScreen.getDisplay(this.screen).setSize(new Size(AppData.screenWidth - Colors.margin, AppData.screenHeight));
            CameraScreen.getPlayer(this.screen).start();
            // Polls every 10 ms until the player reports 400, the MMAPI STARTED state.
            while (CameraScreen.getPlayer(this.screen).getState() != 400) {
                Thread.sleep(10L);
            }
            if (CameraScreen.getDisplay(this.screen) != null) {
                // The view replaces the label only while the label is still attached to the
                // screen.
                if (this.screen.containsComponent(CameraScreen.getStatusLabel(this.screen))) {
                    this.screen.removeComponent(CameraScreen.getStatusLabel(this.screen));
                    this.screen.add((Object) "Center", (Component) CameraScreen.getDisplay(this.screen));
                }
                this.screen.stopPreview();
                AppContext.getInstance().schedule(new VideoShowTask(this));
            } else {
                CameraScreen.getStatusLabel(this.screen).setText(Strings.get(40));
                this.screen.showError();
            }
            this.screen.hideProgress();
        } catch (Exception e) {
            // On failure the view is removed and the label restored to Center, but only if the
            // view had already been added.
            if (CameraScreen.getDisplay(this.screen) != null && this.screen.containsComponent(CameraScreen.getDisplay(this.screen)) && this.screen.containsComponent(CameraScreen.getDisplay(this.screen))) {
                this.screen.removeComponent(CameraScreen.getDisplay(this.screen));
                this.screen.add((Object) "Center", (Component) CameraScreen.getStatusLabel(this.screen));
            }
            CameraScreen.getStatusLabel(this.screen).setText(Strings.get(40));
            this.screen.hideProgress();
            this.screen.showError();
        }
    }

    /**
     * Static accessor for the screen of a task; run passes this task to VideoPlayerListener and
     * VideoShowTask.
     */
    static CameraScreen getScreen(CameraStartTask task) {
        return task.screen;
    }
}
