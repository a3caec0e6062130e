/*
 * Restores the friend list view after its model changes. An empty model gets a single placeholder
 * row with an icon, followed by a repaint. A saved index past the end selects the last row.
 * Otherwise the saved index is selected and the list is scrolled to the screen's totalFriends
 * value.
 */
package unnamed;

final class ListRefreshTask implements Runnable {
    private final FriendListScreen2 screen;

    ListRefreshTask(final FriendListScreen2 friendListScreen2) {
        this.screen = friendListScreen2;
    }

    public final void run() {
        final int size = FriendListScreen2.getFriendModel(this.screen).getItems().size();
        if (size == 0) {
            final ItemList2 friendList = FriendListScreen2.getFriendList(this.screen);
            final String value = Strings.get(230);
            friendList.addItem(value, Colors.loadIcon("11"));
            FriendListScreen2.getFriendList(this.screen).repaintView();
        }
        else if (this.screen.savedFriendIndex >= size) {
            FriendListScreen2.getFriendList(this.screen).select(size - 1);
        }
        else {
            FriendListScreen2.getFriendList(this.screen).select(this.screen.savedFriendIndex);
            FriendListScreen2.getFriendList(this.screen).scrollTo(this.screen.totalFriends);
        }
    }
}
