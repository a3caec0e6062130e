package javax.microedition.pim;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for a handset's JSR-75 PIM (MicroEmulator serves none): one read-only contact list, "Contacts",
 * whose entries come from the run's system property pim.contacts: the name of a UTF-8 file, or else the
 * entries themselves; one contact a line (or between ';'), written "name=phone". Without it the list is empty.
 */
public final class PIM {
    public static final int CONTACT_LIST = 1;

    private static final String CONTACTS = "Contacts";

    private static final PIM instance = new PIM();

    private PIM() {
    }

    public static PIM getInstance() {
        return instance;
    }

    public String[] listPIMLists(int type) {
        if (type != CONTACT_LIST) {
            throw new IllegalArgumentException("no list type " + type);
        }
        return new String[] {CONTACTS};
    }

    public PIMList openPIMList(int type, int mode, String name) throws PIMException {
        if (type != CONTACT_LIST) {
            throw new IllegalArgumentException("no list type " + type);
        }
        if (!CONTACTS.equals(name)) {
            throw new PIMException("no list " + name);
        }
        String setting = System.getProperty("pim.contacts", "");
        try {
            if (new File(setting).isFile()) {
                setting = new String(Files.readAllBytes(new File(setting).toPath()), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new PIMException(e.toString());
        }
        final Vector entries = new Vector();
        String[] lines = setting.split("[\r\n;]+");
        for (int i = 0; i < lines.length; i++) {
            int at = lines[i].lastIndexOf('=');
            if (at > 0) {
                entries.addElement(new Entry(lines[i].substring(0, at).trim(), lines[i].substring(at + 1).trim()));
            }
        }
        return new PIMList() {
            public Enumeration items() {
                return entries.elements();
            }

            public boolean isSupportedField(int field) {
                return field == Contact.FORMATTED_NAME || field == Contact.NAME || field == Contact.TEL;
            }

            public void close() {
            }
        };
    }

    /** One contact: a formatted name, split at its first space into family and given name, and one phone number. */
    private static final class Entry implements Contact {
        private final String name;
        private final String phone;

        Entry(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }

        public String getString(int field, int index) {
            if (index == 0 && field == FORMATTED_NAME) {
                return name;
            }
            if (index == 0 && field == TEL) {
                return phone;
            }
            throw new IndexOutOfBoundsException("no value " + index + " of field " + field);
        }

        public String[] getStringArray(int field, int index) {
            if (index != 0 || field != NAME) {
                throw new IndexOutOfBoundsException("no value " + index + " of field " + field);
            }
            int space = name.indexOf(' ');
            return new String[] {space < 0 ? name : name.substring(0, space), space < 0 ? null : name.substring(space + 1), null, null, null};
        }
    }
}
