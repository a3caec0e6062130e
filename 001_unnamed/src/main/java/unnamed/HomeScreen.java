/*
 * Home tab screen: shows the badge count in the centre under a Navigator it listens to. It turns
 * the navigator's index changes into switches to other screens through DisplayManager.
 */
package unnamed;

/** The home page: the four tabs' bar over the conversations' count. */
public final class HomeScreen extends BaseScreen implements ItemListener {
    private Navigator navigator = Navigator.create(this, 0);
    private Widget summary = new Widget("");

    public HomeScreen() {
        super(Strings.get(61));
        setLayout(new Layout2());
        add("North", (Component) this.navigator);
        add("Center", (Component) this.summary);
        refreshItems();
    }

    /**
     * Reads AppData.badgeCount at call time, so it must be called again after the count changes;
     * it also refreshes the navigator's badges.
     */
    public final void refreshItems() {
        this.summary.setText(String.valueOf(AppData.badgeCount));
        this.navigator.updateBadges();
    }

    public final void onIndexChanged(int index) {
        // The saved state for the index is fetched before switching and passed to the target
        // screen; indexes other than -1 to -4 change nothing.
        Bundle state = Navigator.getSavedState(index);
        if (index == -1) {
            DisplayManager.getInstance().showChatListScreen(state);
        } else if (index == -2) {
            DisplayManager.getInstance().showFriendsScreenFirst(state);
        } else if (index == -3) {
            DisplayManager.getInstance().showProfileEditScreen(state);
        } else if (index == -4) {
            DisplayManager.getInstance().showPhotoPostScreen(state);
        }
    }

    public final void onDismiss() {
        this.navigator.repaint();
    }
}
