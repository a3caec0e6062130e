/*
 * Ignores both callbacks and does not keep the screen it is given.
 */
package unnamed;

final class NoOpStateListener implements Listener2
{
    NoOpStateListener(StickerScreen screen)
    {
    }

    public final void onAccept(int state)
    {
    }

    public final void onReject(int state)
    {
    }
}
