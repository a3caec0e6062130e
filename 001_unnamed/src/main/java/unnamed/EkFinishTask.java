/*
 * Runnable that, when run, calls finish on the context AppContext.getContext returns for the
 * stored owner.
 */
package unnamed;

final class EkFinishTask implements Runnable
{
    private final AppContext owner;
    private final Object payload;
    
    EkFinishTask(final AppContext owner, final Object payload) {
        this.owner = owner;
        this.payload = payload;
    }
    
    public final void run() {
        AppContext.getContext(this.owner).finish();
    }
}
