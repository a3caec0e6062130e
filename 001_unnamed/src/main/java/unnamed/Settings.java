/*
 * Builds component styles from a flat theme table. Named settings are plain lookups; Styles are
 * cached per state prefix and type and handed out as copies. setThemes empties that cache, so
 * styles built afterwards reflect the new table.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The theme manager: keeps the theme table the MIDlet builds (keys "[prefix][type.]property",
 * prefixes "sel#" and "press#", empty type = default) and makes a Style per type and state from
 * it; hands out the look and feel (getTheme, getDisplay, getRootComponent).
 */
public final class Settings {
    private static Settings instance;
    private Hashtable themeProps = new Hashtable();
    private Hashtable styles = new Hashtable();
    private Theme theme = new UiComponent();
    private Hashtable nameMap;

    public static Settings getInstance() {
        if (instance == null) instance = new Settings();
        return instance;
    }

    /** The theme table over the toolkit's own defaults: containers and lists are see-through, so the screen's background shows. */
    public void setThemes(Hashtable props) {
        // A null table becomes an empty one. A given table is used as is, so the two transparency
        // defaults are put into the caller's own Hashtable.
        this.themeProps = props == null ? new Hashtable() : props;
        if (!this.themeProps.containsKey("Container.transparency")) this.themeProps.put("Container.transparency", "0");
        if (!this.themeProps.containsKey("List.transparency")) this.themeProps.put("List.transparency", "0");
        // Cached styles are dropped so the next getStyle call rebuilds them from the new table.
        this.styles.clear();
        refresh();
    }

    public Theme getTheme() { return this.theme; }

    public Theme getDisplay() { return this.theme; }

    public Theme getRootComponent() { return this.theme; }

    public Hashtable getNameMap() { return this.nameMap; }

    public void refresh() { }

    public String getString(String key, String defaultValue) {
        // Settings live under keys starting with "@". A missing key or a non-String value yields
        // the default.
        Object v = this.themeProps.get("@" + key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public Boolean getSetting(String key) {
        Object v = this.themeProps.get("@" + key);
        // Any String other than "true" reads as false. A missing key gives null, which getBoolean
        // turns into its default.
        return v instanceof String ? new Boolean("true".equals(v)) : null;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean b = getSetting(key);
        return b == null ? defaultValue : b.booleanValue();
    }

    /** A new Style for the type and state prefix ("", "sel#", "press#", "dis#"). */
    public Style getStyle(String type, String prefix) {
        String key = prefix + type;
        Style cached = (Style) this.styles.get(key);
        if (cached == null) {
            cached = new Style();
            // Later apply calls override earlier ones. For example, getStyle("Button", "sel#")
            // applies "sel#fgColor", then "Button.fgColor", then "sel#Button.fgColor".
            apply(cached, prefix, "");
            // With an empty prefix this pass would repeat the third one, so it is skipped.
            if (prefix.length() > 0) apply(cached, "", type + ".");
            apply(cached, prefix, type + ".");
            this.styles.put(key, cached);
        }
        // A copy is returned so that callers can change their style without altering the cached
        // one.
        return new Style(cached);
    }

    private void apply(Style s, String prefix, String type) {
        String head = prefix + type;
        for (Enumeration e = this.themeProps.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            // Only keys directly under head are taken; a further '.' or '#' marks a more specific
            // key that belongs to another pass.
            if (!key.startsWith(head) || key.indexOf('.', head.length()) >= 0 || key.indexOf('#', head.length()) >= 0) continue;
            String prop = key.substring(head.length());
            Object v = this.themeProps.get(key);
            // Unknown property names are ignored. Font, bgType, gradient, align and border apply
            // only when the value has the expected class. Colors, transparency and sides parse
            // text and throw on malformed input.
            if (prop.equals("fgColor")) s.setFgColor(parseColor(v));
            else if (prop.equals("bgColor")) s.setBgColor(parseColor(v));
            else if (prop.equals("transparency")) s.setTransparency(Integer.parseInt((String) v));
            else if (prop.equals("font") && v instanceof NativeRef) s.setFont((NativeRef) v);
            else if (prop.equals("bgType") && v instanceof Byte) s.setBgType(((Byte) v).byteValue());
            else if (prop.equals("bgGradient") && v instanceof Object[]) {
                Object[] g = (Object[]) v;
                s.setGradientColor1(((Integer) g[0]).intValue());
                s.setGradientColor2(((Integer) g[1]).intValue());
            } else if (prop.equals("align") && v instanceof Integer) s.setAlign(((Integer) v).intValue());
            else if (prop.equals("padding") || prop.equals("margin")) {
                int[] p = parseSides((String) v);
                if (prop.equals("padding")) s.setPadding(p[0], p[1], p[2], p[3]);
                else s.setMargin(p[0], p[1], p[2], p[3]);
            } else if (prop.equals("border") && v instanceof Border) s.setBorder((Border) v);
        }
    }

    static int parseColor(Object v) {
        // Colors are an Integer or hex text, e.g. "ff0000" gives 16711680.
        return v instanceof Integer ? ((Integer) v).intValue() : Integer.parseInt((String) v, 16);
    }

    /**
     * Up to four comma-separated values; the last one given fills the rest. For example, "1,2"
     * gives {1,2,2,2}, "5" gives {5,5,5,5}, and parts beyond the fourth are ignored.
     */
    private static int[] parseSides(String v) {
        int[] r = new int[4];
        int from = 0;
        for (int i = 0; i < 4; i++) {
            int comma = v.indexOf(',', from);
            String part = comma < 0 ? v.substring(from) : v.substring(from, comma);
            r[i] = Integer.parseInt(part.trim());
            if (comma < 0) { for (int j = i + 1; j < 4; j++) r[j] = r[i]; break; }
            from = comma + 1;
        }
        return r;
    }
}
