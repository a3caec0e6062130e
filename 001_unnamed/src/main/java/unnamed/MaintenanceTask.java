/*
 * Periodic housekeeping driven by counters kept on the DisplayManager. Each run first notifies
 * every index listener. Each flag-guarded block then follows the same pattern: when its counter
 * has reached its limit, the counter is zeroed and the action runs, and otherwise the counter
 * grows by 3000 ms. The actions include reconnect-related syncs, cached-data handling, app-info
 * and push/pull tasks, a periodic save that clears the image cache and refreshes visible lists,
 * cleanup, a sync timeout, and a first-page request.
 */
package unnamed;

import java.util.Enumeration;
import java.util.TimerTask;

final class MaintenanceTask extends TimerTask {
    private final DisplayManager owner;

    MaintenanceTask(DisplayManager audioController) {
        this.owner = audioController;
    }

    public final void run() {
        // Exceptions from one listener are swallowed so the remaining listeners and blocks still
        // run.
        Enumeration keys = DisplayManager.getListeners(this.owner).keys();
        while (keys.hasMoreElements()) {
            IndexListener listener;
            if ((listener = (IndexListener) keys.nextElement()) != null) {
                try {
                    listener.onIndexChanged(3000);
                } catch (Exception e) {
                }
            }
        }
        if (!AppData.isPinned) {
            if (DisplayManager.getDeadline2Ms(this.owner) >= DisplayManager.getMaxIntervalMs(this.owner)) {
                DisplayManager.resetDeadline2Ms(this.owner, 0);
                String str = "";
                if (!"".equals(str)) {
                    this.owner.sendText(str);
                }
            } else {
                DisplayManager.addDeadline2Ms(this.owner, 3000);
            }
        }
        if (!DisplayManager.isStopped(this.owner) && !AppData.isSavingState) {
            if (DisplayManager.getDeadlineMs(this.owner) >= DisplayManager.getTimeoutMs(this.owner)) {
                DisplayManager.resetDeadlineMs(this.owner, 0);
                this.owner.enableSync();
            } else {
                DisplayManager.addDeadlineMs(this.owner, 3000);
            }
        }
        if (!AppData.isDirty) {
            // Starting from zero, 15 additions reach 45000, so the sync request fires on the 16th
            // run.
            if (DisplayManager.getPollIntervalMs(this.owner) >= 45000) {
                DisplayManager.resetPollIntervalMs(this.owner, 0);
                this.owner.requestContactSync();
            } else {
                DisplayManager.addPollIntervalMs(this.owner, 3000);
            }
        }
        if (!AppData.isSelected && SyncManager.getInstance().hasCachedBytes()) {
            if (DisplayManager.getNextDelayMs(this.owner) >= DisplayManager.getRetryIntervalMs(this.owner)) {
                DisplayManager.resetNextDelayMs(this.owner, 0);
                DisplayManager.handleData(SyncManager.getInstance().getCachedBytes());
            } else {
                DisplayManager.addNextDelayMs(this.owner, 3000);
            }
        }
        if (!AppData.isPaused) {
            // The counter goes 0, 3000, 6000, 9000, 12000, so the app-info task starts on every
            // fifth run.
            if (DisplayManager.getShortIntervalMs(this.owner) >= 11000) {
                DisplayManager.resetShortIntervalMs(this.owner, 0);
                this.owner.startAppInfoTask();
            } else {
                DisplayManager.addShortIntervalMs(this.owner, 3000);
            }
        }
        if (!AppData.isConnecting) {
            if (DisplayManager.getErrorCount(this.owner) >= AppData.maxImageBytes) {
                DisplayManager.resetErrorCount(this.owner, 0);
                SyncManager.getInstance().startPushTask();
            } else {
                DisplayManager.addErrorCount(this.owner, 3000);
            }
        }
        if (!AppData.isFocused) {
            if (DisplayManager.getErrorCount2(this.owner) >= AppData.maxAudioBytes) {
                DisplayManager.resetErrorCount2(this.owner, 0);
                SyncManager.getInstance().startPullTask(false);
            } else {
                DisplayManager.addErrorCount2(this.owner, 3000);
            }
        }
        // 40 additions reach 120000, so the save fires on the 41st run.
        if (DisplayManager.getCheckCounter(this.owner) >= 120000) {
            DisplayManager.resetCheckCounter(this.owner, 0);
            try {
                ChatCache.getInstance().commit(AppData.lastLoginTime);
                AppData.saveSettings();
                ImageCache.getInstance();
                // The image cache is cleared before the refresh tasks are posted, so the refreshed
                // lists and chat load their pictures again.
                ImageCache.clearCache();
                ChatRoomScreen chat = DisplayManager.getChatRoomScreen(this.owner);
                if (chat != null) {
                    AppContext.getInstance().post(new RefreshTask5(ChatRoomScreen.getChatForm(chat)));
                }
                refreshLists(AppContext.getInstance().getCurrentScreen());
            } catch (Exception e2) {
            }
        } else {
            DisplayManager.addCheckCounter(this.owner, 3000);
        }
        if (!DisplayManager.isInitialized(this.owner)) {
            // This uses a strict >, so 90000 does not fire; 93000 does, on the 32nd run.
            if (DisplayManager.getCleanupCounter(this.owner) > 90000) {
                DisplayManager.resetCleanupCounter(this.owner, 0);
                try {
                    DisplayManager.runCleanup(this.owner);
                } catch (Exception e3) {
                }
            } else {
                DisplayManager.addCleanupCounter(this.owner, 3000);
            }
        }
        if (AppData.isTrial) {
            // 0 and 3000 fall short, and 6000 exceeds 5000, so the task starts on every third run.
            if (DisplayManager.getIdleCounter(this.owner) > 5000) {
                DisplayManager.resetIdleCounter(this.owner, 0);
                SyncManager.getInstance().startTask();
            } else {
                DisplayManager.addIdleCounter(this.owner, 3000);
            }
        }
        if (DisplayManager.isSyncing(this.owner)) {
            // A sync that outlasts the owner's threshold is ended here by clearing the flag,
            // releasing the busy state and finishing the friend sync.
            if (DisplayManager.getSyncCounter(this.owner) > DisplayManager.getSyncThresholdMs(this.owner)) {
                DisplayManager.clearSyncing(this.owner, false);
                SyncManager.getInstance().setBusy(false);
                SyncManager.getInstance().finishFriendSync();
            } else {
                DisplayManager.addSyncCounter(this.owner, 3000);
            }
        }
        if (!AppData.isReconnecting) {
            if (DisplayManager.getRefreshCounter(this.owner) > AppData.timeoutMs) {
                DisplayManager.resetRefreshCounter(this.owner, 0);
                // After the first firing, the limit for later cycles is set to 60000.
                AppData.timeoutMs = 60000;
                DataStore.getInstance().requestFirstPage();
                return;
            }
            DisplayManager.addRefreshCounter(this.owner, 3000);
        }
    }

    /** Posts RefreshTask5 for each list under c, whose rows then load their pictures again. */
    private static void refreshLists(Component c) {
        if (c instanceof Colors2) {
            AppContext.getInstance().post(new RefreshTask5((Colors2) c));
        } else if (c instanceof Container) {
            // Recurses depth-first, so lists nested at any depth inside containers are refreshed.
            for (int i = 0; i < ((Container) c).getComponentCount(); i++) {
                refreshLists(((Container) c).getComponentAt(i));
            }
        }
    }
}
