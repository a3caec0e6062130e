/*
 * Callback that receives a changed Vector of counts together with a total count.
 */
package unnamed;

import java.util.Vector;

public interface ItemsListener {

	public void onItemsChanged(Vector counts, int totalCount);
}
