/*
 * Routes chat-room browser replies: room entry first, then list loads, which count only when they
 * match the screen's pending request id.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.AlertType;

/**
 * Socket replies of the chat-room browser: 251 categories (mode 150), 252 rooms of a category
 * (151), 253 members of a room (155), each kept in ContactStore and shown when it answers the
 * screen's current load; 254 is the answer to entering a room.
 */
final class ServerMessageHandler implements ItemCallback {
    private final ChatRoomScreen2 screen;

    ServerMessageHandler(ChatRoomScreen2 screen) {
        this.screen = screen;
    }

    public final void onAccepted(Packet packet) {
        short cmd = packet.getCommand();
        // Room-entry replies are handled before the request-id check, so a 254 is never filtered
        // out. The stored room is opened with the reply's description, or "" when the payload is
        // null; with no stored room only the dialog and flag are reset.
        if (cmd == 254) {
            DisplayManager.dismissDialog();
            ChatRoomScreen2.resetDeleting(this.screen, false);
            ResponseDescription description = (ResponseDescription) packet.getPayload();
            if (ChatRoomScreen2.getRoomObject(this.screen) != null) {
                ChatRoomScreen2.openRoom(this.screen, ChatRoomScreen2.getRoomObject(this.screen), description == null ? "" : description.getDesc());
            }
            return;
        }
        // A reply to a load that is no longer the screen's current one is dropped, so a slow
        // answer cannot overwrite a newer list.
        if (packet.getRequestId() != ChatRoomScreen2.getLoadRequestId(this.screen)) return;
        Vector items = null;
        if (cmd == 251) {
            items = ((ChatRoomListResponse) packet.getPayload()).getRooms();
            ContactStore.getInstance().setMessages(items);
        } else if (cmd == 252) {
            items = ((Command252Response) packet.getPayload()).getRooms();
            ContactStore.getInstance().setGroups(items);
        } else if (cmd == 253) {
            items = ((MemberList) packet.getPayload()).getMembers();
            ContactStore.getInstance().setRequests(items);
        } else {
            // Any other command leaves the pending load and its flags as they are.
            return;
        }
        // An id of -1 marks that no load is pending. A null list is shown as an empty one.
        ChatRoomScreen2.resetLoadRequestId(this.screen, -1);
        ChatRoomScreen2.resetRefreshing(this.screen, false);
        this.screen.applyNotices(items != null ? items : new Vector());
    }

    public final void onRejected(Packet packet) {
        // A refused room entry clears the pending chat and alerts. A refused load counts only when
        // it is the current one, and then the error is written into the notice list as well as
        // shown in an alert.
        if (packet.getCommand() == 254) {
            DisplayManager.dismissDialog();
            ChatRoomScreen2.resetDeleting(this.screen, false);
            AppData.setPendingChat(null);
            DisplayManager.getUiHandler().showAlert(Strings.get(84), Strings.get(36), AlertType.ERROR, null);
        } else if (packet.getRequestId() == ChatRoomScreen2.getLoadRequestId(this.screen)) {
            ChatRoomScreen2.resetLoadRequestId(this.screen, -1);
            ChatRoomScreen2.resetLoading(this.screen, false);
            ChatRoomScreen2.getNoticeList(this.screen).showMessage(Strings.get(36), Colors.getColor("11"));
            DisplayManager.getUiHandler().showAlert(Strings.get(84), Strings.get(36), AlertType.ERROR, new CloseListener3(this));
        }
    }

    static ChatRoomScreen2 getScreen(ServerMessageHandler handler) {
        return handler.screen;
    }
}
