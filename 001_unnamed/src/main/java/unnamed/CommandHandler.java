/*
 * Runs one friend action, fixed at construction, when a confirmation is accepted. onAccept reads
 * the current friend from the owning FriendScreen, and owner.isFriend chooses which command
 * numbers apply: 104 to 107 reorder the entry through DataStore, while 100, 101 and 103 go to
 * SyncManager. Each handled action first shows the same alert pair, strings 203 and 201, and a
 * number outside the chosen set does nothing.
 */
package unnamed;

final class CommandHandler implements Listener2 {
    
    private final FriendScreen owner;
    private final int command;
    
    CommandHandler(FriendScreen owner, int command) {
        this.owner = owner;
        this.command = command;
    }
    
    /**
     * The id argument is unused, and a null friend stops here before any alert. The DataStore
     * calls cast the friend to Record2, so it must be one or a ClassCastException follows.
     * getFriend is called again in each case rather than reusing the checked value.
     */
    public final void onAccept(int id) {
        AlertType2 friend = FriendScreen.getFriend(owner);
        if (friend == null) {
            return;
        }
        
        if (owner.isFriend) {
            switch (command) {
                case 104:
                    DisplayManager.showAlert(Strings.get(203), Strings.get(201));
                    DataStore.getInstance().queueUp((Record2) FriendScreen.getFriend(owner));
                    break;
                case 105:
                    DisplayManager.showAlert(Strings.get(203), Strings.get(201));
                    DataStore.getInstance().queueDown((Record2) FriendScreen.getFriend(owner));
                    break;
                case 106:
                    DisplayManager.showAlert(Strings.get(203), Strings.get(201));
                    DataStore.getInstance().queueFirst((Record2) FriendScreen.getFriend(owner));
                    break;
                case 107:
                    DisplayManager.showAlert(Strings.get(203), Strings.get(201));
                    DataStore.getInstance().queueLast((Record2) FriendScreen.getFriend(owner));
                    break;
            }
        } else {
            switch (command) {
                case 100:
                    DisplayManager.showAlert(Strings.get(203), Strings.get(201));
                    SyncManager.getInstance().queueStatusChange(FriendScreen.getFriend(owner), true);
                    break;
                case 101:
                    DisplayManager.showAlert(Strings.get(203), Strings.get(201));
                    SyncManager.getInstance().queueStatusChange(FriendScreen.getFriend(owner), false);
                    break;
                case 103:
                    DisplayManager.showAlert(Strings.get(203), Strings.get(201));
                    SyncManager.getInstance().queueRemove(FriendScreen.getFriend(owner), false);
                    break;
            }
        }
    }
    
    /**
     * Rejection takes no action.
     */
    public final void onReject(int id) {}
}
