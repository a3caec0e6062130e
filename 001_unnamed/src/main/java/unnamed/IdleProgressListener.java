/*
 * Listener2 for a PhotoPostScreen whose start and cancel callbacks do nothing.
 */
package unnamed;

final class IdleProgressListener implements Listener2
{
    IdleProgressListener(final PhotoPostScreen photoPostScreen) {
    }
    
    public final void onAccept(final int n) {
    }
    
    public final void onReject(final int n) {
    }
}
