/*
 * Turns the response's data.list array into ChatMode objects appended to items. items keeps
 * growing across calls, because it is only created once.
 */
package unnamed;

import java.util.Vector;

public final class StickerListParser extends ResponseParser {

    private Vector items = new Vector();

    public final Vector getItems() {
        return this.items;
    }

    protected final void parseBody(JsonObject json) {
        JsonObject data = json.getObject("data");
        JsonArray items = data.getArray("list");

        for (int i = 0; i < items.length(); i++) {
            try {
                // the JSON getters may throw AppException without declaring it
                if (false) {
                    throw (AppException) null;
                }
                JsonObject itemData = items.getObject(i);
                // Missing keys default to 0, or to "" for the strings and -1 for cateId; type and
                // fkey are cast to byte and cateId to short, so larger values wrap.
                int id = itemData.has("id") ? itemData.getInt("id") : 0;
                int type = itemData.has("type") ? itemData.getInt("type") : 0;
                String text = itemData.has("text") ? itemData.getString("text") : "";
                String uri = itemData.has("uri") ? itemData.getString("uri") : "";
                int fkey = itemData.has("fkey") ? itemData.getInt("fkey") : 0;
                int cateId = itemData.has("cateId") ? itemData.getInt("cateId") : -1;

                ChatMode sticker = new ChatMode(id, (byte) type, text, uri, (byte) fkey, (short) cateId);
                // An element that throws AppException is skipped, and the loop moves on to the
                // next one.
                this.items.addElement(sticker);
            } catch (AppException e) {
                // Skip invalid items
            }
        }
    }
}
