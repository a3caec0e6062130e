/*
 * When run, hands a new RefreshTask4 for the same comment screen to AppContext's runTask.
 */
package unnamed;

final class RefreshTask14 implements Runnable {
    private final CommentScreen owner;

    RefreshTask14(final CommentScreen commentScreen) {
        super();
        this.owner = commentScreen;
    }

    public final void run() {
        AppContext.getInstance().runTask(new RefreshTask4(this.owner));
    }
}
