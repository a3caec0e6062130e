/*
 * When run, frees the screen's memory, stores a new message of type -204 with the url for the
 * current chat at the current local time, and goes back.
 */
package unnamed;

final class ReloadTask implements Runnable {
   private final String url;
   private final ChooseFileScreen owner;

   ReloadTask(ChooseFileScreen owner, String url) {
      this.owner = owner;
      this.url = url;
   }

   public final void run() {
      this.owner.freeMemory();
      ChatCache.createMessage(AppData.displayName, AppData.lastLoginTime, AppData.getCurrentChatId(), DateUtil.toLocalSeconds(DateUtil.currentSeconds()), -204, this.url);
      DisplayManager.getInstance().goBack();
   }
}
