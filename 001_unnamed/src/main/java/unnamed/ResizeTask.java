/*
 * Runnable that calls resize on the owner with fixed arguments.
 */
package unnamed;

final class ResizeTask implements Runnable
{
    private final DialogPanel owner;
    
    ResizeTask(final DialogPanel owner) {
        this.owner = owner;
    }
    
    public final void run() {
        owner.resize(50, 50, 10, 10, false);
    }
}
