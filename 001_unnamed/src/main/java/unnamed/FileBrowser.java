/*
 * The UI side of the chooser. stop lists the roots and open lists a folder, each on a new thread.
 * showList filters the rows, sets currentPath and the list items, then posts ActionFinisher. The
 * loading flag set by open makes handleEvent ignore selections until setLoading or setBusy clears
 * it. listings holds listings by path through readCache and saveCache, and dispose empties it and
 * sets state to -1.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * The file list of the file chooser (JSR-75): the roots first, then one folder at a time, 50 rows
 * a page. Folders are listed in the background (RootLoader, FileListLoader) and shown through
 * ActionFinisher; choosing a file tells the selection listener.
 */
final class FileBrowser extends Container implements HandlerCallback {
    private ItemList2 listView = new ItemList2();
    private Vector entries = new Vector();
    private String headerEntry = "..";
    private Hashtable listings = new Hashtable();
    private Vector pending = new Vector();
    private FileConnection connection;
    private String currentPath = "";
    private int page = 1;
    /**
     * Incremented before each loader starts, and the loader is given the new value.
     */
    private int requestId;
    /**
     * stop sets this to 0 and dispose sets it to -1; other values arrive only through setState.
     */
    private int state;
    private boolean loading;
    /**
     * When false, only file rows whose names end in .jpg, .jpeg or .png (in any case) are shown.
     * Roots, folders and rows that are not FileEntry stay.
     */
    private boolean showAll = true;
    private IndexedItem itemListener;
    private FileChooseListener selectionListener;

    FileBrowser() {
        super(new Layout2());
        this.listView.setRenderer(new IconTextItem());
        this.listView.addActionListener(this);
        add("Center", this.listView);
    }

    public final void setItemListener(IndexedItem listener) { this.itemListener = listener; }
    public final void setSelectionListener(FileChooseListener listener) { this.selectionListener = listener; }
    public final void setShowAll(boolean showAll) { this.showAll = showAll; }
    /**
     * currentPath is "" while the roots are listed, and showList maps "/" to "".
     */
    public final boolean isAtRoot() { return this.currentPath.equals(""); }
    public final boolean isEmptyList() { return this.listView.getCount() == 0; }

    /**
     * True only when the selected row is a file (kind 1).
     */
    public final boolean hasResults() {
        Object entry = this.listView.getSelectedItem();
        return entry instanceof FileEntry && ((FileEntry) entry).kind == 1;
    }

    /** Starts by listing the roots. */
    public final void stop() {
        this.state = 0;
        // The Dimensions passed along hold the selected index and the page at the moment of the
        // call.
        new Thread(new RootLoader(this, getDimensions(), 1)).start();
    }

    public final void dispose() {
        this.state = -1;
        this.listings.clear();
        this.entries.removeAllElements();
    }

    public final void goUp() {
        int end = this.currentPath.lastIndexOf('/', this.currentPath.length() - 2);
        if (end <= "file:///".length()) {
            this.entries.removeAllElements();
            this.currentPath = "";
            this.page = 1;
            stop();
        } else {
            open(this.currentPath.substring(0, end + 1), 1);
        }
    }

    private void open(String path, int mode) {
        if (mode == 1) {
            // Mode 1 restarts at page 1. Mode 3 keeps the page that handleEvent has just raised.
            this.page = 1;
        }
        this.loading = true;
        FileListLoader loader = new FileListLoader(this, path, mode);
        loader.setRequestId(++this.requestId);
        new Thread(loader).start();
    }

    public final void handleEvent(CommandEvent event) {
        Object selected = this.listView.getSelectedItem();
        // Selections made while a listing is loading are dropped.
        if (selected == null || this.loading) {
            return;
        }
        // Any row that is not a FileEntry goes up one folder.
        if (!(selected instanceof FileEntry)) {
            goUp();
            return;
        }
        FileEntry entry = (FileEntry) selected;
        if (entry.kind == 1) {
            if (this.selectionListener != null) {
                this.selectionListener.onFileChosen(entry.path, entry.size);
            }
        } else if (entry.kind == 4) {
            // The "more" row raises the page and reloads the same folder in mode 3.
            this.page++;
            open(this.currentPath, 3);
        } else {
            // Roots (0), folders (2) and any other kind open as a folder at page 1.
            open(entry.path, 1);
        }
    }

    final Vector readCache(String key) { return (Vector) this.listings.get(key); }
    final void saveCache(Vector list, String key) { this.listings.put(key, list); }
    final Vector getCachedList(String path) { return readCache(path); }
    final void cacheList(Vector list, String path) { saveCache(list, path); }
    final Dimensions getDimensions() { return new Dimensions(this, this.listView.getSelectedIndex(), this.page); }

    /** The file system's roots as folder rows. */
    final Vector fetchRoot() {
        Vector roots = new Vector();
        try {
            Enumeration names = FileSystemRegistry.listRoots();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                roots.addElement(new FileEntry("file:///" + name, name, 0L, 0));
            }
        } catch (Exception e) {
            return null;
        }
        return roots;
    }

    final void loadDirectory(Vector list, Dimensions dims, int mode, String path) {
        showList(list, dims, mode, path);
    }

    /** Shows a listing (null when the folder could not be read) and then restores the selection. */
    final void showList(Vector list, Dimensions dims, int mode, String path) {
        if (list == null) {
            DisplayManager.getUiHandler().showAlert(Strings.get(84), Strings.get(99), javax.microedition.lcdui.AlertType.ERROR, null);
            return;
        }
        Vector shown = new Vector();
        for (int i = 0; i < list.size(); i++) {
            Object row = list.elementAt(i);
            if (!(row instanceof FileEntry) || this.showAll || ((FileEntry) row).kind != 1 || isImage(((FileEntry) row).name)) {
                shown.addElement(row);
            }
        }
        // currentPath changes only after a listing arrives, so a failed read keeps the old folder.
        this.currentPath = path.equals("/") ? "" : path;
        this.listView.setItems(shown);
        // ActionFinisher is posted only after the new items are set.
        AppContext.getInstance().post(new ActionFinisher(this, mode, dims));
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }

    public final void refresh() {
        this.listView.repaint();
        if (this.itemListener != null) {
            this.itemListener.onSizeChanged(0, 0);
        }
    }

    static FileConnection getConnection(FileBrowser b) { return b.connection; }
    static void setConnection(FileBrowser b, FileConnection c) { b.connection = c; }
    static Vector getEntries(FileBrowser b) { return b.entries; }
    static String getHeaderEntry(FileBrowser b) { return b.headerEntry; }
    static ItemList2 getListView(FileBrowser b) { return b.listView; }
    static int getPage(FileBrowser b) { return b.page; }
    static void setPage(FileBrowser b, int page) { b.page = page; }
    static Vector getPending(FileBrowser b) { return b.pending; }
    static int getRequestId(FileBrowser b) { return b.requestId; }
    static int getState(FileBrowser b) { return b.state; }
    static void setState(FileBrowser b, int state) { b.state = state; }
    /**
     * This stores the inverse, so setBusy(b, true) clears loading.
     */
    static void setBusy(FileBrowser b, boolean busy) { b.loading = !busy; }
    static void setLoading(FileBrowser b, boolean loading) { b.loading = loading; }
}
