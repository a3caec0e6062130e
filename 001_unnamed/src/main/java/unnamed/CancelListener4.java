/*
 * Dialog listener whose alternative action clears the FriendSearchScreen's results by passing a
 * null list and false to showResults; the main action does nothing.
 */
package unnamed;

import java.util.Vector;

final class CancelListener4 implements CommandListener2 {
        
        private final FriendSearchScreen screen;
        
        CancelListener4(FriendSearchScreen screen) {
            this.screen = screen;
        }
        
        public final void onAction(int dialogId) {
        }
        
        public final void onAltAction(int resultCode) {
            screen.showResults((Vector) null, false);
        }

    }
