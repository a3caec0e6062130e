/*
 * Receives user-facing text, either as a plain message or as a warning.
 */
package unnamed;

public interface MessageSink {
	public void showMessage(String s);
	public void showWarning(String s);
}
