package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/// Base of every chat entity (friend, contact, group room, chat list row, nearby user):
/// an id and a name, which the callers set and read under several names.
public abstract class AlertType2 {
    protected long id;
    protected String name = "";
    protected int type;
    protected String label = "";
    private boolean hidden;

    public long getId() { return this.id; }
    public void setId(long id) { this.id = id; }
    public final long getUserId() { return this.id; }
    public final void setUserId(long id) { this.id = id; }
    public final void setChatId(long id) { this.id = id; }
    public final void setTimestamp(long id) { this.id = id; }
    /// an id the server sent as text
    public final void setUserId(String id) {
        try {
            this.id = Long.parseLong(id.trim());
        } catch (Exception e) {
        }
    }
    public final long getTimestamp() { return this.id; }
    public final long getContactId() { return this.id; }
    public final long getSenderId() { return this.id; }

    public String getName() { return this.name; }
    public void setName(String name) { this.name = name; }
    public final void setDisplayName(String name) { this.name = name; }
    public final void setUsername(String name) { this.name = name; }
    public final void setSenderName(String name) { this.name = name; }
    public final void setChatName(String name) { this.name = name; }
    public final void setSubtitle(String name) { this.name = name; }
    public final String getNickname() { return this.name; }
    public final String getRoomName() { return this.name; }
    public String getTitle() { return this.name; }
    public String getLabel() { return this.label.length() > 0 ? this.label : this.name; }

    /// the chat list row's text and the id of the message it shows
    public void setTitle(String title, long sequence) { }
    public final void setContent(String title, long sequence) { setTitle(title, sequence); }

    public int getType() { return this.type; }
    public int getKind() { return 0; }
    /// the nearby-users filter: 0 men, 1 women (the user's kind)
    public final int getGroup() { return getKind(); }
    /// group rooms have ids shifted past 2147483647 (PlaceholderContact)
    public final boolean isGroup() { return PlaceholderContact.isShifted(this.id); }
    public long getTime() { return 0L; }
    public int getCount() { return 0; }
    public String format() { return ""; }
    public String getPhone() { return format(); }
    public final String getAvatarThumb() { return AppData.getAvatarPath(this.id); }
    public boolean isFavorite() { return false; }
    public boolean isHidden() { return this.hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    /// friends whose messages reach the user (not blocked)
    public boolean isReceiving() { return !isBlocked(); }
    public boolean isBlocked() { return false; }

    public byte[] toBytes() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeLong(this.id);
            out.writeUTF(this.name);
            out.writeUTF(AppData.getAvatarPath(this.id));
        } catch (Exception e) {
        }
        return buffer.toByteArray();
    }
}
