package unnamed;

/**
 * Listener2 for a PhotoPostScreen whose start and cancel callbacks do nothing.
 */
final class SilentProgressListener implements Listener2
{
    SilentProgressListener(final PhotoPostScreen photoPostScreen) {
    }
    
    public final void onAccept(final int n) {
    }
    
    public final void onReject(final int n) {
    }
}
