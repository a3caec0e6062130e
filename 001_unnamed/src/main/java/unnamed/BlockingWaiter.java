/*
 * Waits on the shared Playback lock in 50 ms slices until wake(true) sets the done flag. wake also
 * notifies one waiter on that lock, so run rechecks the flag without sitting out the rest of the
 * timeout.
 */
package unnamed;

final class BlockingWaiter implements Runnable {
    private boolean done;
    private final Playback playback;

    BlockingWaiter(final Playback playback) {
        this.playback = playback;
    }

    public final void run() {
        while (!this.done) {
            synchronized (Playback.getLock()) {
                try {
                    Playback.getLock().wait(50L);
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public final void wake(final boolean done) {
        this.done = done;
        synchronized (Playback.getLock()) {
            Playback.getLock().notify();
        }
    }
}
