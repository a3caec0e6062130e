/*
 * Runs once as a thread: run derives a cutoff time from the age, and clean walks the folder
 * listing, passing plain files, and subfolders when deleteDirs is set, to delete. delete removes
 * an entry only if it was last modified before the cutoff. With recursive set, a subfolder's
 * contents are visited before the subfolder itself is tried.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/** Deletes, in the background, the files under a folder that are older than a given age. */
final class OldFileCleaner extends Thread {
    private final String path;
    private final boolean recursive;
    private final boolean deleteDirs;
    private final long maxAgeMs;

    OldFileCleaner(String path, boolean recursive, boolean deleteDirs, long maxAgeMs) {
        this.path = path;
        this.recursive = recursive;
        this.deleteDirs = deleteDirs;
        this.maxAgeMs = maxAgeMs;
    }

    public final void run() {
        if (path != null && !path.equals("")) {
            // Example: maxAgeMs 86400000 run at time T removes entries last modified before T
            // minus one day.
            clean(path, System.currentTimeMillis() - maxAgeMs);
        }
    }

    private void clean(String dir, long before) {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(dir);
            if (!fc.exists() || !fc.isDirectory()) {
                return;
            }
            Enumeration names = fc.list();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                // Subfolder names from list end with a slash, and path must end with one too,
                // since each name is appended to the folder URL directly.
                if (name.endsWith("/")) {
                    if (recursive) {
                        clean(dir + name, before);
                    }
                    if (deleteDirs) {
                        delete(dir + name, before);
                    }
                } else {
                    delete(dir + name, before);
                }
            }
        } catch (Exception e) {
        } finally {
            // An exception ends only this folder's walk; a parent call's loop carries on with its
            // next entry.
            StreamUtil.closeQuietly(fc);
        }
    }

    private static void delete(String file, long before) {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(file);
            if (fc.exists() && fc.lastModified() < before) {
                fc.delete();
            }
        } catch (Exception e) {
        } finally {
            StreamUtil.closeQuietly(fc);
        }
    }
}
