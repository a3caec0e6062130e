/*
 * Declares readiness and emptiness checks, a test of whether a point can be scrolled to, and a
 * scrollTo call taking x and y.
 */
package unnamed;

public abstract interface ScrollListener {

	public abstract boolean isReady();

	public abstract boolean canScrollTo(int x, int y);

	public abstract void scrollTo(int x, int y);

	public abstract boolean isEmpty();
}
