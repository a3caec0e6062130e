package unnamed;

import java.util.Enumeration;
import java.util.TimerTask;

final class MaintenanceTask extends TimerTask {
    private final AppController owner;

    MaintenanceTask(AppController audioController) {
        this.owner = audioController;
    }

    public final void run() {
        Enumeration keys = AppController.getListeners(this.owner).keys();
        while (keys.hasMoreElements()) {
            IndexListener listener;
            if ((listener = (IndexListener) keys.nextElement()) != null) {
                try {
                    listener.onIndexChanged(3000);
                } catch (Exception e) {
                }
            }
        }
        if (!GameState.isPinned) {
            if (AppController.getDeadline2Ms(this.owner) >= AppController.getMaxIntervalMs(this.owner)) {
                AppController.resetDeadline2Ms(this.owner, 0);
                String str = "";
                if (!"".equals(str)) {
                    this.owner.sendText(str);
                }
            } else {
                AppController.addDeadline2Ms(this.owner, 3000);
            }
        }
        if (!AppController.isStopped(this.owner) && !GameState.isSavingState) {
            if (AppController.getDeadlineMs(this.owner) >= AppController.getTimeoutMs(this.owner)) {
                AppController.resetDeadlineMs(this.owner, 0);
                this.owner.enableSync();
            } else {
                AppController.addDeadlineMs(this.owner, 3000);
            }
        }
        if (!GameState.isDirty) {
            if (AppController.getPollIntervalMs(this.owner) >= 45000) {
                AppController.resetPollIntervalMs(this.owner, 0);
                this.owner.requestContactSync();
            } else {
                AppController.addPollIntervalMs(this.owner, 3000);
            }
        }
        if (!GameState.isSelected && SyncManager.getInstance().hasCachedBytes()) {
            if (AppController.getNextDelayMs(this.owner) >= AppController.getRetryIntervalMs(this.owner)) {
                AppController.resetNextDelayMs(this.owner, 0);
                AppController.handleData(SyncManager.getInstance().getCachedBytes());
            } else {
                AppController.addNextDelayMs(this.owner, 3000);
            }
        }
        if (!GameState.isPaused) {
            if (AppController.getShortIntervalMs(this.owner) >= 11000) {
                AppController.resetShortIntervalMs(this.owner, 0);
                this.owner.startScheduledTask();
            } else {
                AppController.addShortIntervalMs(this.owner, 3000);
            }
        }
        if (!GameState.isConnecting) {
            if (AppController.getErrorCount(this.owner) >= GameState.maxImageBytes) {
                AppController.resetErrorCount(this.owner, 0);
                SyncManager.getInstance().startPushTask();
            } else {
                AppController.addErrorCount(this.owner, 3000);
            }
        }
        if (!GameState.isFocused) {
            if (AppController.getErrorCount2(this.owner) >= GameState.maxAudioBytes) {
                AppController.resetErrorCount2(this.owner, 0);
                SyncManager.getInstance().startPullTask(false);
            } else {
                AppController.addErrorCount2(this.owner, 3000);
            }
        }
        if (AppController.getCounterN(this.owner) >= 120000) {
            AppController.resetCounterN(this.owner, 0);
            try {
                ChatCache.getInstance().commit(GameState.lastLoginTime);
                GameState.saveSettings();
                ImageCache.getInstance();
                ImageCache.clearCache();
            } catch (Exception e2) {
            }
        } else {
            AppController.addCounterN(this.owner, 3000);
        }
        if (!AppController.isInitialized(this.owner)) {
            if (AppController.getCounterO(this.owner) > 90000) {
                AppController.resetCounterO(this.owner, 0);
                try {
                    AppController.initOnce(this.owner);
                } catch (Exception e3) {
                }
            } else {
                AppController.addCounterO(this.owner, 3000);
            }
        }
        if (GameState.isTrial) {
            if (AppController.getCounterP(this.owner) > 5000) {
                AppController.resetCounterP(this.owner, 0);
                SyncManager.getInstance().startTask();
            } else {
                AppController.addCounterP(this.owner, 3000);
            }
        }
        if (AppController.isSyncing(this.owner)) {
            if (AppController.getCounterR(this.owner) > AppController.getThresholdQ(this.owner)) {
                AppController.stopSyncing(this.owner, false);
                SyncManager.getInstance().setBusy(false);
                SyncManager.getInstance().flushChanges();
            } else {
                AppController.addCounterR(this.owner, 3000);
            }
        }
        if (!GameState.isReconnecting) {
            if (AppController.getCounterS(this.owner) > GameState.timeoutMs) {
                AppController.resetCounterS(this.owner, 0);
                GameState.timeoutMs = 60000;
                DataStore.getInstance().requestFirstPage();
                return;
            }
            AppController.addCounterS(this.owner, 3000);
        }
    }
}
