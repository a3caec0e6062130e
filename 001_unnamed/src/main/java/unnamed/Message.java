/*
 * Holds a text message with an inherited sender id and name, a timestamp, a result kind, a string
 * code and a key, and serialises sender, avatar path, text and time into bytes. Several queries
 * return fixed values: version zero, an empty prefix, not retryable and not cached.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class Message extends AlertType2 {
    private String text;
    private long time;
    private String code;
    private int kind;
    private String key;
    private String extra;
    private String extraInfo;

    public Message() {
        this.text = "";
        this.time = 0L;
        this.code = null;
        this.kind = 0;
        this.key = "";
        this.extra = null;
        this.extraInfo = null;
    }

    public final boolean isSuccess() {
        // A kind of zero, the constructor's default, counts as success; any other kind does not.
        return this.kind == 0;
    }

    public final String getKey() {
        return this.key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setCode(int code) {
        // Only positive codes are kept, as their decimal text, so 42 becomes "42"; zero or a
        // negative value clears the code to null.
        if (code > 0) {
            this.code = (new StringBuffer()).append("").append(code).toString();
        } else {
            this.code = null;
        }
    }

    public final String getCode() {
        return this.code;
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    public final int getKind() {
        return this.kind;
    }

    public final byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        // The write order of id, name, avatar path, text and time is the byte layout a reader must
        // follow; if a write throws, the exception is dropped and the bytes written before it are
        // returned.
        try {
            out.writeLong(this.id);
            out.writeUTF(this.name);
            out.writeUTF(AppData.getAvatarPath(this.id));
            out.writeUTF(this.text);
            out.writeLong(this.time);
        } catch (Exception e) {
        }

        return bytes.toByteArray();
    }

    public final int getVersion() {
        return 0;
    }

    public final String getPrefix() {
        return "";
    }

    public final boolean isRetryable() {
        return false;
    }

    public final void setRetryable(boolean retryable) {
    }

    public final boolean isCached() {
        return false;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getExtraInfo() {
        return this.extraInfo;
    }

    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
