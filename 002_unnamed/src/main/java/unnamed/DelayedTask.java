/*
 * Runs an action once, a delay in milliseconds after construction, on one Timer thread shared by
 * all instances.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class DelayedTask extends TimerTask {
	private Runnable action;
	private final static Timer timer = new Timer();

	public DelayedTask(Runnable action, long delay) {
		this.action = action;
		timer.schedule(this, delay);
	}

	public final void run() {
		action.run();
	}
}
