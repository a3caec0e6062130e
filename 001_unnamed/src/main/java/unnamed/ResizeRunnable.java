/*
 * Runnable that calls resize(50, 50, 5, 5, false) on its PhotoSaveTask.
 */
package unnamed;

final class ResizeRunnable implements Runnable {

	private final PhotoSaveTask screen;

	ResizeRunnable(PhotoSaveTask screen) {
		this.screen = screen;
	}

	public final void run() {
		screen.resize(50, 50, 5, 5, false);
	}
}
