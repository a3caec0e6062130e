/*
 * Handles the outcome of deleting a chat entry from ChatListScreen. On success it shows an info
 * alert, removes the PhoneNumber whose id matches from the adapter (and from the search results
 * when the list is in that state) and refreshes the screen. On failure it only shows an alert. A
 * list result with code 1 reloads the defaults while the screen is in mode 102.
 */
package unnamed;

import java.util.Vector;

final class ChatDeleteListener implements ResultCallback {
    private final ChatListScreen screen;

    ChatDeleteListener(ChatListScreen screen) {
        this.screen = screen;
    }

    public void onResult(int result, AlertType2 card, String message, boolean isLoading) {
    	
    	// Progress is hidden first, so it closes on success and on failure alike.
    	DisplayManager.getUiHandler().hideProgress();
        if (isLoading && card != null) {
            String title = Strings.get(176);
            ChatListScreen.showInfo(title, message);

            int size = ChatListScreen.getAdapter(screen).size();
            for (int i = 0; i < size; i++) {
                PhoneNumber item = (PhoneNumber) ChatListScreen.getAdapter(screen).getItemAt(i);
                long itemId = item.getId();
                long cardId = card.getId();
                // Only the first entry whose id equals the card's id is removed, and the method
                // returns right after it, so when nothing matches the screen is not refreshed.
                if (itemId == cardId) {
                    ChatListScreen.getAdapter(screen).getItems().removeElementAt(i);
                    Vector p;
                    
                    // Only when the message list's selected index is -5 or -1 is the search form's
                    // separate result vector trimmed as well. The index vIdx comes from
                    // getOriginalIndex(i) and is removed only if it lies inside that vector.
                    if ((ChatListScreen.getMessageList(screen).getSelectedIndex() == -5 || ChatListScreen.getMessageList(screen).getSelectedIndex() == -1)) {
                        p = ChatListScreen.getSearchForm(screen).getResults();
                        if (p != null) {
                            int vIdx = ChatListScreen.getSearchForm(screen).getOriginalIndex(i);
                            if (p.size() > vIdx) {
                                p.removeElementAt(vIdx);
                                ChatListScreen.getSearchForm(screen).removeResultAt(i);
                            }
                        }
                    }
                    
                    this.screen.refresh();
                    return;
                }
            }
        } else {
            String title = Strings.get(84);
            ChatListScreen.showInfo(title, message);
        }
    }

    public boolean onListResult(int i, Vector contentVector, String message, boolean success) {
        if (i == 1) {
            if (ChatListScreen.getMode(screen) == 102) {
                this.screen.loadDefaultResults();
            }
            return true;
        }
        return false;
    }

}
