/*
 * Receives the selected index together with its ChatMode.
 */
package unnamed;

public interface SelectionListener {
	void onResult(ChatMode menuMode, int selectedIndex);
}
