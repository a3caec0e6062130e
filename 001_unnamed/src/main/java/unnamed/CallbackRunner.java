/*
 * Wraps an ActivationScreen as a Runnable, so that running it calls handleCallback on the screen
 * passed to the constructor.
 */
package unnamed;

final class CallbackRunner implements Runnable {
   private final ActivationScreen screen;

   public final void run() {
      this.screen.handleCallback();
   }

   CallbackRunner(ActivationScreen screen) {
      this.screen = screen;
   }
}
