package unnamed;

final class NoOpStateListener implements Listener2
{
    NoOpStateListener(StickerScreen screen)
    {
    }

    public final void onOpen(int state)
    {
    }

    public final void onClose(int state)
    {
    }
}
