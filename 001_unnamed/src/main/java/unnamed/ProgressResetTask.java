/*
 * Restores the list's scroll offset and selection from values held by the StickerScreen, then
 * zeroes both.
 */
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
            StickerScreen.getList(owner).scrollToOffset(StickerScreen.getScrollY(owner));
        }
        else
        {
            StickerScreen.getList(owner).resetScroll();
        }

        // An out-of-range index falls back to 0: with 5 items and a stored index of 7, item 0 is
        // selected.
        if (StickerScreen.getList(owner).getCount() > StickerScreen.getScrollX(owner))
        {
            StickerScreen.getList(owner).setSelectedIndex(StickerScreen.getScrollX(owner));
        }
        else
        {
            StickerScreen.getList(owner).setSelectedIndex(0);
        }

        StickerScreen.resetScrollY(owner,0);
        StickerScreen.resetScrollX(owner, 0);
    }
}
