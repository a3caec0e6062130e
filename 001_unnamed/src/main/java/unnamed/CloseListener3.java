/*
 * Dialog listener whose alternative action calls ChatRoomScreen2.clearRefreshing with false on the
 * ServerMessageHandler's screen; the main action does nothing.
 */
package unnamed;

final class CloseListener3 implements Listener2 {
        
        private final ServerMessageHandler owner;
        
        CloseListener3(ServerMessageHandler owner) {
            this.owner = owner;
        }
        
        public final void onAccept(int dialogId) {
        }
        
        public final void onReject(int resultCode) {
            ChatRoomScreen2.clearRefreshing(ServerMessageHandler.getScreen(owner), false);
        }

    }
