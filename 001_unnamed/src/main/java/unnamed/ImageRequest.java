/*
 * Wraps a single MMAPI Player as a shared instance with a numeric state: open creates, realizes
 * and prefetches it and applies the shared volume, start2 starts it and sets state 6, and stop2
 * stops and deallocates it back to state 1. close frees the player and sets state 0. Errors go to
 * the listener as text and set state 5. playerUpdate ends playback at end of media, drops the
 * shared instance and takes volume changes from device events.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class ImageRequest extends MediaPlayback
  implements PlayerListener
{
  /**
   * Shared across instances: applied when a player opens and overwritten by device volume events.
   */
  public static int volume = 80;
  private VolumeControl volumeControl = null;
  private static ImageRequest instance = null;

  private ImageRequest(Context context)
  {
    super(context);
  }

  /**
   * True only while the shared instance is in state 6.
   */
  public static boolean isPlaying()
  {
    if (instance != null)
    {
      if (instance.getState() == 6)
        return true;
      return false;
    }
    return false;
  }

  public static void release()
  {
    // Closing before dropping the reference lets the next getInstance call build a fresh object.
    if (instance != null)
      instance.close();
    instance = null;
  }

  public static boolean isActive()
  {
    // True for states 0 or 1 on the shared instance; false when none exists.
    if (instance != null)
    {
      if ((instance.getState() == 1) || (instance.getState() == 0))
      {
        return true;
      }return false;
    }
    return false;
  }

  public static ImageRequest getInstance(Context r)
  {
    // The context is used only when the instance is first created; later calls ignore it.
    if (instance == null) instance = new ImageRequest(r);
    return instance;
  }

  public final void open(String path)
  {
    // Does nothing when a player already exists; close must run first to open another path.
    if (this.player == null) {
      try
      {
        this.player = Manager.createPlayer(path);
        this.player.addPlayerListener(this);
        setState(1);
        this.player.realize();
        this.player.prefetch();
        this.volumeControl = ((VolumeControl)this.player.getControl("VolumeControl"));
        this.volumeControl.setLevel(volume);
      } catch (IOException x) {
        this.listener.onError(x.toString());
        setState(5);
      }
      catch (Exception x) {
        this.listener.onError(x.toString());
        setState(5);
      }
      catch (OutOfMemoryError x) {
        this.listener.onError(x.toString());
        setState(5);
      }
    }
  }

  public final void start2()
  {
    if (this.player != null)
    {
      // The state 3 branch and the other branch start the player the same way; state 6 returns at
      // once, and with no player the state becomes 5.
      if (getState() == 3)
      {
        ImageRequest playback = this;
        if (this.player != null)
          if (playback.getState() == 3)
            try {
              playback.player.start();
              // State 6 is set only after player.start returns, so a failed start leaves state 5.
              playback.setState(6);
              playback.start();
            } catch (Exception x) {
              playback.listener.onError(x.toString());
              playback.setState(5);
            }
            catch (OutOfMemoryError x)
            {
              playback.listener.onError(x.toString());
              playback.setState(5);
              playback.stop2();
            }
      }
      else
      {
        if (getState() == 6)
          return;
        ImageRequest playback = this;
        try {
          playback.player.start();
          playback.setState(6);
          playback.start();
        } catch (Exception x) {
          playback.listener.onError(x.toString());
          playback.setState(5);
        }
        catch (OutOfMemoryError x)
        {
          playback.listener.onError(x.toString());
          playback.setState(5);
          playback.stop2();
        }
      }
    }
    else {
      setState(5);
    }
  }

  public final void stop2()
  {
    // Acts only in state 6; it holds state 4 during the stop and returns to state 1 on success.
    if (this.player != null)
      if (getState() == 6)
        try {
          setState(4);
          this.player.stop();
          this.player.deallocate();
          stop();
          setState(1);
        } catch (Exception x) {
          this.listener.onError(x.toString());
          setState(5);
        }
        catch (OutOfMemoryError x)
        {
          this.listener.onError(x.toString());
          setState(5);
        }
  }

  public final void close()
  {
    // stop runs even without a player, but the state is reset to 0 only when a player was closed.
    stop();
    if (this.player != null) {
      this.player.close();
      this.player = null;
      setState(0);
    }
  }

  // The callers' names for resetInterval: the period of the position updates.
  public final void prefetch(int interval)
  {
    resetInterval(interval);
  }

  /**
   * Same effect as prefetch.
   */
  public final void setTimeout(int interval)
  {
    resetInterval(interval);
  }

  public final long getDuration()
  {
    // Returns 0 when no player is open.
    if (this.player != null) {
      return this.player.getDuration();
    }
    return 0L;
  }

  public final void playerUpdate(Player player, String event, Object eventData)
  {
    if (event.equals("deviceUnavailable")) {
      // The event data is cast to String, and "unavailable" is appended with no separator.
      this.listener.onError(new StringBuffer().append((String)eventData).append("unavailable").toString());
      setState(5);
    } else if (event.equals("endOfMedia")) {
      // End of media is handled only while playing (state 6).
      if (getState() == 6) {
        // 4 when stopped cleanly, 5 after a reported failure, 0 otherwise
        int endState = 0;
        try {
          this.player.stop();
          this.player.deallocate();
          stop();
          endState = 4;
        } catch (Exception x) {
          this.listener.onError(x.toString());
          endState = 5;
        }
        catch (OutOfMemoryError x)
        {
          this.listener.onError(x.toString());
          endState = 5;
        } finally {
          // release closes and clears the shared instance, which sets state 0; setState then
          // overrides it, giving for example 4 after a clean stop.
          release();
          setState(endState);
        }
      }
    }
    else if (event.equals("com.nokia.external.volume.event")) {
      // Volume events that arrive before open has found a volume control are ignored; non-numeric
      // event data makes parseInt throw NumberFormatException.
      if (this.volumeControl == null) return;
      volume = Integer.parseInt(eventData.toString());
      this.volumeControl.setLevel(volume);
    }
  }
}
