/*
 * Runnable that refreshes a FriendSearchScreen, then revalidates its container and refreshes the
 * container as well.
 */
package unnamed;

final class ReloadTask5 implements Runnable {
        
        private final FriendSearchScreen screen;
        
        ReloadTask5(FriendSearchScreen owner) {
            screen = owner;
        }
        
        public final void run() {
            screen.refresh();
            screen.container.revalidate();
            screen.container.refresh();
        }

    }
