/*
 * Builds a screen with a scrolling list of five action rows (caption, icon and action id each) and
 * a navigator toolbar along the top. Choosing a row pushes a Bundle with source 17 onto
 * MessageStack, so the next screen can come back here, and then opens that screen through
 * DisplayManager. Toolbar index changes switch to other top-level screens. The first onShow posts
 * a ListScrollUpdater and fills the main menu; onHide posts a ViewRefresher.
 */
package unnamed;

import java.util.Vector;

public final class ActionMenuPanel extends BaseScreen implements ItemListener, HandlerCallback {
	ItemList2 list;
	private Navigator toolbar;
	private int optionCompose = 1;
	private int optionRemove = 2;
	private int optionPolling = 3;
	private int optionRemoveAll = 4;
	private int optionEdit = 8;
	private int optionInfo = 9;
	private ActionItem emptyItem;
	/**
	 * Its id -104 is the one handleEvent tests for on Option events, where it opens the dialog
	 * built with ExitAppListener.
	 */
	private final ActionItem fallbackItem = new ActionItem(Strings.get(97), -104);
	/**
	 * Stays -1 when the constructor gets a null bundle; read only through getSourceId.
	 */
	private int sourceId = -1;
	/**
	 * Lets onShow do its one-time setup on the first show only.
	 */
	private boolean firstShow = true;
	Image2 badgeImage = null;

	public ActionMenuPanel(Bundle bundle) {
		// these instances are created but never kept
		new Option(" ", optionCompose);
		new Option(" ", optionRemove);
		new Option(" ", optionPolling);
		new Option(" ", optionRemoveAll);
		new ActionItem(Strings.get(97), -100);
		emptyItem = new ActionItem("");

		if (bundle != null) {
			sourceId = bundle.getIndex();
		}

		getMainScreen().clearMenu();
		setLayout(new Layout2());

		// Each NamedItem carries the action id that handleEvent reads back with getActionId, so a
		// row's id decides which branch runs.
		Vector itemList = new Vector();
		itemList.addElement(new NamedItem(Strings.get(4), Colors.getImage("120"), optionRemoveAll));
		itemList.addElement(new NamedItem(Strings.get(135), Colors.getImage("121"), optionCompose));
		itemList.addElement(new NamedItem(Strings.get(102), Colors.getImage("122"), optionPolling));
		itemList.addElement(new NamedItem(Strings.get(340), Colors.getImage("143"), optionEdit));
		itemList.addElement(new NamedItem(Strings.get(374), Colors.getImage("152"), optionInfo));

		list = new ItemList2(itemList);

		list.setScrollVisible(true);
		list.setWrapAround(true);
		list.setMultiSelect(false);

		// Selections on the list arrive in this class's handleEvent.
		list.setHandler((HandlerCallback) this);
		list.setRenderer(new ListItemFactory(this));
		setScrollable(false);

		add((Object) "Center", (Component) list);

		getStyle().setBgColor(3094848);

		AppContext.getInstance().setStatus(Strings.get(58));

		// The indices this toolbar reports are handled in onIndexChanged.
		toolbar = Navigator.create(this, -3);

		add((Object) "North", (Component) toolbar);

		badgeImage = Colors.getImage("133");
	}

	protected final void onShow() {
		if (firstShow) {
			firstShow = false;
			// Posted to AppContext, so it runs after onShow returns rather than inside it.
			AppContext.getInstance().post(new ListScrollUpdater(this));
			Vector buttons = new Vector();
			buttons.addElement(fallbackItem);
			buttons.addElement(emptyItem);
			addOption((HandlerCallback) this);
			getMainScreen();
			MainScreen.setMenuVisible(true);
			// The menu shows fallbackItem, then emptyItem, in the order they were added above.
			getMainScreen().setMenuItems(buttons);
		}
	}

	protected final void onHide() {
		super.onHide();
		AppContext.getInstance().post(new ViewRefresher(this));
	}

	public final void handleEvent(CommandEvent event) {
		Bundle bundle;
		int selectedOption;

		// Only Colors2 sources count as row picks; the selected item must be a NamedItem, or the
		// cast throws.
		if (event.getSource() instanceof Colors2) {
			selectedOption = ((NamedItem) list.getSelectedItem()).getActionId();

			if (selectedOption == optionCompose) {
				bundle = new Bundle();
				bundle.setSource(17);
				bundle.setIndex(list.getSelectedIndex());                   // Back comes to this row, as from the rows below
				MessageStack.push(bundle);

				Bundle composeBundle = new Bundle();
				composeBundle.setMode(175);
				DisplayManager.getInstance().showFriendInviteScreen(composeBundle);
			} else if (selectedOption == optionRemove) {
				bundle = new Bundle();
				bundle.setSource(17);
				bundle.setMode(118);
				bundle.setIndex(list.getSelectedIndex());
				bundle.setItems(list.items);
				// Both remove paths open the same list screen, in mode 118 with the current items,
				// and ask it to hide its remove-all entry.
				bundle.put("SHOW_REMOVE_ALL", Boolean.FALSE);
				MessageStack.push(bundle);
				DisplayManager.getInstance().showFriendListScreen2(bundle);
			} else if (selectedOption == optionPolling) {
				bundle = new Bundle();
				bundle.setSource(17);
				bundle.setMode(0);
				MessageStack.push(bundle);
				DisplayManager.getInstance().showFriendListScreen(bundle);
			} else if (selectedOption == optionRemoveAll) {
				bundle = new Bundle();
				bundle.setSource(17);
				bundle.setIndex(list.getSelectedIndex());
				bundle.setItems(list.items);
				bundle.setMode(118);
				bundle.put("SHOW_REMOVE_ALL", Boolean.FALSE);
				MessageStack.push(bundle);
				DisplayManager.getInstance().showFriendListScreen2(bundle);
			} else if (selectedOption == -100) {
				DisplayManager.getInstance().showConfirmDialog();
			} else if (selectedOption == optionEdit) {
				bundle = new Bundle();
				bundle.setSource(17);
				bundle.setIndex(list.getSelectedIndex());
				bundle.setItems(list.items);
				MessageStack.push(bundle);
				DisplayManager.getInstance().showChatRoomScreen2(bundle);
			} else if (selectedOption == optionInfo) {
				bundle = new Bundle();
				bundle.setSource(17);
				bundle.setIndex(list.getSelectedIndex());
				bundle.setItems(list.items);
				MessageStack.push(bundle);
				Bundle screenBundle = new Bundle();
				screenBundle.setMode(164);
				DisplayManager.getInstance().showInviteFriendForm(screenBundle);
			}
		}

		// Not chained to the block above with else, so each event is tested by both checks.
		if ((event.getSource() instanceof Option)) {
			Option item = (Option) event.getSourceItem();
			int itemId = item.getId();
			if (itemId == -104) {
				DisplayManager.getInstance().showDialog(new ExitAppListener(this));
				toolbar.restore();
			}
		}
	}

	public final void onIndexChanged(int index) {
		// The toolbar is collapsed before any branch runs, so indices outside the cases leave it
		// collapsed.
		toolbar.collapse();
		switch (index) {
		case -4:
			DisplayManager.getInstance().showPhotoPostScreen(Navigator.createBundle(-4));
			break;
		case -2:
			DisplayManager.getInstance().showFriendsScreenFirst(Navigator.createBundle(-2));
			break;
		case -1:
			DisplayManager.getInstance().showChatListScreen(Navigator.createBundle(-1));
			break;
		case 0:
			DisplayManager.getInstance().showConfirmDialog();
			// Index 0 stays on this screen behind a dialog, so the toolbar is restored at once.
			toolbar.restore();
			break;
		default:
			break;
		}
	}

	public final void onDismiss() {
		// Repaints just the toolbar's rectangle, and nothing at all when there is no toolbar.
		if (toolbar != null) {
			repaint(toolbar.getX(), toolbar.getY(), toolbar.getWidth(), toolbar.getHeight());
		}
	}

	static int getSourceId(ActionMenuPanel m) {
		return m.sourceId;
	}
}
