/*
 * Runnable that reloads its StickerScreen each time it runs and does nothing else.
 */
package unnamed;

final class RefreshTask11 implements Runnable
{
    private final StickerScreen owner;

    RefreshTask11(StickerScreen parentScreen)
    {
        owner = parentScreen;
    }

    public final void run()
    {
        owner.reload();
    }
}
