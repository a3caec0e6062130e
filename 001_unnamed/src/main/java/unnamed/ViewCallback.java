/*
 * Declares success, failure and cancel callbacks, where the success callback also receives an
 * Option.
 */
package unnamed;

public abstract interface ViewCallback {

	public abstract void onSuccess(ComposeScreen view, Option command);

	public abstract void onFailure(ComposeScreen view);

	public abstract void onCancel();
}
