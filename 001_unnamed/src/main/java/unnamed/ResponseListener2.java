/*
 * Passes an item-list answer to the PlayStateTask's player only when reqId equals the player's
 * current requestId. It then dismisses the UI handler and shows the items unchanged, or the
 * no-results view for a null or empty list; any other answer is ignored.
 */
package unnamed;

import java.util.Vector;

final class ResponseListener2 implements ItemsListener {
        
        private final PlayStateTask owner;
        
        ResponseListener2(PlayStateTask owner) {
            this.owner = owner;
        }
        
        public final void onItemsChanged(Vector items, int reqId) {
            if (PlayStateTask.getPlayer(owner).requestId == reqId) {
                DisplayManager.getUiHandler().dismiss();
                if (items == null || items.isEmpty()) {
                    PlayStateTask.getPlayer(owner).showNoResults();
                } else {
                    PlayStateTask.getPlayer(owner).showItems(items);
                }
            }
        }

    }
