/*
 * A non-selectable component that hands its sizing, selection and drawing over to the page history
 * view, addressed by a handle that register returns in the constructor. Drawing only notifies the
 * view with the pending flag; cancelPending clears that flag and refreshes.
 */
package unnamed;

public final class BitmapItem extends Component {
	private Object source;
	private Object handle;
	private boolean pending = false;
	
	public BitmapItem(Object source) {
		this.source = source;
		this.setSelectable(false);
		this.handle = AppContext.get().getPageHistory().register(source);
	}

	@Override
	protected final void registerListener() {
		this.getScreen().addItem(this);
	}

	@Override
	protected final void unregisterListener() {
		this.getScreen().removeItem(this);
	}

	@Override
	public final void paint(final Graphics2 g) {
		if(isVisible()) {
			// Invisible items send no draw notification.
			AppContext.get().getPageHistory()
				.notifyDrawn(this, pending, handle);
		}
	}

	@Override
	public final void drawOverlay(Graphics2 og) {
		// Item doesn't have overlays
	}

	@Override
	public final void paintContent(Graphics2 g) {
		// Item doesn't have headers
	}

	@Override
    protected final Size measure() {
		final Playback history = AppContext.get().getPageHistory();
		return new Size(history.getItemWidth(handle),
				history.getItemHeight(handle));
    }

    @Override
    public final void setSelected(boolean selection) {
    	super.setSelected(selection);
    	// The view is only told about selection when registration produced a handle.
    	if(handle != null) {
    		AppContext.get().getPageHistory().setItemSelected(
    				handle, selection);
    	}
    }

    public final void release() {
        // Released by source, not by handle.
        AppContext.get().getPageHistory().releaseItem(source);
    }

    public final void cancelPending(boolean userCancelled) {
    	pending = false;
    	refresh();
    }

	public final Object getHandle() {
		return handle;
	}
}
