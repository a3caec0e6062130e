/*
 * Callback interface that receives a single pair of integer x and y coordinates.
 */
package unnamed;

public interface CoordinateSink {

	void accept(int x, int y);
}
