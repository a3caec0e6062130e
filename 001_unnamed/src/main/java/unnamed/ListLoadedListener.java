/*
 * On a list update, caches a non-empty group list on the StickerScreen and records its size in
 * AppData.lastStatus. It then sends a config request whose sequence becomes the screen's pending
 * id.
 */
package unnamed;

import java.util.Vector;

final class ListLoadedListener implements ItemsListener
{
    private final StickerScreen owner;

    ListLoadedListener(StickerScreen parentScreen)
    {
        owner = parentScreen;
    }

    public final void onItemsChanged(Vector groups, int count)
    {
        if (groups != null && !groups.isEmpty())
        {
            owner.cachedGroups = groups;
            AppData.lastStatus = owner.cachedGroups.size();
        }

        RequestPacket packet = RequestPacket.createConfigRequest(AppData.lastLoginTime, StickerScreen.getGroupId(owner), owner.listener);
        StickerScreen.setPendingId(owner, packet.getSequence());
        Dispatcher.getInstance().send(packet);
    }
}
