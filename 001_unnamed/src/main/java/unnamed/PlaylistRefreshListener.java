/*
 * On a list update, caches a non-empty list on the StickerScreen, stops the UI timers and shows
 * the contact store's pending list.
 */
package unnamed;

import java.util.Vector;

final class PlaylistRefreshListener implements ItemsListener
{
    private final StickerScreen owner;

    PlaylistRefreshListener(StickerScreen parentScreen)
    {
        owner = parentScreen;
    }

    public final void onItemsChanged(Vector data, int count)
    {
        if (data != null && !data.isEmpty())
        {
            owner.cachedGroups = data;
            AppData.lastStatus = owner.cachedGroups.size();
        }

        StickerScreen screen = owner;
        DisplayManager.getUiHandler().stopTimers();

        Vector pending = ContactStore.getInstance().getPending();
        if (pending != null)
        {
            // The store gets a fresh copy while the screen gets the original Vector; a null
            // pending list is shown as null.
            Vector contactsList = new Vector();
            for (int i = 0; i < pending.size(); i++)
            {
                contactsList.addElement(pending.elementAt(i));
            }
            ContactStore.getInstance().setPending(contactsList);
        }

        screen.showStickers(pending);
    }
}
