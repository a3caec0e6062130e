/*
 * Puts the phone's cell (tower id, area code, country and network code) into the parameters of
 * the nearby-people request, as far as the handset tells them through system properties; a
 * property the handset does not have is left out. The values are read again for a first page and
 * kept for the pages after it.
 */
package unnamed;

import java.util.Hashtable;

public final class CellLocator {

    private static final String[] PROPERTIES = {"com.nokia.mid.cellid", "com.nokia.mid.lac",
            "com.nokia.mid.countrycode", "com.nokia.mid.networkid"};
    private static final String[] PARAMS = {"cellId", "lac", "mcc", "mnc"};
    private static String[] values = null;

    private CellLocator() {
    }

    public static void fillCellInfo(Hashtable params, boolean refresh) {
        if (values == null || refresh) {
            values = new String[PROPERTIES.length];
            for (int i = 0; i < PROPERTIES.length; i++) {
                try {
                    values[i] = System.getProperty(PROPERTIES[i]);
                } catch (Exception e) {
                    values[i] = null;
                }
            }
        }
        for (int i = 0; i < PARAMS.length; i++) {
            if (values[i] != null && values[i].trim().length() > 0) {
                params.put(PARAMS[i], values[i].trim());
            }
        }
    }
}
