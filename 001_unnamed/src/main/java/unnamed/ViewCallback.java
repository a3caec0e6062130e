package unnamed;

public abstract interface ViewCallback {

	public abstract void onSuccess(ComposeScreen view, Command3 command);

	public abstract void onFailure(ComposeScreen view);

	public abstract void onCancel();
}
