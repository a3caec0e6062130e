package unnamed;

final class CommandHandler implements Listener2 {
    
    private final FriendScreen owner;
    private final int command;
    
    CommandHandler(FriendScreen owner, int command) {
        this.owner = owner;
        this.command = command;
    }
    
    public final void onCommand(int id) {
        Friend friend = FriendScreen.getFriend(owner);
        if (friend == null) {
            return;
        }
        
        if (owner.isFriend) {
            switch (command) {
                case 104:
                    AppController.showAlert(Strings.get(203), Strings.get(201));
                    DataStore.getInstance().queueUp((Record) FriendScreen.getFriend(owner));
                    break;
                case 105:
                    AppController.showAlert(Strings.get(203), Strings.get(201));
                    DataStore.getInstance().queueDown((Record) FriendScreen.getFriend(owner));
                    break;
                case 106:
                    AppController.showAlert(Strings.get(203), Strings.get(201));
                    DataStore.getInstance().queueFirst((Record) FriendScreen.getFriend(owner));
                    break;
                case 107:
                    AppController.showAlert(Strings.get(203), Strings.get(201));
                    DataStore.getInstance().queueLast((Record) FriendScreen.getFriend(owner));
                    break;
            }
        } else {
            switch (command) {
                case 100:
                    AppController.showAlert(Strings.get(203), Strings.get(201));
                    SyncManager.getInstance().queueStatusChange(FriendScreen.getFriend(owner), true);
                    break;
                case 101:
                    AppController.showAlert(Strings.get(203), Strings.get(201));
                    SyncManager.getInstance().queueStatusChange(FriendScreen.getFriend(owner), false);
                    break;
                case 103:
                    AppController.showAlert(Strings.get(203), Strings.get(201));
                    SyncManager.getInstance().queueRemove(FriendScreen.getFriend(owner), false);
                    break;
            }
        }
    }
    
    public final void onIgnored(int id) {}
}
