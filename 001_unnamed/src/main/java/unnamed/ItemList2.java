/*
 * List view on Colors2 that adds timed pointer handling, a label banner and model-built items.
 * Presses record a time, so a tap at least 800 ms later on a row goes to the selection listener
 * instead of the base class; taps also record the gap between them for getElapsedTime.
 * setSuspended blocks drag and release, and createItem and createView expect an ItemAdapter model,
 * which setModel marks through setFlagged.
 */
package unnamed;

import java.util.Vector;

public class ItemList2 extends Colors2 {
	private boolean suspended;
	private long lastTickTime;
	private long nowTime;
	private long lastInterval;
	private boolean hasHighlight;
	private String btnLabel;
	private int btnHeight;
	private ItemSelectionListener selectionListener;
	private long pressTime;
	private boolean atEnd;
	private ListStateListener listListener;

	public ItemList2(Vector v) {
		super(v);
		suspended = false;
		lastTickTime = -1L;
		nowTime = -1L;
		lastInterval = -1L;
		hasHighlight = false;
		btnLabel = "";
		// Banner height: icon font height plus 5 pixels of padding.
		btnHeight = Colors.iconNormal.getHeight() + 5;
	}
	
	public ItemList2()
    {
        suspended = false;
        lastTickTime = -1L;
        nowTime = -1L;
        lastInterval = -1L;
        hasHighlight = false;
        btnLabel = "";
        btnHeight = Colors.iconNormal.getHeight() + 5;
    }

	/**
	 * Loading animation frames are set again after the parent theme is applied.
	 */
	protected final void applyTheme() {
		super.applyTheme();
        setLoadingFrames(Colors.loadingFrames);
	}

	public final void setModel(ItemList4 listener) {
		super.setModel(listener);
		if (listener instanceof ItemAdapter) {
			this.setFlagged(true);
		} else {
			this.setFlagged(false);
		}

	}

	protected final void onPointerDrag(int x, int y) {
		if (!this.suspended) {
			super.onPointerDrag(x, y);
		}
	}

	public final void onPointerRelease(int x, int y) {
		if (!this.suspended) {
			super.onPointerRelease(x, y);
		}
	}

	public final void onPointerTap(int x, int y) {
		// Track the interval between consecutive taps
		if (this.lastTickTime == -1L) {
			this.lastTickTime = System.currentTimeMillis();
		} else {
			this.nowTime = System.currentTimeMillis();
			this.lastInterval = this.nowTime - this.lastTickTime;
			this.lastTickTime = this.nowTime;
		}

		// pressTime comes from onPointerPressed, so the 800 ms runs from press to tap, and indexAt
		// must hit a row.
		if (this.selectionListener != null && System.currentTimeMillis() - this.pressTime >= 800 && indexAt(y) >= 0) {
			setSelectedIndex(indexAt(y), false);                       // a long press: the item's menu
			this.selectionListener.scrollTo(x, y);
			return;
		}
		super.onPointerTap(x, y);
	}

	public final void resetTiming() {
		this.lastInterval = -1L;
	}

	/**
	 * Returns 0 while disabled. Otherwise calls alternate: with a tap recorded and nowTime clear,
	 * it gives the time since that tap and stores nowTime; the next call clears nowTime and gives
	 * the last gap between taps, which is -1 until two taps or after resetTiming.
	 */
	public final long getElapsedTime() {
		if(super.disabled)
		{
			return 0;
		}
		else if(nowTime == -1L && lastTickTime != -1L){
			nowTime = System.currentTimeMillis();
			return nowTime - lastTickTime;
		}
		else{
			nowTime = -1L;
		return lastInterval;
		}
	}

	public final String[] loadItems(String text, int width, int maxLines,
			NativeRef ref, boolean flag) {
		// maxLines and flag are not passed on; wrapping uses -1 and false.
		return TextWrapper.wrap(text, width, -1, ref, false);
	}

	public final void showHighlight(String label) {
		this.hasHighlight = true;
		this.btnLabel = label;
		this.refresh();
	}

	public final void hideHighlight() {
		this.hasHighlight = false;
		this.btnLabel = null;
		this.refresh();
	}

	/**
	 * With a non-empty label shown, fills a band btnHeight tall at the bottom of the clip area
	 * across the list width and draws the label centred in it.
	 */
	public final void paint(Graphics2 g) {
		super.paint(g);
		if (hasHighlight && btnLabel != null&& !btnLabel.equals("")) {
			g.setColor(16711680);
			g.setFont(Colors.iconNormal);
			int i = g.getClipY() + g.getClipHeight() - btnHeight;
			g.fillRect(getX(), i, getWidth(), btnHeight,
					(byte) -126);
			g.setColor(16777215);
			g.drawString(btnLabel,getX()
					+ (getWidth() - g.getFont().stringWidth(btnLabel)) / 2, i
					+ (btnHeight - g.getFont().getHeight()) / 2);
		}

	}

	protected final Component createItem(Object item) {
		return ((ItemAdapter) getModel()).createComponent(item);
	}

	protected final Size createView(Object item, int index) {
		return ((ItemAdapter) getModel()).createView(this, item, index);
	}

	/**
	 * Only ListModel and StickerAdapter models are cleared; an exception from clearing is
	 * swallowed.
	 */
	protected final void stopCurrentPlayer() {
		try {
			if(getModel() instanceof ListModel || getModel() instanceof StickerAdapter)
            {
				getModel().clear();
            }
		} catch (Exception e) {
			return;
		}
	}

	public final void setListListener(ListStateListener listener) {
		this.listListener = listener;
	}

	public final ListStateListener getListListener() {
		return this.listListener;
	}

	public final void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public final void setRenderer(ClickListener renderer) {
		setCellRenderer(renderer);
	}

	public final void setSelectionListener(ItemSelectionListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * Records the press time for the long-press test in onPointerTap, then forwards to the base
	 * class and to the selection listener.
	 */
	public void onPointerPressed(int x, int y) {
		this.pressTime = System.currentTimeMillis();
		super.onPointerPressed(x, y);
		if (this.selectionListener != null) {
			this.selectionListener.onPointerPressed(x, y);
		}
	}

	/** When set, the next scrollToIndex brings the row to the top of the view (restoring a saved top row). */
	public final void setAtEnd(boolean atEnd) {
		this.atEnd = atEnd;
	}

	/**
	 * After setAtEnd(true), scrolls once to index times item height (index 4 at height 30 gives
	 * offset 120) and clears the flag; otherwise defers to the base class.
	 */
	public void scrollToIndex(int index) {
		if (this.atEnd) {
			this.atEnd = false;
			scrollToOffset(index * getItemHeight());
		} else {
			super.scrollToIndex(index);
		}
	}
}
