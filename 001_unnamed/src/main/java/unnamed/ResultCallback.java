/*
 * Result callback: onResult takes one item, and onListResult takes a list and returns a boolean;
 * ConfirmListener returns true only when it acted.
 */
package unnamed;

import java.util.Vector;

public abstract interface ResultCallback {
	public abstract void onResult(int type, AlertType2 item, String message, boolean success);

	public abstract boolean onListResult(int type, Vector items, String message, boolean success);
}
