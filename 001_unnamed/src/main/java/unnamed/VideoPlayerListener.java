/*
 * Player listener for the camera screen reached through CameraStartTask: a sizeChanged event makes
 * the screen visible and then calls releaseResources, a recordError event only calls
 * releaseResources, and other events are ignored.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class VideoPlayerListener implements PlayerListener {
    private final CameraStartTask screen;

    VideoPlayerListener(CameraStartTask task) {
        this.screen = task;
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        if (event.equals("sizeChanged")) {
            CameraScreen.setVisible(CameraStartTask.getScreen(this.screen), true);
            CameraStartTask.getScreen(this.screen).releaseResources();
        }
        if (event.equals("recordError")) {
            CameraStartTask.getScreen(this.screen).releaseResources();
        }
    }
}
