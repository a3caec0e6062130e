/*
 * Player listener that, on the external volume event, parses the event data as an integer into
 * ImageRequest.volume; all other events are ignored.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class VolumeListener implements PlayerListener {

    VolumeListener(MidiPlayer imageview) {
    }

    public final void playerUpdate(Player player, String s, Object obj) {
        if (s.equals("com.nokia.external.volume.event")) {
            ImageRequest.volume = Integer.parseInt(obj.toString());
        }
    }
}
