package unnamed;

final class ProgressResetTask implements Runnable
{
    private final StickerScreen owner;

    ProgressResetTask(StickerScreen parentScreen)
    {
        owner = parentScreen;
    }

    public final void run()
    {
        if (StickerScreen.getScrollY(owner) >= 0)
        {
            StickerScreen.getList(owner).setPosition(StickerScreen.getScrollY(owner));
        }
        else
        {
            StickerScreen.getList(owner).setFocusedTop(true);
        }

        if (StickerScreen.getList(owner).getLimits().getMax() > StickerScreen.getScrollX(owner))
        {
            StickerScreen.getList(owner).setOffset(StickerScreen.getScrollX(owner));
        }
        else
        {
            StickerScreen.getList(owner).setOffset(0);
        }

        StickerScreen.resetScrollY(owner,0);
        StickerScreen.resetScrollX(owner, 0);
    }
}
