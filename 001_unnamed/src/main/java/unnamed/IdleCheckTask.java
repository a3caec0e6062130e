package unnamed;

import java.util.TimerTask;

final class IdleCheckTask extends TimerTask {
    private final AppController owner;

    IdleCheckTask(AppController simpleClient) {
        this.owner = simpleClient;
    }

    public final void run() {
        if (!GameState.isFirstRun) {
            if (AppController.getBackoffMs(this.owner) >= 10000) {
                AppController.resetBackoffMs(this.owner, 0);
                this.owner.connect(true);
                return;
            }
            AppController.addBackoffMs(this.owner, 3000);
        }
    }
}
