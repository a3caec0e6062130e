package unnamed;

import javax.microedition.media.Manager;

final class CameraStartTask implements Runnable {
    private final CaptureScreen screen;

    CameraStartTask(CaptureScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        try {
            Thread.sleep(100L);
            CaptureScreen.setPlayer(this.screen, Manager.createPlayer("capture://video"));
            CaptureScreen.getPlayer(this.screen).addPlayerListener(new VideoPlayerListener(this));
            CaptureScreen.getPlayer(this.screen).realize();
            CaptureScreen.getPlayer(this.screen).prefetch();
            CaptureScreen.setDisplay(this.screen, new VideoDisplay(CaptureScreen.getPlayer(this.screen)));
            CaptureScreen.getDisplay(this.screen).setVisible(false);
            CaptureScreen.getDisplay(this.screen).setSize(new Size(AppData.screenWidth - Theme.sideMargin, AppData.screenHeight));
            CaptureScreen.getPlayer(this.screen).start();
            while (CaptureScreen.getPlayer(this.screen).getState() != 400) {
                Thread.sleep(10L);
            }
            if (CaptureScreen.getDisplay(this.screen) != null) {
                if (this.screen.containsComponent(CaptureScreen.getStatusLabel(this.screen))) {
                    this.screen.removeComponent(CaptureScreen.getStatusLabel(this.screen));
                    this.screen.add((Object) "Center", (Component) CaptureScreen.getDisplay(this.screen));
                }
                this.screen.stopPreview();
                AppContext.getInstance().schedule(new VideoShowTask(this));
            } else {
                CaptureScreen.getStatusLabel(this.screen).setText(Strings.get(40));
                this.screen.showError();
            }
            this.screen.hideProgress();
        } catch (Exception e) {
            if (CaptureScreen.getDisplay(this.screen) != null && this.screen.containsComponent(CaptureScreen.getDisplay(this.screen)) && this.screen.containsComponent(CaptureScreen.getDisplay(this.screen))) {
                this.screen.removeComponent(CaptureScreen.getDisplay(this.screen));
                this.screen.add((Object) "Center", (Component) CaptureScreen.getStatusLabel(this.screen));
            }
            CaptureScreen.getStatusLabel(this.screen).setText(Strings.get(40));
            this.screen.hideProgress();
            this.screen.showError();
        }
    }

    static CaptureScreen getScreen(CameraStartTask task) {
        return task.screen;
    }
}
