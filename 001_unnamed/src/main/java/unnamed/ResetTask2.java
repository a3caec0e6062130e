/*
 * Runnable that ignores its constructor argument. When run, it clears SyncManager, queues a save
 * of friends with the last login time, then starts the controller's worker.
 */
package unnamed;

final class ResetTask2 implements Runnable {
   ResetTask2(CameraListener listener) {
   }

   public final void run() {
      SyncManager.getInstance().clearAll();
      // Ready is true only while the friend save is being queued.
      SyncManager.getInstance().setReady(true);
      SyncManager.getInstance().queueSaveFriends(AppData.lastLoginTime);
      SyncManager.getInstance().setReady(false);
      DisplayManager.getInstance().startWorker();
   }
}
