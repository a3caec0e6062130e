/*
 * Shows a paged list of suggested contacts in one of two layouts, chosen by the bundle's mode. The
 * constructor builds the list and, when SyncManager holds a cached list, shows it at once.
 * Otherwise onFirstDisplay either asks whether to keep the list, through a FriendDeleteListener,
 * or calls requestPage, which queues a ContactSuggestRequest. Results and errors come back through
 * onRequestResult and onRequestError, which replace friends and pass it to showFriends for
 * filtering. Opening an item pushes the page, index and scroll offset onto MessageStack and caches
 * the list, so a new instance can show the same list without a request.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FriendListScreen2 extends BaseScreen implements HandlerCallback, ListListener {
	/**
	 * Page number sent with each request; it starts at 1 and onCommand cycles it through 1 to 4.
	 */
	private int page;
	private ItemList2 friendList;
	private StickerAdapter friendModel;

	private ListCell friendPageBar;

	/**
	 * Mode 117 gives the plain layout with the back command; any other value adds the header
	 * button and the logout command.
	 */
	private int screenMode;
	/**
	 * Last list received or restored from the cache; onRequestResult empties it before replacing
	 * it.
	 */
	Vector friends;
	/**
	 * When true and nothing is cached, the first display asks the keep-or-delete question instead
	 * of requesting a page.
	 */
	private boolean askToKeepList;
	private ActionItem backCommand;
	private ActionItem logoutCommand;
	
	private ActionItem placeholderCommand;
	
	/**
	 * Filled from the bundle's offset, which onCommand stores from the list's scrollOffset.
	 */
	int totalFriends;
	int savedFriendIndex;

	Image2 titleImage;
	/**
	 * Makes the setup in onFirstDisplay run once only.
	 */
	private boolean notYetShown;

	protected final void onShow() {
		super.onShow();
		// The refresh is posted as a RefreshTask8 to run later rather than inside onShow.
		AppContext.getInstance().post(new RefreshTask8(this));
	}

	public FriendListScreen2(Bundle bundle) {
		super(Strings.getString(4));
		// Defaults apply before the bundle is read; for example, a bundle without PAGE leaves page
		// at 1.
		this.page = 1;
		this.screenMode = 117;
		this.askToKeepList = true;
		this.totalFriends = 0;
		this.savedFriendIndex = 0;
		this.notYetShown = true;
		this.backCommand = new ActionItem(Strings.getString(162), -103);
		this.logoutCommand = new ActionItem(Strings.getString(26), -105);
		this.placeholderCommand = new ActionItem("");
		AppContext.getInstance().setTitle(Strings.getString(4));
		this.setClosable(false);
		this.setLayout(new Layout2());
		this.setScrollable(true);
		this.setOpaque(false);
		final Container contentPanel;
		(contentPanel = new Container(new Layout2())).setOpaque(false);
		contentPanel.setFocusable(false);
		contentPanel.setEnabled(false);
		this.add("Center", contentPanel);
		this.friendModel = new StickerAdapter();
		this.friendList = new ItemList2();
		(this.friendPageBar = new ListCell()).attachTo(this.friendList);
		this.friendList.setCellRenderer(this.friendPageBar);
		this.friendList.setModel(this.friendModel);
		this.friendList.setCircular(true);
		this.friendList.setFocusWrap(true);
		this.friendList.setListener(this);
		this.friendList.setAnimated(false);
		this.friendList.setOpaque(false);
		this.friendList.setListener(this);
		this.screenMode = bundle.getMode();
		// The header, an icon button with a caption below it, is built only outside mode 117.
		if (this.screenMode != 117) {
			final FriendListScreen2 on2 = this;
			final Container container = new Container(new Layout2());
			on2.titleImage = Colors.lookupIcon("133");
			final Button button = new Button(on2,
					" " + Strings.getString(303));
			button.setImage(Colors.lookupIcon("120"));
			button.setWidth(60);
			button.setHeight(60);
			button.normalStyle().setPadding(0, 0, 0, 0);
			button.normalStyle().setColor(16777215);
			button.normalStyle().setBorder(null);
			button.normalStyle().setArc(0);
			button.normalStyle().setFont(Colors.iconSmallBold);
			button.focusStyle().setPadding(0, 0, 0, 0);
			button.focusStyle().setColor(16777215);
			button.focusStyle().setBorder(null);
			button.focusStyle().setBackground(7372177);
			button.focusStyle().setArc(255);
			button.focusStyle().setFont(Colors.iconSmallBold);
			button.setFocusStyle(button.focusStyle());
			button.setListener((HandlerCallback) new SendActionListener(on2));
			container.add("Center", button);
			container.add("South", Display2.createLabel("  B"+'\u1ea1'+"n c"+'\u00f3'+" th"+'\u1ec3'+" quen"));
			on2.add("North", container);
		}
		contentPanel.add("Center", this.friendList);
		if (bundle != null) {
			this.totalFriends = bundle.getOffset();
			this.savedFriendIndex = bundle.getIndex();
			// PAGE is the value onCommand puts before opening a friend, so returning restores the
			// same page.
			final Integer n = (Integer) bundle.get("PAGE");
			if (n != null) {
				this.page = n;
			}
			final Boolean b = (Boolean) bundle.get("SHOW_REMOVE_ALL");
			if (b != null) {
				this.askToKeepList = b;
			} else {
				this.askToKeepList = false;
			}
		}
		// A cached list is shown right away; onFirstDisplay then sends no request because the
		// cache is not null.
		if (SyncManager.getInstance().getCachedList() != null) {
			this.friends = SyncManager.getInstance().getCachedList();
			this.showFriends(this.friends);
		} else {
			this.friends = null;
		}
		this.getStyle().setBackground(3094848);
	}

	/**
	 * Shows a loading text as the empty text, then queues a suggestion request with the last login
	 * time, the current page and the constant 50. This screen is the listener, so the reply
	 * arrives in onRequestResult or onRequestError.
	 */
	private void requestPage() {
		this.friendList.setEmptyText(Strings.getString(201));
		final ContactSuggestRequest request = new ContactSuggestRequest(
				AppData.lastLoginTime, true, this.page, 50, this);
		TaskQueue.getInstance().enqueue(request);
	}

	/**
	 * The blank placeholder takes the first slot in mode 117 and the second otherwise, so the real
	 * command changes sides between the two modes.
	 */
	final void updateCommands() {
		this.getMenu().clearCommands();
		final Vector<ActionItem> vector = new Vector<ActionItem>();
		if (this.screenMode == 117) {
			vector.addElement(this.placeholderCommand);
			vector.addElement(this.backCommand);
		} else {
			vector.addElement(this.logoutCommand);
			vector.addElement(this.placeholderCommand);
		}
		this.getMenu().setCommands(vector);
	}

	/**
	 * Registers this screen for commands and builds the menu. It loads data only when nothing is
	 * cached.
	 */
	public final void onFirstDisplay() {
		if (this.notYetShown) {
			this.notYetShown = false;
			this.setActionListener((HandlerCallback) this);
			this.updateCommands();
			if (SyncManager.getInstance().getCachedList() == null) {
				if (this.askToKeepList) {
					AppData.isFocused = true;
					DisplayManager.getUiHandler().show(Strings.getString(52),
							"B"+'\u1ea1'+"n c"+'\u00f3'+" mu"+'\u1ed1'+"n gi"+'\u1eef'+" l"+'\u1ea1'+"i danh s"+'\u00e1'+"ch b"+'\u1ea1'+"n b"+'\u00e8'+" kh"+'\u00f4'+"ng?",
							"Gi"+'\u1eef'+" l"+'\u1ea1'+"i", "X"+'\u00f3'+"a h"+'\u1ebf'+"t", (byte) 0,
							new FriendDeleteListener(this));
					// Returns without requesting, so the prompt's listener decides what happens
					// next.
					return;
				}
				this.requestPage();
			}
		}
	}

	/**
	 * A null vector, as passed after a request error, shows the error placeholder instead of rows.
	 */
	private void showFriends(final Vector vector) {
		this.friendList.setLoading(false);
		if (vector == null) {
			this.friendList.setPlaceholder(Strings.getString(230),
					Colors.getIcon("11"));
			this.friendList.refresh();
			return;
		}
		this.friendPageBar.attachTo(this.friendList);
		this.friendPageBar.setMultiSelect(true);
		this.friendList.setCellRenderer(this.friendPageBar);
		final Vector<AlertType2> vector2 = new Vector<AlertType2>();
		// Skip cached entries and the current user's own entry
		for (int i = 0; i < vector.size(); ++i) {
			final AlertType2 alertType2;
			// Null entries, entries SyncManager already caches by timestamp, and the entry whose
			// timestamp equals the last login time are all dropped.
			if ((alertType2 = (AlertType2) vector.elementAt(i)) == null
					|| SyncManager.getInstance().containsCached(
							alertType2.getTimestamp())
					|| alertType2.getTimestamp() == AppData.lastLoginTime) {
				continue;
			}
			vector2.addElement(alertType2);
		}
		// The filtered rows go to the adapter; the redraw is posted as a ListRefreshTask.
		this.friendModel.setItems(vector2);
		AppContext.getInstance().post(new ListRefreshTask(this));
	}

	

	public final void handleEvent(final CommandEvent commandEvent) {
		if (commandEvent.getSource() instanceof ItemList2) {
			final FriendListScreen2 friendListScreen2 = this;
			final AlertType2 alertType2;
			if ((alertType2 = (AlertType2) this.friendList.getSelectedItem()) != null) {
				// An item with timestamp -113 loads the next page. It clears the images, the rows
				// and the list, shows loading, and advances page, so page 2 becomes 3 and page 4
				// wraps to 1.
				if (alertType2.getTimestamp() == -113L) {
					AppData.clearImages();
					friendListScreen2.friendList.clearAll();
					friendListScreen2.friendModel.setItems(new Vector());
					friendListScreen2.friendList.setLoading(true);
					friendListScreen2.friendList.reload();
					if (friendListScreen2.page < 4L) {
						++friendListScreen2.page;
					} else {
						friendListScreen2.page = 1;
					}
					friendListScreen2.requestPage();
				} else if (alertType2.getTimestamp() != 0L) {
					final Bundle bundle;
					(bundle = new Bundle()).setKind(13);
					bundle.setMode(friendListScreen2.screenMode);
					bundle.put("PAGE", new Integer(friendListScreen2.page));
					bundle.put("FRIEND", alertType2);
					bundle.setIndex(friendListScreen2.friendList
							.getSelectedIndex());
					bundle.setOffset(friendListScreen2.friendList.scrollOffset);
					MessageStack.push(bundle);
					SyncManager.getInstance().setCachedList(
							friendListScreen2.friends);
					final Bundle bundle2;
					(bundle2 = new Bundle()).setMode(173);
					bundle2.put("FRIEND", alertType2);
					DisplayManager.getInstance().showFriendScreen(bundle2);
				} else {
					// Timestamp 0 only shows an error alert with no callback.
					final String string = Strings.getString(84);
					final String string2 = Strings
							.getString(174);
					final AlertType error = AlertType.ERROR;
					Object o = null;
					DisplayManager.getUiHandler().show(string, string2, error,
							(Listener2) o);
				}
			}
		} else if (commandEvent.getSource() instanceof Option) {
			final int id;
			// -103 is the back command's id. It drops the cached list, images and contact cache,
			// then shows the default screen.
			if ((id = commandEvent.getCommand().getId()) == -103) {
				SyncManager.getInstance().clearCachedList();
				AppData.clearImages();
				ContactStore.getInstance().clearCache();
				DisplayManager.getInstance().showDefaultScreen(null);
			} else if (id == -105
					|| commandEvent.getCommand().equals(this.logoutCommand)) {
				SyncManager.getInstance().clearCachedList();
				AppData.clearImages();
				this.friendList.clearSelection();
				ContactStore.getInstance().clearCache();
				DisplayManager.getInstance().dispatchCommand();
			}
		}
	}

	public final void onRequestSuccess(final Response response) {
		if (response instanceof ContactSuggestRequest) {
			final ContactSuggestRequest contactSuggestRequest = (ContactSuggestRequest) response;
			// The previous vector is emptied and released before the new suggestions replace it.
			if (this.friends != null) {
				this.friends.removeAllElements();
				this.friends = null;
			}
			this.friends = contactSuggestRequest.getSuggestions();
			this.showFriends(this.friends);
		} else if (response instanceof RemoveAllFriendsRequest) {
			// After a successful remove-all, the UI handler is reset and an info alert appears
			// with a CameraListener as its callback.
			DisplayManager.getUiHandler().reset();
			DisplayManager.getUiHandler().show(Strings.getString(176),
					"Đã xóa danh sách bạn thành công.", AlertType.INFO,
					new CameraListener(this));
		}
	}

	public final void onRequestCancel(final Response response) {
	}

	public final void onRequestError(final Response response) {
		if (response instanceof ContactSuggestRequest) {
			DisplayManager.getUiHandler().show(Strings.getString(84),
					Strings.getString(36), AlertType.INFO,
					(Listener2) null);
			// The error alert is followed by the placeholder, because showFriends treats null as
			// failure.
			this.showFriends(null);
		} else if (response instanceof RemoveAllFriendsRequest) {
			DisplayManager.getUiHandler().reset();
			response.getVolume();
			final String string = Strings.getString(36);
			DisplayManager.getUiHandler().show(
					Strings.getString(176),
					string,
					AlertType.ERROR,
					new CloseListener2(this));
			// After a failed remove-all, a sync is queued and the session is reloaded.
			SyncManager.getInstance().queueSyncCheck();
			SyncManager.getInstance().loadSession(true);
		}
	}


/**
 * These static accessors let the helper task and listener classes read private fields and start
 * requestPage.
 */
static int getScreenMode(final FriendListScreen2 friendListScreen2) {
    return friendListScreen2.screenMode;
}

static ItemList2 getFriendList(final FriendListScreen2 friendListScreen2) {
    return friendListScreen2.friendList;
}

static void reloadPage(final FriendListScreen2 friendListScreen2) {
    friendListScreen2.requestPage();
}

static StickerAdapter getFriendModel(final FriendListScreen2 friendListScreen2) {
    return friendListScreen2.friendModel;
}
}
