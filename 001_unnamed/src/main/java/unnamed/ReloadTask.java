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
      ChatCache.createMessage(AppGlobals.displayName, AppGlobals.lastLoginTime, AppGlobals.getCurrentChatId(), DateUtil.toLocalSeconds(DateUtil.currentSeconds()), -204, this.url);
      AppController.getInstance().goBack();
   }
}
