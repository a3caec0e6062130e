/*
 * Runnable that shows the chat room's info message, built from two fixed strings, when run.
 */
package unnamed;

final class ShowInfoAlertTask implements Runnable
{
    private final ChatRoomScreen owner;
    
    ShowInfoAlertTask(final ChatRoomScreen owner) {
        this.owner = owner;
    }
    
    public final void run() {
        ChatRoomScreen.showInfo(this.owner, Strings.getString(176), Strings.getString(180));
    }
}
