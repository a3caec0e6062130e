/*
 * Each parse collects the id strings of the reply's data array into a new Vector.
 */
package unnamed;

import java.util.Vector;

/**
 * Reply to command 142: the ids of the friends now online, {"error_code":0,"data":[id, ...]}.
 */
final class ListPayload extends ResponseParser {
    private Vector items;

    protected final void parseBody(JsonObject json) throws AppException {
        this.items = new Vector();
        JsonArray data = json.getArray("data");
        // A missing or non-array data gives an empty Vector.
        for (int i = 0, n = data == null ? 0 : data.length(); i < n; i++) {
            String id = data.getString(i);
            if (id != null) {
                this.items.addElement(id);
            }
        }
    }

    public final Vector getItems() {
        // null until parseBody has run.
        return this.items;
    }
}
