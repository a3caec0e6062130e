/*
 * Writes the record's long id, its name and its avatar path as DataOutputStream fields. Any
 * exception during writing is swallowed and the bytes written so far are returned, so a null name
 * yields only the 8-byte id. The other members return fixed defaults.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class SerializedRecord extends AlertType2 {
    public final byte[] toBytes() {
        byte[] bytes = null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(buffer);

        try {
            output.writeLong(this.id);
            output.writeUTF(this.name);
            output.writeUTF(AppData.getAvatarPath(this.id));
        }
        catch (Exception e) {
        }

        bytes = buffer.toByteArray();
        return bytes;
    }

    public final int getKind() {
        return 0;
    }

    public final String getText() {
        return "";
    }

    public final boolean isFlagged() {
        return false;
    }

    public final void setFlagged(boolean flagged) {
    }

    public final boolean isEnabled() {
        return false;
    }

    public final int getCount() {
        return 0;
    }
}
