/*
 * Runnable that ends a FileBrowser action: depending on a mode code it sets the owner's state and
 * its list's selection and scroll position, and it always refreshes the owner.
 */
package unnamed;

final class ActionFinisher implements Runnable {
    private final int mode;
    private final Dimensions result;
    private final FileBrowser owner;

    ActionFinisher(FileBrowser owner, int mode, Dimensions result) {
        this.owner = owner;
        this.mode = mode;
        this.result = result;
    }

    public void run() {
        // In mode 2, a result of width 4 and height 2 gives state 2 and index 4 with no scroll,
        // while a null result gives state 1 and index 0 and scrolls to the top.
        if (mode == 2) {
            FileBrowser.setState(owner,result != null ? result.getHeight() : 1);
            int col = result != null ? result.getWidth() : 0;
            FileBrowser.getListView(owner).setSelectedIndex(col);
            if (col == 0) {
                FileBrowser.getListView(owner).scrollToIndex(0);
            }
        } else if (mode != 3) {
            FileBrowser.getListView(owner).setSelectedIndex(0);
            FileBrowser.getListView(owner).scrollToIndex(0);
        }
        owner.refresh();
    }
}
