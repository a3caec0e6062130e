/*
 * Holds a contact's phone number as a long, plus a numberType code recording how it was entered,
 * and favorite and hidden flags. parse reduces user text to digits, adds an 84 prefix where needed
 * and sets the type. format uses the type to rebuild the display form, dropping that prefix for
 * types 0, 2 and 3. toBytes and fromBytes write and read the contact in one fixed field order, so
 * the two must change together.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class PhoneNumber extends AlertType2 {

    // how the number was entered; selects the output form in format()
    private byte numberType;
    private long number;
    private boolean favorite;
    private boolean hidden;

    /**
     * Type 4 prints the number unchanged, so an instance from this constructor formats as "0".
     */
    public PhoneNumber() {
        numberType = 4;
        number = 0;
        favorite = false;
        hidden = false;
    }

    /**
     * Zero gets type 0, which format turns into "" because the value is below 100. Any other value
     * gets type 1 and is printed with a leading '+'.
     */
    public final void setNumber(long val) {
        this.number = val;
        if (this.number == 0) {
            this.numberType = 0;
        } else {
            this.numberType = 1;
        }
    }

    public boolean parse(String value) {
        if (value == null || value.trim().equals("")) {
            return false;
        }
        // When index 0 holds '+', it is skipped by the copy loop and so stays in place, and pos
        // counts it as one character.
        int i = 0;
        char[] phone = value.toCharArray();
        if (phone[0] == '+') {
            i = 1;
        }
        // keep only the digits, after a leading '+'
        int pos = i;
        for (; i < phone.length; i++) {
            if (phone[i] > 47 && phone[i] < 58) {
                phone[pos++] = phone[i];
            }

        }
        // Nothing was kept, as for "abc". A lone "+" passes this check, but its digit string is
        // empty, so parseLong throws and false is returned.
        if (pos == 0) {
            return false;
        }
        try {
            String _value;
            // Traces: "+84 91" gives 8491 with type 1; "0912" gives 84912 with type 0; "84912"
            // stays 84912 with type 4; "912" gives 84912 with type 2. Non-digits are dropped
            // first, so "091-2" also gives 84912 with type 0.
            if (phone[0] != '0') {
                if (phone[0] == '+') {
                    _value = new String(phone, 1, pos - 1);
                    this.numberType = 1;
                } else if (phone[0] == '8' && phone[1] == '4') {
                    _value = new String(phone, 0, pos);
                    this.numberType = 4;
                } else {
                    _value = "84" + new String(phone, 0, pos);
                    this.numberType = 2;
                }
            } else {
                _value = "84" + new String(phone, 1, pos - 1);
                this.numberType = 0;
            }
            this.number = Long.parseLong(_value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String format() {
        // Types 0, 2 and 3 drop the first two digits, so a number under 100 would leave nothing to
        // show; it returns "" here instead.
        if (this.number < 100 && (this.numberType == 0 || this.numberType == 2 || this.numberType == 3)) {
            return "";
        }
        switch (this.numberType) {
            case 0:
                // For example, 84912345678 gives "0912345678" as type 0, "912345678" as type 2 and
                // "+912345678" as type 3.
                return "0" + String.valueOf(this.number).substring(2);
            case 1:
                return "+" + this.number;
            case 2:
                return "" + String.valueOf(this.number).substring(2);
            case 3:
                return "+" + String.valueOf(this.number).substring(2);
            case 4:
                return String.valueOf(this.number);
        }
        // Type codes outside 0 to 4 format as an empty string.
        return "";
    }

    public final long getNumber() {
        return this.number;
    }

    public void setFavorite(boolean val) {
        favorite = val;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setHidden(boolean val) {
        hidden = val;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Writes id, name, avatar path, type, number and favorite, in that order; hidden is not
     * stored. A write exception is swallowed, and the bytes written up to that point are returned.
     */
    public byte[] toBytes() {
        byte[] bytes;
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bas);
        try {
            dos.writeLong(this.id);
            dos.writeUTF(this.name);
            dos.writeUTF(AppData.getAvatarPath(this.id));
            dos.writeByte(numberType);
            dos.writeLong(number);
            dos.writeBoolean(favorite);
        } catch (Exception e) {
        }
        bytes = bas.toByteArray();
        return bytes;
    }

    /**
     * Reads the fields in toBytes order. null input gives a default instance, a read failure gives
     * null, and an OutOfMemoryError is swallowed so the partly filled instance is returned. A
     * non-empty avatar path goes into AppData.avatarUrls under the id, not onto the object.
     */
    public static PhoneNumber fromBytes(byte[] bytes) {
        PhoneNumber phone = new PhoneNumber();
        if (bytes != null) {
            ByteArrayInputStream bas = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(bas);
            try {
                phone.setId(dis.readLong());
                phone.setName(dis.readUTF());
                String url;
                if (!(url = dis.readUTF()).equals("")) {
                    AppData.avatarUrls.put(phone.getId(), url);
                }
                phone.numberType = dis.readByte();
                phone.number = dis.readLong();
                phone.setFavorite(dis.readBoolean());
            } catch (Exception e) {
                return null;
            } catch (OutOfMemoryError me) {
            }
        }
        return phone;
    }

    public int getRank() {
        return 0;
    }

    public int getFlags() {
        return 0;
    }

    /**
     * Does not run the default constructor, so numberType and number stay 0 and format returns ""
     * until setNumber or parse is called.
     */
    public PhoneNumber(AlertType2 contact, boolean isFavorite) {
        this.id = contact.getId();
        this.name = contact.getName();
        this.favorite = isFavorite;
    }
}
