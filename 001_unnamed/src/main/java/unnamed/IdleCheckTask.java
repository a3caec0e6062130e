/*
 * Each timer tick outside the first run adds 3000 ms to the owner's backoff counter, and once it
 * reaches 10000 it is zeroed and connect(true) is called, so from zero the fifth tick reconnects.
 */
package unnamed;

import java.util.TimerTask;

final class IdleCheckTask extends TimerTask {
    private final DisplayManager owner;

    IdleCheckTask(DisplayManager simpleClient) {
        this.owner = simpleClient;
    }

    public final void run() {
        if (!AppData.isFirstRun) {
            if (DisplayManager.getBackoffMs(this.owner) >= 10000) {
                DisplayManager.resetBackoffMs(this.owner, 0);
                this.owner.connect(true);
                return;
            }
            DisplayManager.addBackoffMs(this.owner, 3000);
        }
    }
}
