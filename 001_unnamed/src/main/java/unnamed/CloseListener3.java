/*
 * Dialog listener whose alternative action calls ChatRoomScreen2.clearRefreshing with false on the
 * ServerMessageHandler's screen; the main action does nothing.
 */
package unnamed;

final class CloseListener3 implements CommandListener2 {
        
        private final ServerMessageHandler owner;
        
        CloseListener3(ServerMessageHandler owner) {
            this.owner = owner;
        }
        
        public final void onAction(int dialogId) {
        }
        
        public final void onAltAction(int resultCode) {
            ChatRoomScreen2.clearRefreshing(ServerMessageHandler.getScreen(owner), false);
        }

    }
