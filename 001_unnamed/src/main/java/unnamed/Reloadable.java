/*
 * Declares a single no-argument reload operation that implementers provide.
 */
package unnamed;

public abstract interface Reloadable {

	public abstract void reload();
}
