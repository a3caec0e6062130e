/*
 * Lets the comment screen's image and text layout be run later as a Runnable.
 */
package unnamed;

final class ScreenUpdateTask implements Runnable {
    private final CommentScreen owner;

    ScreenUpdateTask(final CommentScreen commentScreen) {
        super();
        this.owner = commentScreen;
    }

    public final void run() {
        this.owner.layoutImageAndText();
    }
}
