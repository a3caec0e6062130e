package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Runnable task that loads the file listing for the given path and
 * posts it to the FileBrowser for display.
 *
 * Flow:
 *  1. Add the header entry.
 *  2. In mode 2, set the page from the browser's dimensions.
 *  3. Check the file cache; if present, use it.
 *  4. Otherwise open the FileConnection, list files, build the vector,
 *     cache it, then apply the page window.
 *  5. If requestId matches, push results to FileBrowser.showList().
 *  6. Always set loading=false at the end.
 */
final class FileListLoader implements Runnable {

    private final FileBrowser owner;

    private String path;
    private int mode;
    private int requestId;

    public FileListLoader(FileBrowser owner, String path, int mode) {
        this.owner = owner;
        this.path = path;
        this.mode = mode;
    }

    /**
     * Stores the request identifier used to validate staleness.
     */
    public final void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        if (FileBrowser.getEntries(this.owner) == null || FileBrowser.getEntries(this.owner).isEmpty()) {
            // nothing to reset
        } else {
            FileBrowser.getEntries(this.owner).removeAllElements();
        }

        FileBrowser.getEntries(this.owner).addElement(FileBrowser.getHeaderEntry(this.owner));

        Dimensions dims = null;
        if (this.mode == 2) {
            dims = this.owner.getDimensions();
            int visibleRows = (dims != null) ? dims.getHeight() : 1;
            FileBrowser.setPage(this.owner, visibleRows);
        }

        try {
            Vector<FileEntry> cached = this.owner.getCachedList(this.path);

            if (cached == null) {
                // No cache — enumerate the directory
                cached = new Vector<>();
                Vector<FileEntry> separateFiles = new Vector<>();
                FileBrowser.setConnection(this.owner, (FileConnection) Connector.open(this.path, Connector.READ_WRITE));
                Enumeration names = FileBrowser.getConnection(this.owner).list("*", false);

                while (names.hasMoreElements()) {
                    try {
                        String name = (String) names.nextElement();
                        String fullPath = this.path + name;

                        // isDir: treat as directory when list() ends with "/"
                        boolean isDir = fullPath.endsWith("/");

                        long size = 0L;
                        if (!isDir) {
                            size = FileSizer.getFileSize(fullPath);
                        }

                        FileEntry entry = new FileEntry(fullPath, name, size, isDir ? 2 : 1);

                        // The first entry always goes into the list; later files
                        // are collected separately, later directories are appended
                        if (cached.isEmpty()) {
                            cached.addElement(entry);
                        } else if (!isDir) {
                            separateFiles.addElement(entry);
                        } else {
                            cached.addElement(entry);
                        }

                    } catch (Exception ex) {
                        // Skip this entry and continue
                    }
                }

                // Move the collected files to the front, keeping their order
                if (!separateFiles.isEmpty()) {
                    int fileCount = separateFiles.size();
                    int j = fileCount - 1;
                    while (j >= 0) {
                        FileEntry fileEntry = separateFiles.elementAt(j);
                        if (cached.isEmpty()) {
                            cached.addElement(fileEntry);
                        } else {
                            cached.insertElementAt(fileEntry, 0);
                        }
                        --j;
                    }
                }

                this.owner.cacheList(cached, this.path);
            }

            // Apply the page window [start, end) over the cached list
            int startIdx = 50 * (FileBrowser.getPage(this.owner) - 1);
            int endIdx   = Math.min(FileBrowser.getPage(this.owner) * 50, cached.size());

            for (int idx = startIdx; idx < Math.min(endIdx, cached.size()); ++idx) {
                FileBrowser.getEntries(this.owner).addElement(cached.elementAt(idx));
            }

            boolean hasNextPage = endIdx < cached.size();
            if (hasNextPage) {
                // Append a "see more" clickable entry
                FileEntry moreEntry = new FileEntry("", "Xem th\u00eam", 0L, 4);
                FileBrowser.getEntries(this.owner).addElement(moreEntry);
            }

            if (this.requestId == FileBrowser.getRequestId(this.owner)) {
                this.owner.showList(FileBrowser.getEntries(this.owner), dims, this.mode, this.path);
            }

        } catch (SecurityException sec) {
            if (this.requestId == FileBrowser.getRequestId(this.owner)) {
                this.owner.showList(FileBrowser.getEntries(this.owner), dims, this.mode, this.path);
            }
        } catch (IOException ex) {
            if (this.requestId == FileBrowser.getRequestId(this.owner)) {
                this.owner.showList(null, dims, this.mode, this.path);
            }
        } finally {
            StreamUtil.close(FileBrowser.getConnection(this.owner));
            FileBrowser.setConnection(this.owner, (FileConnection) null);
        }

        FileBrowser.setLoading(this.owner, false);
    }
}
