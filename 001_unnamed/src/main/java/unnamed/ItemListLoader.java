/*
 * Turns a JSON array response into two lists. Every element's id goes into results, using 0 when
 * the id is missing. Items holds a NotifyMessage only for ids that AppData has not cached yet.
 * errorCode tells callers whether the whole parse failed.
 */
package unnamed;

import java.util.Vector;

public final class ItemListLoader extends ResponseParser {
    private LongList results = new LongList();
    private Vector items = new Vector();

    public final LongList getResults() {
        return this.results;
    }

    public final Vector getItems() {
        return this.items;
    }

    public final void parse(byte[] data, boolean isByteArray) {
        // Reset first so that a reused loader does not report an earlier failure.
        this.errorCode = 0;
        // Empty input returns with code 0 and both lists unchanged.
        if (data == null || data.length <= 0) {
            return;
        }
        try {
            String response = decodeText(data, isByteArray);
            JsonArray threads = new JsonArray(response);
            for (int i = 0; i < threads.length(); i++) {
                // The per-element try means one malformed entry is skipped while the rest still
                // load.
                try {
                    JsonObject thread = threads.getObject(i);
                    long id = 0;
                    if (thread.has("id")) {
                        id = thread.getLong("id");
                    }
                    this.results.add(id);
                    if (!AppData.hasCachedThumb(id)) {
                        // Id 0 is never cached, so entries without an id build a new item on every
                        // parse.
                        if (id > 0) {
                            AppData.cacheThumb(id);
                        }
                        int type = 0;
                        if (thread.has("type")) {
                            type = thread.getInt("type");
                        }
                        NotifyMessage loaded = new NotifyMessage(type);
                        loaded.parse(thread);
                        this.items.addElement(loaded);
                    }
                } catch (Exception e) {
                }
            }
        } catch (AppException e2) {
            // Failures decoding or parsing the whole response map to -300 for AppException and
            // -310 for anything else.
            this.errorCode = -300;
        } catch (Exception e3) {
            this.errorCode = -310;
        }
    }

    protected final void parseBody(JsonObject json) {
    }
}
