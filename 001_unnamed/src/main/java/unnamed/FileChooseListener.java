package unnamed;

/** Told which file the user picked in the file browser, with its size in bytes. */
public interface FileChooseListener {
    void onFileChosen(String path, long size);
}
