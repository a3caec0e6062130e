/*
 * Declares one callback taking a width and a height.
 */
package unnamed;

public interface IndexedItem {

    void onSizeChanged(int width, int height);
}
