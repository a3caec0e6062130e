/*
 * Listener2 for a PhotoPostScreen whose start and cancel callbacks do nothing.
 */
package unnamed;

final class IdleProgressListener implements Listener2
{
    IdleProgressListener(final PhotoPostScreen photoPostScreen) {
    }
    
    public final void onStart(final int n) {
    }
    
    public final void onCancel(final int n) {
    }
}
