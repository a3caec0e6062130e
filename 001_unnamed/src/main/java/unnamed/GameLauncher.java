/*
 * Static lifecycle steps. shutdown saves state and destroys the MIDlet. initialize tears down the
 * session after saving caches. sendPing runs initialize and then reopens the phone entry screen.
 * refreshData reloads the per-user caches. Persistence calls are keyed on AppData.lastLoginTime.
 * Instances only carry a state and an id, and the constructor does not use its SyncManager
 * argument.
 */
package unnamed;

public class GameLauncher {
   public AlertType2 state;
   public int stateId;

   public GameLauncher(SyncManager syncManager, AlertType2 state, int stateId) {
      this.state = state;
      this.stateId = stateId;
   }

   public GameLauncher() {
   }

   /**
    * Everything is saved and cleared first, and notifyDestroyed comes last so that the exit does
    * not cut off any save.
    */
   public static void shutdown() {
      RequestPacket packet = RequestPacket.createAckRequest(-50, (ItemCallback)null);
      Dispatcher.getInstance().send(packet);
      DisplayManager.getInstance().pauseTasks();
      ChatCache.getInstance().saveAll(AppData.lastLoginTime);
      AppData.saveCaches(AppData.lastLoginTime);
      AppData.saveSettings();
      AppData.saveInfo();
      SyncManager.getInstance().uploadItems(AppData.lastLoginTime);
      SyncManager.getInstance().saveFriends(AppData.lastLoginTime);
      SyncManager.getInstance().uploadRemote(AppData.lastLoginTime);
      SyncManager.getInstance().uploadLabels(AppData.lastLoginTime);
      // The returned instance is discarded; clear is called statically.
      ImageCache.getInstance();
      ImageCache.clear();
      Alerts.getInstance().close();
      PacketQueue.getInstance().clear();
      Popups.getInstance().clear();
      MessageQueue.getInstance().clear();
      BlockCache.getInstance().requestFlush();
      BlockCache.getInstance().close();
      AppData.midlet.notifyDestroyed();
   }

   public static void sendPing() {
      // Runs the full session reset first, then opens the phone entry screen with a bundle of type
      // 16 and value 0.
      initialize();
      Bundle bundle;
      (bundle = new Bundle()).setType(16);
      bundle.setValue(0);
      DisplayManager.getInstance().showPhoneEntryScreenAgain(bundle);
   }

   public static void initialize() {
      RequestPacket packet = RequestPacket.createAckRequest(-50, (ItemCallback)null);
      Dispatcher.getInstance().send(packet);
      AppData.isNewSession = true;
      AppData.clearPendingIds();
      DisplayManager.getInstance().pauseTasks();
      TaskQueue.getInstance().flush();
      DisplayManager.getInstance().sendHandshake();
      ChatCache.getInstance().saveDirty(AppData.lastLoginTime);
      // Captured before clearSession, so the uploads after it use the login time from before the
      // reset.
      long loginTime = AppData.lastLoginTime;
      // The version, notify time and retry limit are reset before saveSettings, so the reset
      // values are what gets saved.
      AppData.appVersion = "";
      AppData.lastNotifyTime = 0L;
      AppData.maxRetries = 5;
      AppData.saveSettings();
      AppData.saveCaches(AppData.lastLoginTime);
      AppData.clearSession();
      DisplayManager.getInstance().stopTimers();
      MessageStack.clear();
      SyncManager.getInstance().clearAcks();
      SyncManager.getInstance().clearCachedList();
      SyncManager.getInstance().clearSecondCachedList();
      SyncManager.getInstance().uploadItems(loginTime);
      SyncManager.getInstance().uploadRemote(loginTime);
      SyncManager.getInstance().saveFriends(loginTime);
      SyncManager.getInstance().uploadLabels(loginTime);
      // The uploads and saves above run before the sync queues and lists are cleared, so pending
      // data is written first.
      SyncManager.getInstance().queueReset();
      SyncManager.getInstance().resetTasks();
      SyncManager.getInstance().clearItems();
      SyncManager.getInstance().clearRemote();
      SyncManager.getInstance().resetFlags();
      ChatCache.getInstance().releaseAll();
      DataStore.getInstance().reset();
      BlockCache.getInstance().requestFlush();
      AppData.refreshAvatars();
   }

   /**
    * Reloads the chat, sync, cache and sticker data for the current login time and resumes display
    * tasks. The remote and label steps go through queue calls and are not called directly here.
    */
   public static void refreshData() {
      ChatCache.getInstance().load(AppData.lastLoginTime);
      SyncManager.getInstance().downloadItems(AppData.lastLoginTime);
      AppData.restoreCache(AppData.lastLoginTime);
      StickerCache.getInstance().loadUser();
      SyncManager.getInstance().queueDownloadRemote(AppData.lastLoginTime);
      DisplayManager.getInstance().resumeTasks();
      SyncManager.getInstance().queueDownloadLabels(AppData.lastLoginTime);
   }
}
