/*
 * Turns a notification's JSON into an optional payload chosen by type: a favourite PhoneNumber for
 * type 10, or a TimedMessage for type 13.
 */
package unnamed;

public final class NotifyMessage {
    private Object payload;
    private int type;

    public NotifyMessage(int type) {
        this.type = type;
        this.payload = null;
    }

    public final int getType() {
        return this.type;
    }

    public final Object getPayload() {
        return this.payload;
    }

    public final void parse(JsonObject json) throws Exception {
        // Types 1, 2, 3, 11 and 12 are accepted but leave the payload null; any other type throws.
        switch(this.type) {
            case 1:
            case 2:
                return;
            case 3:
                return;
            case 10: {
                JsonObject item = json.getObject("item");
                // Removes "origin" from the item in place, so the caller's JsonObject changes too.
                if (item.has("origin")) {
                    item.remove("origin");
                }

                String phone = item.has("phone") ? item.getString("phone") : "";
                long uid = item.has("uid") ? item.getLong("uid") : 0L;
                String displayName = item.has("dpn") ? item.getString("dpn") : "";
                String avatar = item.has("avt") ? item.getString("avt") : "";
                PhoneNumber contact = new PhoneNumber();
                contact.parse(phone);
                contact.setId(uid);
                contact.setName(displayName);
                contact.setFavorite(true);
                // Runs before the payload check, so the avatar is recorded even when no payload is
                // kept.
                if (!avatar.equals("")) {
                    AppData.avatarUrls.put(contact.getId(), avatar);
                }

                // Missing fields default to empty strings and 0, so a missing dpn or uid leaves
                // the payload null.
                if (!displayName.equals("") && contact.getId() != 0L) {
                    this.payload = contact;
                }

                return;
            }
            case 11:
                return;
            case 12:
                return;
            case 13: {
                JsonObject item = json.getObject("item");
                TimedMessage message = new TimedMessage();
                message.setId(item.has("uid") ? item.getLong("uid") : 0L);
                message.setTime(item.has("time") ? item.getLong("time") : 0L);
                String displayName = item.has("dpn") ? item.getString("dpn").trim() : "";
                message.setDisplayName(displayName);
                message.setText(item.has("msg") ? item.getString("msg").trim() : "");
                // The name is trimmed first, so a name made only of spaces also leaves the payload
                // null.
                if (!displayName.equals("") && message.getId() != 0L) {
                    this.payload = message;
                }

                return;
            }
            default:
                throw new Exception("Invalid Notify Type");
        }
    }
}
