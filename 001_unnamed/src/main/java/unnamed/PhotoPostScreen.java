/*
 * Runs a three-tab screen under a navigator bar: tab 103 shows the user's profile, tab 104 toggles
 * settings flags and tab 105 shows a menu list. The constructor preloads icons, builds the tab
 * bar, picks the starting tab from the incoming Bundle and, unless AppData.isDirty is set,
 * dispatches a request whose sequence is kept in pendingRequest. Replies come back through
 * onAccepted and onRejected, which act only on packets carrying that sequence; a profile reply
 * rewrites AppData and calls refreshContent. Before switching to another screen, most paths push a
 * type-7 Bundle holding the current tab onto MessageStack so the tab can be reopened. The
 * package-private static methods at the end give other classes of the package access to the
 * private fields and helpers.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * One object acts as the callback for the tab bar, the settings rows, the dialogs, the request
 * dispatcher and the upload, so all of them share its fields.
 */
public final class PhotoPostScreen extends BaseScreen implements ViewCallback, MenuListener, ItemListener, ResultListener3,
		HandlerCallback, ListListener, ItemCallback {

	private Widget image = null;
	private Widget name = null;
	private TextButton status = null;
	private MenuItem2 tipsItem = null;
	private MenuItem2 soundItem = null;
	private MenuItem2 alertItem = null;
	private MenuItem2 syncItem = null;
	private CarouselView tabBar;
	private BoxLayoutManager layout = null;
	private Container contentPanel = null;
	private Container settingsPanel;
	private Container listPanel;
	private Container profilePanel;
	private ProfileInfoView profileInfo;
	private ItemList2 itemList;
	/**
	 * Key of the visible tab, matching the Integer data registered on tabBar; it is also stored as
	 * the action of every Bundle pushed before leaving, and the constructor reads that action
	 * back.
	 */
	private int mode = 103;
	/**
	 * Icons keyed by the id passed to Colors.loadImage; getImage depends on this table, which
	 * stays non-null only until releaseResources.
	 */
	private Hashtable images = new Hashtable();
	private Navigator navigator;
	private Option agree;
	private Option cancel;
	private ComposeScreen dialog;
	/**
	 * Upload in progress; startPosting sets it, and onResult and onCode both clear it.
	 */
	private Uploader posting;
	/**
	 * Path read from the $IMAGEPATH$ bundle key; while it is empty, onShown does not offer a photo
	 * post.
	 */
	private String imagePath = "";
	/**
	 * Makes the work in onShown run once per instance, even when the screen is shown again.
	 */
	private boolean resumed = false;
	/**
	 * File that onResult and onCode delete once the upload ends; an empty string means there is
	 * nothing to delete.
	 */
	private String tempFilePath = "";
	/**
	 * Command code -104, which handleEvent handles by posting ShowScreenTask and starting the
	 * navigator.
	 */
	private final ActionItem menuItem = new ActionItem(Strings.getString(97), -104);
	private ActionItem blankItem = new ActionItem("");
	Bundle screenState;
	/**
	 * Sequence of the request this screen is waiting for; it is set to -1 whenever the screen
	 * hands over to another one.
	 */
	int pendingRequest;
	Image2 placeholderImage;
	Image2 defaultAvatar = Colors.loadImage("46");
	ChatScreen callback;
	/**
	 * Handler for the list tab; the itemList gets it as listener, and handleEvent forwards command
	 * -110 to it.
	 */
	private HandlerCallback listener = new MenuActionListener(this);

	/**
	 * Order matters here: contentPanel must exist before showTab adds a panel to it, and tabBar
	 * must hold its three keys before selectItem picks one of them.
	 */
	public PhotoPostScreen(Bundle b) {
		// Every icon the tabs ask for through getImage is loaded here, so those calls return the
		// cached copy rather than the fallback.
		images.put("50", Colors.loadImage("50"));
		images.put("52", Colors.loadImage("52"));
		images.put("53", Colors.loadImage("53"));
		images.put("32", Colors.loadImage("32"));
		images.put("113", Colors.loadImage("113"));
		images.put("43", Colors.loadImage("43"));
		images.put("40", Colors.loadImage("40"));
		images.put("42", Colors.loadImage("42"));
		images.put("61", Colors.loadImage("61"));
		images.put("85", Colors.loadImage("85"));
		images.put("114", Colors.loadImage("114"));
		images.put("139", Colors.loadImage("139"));
		images.put("141", Colors.loadImage("141"));
		images.put("151", Colors.loadImage("151"));

		this.getCommandBar().clear();
		this.setLayout(new Layout2());
		this.setScrollable(false);
		this.setOpaque(false);
		this.setWrap(false);
		this.setHandler((HandlerCallback) this);

		contentPanel = new Container(new Layout2());
		contentPanel.setScrollable(false);
		this.add("Center", contentPanel);

		layout = new BoxLayoutManager(2);

		tabBar = new CarouselView();
		tabBar.initLayout(false);

		// Each tab's data is its Integer key; onSelectionChanged reads this back into mode.
		tabBar.addItem(new Integer(103), Strings.getString(1));
		tabBar.addItem(new Integer(104), Strings.getString(243));
		tabBar.addItem(new Integer(105), Strings.getString(159));

		tabBar.setListener((MenuListener) this);

		// A positive volumeLevel is shown as a value on tab 105; onDismiss repeats this after
		// dialogs close.
		if (AppData.volumeLevel > 0) {
			tabBar.setItemValue(intVal(105), AppData.volumeLevel);
		}

		// A null bundle and an action of 0 both start on tab 103; otherwise the action chooses the
		// tab, so a bundle pushed with action 105 reopens the list tab.
		if (b != null) {
			mode = b.getAction();
			if (b.get("$IMAGEPATH$") != null) {
				imagePath = (String) b.get("$IMAGEPATH$");
			}
		} else {
			mode = 103;
		}

		if (mode == 0) {
			mode = 103;
		}

		showTab(mode);

		tabBar.selectItem(intVal(mode));

		// The cursor is restored only on the list tab, whose itemList showTab has just built; b is
		// non-null here because a null bundle forces mode 103.
		if (mode == 105 && itemList != null) {
			itemList.setCursorIndex(b.getCursorIndex());
		}

		// A request is sent only when the cached profile is not marked dirty, and its sequence is
		// kept so that replies can be matched to it.
		if (!AppData.isDirty) {
			RequestPacket request = RequestPacket
					.createLimitRequest(AppData.lastLoginTime, this);

			pendingRequest = request.getSequence();
			Dispatcher.getInstance().dispatch(request);
		}

		this.getStyle().setBackground(0x2F3940);

		navigator = Navigator.create(this, -4);

		// The navigator and the tab bar share one container in the North area, and the selected
		// panel fills the center of contentPanel.
		Container c = new Container(new BoxLayoutManager(2));
		c.add(navigator);
		c.add(tabBar);
		this.add("North", c);
	}

	protected final void onStart() {
		super.onStart();

		// The refresh is posted to the app context, not run inline during start.
		AppContext.getInstance().post(new RefreshTask7(this));
	}

	/**
	 * Clears the icon table and every panel reference and requests garbage collection. After this
	 * the screen cannot build tabs again, because getImage and showTab dereference these fields.
	 * onAccepted calls it only after pushing the screen state.
	 */
	public final void releaseResources() {
		images.clear();
		images = null;
		itemList = null;
		contentPanel = null;
		profilePanel = null;
		settingsPanel = null;
		listPanel = null;

		System.gc();
	}

	/**
	 * Returns the preloaded icon for an id. Any id not put into the table in the constructor
	 * yields Colors.loadFallbackImage("11"); for example, "151" is cached, while an unknown id
	 * gets the fallback.
	 */
	public final Image2 getImage(String id) {
		Object o = images.get(id);
		if (o != null) {
			return (Image2) o;
		}

		return Colors.loadFallbackImage("11");
	}

	/**
	 * Confirmation titled with string 203 showing the given text; CancelKeyListener receives the
	 * user's choice.
	 */
	private void showPrompt(String msg) {
		DisplayManager
				.getUiHandler()
				.showConfirm(Strings.getString(203), msg,
						0, new CancelKeyListener(this));
	}

	protected final void onPause() {
		super.onPause();
	}

	/**
	 * The refresh task is posted right after the dialog is shown, without waiting for the user to
	 * answer.
	 */
	final void showStartDialog() {
		String msg = Strings.getString(291);

		DisplayManager.getUiHandler().showConfirm(Strings.getString(203), msg,
				0, new ErrorDialogListener(this));
		AppContext.getInstance().post(new ScreenRefreshTask3(this));
	}

	/**
	 * Resets the command bar to the -104 command plus a blank entry and makes the main screen
	 * visible; onShown and onCancel use it to restore commands after a dialog has cleared them.
	 */
	final void submitPost() {
		this.getCommandBar().clear();

		Vector vector = new Vector();
		vector.addElement(menuItem);
		vector.addElement(blankItem);

		this.setHandler((HandlerCallback) this);

		this.getCommandBar();
		MainScreen.setMainVisible(true);

		this.getCommandBar().setItems(vector);
	}

	/**
	 * On the first display only: if tab 103 is active and a photo path was passed in, a
	 * ConversationScreen asks whether to post it, with RetryCancelListener handling the answer.
	 * Otherwise the normal command bar is set up.
	 */
	protected final void onShown() {
		super.onShown();

		if (!resumed) {
			resumed = true;

			if (mode == 103 && !imagePath.equals("")) {
				ConversationScreen gallery = new ConversationScreen(
						"Bạn có muốn đăng ảnh này?", "Gửi", imagePath);

				RetryCancelListener listener = new RetryCancelListener(this,
						gallery);
				gallery.setListener(listener);

				this.getCommandBar().clear();

				gallery.showDialog();
			} else {
				submitPost();
			}
		}
	}

	/**
	 * Answers the dialog built by initCommands, whose options are compared against the agree and
	 * cancel fields. Agree stops early on low battery; otherwise it opens the file chooser if the
	 * file store is ready. Cancel opens the friend request screen unless file access was refused
	 * for security reasons.
	 */
	public final void onSuccess(ComposeScreen component, Option command) {
		component.destroy();

		this.getCommandBar().hide();

		if (command.equals(agree)) {
			if (AppData.checkBatteryLow()) {
				return;
			}

			// When the store is not ready, the error text tells a security refusal (string 323)
			// apart from plain unavailability (string 157).
			if (FileStore.isReady()) {
				Bundle bundle = new Bundle();
				bundle.setType(7);
				bundle.setAction(mode);
				MessageStack.push(bundle);
				pendingRequest = -1;

				Bundle payload = new Bundle();
				payload.setType(23);
				payload.setAction(137);

				DisplayManager.getInstance().showChooseFileScreen(bundle);
				ResourceManager.getInstance().flush();

				return;
			} else {
				if (FileStore.securityDenied) {
					DisplayManager.getUiHandler().showMessage(
							Strings.getString(84),
							Strings.getString(323), AlertType.ERROR,
							null);
				} else {
					DisplayManager.getUiHandler().showMessage(
							Strings.getString(84),
							Strings.getString(157), AlertType.ERROR,
							null);
				}
			}
		} else if (command.equals(cancel)) {
			if (FileStore.securityDenied) {
				DisplayManager.getUiHandler().showMessage(
						Strings.getString(84), Strings.getString(323),
						AlertType.ERROR, null);
			} else {
				// The current tab is pushed first so that returning from the friend request screen
				// reopens it.
				Bundle bundle = new Bundle();
				bundle.setType(7);
				bundle.setAction(mode);
				MessageStack.push(bundle);
				pendingRequest = -1;

				Bundle payload = new Bundle();
				payload.setType(23);
				payload.setAction(181);

				DisplayManager.getInstance().showFriendRequestScreen(bundle);
				ResourceManager.getInstance().flush();
			}

			ResourceManager.getInstance().flush();
			return;
		}
	}

	/**
	 * Closes the dialog and hides the commands without any other action.
	 */
	public final void onFailure(ComposeScreen component) {
		component.destroy();

		this.getCommandBar().hide();
	}

	public final void onCancel() {
		submitPost();
	}

	/**
	 * Upload completion: the busy dialog is closed, any temporary file removed, and string 292
	 * shown with IdleProgressListener attached.
	 */
	public final void onResult(String result1, String result2) {
		DisplayManager.getUiHandler().dismissDialog();
		posting = null;

		if (tempFilePath.length() > 0) {
			StreamUtil.deleteFile(tempFilePath);
			tempFilePath = "";
		}

		DisplayManager.getUiHandler().showMessage(Strings.getString(176),
				Strings.getString(292), AlertType.INFO,
				new IdleProgressListener(this));
	}

	/**
	 * Upload failure: code -107 ends silently, -102 uses string 100, and any other code uses
	 * string 293, with the code appended, so -5 shows that text followed by " (code: -5)".
	 */
	public final void onCode(int code) {
		DisplayManager.getUiHandler().dismissDialog();
		posting = null;

		if (tempFilePath.length() > 0) {
			StreamUtil.deleteFile(tempFilePath);
			tempFilePath = "";
		}

		if (code != -107) {
			String error = Strings.getString(293);

			if (code == -102) {
				error = Strings.getString(100);
			}

			DisplayManager.getUiHandler().showMessage(Strings.getString(176),
					error + " (code: " + code + ")",
					AlertType.INFO, new SilentProgressListener(this));
		}
	}

	/**
	 * Boxes an int so it can match the Integer keys stored on tabBar.
	 */
	private static Object intVal(int value) {
		return new Integer(value);
	}

	/**
	 * Settings rows get white text, alpha 0 when idle so only the panel shows through, full alpha
	 * when focused or pressed, and width 50. The pressed background ends up 0x707D91 because the
	 * last setter overwrites the earlier panelColor.
	 */
	private static void styleButton(MenuItem2 item) {
		item.getStyle().setBackground(Colors.panelColor);
		item.getFocusedStyle().setBackground(0x707D91);
		item.getPressedStyle().setBackground(Colors.panelColor);
		item.getStyle().setAlpha(0);
		item.getFocusedStyle().setAlpha(255);
		item.getPressedStyle().setAlpha(255);
		item.getStyle().setForeground(0xFFFFFF);
		item.getFocusedStyle().setForeground(0xFFFFFF);
		item.getPressedStyle().setForeground(0xFFFFFF);
		item.getPressedStyle().setBackground(0x707D91);
		item.setWidth(50);
	}

	/**
	 * Saves the current tab, then opens the friend screen with action 138 and a record under the
	 * key FRIEND whose user id is AppData.lastLoginTime.
	 */
	final void shareWithFriend() {
		Bundle screenState = new Bundle();
		screenState.setType(7);
		screenState.setAction(mode);
		MessageStack.push(screenState);
		pendingRequest = -1;

		Bundle param = new Bundle();
		SerializedRecord payload = new SerializedRecord();
		payload.setUserId(AppData.lastLoginTime);
		param.put("FRIEND", payload);
		param.setAction(138);

		DisplayManager.getInstance().showFriendScreen(param);
	}

	/**
	 * The reply goes to a RequestCallbackHandler bound to this screen and bundle; the prompt with
	 * string 201 is shown before the request is dispatched.
	 */
	final void requestData(Bundle bundle) {
		RequestPacket request = RequestPacket
				.createInitRequest(new RequestCallbackHandler(this,
						bundle));
		pendingRequest = request.getSequence();

		showPrompt(Strings.getString(201));
		Dispatcher.getInstance().dispatch(request);
	}

	/**
	 * Builds the list tab: eight entries, each a label, an icon and a negative action code, fed in
	 * order into an ItemList3 model inside a circular, scrollable list. showTab nulls listPanel
	 * first, so the list is rebuilt on each visit, and focus moves to itemList on every call.
	 */
	private Container getListPanel() {
		if (listPanel == null) {
			placeholderImage = Colors.loadImage("133");

			itemList = new ItemList2();
			itemList.setCircular(true);
			itemList.setScrollable(true);
			itemList.setOpaque(false);

			itemList.setClickListener(new ItemClickHandler(this));
			itemList.setListener(listener);

			ItemList3 list = new ItemList3();
			itemList.setModel(list);

			Vector vector = new Vector();

			NamedItem menuEntry1 = new NamedItem(Strings.getString(464), Colors.loadImage("172"), -135);
			vector.addElement(menuEntry1);

			NamedItem menuEntry2 = new NamedItem(Strings.getString(360), getImage("151"), -127);
			vector.addElement(menuEntry2);

			NamedItem menuEntry3 = new NamedItem(Strings.getString(326), getImage("139"), -125);
			vector.addElement(menuEntry3);

			NamedItem menuEntry4 = new NamedItem(Strings.getString(297), getImage("141"), -126);
			vector.addElement(menuEntry4);

			NamedItem menuEntry5 = new NamedItem(Strings.getString(46), getImage("85"), -113);
			vector.addElement(menuEntry5);

			NamedItem menuEntry6 = new NamedItem(Strings.getString(118), getImage("32"), -117);
			vector.addElement(menuEntry6);

			NamedItem menuEntry7 = new NamedItem(Strings.getString(258), getImage("43"), -116);
			vector.addElement(menuEntry7);

			NamedItem menuEntry8 = new NamedItem(Strings.getString(0), getImage("40"), -118);
			vector.addElement(menuEntry8);

			// The order of the vector becomes the display order in the model.
			for (int i = 0; i < vector.size(); i++) {
				list.addItem(vector.elementAt(i));
			}

			listPanel = new Container(new BoxLayoutManager(2));
			listPanel.add(itemList);
		}

		this.setActiveChild(itemList);

		return listPanel;
	}

	/**
	 * Command -104 posts ShowScreenTask and starts the navigator, and -149 ends handling at once;
	 * -150, -104 and other codes go on to the settings checks below.
	 */
	public final void handleEvent(CommandEvent event) {
		if (event.getCommand() != null) {
			if (event.getCommand().getCode() != -150) {
				if (event.getCommand().getCode() == -104) {
					DisplayManager.getInstance();
					DisplayManager.post(new ShowScreenTask(this));
					navigator.start();
				} else if (event.getCommand().getCode() == -149) {
					return;
				}
			}
		}

		if (event.getSource() == alertItem) {
			// The assignment stores the new checked state in AppData; only when it becomes true is
			// lastSettingsTime reset to 0 and the title tune played.
			if (AppData.isAlertEnabled = alertItem.isChecked()) {
				AppData.lastSettingsTime = 0L;
				MidiPlayer.getInstance().playTitle(true);
			}
		} else if (event.getSource() == syncItem) {
			AppData.isSyncEnabled = syncItem.isChecked();
		} else if (event.getSource() == soundItem) {
			// Turning sound on also resets lastSettingsTime and asks the app context for a 300
			// delay.
			if (AppData.isSoundEnabled = soundItem.isChecked()) {
				AppData.lastSettingsTime = 0L;
				AppContext.getInstance().scheduleDelay(300);
			}
		} else if (event.getSource() == tipsItem) {
			AppData.isTipsEnabled = tipsItem.isChecked();
		}

		// the list tab forwards this command to its own handler
		if (AppContext.getInstance().getState() == 10) {
			// The event is forwarded only when the app state is 10, the command is -110 and the
			// list tab is active, all at once.
			if (event.getCommand() != null
					&& event.getCommand().getCode() == -110 && mode == 105) {
				listener.handleEvent(event);
			}
		}
	}

	/**
	 * A tab with no data falls back to 103, so mode always holds a tab key after this.
	 */
	public final void onSelectionChanged(int previousIndex, int currentIndex) {
		Object object = tabBar.getItemData(currentIndex);
		Object selectedTabData = object;
		mode = (selectedTabData != null ? ((Integer) selectedTabData)
				.intValue() : 103);

		showTab(mode);
	}

	/**
	 * Removes whichever panel is shown, drops all three panel references and builds only the
	 * requested one, so each switch creates fresh widgets from the current AppData. A key other
	 * than 103, 104 or 105 leaves contentPanel empty.
	 */
	private void showTab(int mode2) {
		if (profilePanel != null && contentPanel.contains(profilePanel)) {
			contentPanel.remove(profilePanel);
		}

		if (settingsPanel != null && contentPanel.contains(settingsPanel)) {
			contentPanel.remove(settingsPanel);
		}

		if (listPanel != null && contentPanel.contains(listPanel)) {
			contentPanel.remove(listPanel);
		}

		contentPanel.revalidate();

		profilePanel = null;
		settingsPanel = null;
		listPanel = null;

		System.gc();

		AppContext.getInstance().setTitle(Strings.getString(243));

		if (mode2 == 103) {
			if (profilePanel == null) {
				profilePanel = new Container(new Layout2());

				image = new Widget();
				image.getStyle().setPadding(4, 2, 5, 2);

				Container panel = new Container(new BoxLayoutManager(2));

				// AppData.phoneNumber supplies the status line; when it is blank, the fixed
				// placeholder prompt is shown instead.
				String remark = AppData.phoneNumber.trim();

				if (remark.equals("")) {
					remark = "Bạn đang nghĩ gì?";
				}

				// The text width leaves room for the 120-pixel avatar plus 40 more; on a 240-pixel
				// screen that gives 80.
				int width = AppData.screenWidth - 120 - 40;

				status = new TextButton(remark, width, 2);
				status.getStyle().setPadding(0, 2, 5, 6);
				status.setTextColor(0xFFFFFF);
				status.setHighlightColor(0x474D54);
				status.setLabel("Bạn đang nghĩ gì?");
				status.enableClick(true);
				status.setClickListener(new UpdateNoticeListener(this));

				name = new Widget(AppData.birthday.trim());
				name.getStyle().setPadding(2, 3, 1, 0);
				name.getStyle().setForeground(0xFFFFFF);
				name.getStyle().setBackground(Colors.nameColor);

				panel.add(name);
				panel.add(status);

				profilePanel.setOpaque(true);
				profilePanel.setBordered(true);
				profilePanel.setFocusable(false);

				Container sub = new Container(new Layout2());
				sub.getStyle().setPadding(0, 0, 0, 0);

				// The cache can return null, and then icon 114 scaled to 120x120 is shown;
				// ImageLoadListener is handed to the load call.
				Image2 avatar = ImageCache.getInstance().load(AppData.avatarUrl,
						120,
						100, AppData.cacheFileDir,
						new ImageLoadListener(this));

				if (avatar != null) {
					image.setImage(avatar.getScaled(120, 120));
				} else {
					image.setImage(getImage("114").getScaled(
							120, 120));
				}

				image.setLayoutType(2);

				Container strip = new Container(new GridLayout(1, 2));
				Button viewButton = new Button("Xem ảnh");
				Display2.applyStyle(viewButton,
						Colors.buttonStyle);
				Display2.addButton(viewButton);
				viewButton.getStyle().setPadding(5, 5, 6, 5);
				viewButton.getFocusedStyle().setPadding(5, 5, 6, 5);
				viewButton.getPressedStyle().setPadding(5, 5, 6, 5);
				viewButton
						.setListener(new ViewImageListener(this));

				Button doneButton = new Button(Strings.getString(290));
				Display2.applyStyle(doneButton,
						Colors.buttonStyle);
				Display2.addButton(doneButton);
				doneButton.getStyle().setPadding(5, 5, 5, 6);
				doneButton.getFocusedStyle().setPadding(5, 5, 5, 6);
				doneButton.getPressedStyle().setPadding(5, 5, 5, 6);
				doneButton.setListener(new BackListener(this));
				strip.add(viewButton);
				strip.add(doneButton);
				sub.add("South", strip);

				sub.add("West", image);
				sub.add("Center", panel);
				profilePanel.add("North", sub);

				profileInfo = new ProfileInfoView(this);
				profileInfo.showInfo(AppData.displayName, AppData.currentUsername, AppData.coverUrl, AppData.statusText);
				profilePanel.add("Center", profileInfo);
			}

			contentPanel.add("Center", profilePanel);
		} else if (mode2 == 104) {
			// Four toggle rows are set from AppData flags and use this screen as listener, where
			// handleEvent writes each change back to AppData.
			if (settingsPanel == null) {
				soundItem = new MenuItem2(Strings.getString(269));
				soundItem.setImage(this.getImage("50"));
				soundItem.getFocusedStyle().setPadding(0, 0, 0, 0);
				soundItem.getPressedStyle().setPadding(0, 0, 0, 0);
				soundItem.getStyle().setPadding(0, 0, 0, 0);

				alertItem = new MenuItem2(Strings.getString(246));
				alertItem.setImage(getImage("52"));
				alertItem.getFocusedStyle().setPadding(0, 0, 0, 0);
				alertItem.getPressedStyle().setPadding(0, 0, 0, 0);
				alertItem.getStyle().setPadding(0, 0, 0, 0);

				syncItem = new MenuItem2(Strings.getString(24));
				syncItem.setImage(getImage("113"));
				syncItem.getFocusedStyle().setPadding(0, 0, 0, 0);
				syncItem.getPressedStyle().setPadding(0, 0, 0, 0);
				syncItem.getStyle().setPadding(0, 0, 0, 0);

				String line1 = "1" + Strings.getString(158);
				String line2 = "3" + Strings.getString(158);
				String line3 = "6" + Strings.getString(158);

				tipsItem = new MenuItem2(Strings.getString(80));

				tipsItem.setImage(getImage("61"));
				tipsItem.getFocusedStyle().setPadding(0, 0, 0, 0);
				tipsItem.getPressedStyle().setPadding(0, 0, 0, 0);
				tipsItem.getStyle().setPadding(0, 0, 0, 0);

				styleButton(soundItem);
				styleButton(alertItem);
				styleButton(syncItem);
				styleButton(tipsItem);

				soundItem.setChecked(AppData.isSoundEnabled);
				alertItem.setChecked(AppData.isAlertEnabled);
				tipsItem.setChecked(AppData.isTipsEnabled);
				syncItem.setChecked(AppData.isSyncEnabled);

				settingsPanel = new Container(layout);
				settingsPanel.doLayout();
				settingsPanel.setOpaque(true);
				settingsPanel.setFocusable(false);
				settingsPanel.setScrollable(true);

				alertItem.setListener((HandlerCallback) this);
				syncItem.setListener((HandlerCallback) this);
				soundItem.setListener((HandlerCallback) this);
				tipsItem.setListener((HandlerCallback) this);

				settingsPanel.add(alertItem);
				settingsPanel.add(soundItem);
				settingsPanel.add(tipsItem);
				settingsPanel.add(syncItem);

				Widget message;
				message = new Widget(Strings.getString(68));
				message.getStyle().setForeground(0xFFFFFF);
				message.setImage(getImage("53"));
				message.getStyle().setBackground(Colors.panelColor);
				message.getStyle().setAlignment(1);
				message.getStyle().setPadding(5, 2, 5, 0);
			}

			// Focus starts on the alert row, the first one added to the panel.
			this.setActiveChild(alertItem);
			contentPanel.add("Center", settingsPanel);
		} else if (mode2 == 105) {
			contentPanel.add("Center", getListPanel());
		}

		AppContext.getInstance().post(new RefreshTask7(this));
	}

	public final void onRequestSuccess(Response response) {
	}

	public final void onRequestCancel(Response response) {
		// Clearing isDirty makes the next constructor run send the profile request again.
		AppData.isDirty = false;
	}

	public final void onRequestError(Response response) {
		AppData.isDirty = false;

		int code = response.getCode();

		// Only codes -606 and -647 produce a message, each with its own prefix followed by the
		// error text; any other code shows nothing.
		if (code == -606) {
			String errorMessage = Strings.getString(36);
			errorMessage += ErrorText.getText(response.getCode());

			DisplayManager.getUiHandler().showMessage(
					Strings.getString(84), errorMessage,
					AlertType.INFO, null);
		} else if (code == -647) {
			String errorMessage = Strings.getString(462);
			errorMessage += ErrorText.getText(response.getCode());

			DisplayManager.getUiHandler().showMessage(
					Strings.getString(84), errorMessage,
					AlertType.INFO, null);
		}
	}

	/**
	 * Only tab 103 widgets are updated from AppData; the null checks cover the case where that
	 * panel was never built. Every tab is then laid out again.
	 */
	public final void refreshContent() {
		if (mode == 103) {
			Image2 bitmap;

			if (name != null) {
				if (AppData.birthday != null) {
					name.setLabel(AppData.birthday.trim());
				} else {
					name.setLabel("");
				}
			}

			if (status != null) {
				if (AppData.phoneNumber.trim().equals("")) {
					status.setTextAndResize("Bạn đang nghĩ gì?",
							2);
				} else {
					status.setTextAndResize(AppData.phoneNumber, 2);
				}
			}

			bitmap = ImageCache.getInstance().load(AppData.avatarUrl,
					120, 100,
					AppData.cacheFileDir,
					new ImageRefreshListener(this));

			if (profileInfo != null) {
				profileInfo.showInfo(AppData.displayName, AppData.currentUsername, AppData.coverUrl, AppData.statusText);
				profilePanel.revalidate();
			}

			if (bitmap != null) {
				if (image != null) {
					image.setImage(bitmap.getScaled(120, 120));
				}
			} else {
				if (image != null) {
					image.setImage(getImage("114").getScaled(120,
							120));
				}
			}
		}

		refreshLayout();
	}

	public final int getMode() {
		return mode;
	}

	/**
	 * Resets the navigator to a tab-103 bundle and refreshes the list. Indexes -3, -2 and -1 clear
	 * cached images and leave for profile edit, friends or chat list; index 0 reshows this screen
	 * through ShowScreenTask2.
	 */
	public final void onIndexChanged(int navigationIndex) {
		navigator.resume();

		Bundle b = new Bundle();
		b.setType(7);
		b.setAction(103);
		Navigator.navigate(-4, b);

		if (itemList != null) {
			itemList.refresh();
		}

		switch (navigationIndex) {
		case -3: {
			AppData.clearImages();
			pendingRequest = -1;
			Bundle bundle = new Bundle();
			DisplayManager.getInstance().showProfileEditScreen(bundle);
			return;
		}
		case -2:
			AppData.clearImages();
			pendingRequest = -1;
			DisplayManager.getInstance().showFriendsScreenFirst(
					Navigator.buildBundle(-2));
			return;
		case -1:
			AppData.clearImages();
			pendingRequest = -1;
			DisplayManager.getInstance().showChatListScreen(
					Navigator.buildBundle(-1));
			return;
		case 0:
			DisplayManager.getInstance();
			DisplayManager.post(new ShowScreenTask2(this));
			navigator.start();
			break;
		default:
			break;
		}
	}

	public final void onDismiss() {
		if (navigator != null) {
			repaint(navigator.getX(), navigator.getY(),
					navigator.getWidth(), navigator.getHeight());
		}

		// Shows the volume value again after a dialog closes and lays the screen out afresh.
		if (AppData.volumeLevel > 0) {
			if (AppData.volumeLevel > 0) {
				tabBar.setItemValue(intVal(105), AppData.volumeLevel);
			}

			refreshLayout();
		}
	}

	/**
	 * Ignores packets for any other request. Type 151 is applied only when its user id equals
	 * AppData.lastLoginTime, and it marks the data dirty so that the next construction skips the
	 * request. Type 182 passes the message vector to the notification screen.
	 */
	public final void onAccepted(Packet packet) {
		short command1 = packet.getType();

		if (pendingRequest != packet.getRequestId()) {
			return;
		}

		switch (command1) {
		case 151:
			UserProfileResponse response = (UserProfileResponse) packet
					.getPayload();
			UserProfile profile = response.getUser();

			if (profile == null) {
				return;
			} else if (profile.getUserId() != AppData.lastLoginTime) {
				return;
			}

			AppData.isDirty = true;

			if (profile != null) {
				// Profile fields go into AppData members whose names differ from the getters:
				// phone number into birthday, cover URL into avatarUrl, remark into phoneNumber,
				// status into statusText and status text into coverUrl. refreshContent and
				// ProfileInfoView read them back under these same names.
				AppData.birthday = profile.getPhoneNumber();
				AppData.avatarUrl = profile.getCoverUrl();
				AppData.phoneNumber = profile.getRemark();
				AppData.statusText = String.valueOf(profile.getStatus());
				AppData.coverUrl = profile.getStatusText();

				AppData.saveInfo();
				refreshContent();
			}
			break;

		case 182:
			DisplayManager.getUiHandler().dismissDialog();

			ListResponseHandler messageListResponse = (ListResponseHandler) packet
					.getPayload();
			Vector messages = messageListResponse.getMessages();

			if (messages == null) {
				return;
			}

			Bundle screenBundle = new Bundle();
			screenBundle.setType(7);
			screenBundle.setAction(mode);
			// The list selection is saved with the tab so that the state can be restored later.
			screenBundle.setSelection(itemList.getSelectedIndex());

			MessageStack.push(screenBundle);

			// Resources are released only after the state is pushed, because the pushed bundle
			// reads itemList first.
			releaseResources();

			pendingRequest = -1;

			Bundle messageBundle = new Bundle();
			messageBundle.put("$data$", messages);
			DisplayManager.getInstance().showNotificationScreen(messageBundle);

			return;
		default:
			break;
		}
	}

	/**
	 * After the request id check, type 151 clears isDirty and 182 closes the progress dialog; each
	 * matching rejection then shows string 94 followed by the error text.
	 */
	public final void onRejected(Packet response) {
		int errorCode = response.getErrorCode();
		short originalCommand = response.getType();

		if (pendingRequest != response.getRequestId()) {
			return;
		}

		switch (originalCommand) {
		case 151:
			AppData.isDirty = false;
			break;

		case 182:
			DisplayManager.getUiHandler().dismissDialog();
			break;

		default:
			break;
		}

		String alertMessage;

		alertMessage = Strings.getString(94);
		alertMessage += ErrorText.getText(errorCode);

		DisplayManager.getUiHandler().showMessage(Strings.getString(84),
				alertMessage, AlertType.INFO, null);
	}

	static void stopProgress(
			PhotoPostScreen screen) {
		DisplayManager.getUiHandler().dismissDialog();
	}

	static String getImagePath(
			PhotoPostScreen screen) {
		return screen.imagePath;
	}

	/**
	 * Shows a busy dialog with string 291, then creates an Uploader for the given text with this
	 * screen as listener and starts it; the result comes back through onResult or onCode.
	 */
	static void startPosting(
			PhotoPostScreen screen, String text,
			boolean matrixView) {
		int keepPath = 0;
		String message = text;
		PhotoPostScreen screen2 = screen;

		DisplayManager.getUiHandler().showBusy(Strings.getString(291));

		if (keepPath != 0) {
			screen2.tempFilePath = message;
		}

		screen2.posting = new Uploader(message, "", screen2);
		screen2.posting.start();
	}

	static Uploader getUploader(
			PhotoPostScreen screen) {
		return screen.posting;
	}

	static TextButton getStatusField(
			PhotoPostScreen screen) {
		return screen.status;
	}

	static void showAlert(
			PhotoPostScreen screen, String title,
			String message, AlertType alertType, Listener2 listener) {
		DisplayManager.getUiHandler().showMessage(title, message, alertType,
				listener);
	}

	static Widget getImageHolder(
			PhotoPostScreen screen) {
		return screen.image;
	}

	/**
	 * Creates the agree and cancel options and the dialog holding them; this must run before
	 * onSuccess, which compares the chosen option against these two fields.
	 */
	static void initCommands(PhotoPostScreen screen2) {
		PhotoPostScreen screen = screen2;

		screen.agree = new Option(Strings.getString(120));
		screen.cancel = new Option(Strings.getString(121));

		screen.dialog = new ComposeScreen(
				Strings.getString(290), screen.getWidth());

		screen.dialog.addItem(screen.agree);
		screen.dialog.addItem(screen.cancel);
		screen.dialog.setListener((ViewCallback) screen);

		screen.getCommandBar().clear();
		screen.dialog.showDialog();
	}

	static int getModeOf(PhotoPostScreen screen) {
		return screen.mode;
	}

	static ItemList2 getItemListOf(
			PhotoPostScreen screen) {
		return screen.itemList;
	}

	/**
	 * Lets other classes of the package show the confirmation prompt.
	 */
	static void showMessageOf(PhotoPostScreen screen2, String string) {
		screen2.showPrompt(string);
	}
}
