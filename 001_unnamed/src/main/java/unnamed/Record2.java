/*
 * A PhoneNumber record with a description capped at 150 characters, a type, and synced and hidden2
 * flags, which can be written to and read from a byte array. toBytes writes the id, the name, the
 * avatar path from AppData and the description. fromBytes reads them back in the same order, puts
 * a non-empty avatar into AppData.avatarUrls and marks the result synced. Type, synced and hidden2
 * are not written, so a restored record has type 0, synced true and hidden2 false.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Record2
extends PhoneNumber {

    private String description = "";
    private int type = 0;
    private boolean synced = false;
    private boolean hidden2 = false;

    public Record2() {

        // Constructor rỗng cần cho fromBytes
    }

    public Record2(long id, String name, int type, String description) {

        this.id = id;
        this.name = name;
        this.type = type;

        // Description is capped at 150 characters
        if (description.length() > 150) {

            // A 200-character description keeps characters 0 to 149.
            this.description =
                    description.substring(0, 150);

        } else {

            this.description = description;
        }
    }

    /**
     * Parsing always reports failure, and format returns an empty string.
     */
    public boolean parse(String number) {

        return false;
    }

    public String format() {

        return "";
    }

    /**
     * Copies only the id and name; the description stays empty and the type 0.
     */
    public Record2(AlertType2 contact) {

        id = contact.getId();
        name = contact.getName();
    }

    // ================= Description =================

    public String getDescription() {

        return description;
    }

    // ================= Type =================

    public int getType() {

        return type;
    }

    // ================= Flags =================

    public void setFavorite(boolean value) {

        // N/A
    }

    /**
     * These getters return fixed values (not favorite, not hidden, rank 0, flags 0), whatever the
     * setters receive.
     */
    public boolean isFavorite() {

        return false;
    }

    public void setHidden(boolean value) {

        // N/A
    }

    public boolean isHidden() {

        return false;
    }

    public int getRank() {

        return 0;
    }

    public int getFlags() {

        return 0;
    }

    // ================= Synced =================

    public boolean isSynced() {

        return synced;
    }

    public void setSynced(boolean synced) {

        this.synced = synced;
    }

    public boolean isHidden2() {

        return hidden2;
    }

    /** An official account's hidden2 is whether its messages come (DataStore 502 / 503 / 506). */
    public boolean isReceiving() {

        return hidden2;
    }

    public void setHidden2(boolean hidden2) {

        this.hidden2 = hidden2;
    }

    // ================= Set Type =================

    public void setType(int type) {

        this.type = type;
    }

    // ================= Serialization =================

    public byte[] toBytes() {

        ByteArrayOutputStream buffer =
                new ByteArrayOutputStream();

        DataOutputStream out =
                new DataOutputStream(buffer);

        // Any exception, such as writeUTF on a null string, ends writing early, and the bytes
        // written up to then are returned.
        try {

            out.writeLong(id);
            out.writeUTF(name);

            out.writeUTF(
                    AppData.getAvatarPath(id)
            );

            out.writeUTF(description);
        }
        catch (Exception e) {
        }

        return buffer.toByteArray();
    }

    // ================= Deserialization =================

    public static Record2 fromBytes(byte[] data) {

        Record2 c = new Record2();

        // A null array gives an empty record rather than null, while unreadable or truncated data
        // returns null.
        if (data == null) {

            return c;
        }

        ByteArrayInputStream buffer =
                new ByteArrayInputStream(data);

        DataInputStream in =
                new DataInputStream(buffer);

        try {

            c.setId(in.readLong());
            c.setName(in.readUTF());

            String avatar =
                    in.readUTF();

            c.description =
                    in.readUTF();

            // An empty avatar leaves any cached avatar for the id untouched.
            if (!avatar.equals("")) {

                AppData
                        .avatarUrls
                        .put(c.getId(), avatar);
            }

            c.synced = true;
            c.hidden2 = false;
        }
        catch (Exception e) {

            return null;
        }
        catch (OutOfMemoryError e) {

            return null;
        }

        return c;
    }
}
