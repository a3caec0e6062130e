/*
 * Abstract base for media playback that keeps a Player, a state value and a Context listener.
 * Changes of state and playback positions are reported to that listener. start replaces any
 * running timer with a new one that runs a MediaTimeTask for this object at a fixed rate. stop
 * reports the player's current media time before cancelling the task and timer.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.media.Player;

public abstract class MediaPlayback {
   protected Player player = null;
   private int state = 0;
   protected Context listener = null;
   private Timer timer = null;
   private MediaTimeTask task = null;
   /**
    * Period in milliseconds between timer runs.
    */
   private int interval = 500;
   /**
    * Defaults to Integer.MAX_VALUE.
    */
   protected long timeLimit = 2147483647L;
   protected long position = 0L;

   protected MediaPlayback(Context listener) {
      this.listener = listener;
   }

   public final int getState() {
      return this.state;
   }

   /**
    * The listener is called only when the value really changes, so repeated calls with the same
    * state are silent.
    */
   protected final void setState(int newState) {
      if (this.state != newState) {
         this.state = newState;
         if (this.listener != null) {
            this.listener.onStateChanged(this.state);
         }
      }

   }

   protected final void start() {
      // Clears any earlier task and timer first, so only one timer runs for this object. The new
      // task runs at once and then every interval milliseconds.
      this.stop();
      this.timer = new Timer();
      this.task = new MediaTimeTask(this);
      this.timer.scheduleAtFixedRate(this.task, 0L, (long)this.interval);
   }

   protected final void stop() {
      if (this.listener != null && this.player != null) {
         try {
            // Any exception from the player here is ignored, so cancelling still happens.
            this.listener.onPosition(this.player.getMediaTime());
         } catch (Exception e) {
         }
      }

      if (this.task != null) {
         this.task.cancel();
         this.task = null;
      }

      if (this.timer != null) {
         this.timer.cancel();
         this.timer = null;
      }

   }

   public final long getPosition() {
      return this.position;
   }

   public final void resetInterval(int value) {
      this.interval = 500;
   }
}
