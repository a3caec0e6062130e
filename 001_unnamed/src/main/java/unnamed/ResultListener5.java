/*
 * Handles an item-list answer for the player of a PlayStateTask. An answer whose reqId differs
 * from the player's current requestId is ignored apart from a console line. A matching answer
 * dismisses the UI handler and shows either the no-results view or the records that pass a status
 * filter.
 */
package unnamed;

import java.util.Vector;

//items changed callback
final class ResultListener5 implements ItemsListener {    
    
        private final PlayStateTask owner;
    
        ResultListener5(PlayStateTask owner) {
            this.owner = owner;
        }
    
        public final void onItemsChanged(Vector items, int reqId) {
            if (PlayStateTask.getPlayer(owner).requestId == reqId) {
                DisplayManager.getUiHandler().dismiss();
                if (items == null || items.isEmpty()) {
                    PlayStateTask.getPlayer(owner).showNoResults();
                } else {
                    //keep the records with status 2 or 4 and mark them selected
                    Vector selected = new Vector();
                    for (int i = 0; i < items.size(); i++){
                        StoredRecord rec = (StoredRecord) items.elementAt(i);
                        int status = rec.getStatus();
                        // Only records with status 2 or 4 are kept, and each is marked selected;
                        // for statuses 1, 2, 4, 3 the player receives two records. Every item must
                        // be a StoredRecord.
                        if (status == 2 || status == 4){
                            rec.setSelected(true);
                            selected.addElement(rec);
                        }
                    }
                    
                    PlayStateTask.getPlayer(owner).showSelected(selected);
                }
            } else {
                System.out.println("TODO Something");
            }
        }
    
    }
