/*
 * Runnable that puts the chat room screen into loading state, then calls its refresh.
 */
package unnamed;

final class RefreshTask12 implements Runnable {
    private final ChatRoomScreen target;

    RefreshTask12(ChatRoomScreen target) {
        this.target = target;
    }

    public final void run() {
        target.setLoading(true);
        target.refresh();
    }
}
