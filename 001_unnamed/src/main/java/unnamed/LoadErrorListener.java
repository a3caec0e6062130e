package unnamed;

/**
 * Sets the owner's errorState from load outcomes: status 6 gives -100, and any other status or an
 * error text gives -101. It then refreshes the status view if one exists; long values are ignored.
 */
final class LoadErrorListener implements Context
{
    private final DialogPanel owner;
    
    LoadErrorListener(final DialogPanel owner) {
        this.owner = owner;
    }
    
    public final void onStateChanged(final int n) {
        if (n == 6) {
			this.owner.action = -100;
        }
        else {
			this.owner.action = -101;
        }
        if (DialogPanel.getStatusView(this.owner) != null) {
			DialogPanel.getStatusView(this.owner).refresh();
        }
    }
    
    public final void onError(final String s) {
		this.owner.action = -101;
        if (DialogPanel.getStatusView(this.owner) != null) {
			DialogPanel.getStatusView(this.owner).refresh();
        }
    }
    
    public final void onPosition(final long n) {
    }
}
