/*
 * Abstract base for a two-part panel: setPanels stores both children and revalidates each one that
 * is a Container, clearPanels drops both, and subclasses supply tick and paint.
 */
package unnamed;

public abstract class AbstractSplitPanel implements ListOwner {
	private Component first;
	private Component second;

	public final void setPanels(Component firstPanel, Component secondPanel) {
		first = firstPanel;
		second = secondPanel;
		if ((firstPanel != null) && ((firstPanel instanceof Container))) {
			((Container) firstPanel).revalidate();
		}
		if ((secondPanel != null) && ((secondPanel instanceof Container))) {
			((Container) secondPanel).revalidate();
		}
	}

	public final Component getSecond() {
		return second;
	}

	public final Component getFirst() {
		return first;
	}

	public void clearPanels() {
		first = null;
		second = null;
	}

	/**
	 * Ignores its argument and returns this, so calls can be chained; subclasses may override it.
	 */
	public AbstractSplitPanel setVisible(boolean visible) {
		return this;
	}

	public abstract boolean tick();

	public abstract void paint(Graphics2 g);

	public void onLayout() {
	}
}
