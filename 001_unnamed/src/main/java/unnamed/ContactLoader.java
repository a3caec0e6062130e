/*
 * Reads every contact list on the device through the PIM API into a LongHashtable that maps a
 * parsed phone number to a display name, and tracks progress in static flags. loadContacts sets
 * the busy state but does not clear it; a caller must call finishLoading afterwards for isLoading
 * to turn false and isLoaded true. granted records whether any list opened. All state is static,
 * so it is shared by the whole application.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMList;

public final class ContactLoader {
    /**
     * 0 means idle; loadContacts sets 1 and only finishLoading resets it.
     */
    private static int loadState = 0;
    private static boolean loaded = false;
    /** Set once a contact list could be opened; stays false when the device refuses access. */
    private static boolean granted = false;

    public static boolean isLoading() {
        if (loadState != 0) {
            return true;
        }
        return false;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isGranted() {
        return granted;
    }

    public static void finishLoading() {
        loaded = true;
        loadState = 0;
    }

    public static LongHashtable loadContacts() {
        loadState = 1;
        PIM pim = PIM.getInstance();
        String[] listName = pim.listPIMLists(PIM.CONTACT_LIST);
        LongHashtable contacts = new LongHashtable();
        // Each list is opened, read and closed on its own; a failure on one list is swallowed and
        // the loop moves on, so the result may hold only some lists.
        for (String name : listName) {
            PIMList list = null;
            try {
                // Opened with mode 1 and the list's name; granted is set only after this returns,
                // so a refused open leaves it as it was.
                list = pim.openPIMList(PIM.CONTACT_LIST, 1, name);
                granted = true;
                Enumeration items = list.items();
                // The name source is picked once per list: field 105 when the list supports it,
                // otherwise the joined parts of field 106.
                boolean supportFormattedName = (list.isSupportedField(105));
                if (supportFormattedName) {
                    while (items.hasMoreElements()) {
                        String name1;
                        String phone;
                        // A contact that throws while either value is read is skipped rather than
                        // added with a blank.
                        try {
                            Contact contact = (Contact) items.nextElement();
                            name1 = contact.getString(105, 0);
                            phone = contact.getString(115, 0);
                        } catch (Exception e) {
                            continue;
                        }
                        long phoneNumber = ErrorText.parseId(phone);
                        // Duplicate numbers keep the first name seen; later contacts with the same
                        // parsed number are dropped.
                        if (!contacts.containsKey(phoneNumber)) {
                            contacts.put(phoneNumber, name1);
                        }
                    }
                } else {
                    // no formatted name field: join the first two name parts instead
                    while (items.hasMoreElements()) {
                        String formattedName;
                        String phone;
                        try {
                            Contact contact = (Contact) items.nextElement();
                            String[] fullName = contact.getStringArray(106, 0);
                            formattedName = "";
                            // Only the first two parts are joined, with a space only when both
                            // exist; example: parts "A" and null give "A", parts "A" and "B" give
                            // "A B".
                            if (fullName[0] != null) {
                                formattedName = formattedName + fullName[0];
                            }
                            if (fullName[1] != null) {
                                if (formattedName.length() > 0) {
                                    formattedName = formattedName + " ";
                                }
                                formattedName = formattedName + fullName[1];
                            }
                            phone = contact.getString(115, 0);
                        } catch (Exception e) {
                            continue;
                        }
                        long phoneNumber = ErrorText.parseId(phone);
                        if (!contacts.containsKey(phoneNumber)) {
                            contacts.put(phoneNumber, formattedName);
                        }
                    }
                }
            } catch (PIMException e) {
            } catch (Exception e) {
            } finally {
                // Closing in finally runs even after a read error, and a failure to close is
                // ignored.
                if (list != null) {
                    try {
                        list.close();
                    } catch (PIMException e) {
                    }
                }
            }
        }
        return contacts;
    }
}
