/*
 * On the main dialog action, leaves the current secondary chat. It queues a counter request for
 * the chat id through Dispatcher and evicts the chat from ChatCache. It then removes the chat's
 * bundle from MessageStack, clears the secondary chat and calls FriendScreen.openChatStatic.
 */
package unnamed;

final class ExitListener2 implements Listener2 {
    
        private final FriendScreen owner;
        
        ExitListener2(FriendScreen owner) {
            this.owner = owner;
        }
        
        public final void onAccept(int resultCode) {
            Dispatcher.getInstance().enqueue(RequestPacket.createCounterRequest(AppData.getSecondaryChatId(), null));
            
            ChatCache.getInstance().evict(AppData.getSecondaryChat());
            
            //remove from message stack   
            Bundle current = null;
            Bundle preceding = null;
            // Walks from the top of the stack downward and stops at the first type 3 bundle whose
            // FRIEND entry has the secondary chat id as its timestamp; preceding holds the bundle
            // just above the current one.
            for (int i = MessageStack.size() - 1; i >= 0; i--) {
                current = MessageStack.get(i);
                if (current == null || current.getType() != 3) {
                    preceding = current;
                    continue;
                }
                AlertType2 chatroom = (AlertType2) current
                        .get("FRIEND");
                if (chatroom != null
                        && chatroom.getTimestamp() == AppData.getSecondaryChatId()) {
                    //also remove the entry above it if it is of type 28/155
                    if (preceding != null
                            && preceding.getType() == 28
                            && preceding.getSubtype() == 155
                            && MessageStack.size() > i + 1) {
                        // A type 28, subtype 155 bundle directly above the match is removed first,
                        // at index i + 1, so index i still points at the match; ContactStore's
                        // requests are cleared with it.
                        ContactStore.getInstance().clearRequests();
                        MessageStack.removeAt(i + 1);
                    }
                    MessageStack.removeAt(i);
                    break;
                } else {
                    preceding = current;
                    continue;
                }
            }
            
            AppData.clearSecondaryChat(null);
            owner.openChat();
        }
        
        public final void onReject(int dialogId) {
        }

    }
