/*
 * Timer task that, on each tick, samples the player's media time into MediaPlayback.position,
 * updates PlaybackMarker against two bounds, and reports the position to the listener.
 */
package unnamed;

import java.util.TimerTask;

final class MediaTimeTask
  extends TimerTask
{
    private final MediaPlayback player;

    private MediaTimeTask(MediaPlayback paramMediaPlayback, byte paramByte)
    {
        this.player = paramMediaPlayback;
    }

    public final void run()
    {
        this.player.position = this.player.player.getMediaTime();
        if (this.player.position > this.player.timeLimit)
            PlaybackMarker.set(0, 0);
        // Below 2000000 a set marker is cleared to -1, -1; this check runs after the limit check.
        if ((this.player.position < 2000000L) && (PlaybackMarker.isSet()))
            PlaybackMarker.set(-1, -1);
        this.player.listener.onPosition(this.player.position);
    }

    MediaTimeTask(MediaPlayback paramMediaPlayback)
    {
        this(paramMediaPlayback, (byte)0);
    }
}
