package unnamed;

/** One row of the file browser: a root (kind 0), a file (1), a folder (2) or "more" (4). */
final class FileEntry {
    final String path;
    final String name;
    final long size;
    final int kind;

    FileEntry(String path, String name, long size, int kind) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.kind = kind;
    }

    public final String getName() { return this.name; }
    public final int getType() { return this.kind; }
    public final long getSize() { return this.size; }
}
