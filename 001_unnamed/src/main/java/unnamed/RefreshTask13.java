/*
 * Runnable that only calls refresh on its FriendSearchScreen, with no container revalidation.
 */
package unnamed;

final class RefreshTask13 implements Runnable {
        
        private final FriendSearchScreen screen;
        
        RefreshTask13(FriendSearchScreen owner) {
            screen = owner;
        }
        
        public final void run() {
            screen.refresh();
        }

    }
