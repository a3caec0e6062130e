/*
 * Runnable that fills a FileBrowser with the root listing. Cached "root" segments are used first;
 * if there are none, they are fetched and cached. The segments are appended to the owner's entries
 * and passed to loadDirectory with path "/". Every path ends by clearing the owner's pending queue
 * and calling setBusy(owner, true), including when state -1 cancels the load.
 */
package unnamed;

import java.util.Vector;

/**
 * Loads the root directory.
 */
final class RootLoader implements Runnable {
    private final Dimensions listener;
    private final int depth;
    private final FileBrowser owner;

    RootLoader(FileBrowser owner, Dimensions listener, int depth) {
        this.owner = owner;
        this.listener = listener;
        this.depth = depth;
    }

    public void run() {
        Vector segments = owner.readCache("root");
        if (segments == null) {
            segments = owner.fetchRoot();
            // check if cancelled
            if (FileBrowser.getState(owner) == -1) {
                FileBrowser.getPending(owner).clear();
                FileBrowser.setBusy(owner, true);
                return;
            }
            if (segments != null) {
                owner.saveCache(segments, "root");

                // add root segments to browser
                for (int j = 0; j < segments.size(); j++) {
                    FileBrowser.getEntries(owner).addElement(segments.elementAt(j));
                }

                owner.loadDirectory(FileBrowser.getEntries(owner), listener, depth, "/");
            } else {
                // A failed fetch still calls loadDirectory, with null entries, so the directory
                // load for "/" runs anyway.
                owner.loadDirectory(null, listener, depth, "/");
            }
        } else {
            // check if cancelled
            if (FileBrowser.getState(owner) == -1) {
                FileBrowser.getPending(owner).clear();
                FileBrowser.setBusy(owner, true);
                return;
            }
            if (segments != null) {
                // add root segments to browser
                for (int i = 0; i < segments.size(); i++) {
                    FileBrowser.getEntries(owner).addElement(segments.elementAt(i));
                }

                owner.loadDirectory(FileBrowser.getEntries(owner), listener, depth, "/");
            }
        }

        FileBrowser.getPending(owner).clear();
        FileBrowser.setBusy(owner, true);
    }
}
