/*
 * Runnable that makes the camera screen's video control visible, then calls showVideo and update
 * on the screen reached through CameraStartTask.
 */
package unnamed;

import javax.microedition.media.control.VideoControl;

final class VideoShowTask implements Runnable {
    private final CameraStartTask screen;

    VideoShowTask(CameraStartTask task) {
        this.screen = task;
    }

    public final void run() {
        ((VideoControl) CameraScreen.getVideoItem(CameraStartTask.getScreen(this.screen)).getControl()).setVisible(true);
        CameraStartTask.getScreen(this.screen).showVideo();
        CameraStartTask.getScreen(this.screen).update();
    }
}
