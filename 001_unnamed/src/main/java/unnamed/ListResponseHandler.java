/*
 * Reads a JSON response whose "data" member is either a single integer or an array of feed items,
 * depending on the mode given at construction. parseBody stores the integer in result for mode 30,
 * or turns each array element into a FeedEntry appended to messages for mode 40; other modes leave
 * both untouched.
 */
package unnamed;

import java.util.Vector;

public final class ListResponseHandler extends ResponseParser {
    
    // -------------------------------------------------------------------------
    // Modes
    // -------------------------------------------------------------------------
    private byte mode;
    
    // -------------------------------------------------------------------------
    // Response data
    // -------------------------------------------------------------------------
    private int result;
    private Vector messages;
    
    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------
    public ListResponseHandler(byte mode) {
        // result starts at 0 and messages starts empty; getMessages returns this same Vector, not
        // a copy.
        this.mode = mode;
        this.result = 0;
        this.messages = new Vector();
    }
    
    // -------------------------------------------------------------------------
    // Getters
    // -------------------------------------------------------------------------
    public final int getResult() {
        return result;
    }
    
    public final Vector getMessages() {
        return messages;
    }
    
    // -------------------------------------------------------------------------
    // Parse
    // -------------------------------------------------------------------------
    protected final void parseBody(JsonObject json) {
        if (mode == 30) {
            result = json.getInt("data");
        } else if (mode == 40) {
            // Every item key is optional: a missing body, tvb or avt becomes an empty string, and
            // a missing appId becomes 0. An item that throws is skipped and the rest are still
            // read, so three elements with one bad one yield two entries. messages is not cleared
            // here, so parsing twice on one instance appends.
            JsonArray jsonArray = json.getArray("data");
            
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JsonObject item = jsonArray.getObject(i);
                    String tvb = "";
                    String avt = "";
                    int appId = 0;
                    String body = "";
                    
                    if (item.has("body")) {
                        body = item.getString("body");
                    }
                    if (item.has("appId")) {
                        appId = item.getInt("appId");
                    }
                    if (item.has("tvb")) {
                        tvb = item.getString("tvb");
                    }
                    if (item.has("avt")) {
                        avt = item.getString("avt");
                    }
                    
                    FeedEntry model = new FeedEntry(body, appId, tvb, avt);
                    messages.addElement(model);
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }
}
