/*
 * When run, refreshes the RecorderScreen with zero arguments unless its getLineCount returns -4.
 */
package unnamed;

final class ScreenRefreshTask implements Runnable {
   private final RecorderScreen screen;

   ScreenRefreshTask(RecorderScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      if(this.screen.getLineCount() != -4) {
         this.screen.refresh(0, 0, 0, 0, false);
      }

   }
}
