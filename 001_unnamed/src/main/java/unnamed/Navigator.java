package unnamed;

import java.util.Hashtable;

/**
 * The tab bar at the top of the four home screens (tab -1 contacts, -2 messages, -3 more, -4 me)
 * and, built empty, a plain icon tool bar. A press on another tab tells the listener the tab's id;
 * the current tab pressed again does nothing. Each tab's last state is kept for the next visit.
 */
public final class Navigator extends Container implements HandlerCallback {
    private static final int[] TABS = { -2, -1, -3, -4 };
    private static final String[] ICONS = { "90", "117", "89", "116", "91", "118", "92", "119" };
    private static Hashtable states = new Hashtable();
    boolean busy;
    private boolean badges;
    private int current;
    private ItemListener listener;

    public Navigator() {
        super(new GridLayout(1, 4));
    }

    public static Navigator create(ItemListener owner, int tab) {
        Navigator bar = new Navigator();
        bar.badges = true;
        bar.current = tab;
        bar.listener = owner;
        for (int i = 0; i < TABS.length; i++) {
            bar.addItem(Colors.lookup(ICONS[2 * i]), Colors.lookup(ICONS[2 * i + 1]), TABS[i], TABS[i] == tab);
        }
        return bar;
    }

    public final void addItem(Image2 icon, Image2 selectedIcon, int id, boolean selected) {
        GridCell cell = new GridCell(this, id, icon, selectedIcon, selected);
        cell.addActionListener(this);
        add(cell);
    }

    public final void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public final void handleEvent(CommandEvent event) {
        if (busy || listener == null || !(event.getItem() instanceof GridCell)) {
            return;
        }
        int id = ((GridCell) event.getItem()).getKind();
        if (id != current) listener.onIndexChanged(id);
    }

    public final void activate() { busy = false; }
    public final void onEnter() { busy = false; }
    public final void start() { busy = false; }
    public final void restore() { busy = false; }
    public final void deactivate() { busy = true; }
    public final void onShow() { busy = true; }
    public final void resume() { busy = true; }
    public final void collapse() { busy = true; }

    public final void updateBadges() {
        repaint();
    }

    static boolean isBadgeVisible(Navigator bar) {
        return bar.badges;
    }

    static boolean isCountVisible(Navigator bar) {
        return bar.badges;
    }

    public static void saveState(int tab, Bundle bundle) {
        states.put(new Integer(tab), bundle);
    }

    public static void configure(int tab, Bundle bundle) { saveState(tab, bundle); }
    public static void navigate(int tab, Bundle bundle) { saveState(tab, bundle); }

    /** The state kept for a tab, or the tab's first page. */
    public static Bundle getSavedState(int tab) {
        Bundle bundle = (Bundle) states.get(new Integer(tab));
        if (bundle == null) {
            bundle = new Bundle();
            bundle.setCode(tab == -1 ? 2 : tab == -2 ? 10 : tab == -3 ? 17 : 7);
            bundle.setMode(tab == -1 ? 102 : tab == -2 ? 112 : tab == -3 ? 0 : 103);
        }
        return bundle;
    }

    public static Bundle getTarget(int tab) { return getSavedState(tab); }
    public static Bundle createBundle(int tab) { return getSavedState(tab); }
    public static Bundle buildBundle(int tab) { return getSavedState(tab); }
}
