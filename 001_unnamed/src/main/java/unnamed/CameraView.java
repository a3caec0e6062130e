/*
 * Puts a camera player's video straight onto the app's canvas and keeps its visibility, size and
 * position in step with this component, which paints nothing itself. If the player has no
 * VideoControl, every method leaves the video alone, and the same holds after close.
 */
package unnamed;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * The camera viewfinder: shows a player's video directly on the screen over this component's
 * bounds; CameraScreen takes the snapshot through its VideoControl.
 */
final class CameraView extends Component {
    private Player player;
    private VideoControl control;

    CameraView(Player player) {
        this.player = player;
        // Null when the player has no video control; each later step checks for that.
        this.control = (VideoControl) player.getControl("VideoControl");
        if (this.control != null) {
            this.control.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, AppContext.getInstance().getNative().getCanvas());
        }
    }

    public final Control getControl() {
        return this.control;
    }

    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        if (this.control != null) {
            this.control.setVisible(visible);
        }
    }

    public final void setSize(Size size) {
        super.setSize(size);
        try {
            if (this.control != null && size != null) {
                // A MediaException here is dropped after the component has already taken the new
                // size.
                this.control.setDisplaySize(size.getWidth(), size.getHeight());
            }
        } catch (MediaException e) {
        }
    }

    public final void paint(Graphics2 g) {
        if (this.control != null) {
            // Each repaint moves the video to the component's current top-left corner, so the
            // video follows layout and scrolling.
            this.control.setDisplayLocation(getLeft(), getTop());
        }
    }

    /** Hides the video; the screen closes the player itself. */
    public final void close() {
        if (this.control != null) {
            this.control.setVisible(false);
        }
        this.control = null;
        this.player = null;
    }
}
