/*
 * Callbacks for an index change and for a general view change.
 */
package unnamed;

public interface ViewListener {
    void onIndexChanged(final int p0);

    void onViewChanged();
}
