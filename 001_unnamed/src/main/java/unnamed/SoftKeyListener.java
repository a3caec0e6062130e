/*
 * Handles the two options of a FriendSearchScreen dialog. On either action, option 1 sets
 * pendingRequestId to -1 and option 2 clears the shown results. Only the main action then goes on
 * to start a new search with the trimmed search text.
 */
package unnamed;

import java.util.Vector;

final class SoftKeyListener implements Listener2 {
        
        private final FriendSearchScreen screen;
        
        SoftKeyListener(FriendSearchScreen screen) {
            this.screen = screen;
        }
        
        public final void onAccept(int option) {
            switch (option) {
                case 1:
                    screen.pendingRequestId = -1;
                    break;
                case 2:
                    screen.showResults((Vector) null, false);
                    // With GameState.maxRetries above zero the text goes to startLookup, otherwise
                    // to startSearchFor; both get the same trimmed input.
                    if (AppData.maxRetries > 0) {
                        FriendSearchScreen.startLookup(screen, FriendSearchScreen.getSearchInput(screen).getText().trim());
                        return;
                    } else {
                        FriendSearchScreen.startSearchFor(screen, FriendSearchScreen.getSearchInput(screen).getText().trim());
                    }
                    break;
            }
        }
        
        public final void onReject(int option) {
            switch (option) {
                case 1:
                    screen.pendingRequestId = -1;
                    break;
                case 2:
                    screen.showResults((Vector) null, false);
                    break;
            }
        }

    }
