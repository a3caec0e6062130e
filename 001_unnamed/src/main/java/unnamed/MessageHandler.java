/*
 * Handles replies to the StickerScreen's outstanding request, matched by the screen's pending id.
 * An accepted reply stops the UI timers and, for packet type 171, shows either the catalog's
 * groups or its categories, depending on the screen's mode. A rejected reply stops the timers,
 * empties the list and shows an error alert.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

final class MessageHandler implements ItemCallback
{
    private final StickerScreen owner;

    MessageHandler(StickerScreen parentScreen)
    {
        owner = parentScreen;
    }

    public final void onAccepted(Packet packet)
    {
        // The timers stop for any matching reply, before the type is checked.
        if (packet.getId() == StickerScreen.getPendingId(owner))
        {
            DisplayManager.getUiHandler().stopTimers();
        }

        short packetType = packet.getType();

        if (packetType == 171)
        {
            if (StickerScreen.getMode(owner) == 156)
            {
                int packetId = packet.getId();
                if (packetId == StickerScreen.getPendingId(owner))
                {
                    CatalogData catalogData = (CatalogData) packet.getPayload();
                    if (catalogData != null)
                    {
                        Vector groups = catalogData.getGroups();

                        ContactStore.getInstance();
                        owner.showStickers(groups);
                    }
                }
            }
            else if (StickerScreen.getMode(owner) == 157)
            {
                int packetId = packet.getId();
                if (packetId == StickerScreen.getPendingId(owner))
                {
                    CatalogData categoryData = (CatalogData) packet.getPayload();
                    if (categoryData != null)
                    {
                        Vector cates = categoryData.getCates();
                        if (cates != null)
                        {
                            // The stored pending list is a copy, so the Vector passed to
                            // showStickers and the one in ContactStore are separate objects.
                            Vector safeList = new Vector();
                            for (int i = 0; i < cates.size(); i++)
                            {
                                safeList.addElement(cates.elementAt(i));
                            }
                            ContactStore.getInstance().setPending(safeList);
                        }
                        else
                        {
                            // A null category list is stored as null and then shown as null.
                            ContactStore.getInstance().setPending(cates);
                        }

                        owner.showStickers(cates);
                    }
                }
            }
        }
    }

    public final void onRejected(Packet packet)
    {

        // Rejections of other requests, or a null packet, are ignored.
        if (packet != null && packet.getId() == StickerScreen.getPendingId(owner))
        {
            DisplayManager.getUiHandler().stopTimers();

            String title;
            // Error -606 picks string 36 and any other code string 55; the error text is appended
            // after it.
            if (packet.getErrorCode() == -606)
            {
                title = Strings.getString(36);
            }
            else
            {
                title = Strings.getString(55);
            }

            title = new StringBuffer().append(title).append(ErrorFormatter.getText(packet.getErrorCode())).toString();

            // The list is emptied before the alert opens.
            owner.showStickers(null);

            DisplayManager.getUiHandler().showAlert(Strings.getString(84), title, AlertType.INFO, new ButtonAction(this));
        }
    }
}
