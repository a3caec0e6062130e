/*
 * Rejecting clears the photo screen's busy flag and, if a save task exists, resets the menu and
 * runs that task. Both callbacks end by requesting garbage collection.
 */
package unnamed;

final class ResumeListener implements Listener2 {
    private final PhotoViewScreen screen;

    ResumeListener(final PhotoViewScreen photoViewScreen) {
        this.screen = photoViewScreen;
    }

    public final void onAccept(final int n) {
        System.gc();
    }

    public final void onReject(final int n) {
        this.screen.busy = false;
        if (this.screen.saveTask != null) {
            this.screen.getMenu().reset();
            this.screen.saveTask.execute();
        }
        System.gc();
    }
}
