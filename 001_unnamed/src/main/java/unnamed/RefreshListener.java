/*
 * Refreshes the owner RefreshTask's screen when a reject arrives; accept does nothing.
 */
package unnamed;

final class RefreshListener implements Listener2 {
    private final RefreshTask owner;

    RefreshListener(RefreshTask owner) {
        this.owner = owner;
    }

    public final void onAccept(int i) {
    }

    public final void onReject(int i) {
        RefreshTask.getScreen(this.owner).refresh();
    }
}
