/*
 * Runnable that repaints the given phone entry screen each time it runs.
 */
package unnamed;

final class RepaintTask
implements Runnable {

    private final PhoneEntryScreen screen;

    RepaintTask(PhoneEntryScreen entryScreen) {
        screen = entryScreen;
    }

    public final void run() {

        screen.repaint();
    }

}
