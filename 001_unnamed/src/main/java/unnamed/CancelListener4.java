/*
 * Dialog listener whose alternative action clears the FriendSearchScreen's results by passing a
 * null list and false to showResults; the main action does nothing.
 */
package unnamed;

import java.util.Vector;

final class CancelListener4 implements Listener2 {
        
        private final FriendSearchScreen screen;
        
        CancelListener4(FriendSearchScreen screen) {
            this.screen = screen;
        }
        
        public final void onAccept(int dialogId) {
        }
        
        public final void onReject(int resultCode) {
            screen.showResults((Vector) null, false);
        }

    }
