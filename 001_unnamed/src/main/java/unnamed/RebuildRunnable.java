/*
 * Runnable that calls the PhotoSaveTask's callSuperHide when run.
 */
package unnamed;

final class RebuildRunnable implements Runnable {

	private final PhotoSaveTask screen;

	RebuildRunnable(PhotoSaveTask screen) {
		this.screen = screen;
	}

	public final void run() {
		screen.callSuperHide();
	}
}
