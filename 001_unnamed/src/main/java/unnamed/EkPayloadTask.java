/*
 * Runnable that, when run, passes its stored payload to dispatch on the context
 * AppContext.getContext returns for the owner.
 */
package unnamed;

final class EkPayloadTask implements Runnable
{
    private final AppContext owner;
    private final Object payload;
    
    EkPayloadTask(final AppContext owner, final Object payload) {
        this.owner = owner;
        this.payload = payload;
    }
    
    public final void run() {
        AppContext.getContext(this.owner).dispatch(this.payload);
    }
}
