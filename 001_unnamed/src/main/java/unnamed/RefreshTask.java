/*
 * When run, stops the search of the ChooseFileScreen's list; getScreen exposes the owning screen.
 */
package unnamed;

final class RefreshTask implements Runnable {
   private final ChooseFileScreen owner;

   RefreshTask(ChooseFileScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      ChooseFileScreen.getList(this.owner).stop();
   }

   static ChooseFileScreen getScreen(RefreshTask task) {
      return task.owner;
   }
}
