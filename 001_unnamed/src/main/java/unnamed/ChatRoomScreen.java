/*
 * Shows one conversation, either a chat with one contact or a room when the mode is 149. The
 * constructor reads the Bundle keys FRIEND, CHAT_COUNT, enableReviceMessage and roomDescription,
 * plus the mode. It builds a list over the conversation's RequestQueue2 from ChatCache, then lays
 * out the toolbar, an optional button bar, the list and the input bar, and the first onShow loads
 * the earlier messages. handleEvent sends list taps on by message type and state, and menu options
 * on by command id. Before it opens another screen, a path pushes a Bundle in the same keys the
 * constructor reads onto MessageStack, then calls clearRoomState. Voice recording runs through
 * isReady, canScrollTo, isEmpty and onPointerPressed, which share the pendingRecord field.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class ChatRoomScreen extends BaseScreen
	implements ScrollListener, ItemSelectionListener, ListListener, HandlerCallback, ResultCallback {
	/**
	 * Set false by the constructor; showWarningOnce sets it true, so its warning shows at most
	 * once for each screen instance.
	 */
	private boolean spamReported;
	private ActionItem showEnterNoticeItem;
	private ActionItem hideEnterNoticeItem;
	private ActionItem chatItem;
	private ActionItem addFriendItem;
	private ActionItem emptyItem;
	private ActionItem reportSpamItem;
	private ActionItem receiveOnItem;
	private ActionItem receiveOffItem;
	private ActionItem introduceItem;
	private ActionItem allowMessagesItem;
	private ActionItem blockMessagesItem;
	private ActionItem greetingItem;
	private ActionItem blockItem;
	private ActionItem exitItem;
	private ItemList2 chatForm;
	private InputBar inputBar;
	private ListModel messageList;
	private Container mainPanel;
	/**
	 * True from the end of the constructor until the first onShow clears it, so the history load
	 * in onShow runs once for each instance.
	 */
	private boolean initialized;
	/**
	 * Taken from bundle.getMode(), or 148 when there is no bundle. The value 149 switches the
	 * list, menu, title and exit path to room behaviour.
	 */
	private int roomType;
	/**
	 * Number of earlier messages that onShow asks reloadPrevious for. It is 10 unless the bundle
	 * carries CHAT_COUNT.
	 */
	private int chatCount;
	/**
	 * Static, so every instance shares it, and receiveMessagesEnabled reads it. Non-room screens
	 * force it true, and closeRoom resets it to true.
	 */
	private static boolean receiveMessages = true;
	private String roomDescription;
	private boolean isFriendChat;
	private boolean isFriendBlocked;
	/**
	 * Result of isChatAllowed. It decides whether the greeting and friend button bar is built, and
	 * refreshRoom recomputes it.
	 */
	private boolean canChat;
	Record2 friendContact;
	private Container chatBarPanel;
	private Button menuController;
	private Container northPanel;
	/**
	 * Request id that onRequestSuccess and onRequestError match against AbuseReportRequest
	 * responses. clearRoomState sets it to -1.
	 */
	int spamTargetId;
	ChoiceScreen searchResults;
	/**
	 * Non-null while a voice recording is active; isReady refuses to start a second one.
	 */
	private RecorderScreen pendingRecord;
	/**
	 * Time in milliseconds of the last action that isActionThrottled let through.
	 */
	private long lastActionTime;
	Option menuItemOne;
	Option menuItemTwo;
	private ViewCallback menuListener;
	private ComposeScreen optionsMenu;
	private OptionsMenu toolBar;
	private ResultCallback roomListener;
	
	public ChatRoomScreen(Bundle bundle) {
		// The numeric ids given to these items are the command ids that handleEvent and
		// refreshMenu work with.
		showEnterNoticeItem = new ActionItem("Hi\u1ec3n th\u1ecb ra/v\u00e0o ph\u00f2ng", -541);
		hideEnterNoticeItem = new ActionItem("Kh\u00f4ng hi\u1ec3n th\u1ecb ra/v\u00e0o ph\u00f2ng", -540);
		chatItem = new ActionItem((Strings.get(267)), -501);
		addFriendItem = new ActionItem(Strings.get(220), -504);
		emptyItem = new ActionItem("");
		reportSpamItem = new ActionItem((Strings.get(309)), -113);

		receiveOnItem = new ActionItem("Ng\u1eebng nh\u1eadn tin", -538);
		receiveOffItem = new ActionItem("Ti\u1ebfp t\u1ee5c nh\u1eadn tin", -539);
		introduceItem = new ActionItem("Gi\u1edbi thi\u1ec7u cho b\u1ea1n b\u00e8", -544);
		allowMessagesItem = new ActionItem(Strings.get(371), -545);
		blockMessagesItem = new ActionItem(Strings.get(372), -546);
		greetingItem = new ActionItem(Strings.get(154), -547);
		new ActionItem(Strings.get(308), -548);
		blockItem = new ActionItem("Ch\u1eb7n", -503);
		exitItem = new ActionItem((Strings.get(26)), -549);

		initialized = false;
		roomType = 148;
		roomDescription = "";
		isFriendChat = false;
		isFriendBlocked = false;
		canChat = false;
		friendContact = null;
		chatBarPanel = null;
		menuController = null;
		spamTargetId = 0;
		lastActionTime = 0L;
		menuListener = new LinkActionHandler(this);
		roomListener = new ActionResultListener(this);
		receiveMessages = true;
		// The screen is its own handler, so list and command events arrive in handleEvent.
		setHandlerCallback((HandlerCallback) this);
		setLayout(new Layout2());
		setEnabledState(false);
		chatCount = 10;
		AlertType2 record = null;
		// With a bundle, FRIEND picks the conversation and the other keys are optional; each one
		// is applied only when present.
		if (bundle != null) {
			AlertType2 currentChat;
			if ((currentChat = ((AlertType2) (bundle.get(("FRIEND"))))) != null)
				record = currentChat;
			// When DataStore knows the contact, the chat counts as a friend chat and record is
			// replaced by the stored contact for all later steps. isFriendBlocked is true when
			// DataStore does not contain its id.
			friendContact = DataStore.getInstance().lookup(record);
			if (friendContact != null) {
				isFriendChat = true;
				isFriendBlocked = !(DataStore.getInstance().contains(record.getId()));
				record = friendContact;
			}
			Integer integer = (Integer) bundle.get("CHAT_COUNT");
			if (integer != null)
				chatCount = integer.intValue();
			bundle.get("USER_DATA");
			roomType = bundle.getMode();
			Object obj;
			if ((obj = bundle.get(("enableReviceMessage"))) != null)
				receiveMessages = ((Boolean) obj).booleanValue();
			if ((obj = bundle.get(("roomDescription"))) != null)
				roomDescription = (String) obj;
		}
		// This has to run after isFriendChat is set, because isChatAllowed returns false for every
		// friend chat.
		canChat = isChatAllowed(record);
		AppData.setCurrentChat(record);
		ChatMessage2 item;
		// Resets the unread count SyncManager keeps for this conversation, if it has one.
		if ((item = SyncManager.getInstance().getItem(record.getId())) != null)
			item.setCount(0);
		chatForm = new ItemList2();
		chatForm.setScrollable(false);
		chatForm.initialize();
		// Rooms (mode 149) get a compact renderer and list, and a grey background.
		ItemRenderer renderer = new ItemRenderer(roomType == 149);
		renderer.attach(chatForm);
		chatForm.setRenderer(renderer);
		chatForm.setVisible(false);
		chatForm.setSelectionListener(this);
		chatForm.setCycling(true);
		chatForm.setHandler((HandlerCallback) this);
		chatForm.setFocusEnabled(false);
		chatForm.setCompact(roomType == 149);
		if (roomType == 149)
			chatForm.setBackgroundColor(0xe6e6e6);
		// The receive toggle applies only to rooms; other chats always receive, whatever the
		// bundle said.
		if (roomType != 149)
			receiveMessages = true;
		if (!receiveMessages)
			chatForm.setPlaceholder((Strings.get(355)));
		else
			chatForm.enableInput();
		// The list model and the cache queue share one items vector, and each existing message
		// gets the queue as its listener, so changes made through the queue show up in the list.
		RequestQueue2 requestqueue2 = ChatCache.getInstance().loadEntry(record);
		messageList = new ListModel();
		messageList.setItems(requestqueue2.getItems());
		messageList.setQueue(requestqueue2);
		chatForm.setModel(messageList);
		Vector vector = requestqueue2.getItems();
		if (vector != null && !vector.isEmpty()) {
			for (int i = 0; i < vector.size(); i++) {
				ChatMessage chatmessage = (ChatMessage) vector.elementAt(i);
				chatmessage.setListener(requestqueue2);
			}

		}
		mainPanel = new Container(new Layout2());
		mainPanel.addComponent("Center", ((Component) (chatForm)));
		toolBar = new OptionsMenu(this);
		// The greeting and friend buttons appear only in a non-room chat that isChatAllowed
		// permits. The second button offers addFriendItem when SyncManager has a remote entry for
		// the contact, otherwise blockItem; updateFriendState relabels it later.
		if (canChat && roomType != 149) {
			chatBarPanel = new Container(new GridLayout(1, 2));
			Button button;
			Display2.addCommand(button = new Button(greetingItem),
					Colors.BUTTON);
			Display2.setDefaultCommand(button);
			if (SyncManager.getInstance().hasRemote(record.getId())) {
				menuController = new Button(
						addFriendItem);
			} else
				menuController = new Button(blockItem);
			Display2.addCommand(
					menuController, Colors.BUTTON);
			Display2.setDefaultCommand(menuController);
			chatBarPanel.add(((Component) (button)));
			chatBarPanel.add(((Component) (menuController)));
			// Stacks the toolbar above the button bar in the north slot, so updateFriendState can
			// later swap the pair back for the bare toolbar.
			northPanel = new Container(new BoxLayoutManager(2));
			northPanel.add(((Component) (toolBar)));
			northPanel.add(((Component) (chatBarPanel)));
			addComponent("North", ((Component) (northPanel)));
		} else {
			addComponent("North", ((Component) (toolBar)));
		}
		addComponent("Center", ((Component) (mainPanel)));
		inputBar = new InputBar(this);
		addComponent("South",
				((Component) (inputBar)));
		// Restores the unsent draft that clearRoomState stores with updateLabel, and puts the
		// caret after it.
		inputBar.getTextField().setText(
				(SyncManager.getInstance().getLabel(record)));
		inputBar.getTextField().setCaretPosition(inputBar.getTextField().getText().length());
		initialized = true;
		String s;
		// The title uses SyncManager's display name, or the record name when that is empty; rooms
		// get a prefix string.
		if ((s = SyncManager.getInstance().getDisplayName(
				record.getId())).equals(""))
			s = record.getName();
		if (roomType == 149)
			s = (Strings.get(343)) + s;
		AppContext.getInstance().setTitle(s);
		spamReported = false;
		// These listeners stay registered until clearRoomState removes them. A friend chat also
		// queues its contact for removal in DataStore.
		SyncManager.getInstance().setListener(
				roomListener);
		if (isFriendChat) {
			DataStore.getInstance()
					.setListener(
							roomListener);
			DataStore.getInstance().queueRemove(
					friendContact);
		}
	}

	/**
	 * Adds a flush marker to the current chat's queue. It runs on hide, after sending text and
	 * after saving a voice message.
	 */
	public static void markRead() {
		RequestQueue2 requestqueue2 = ChatCache
				.getInstance().loadEntry(
						AppData.getCurrentChat());
		if (requestqueue2 != null)
			requestqueue2.addFlushMarker(false);
	}

	/**
	 * Only the first show after construction does anything beyond super.onShow. It rebuilds the
	 * menu, attaches load and size listeners to the queue and requests chatCount earlier messages.
	 */
	protected final void onShow() {
		super.onShow();
		if (!initialized)
			return;
		initialized = false;
		refreshMenu(AppData.getCurrentChat()
				.getId());
		RequestQueue2 requestqueue2 = ChatCache
				.getInstance().loadEntry(
						AppData.getCurrentChat());
		if (requestqueue2 == null)
			return;
		requestqueue2
				.setListener(new ChatLoadListener(this));
		requestqueue2.setSizeListener(new ChatRoomReloadSink(this));
		// Rooms add the description entry before the reload.
		if (roomType == 149)
			requestqueue2.addErrorEntry(roomDescription);
		requestqueue2.reloadPrevious(chatCount);
	}

	/**
	 * Returns false when SyncManager has the id cached, or has a remote entry marked favorite.
	 * Otherwise it returns true only for a non-friend chat; for example a friend chat with neither
	 * entry gives false.
	 */
	private boolean isChatAllowed(AlertType2 record) {
		if (SyncManager.getInstance().containsCached(
				record.getId()))
			return false;
		if (SyncManager.getInstance().hasRemote(
				record.getId())) {
			PhoneNumber record1 = SyncManager.getInstance()
					.getRemote(record.getId());
			if (record1.isFavorite())
				return false;
		}
		return !isFriendChat;
	}

	/**
	 * Ignores ids other than the current chat, so a late callback for another conversation does
	 * not rebuild this screen's menu.
	 */
	private void refreshMenu(long l) {
		if (l != AppData.getCurrentChatId())
			return;
		getCommandBar().hide();
		// Room menu: a receive on/off toggle, an enter/leave notice toggle, exit and an empty
		// entry. Each toggle shows the opposite of the current state.
		if (roomType == 149) {
			Vector vector = new Vector();
			if (receiveMessages)
				vector.addElement(receiveOnItem);
			else
				vector.addElement(receiveOffItem);
			if (AppData.isNotificationOn)
				vector.addElement(hideEnterNoticeItem);
			else
				vector.addElement(showEnterNoticeItem);
			vector.addElement(exitItem);
			vector.addElement(emptyItem);
			getCommandBar().setItems(vector);
			return;
		}
		// Chat menu: chat, then report spam for a non-friend, or introduce plus allow/block
		// messages by the contact's isReceiving state.
		Vector vector1 = new Vector();
		vector1.addElement(chatItem);
		if (!isFriendChat)
			vector1.addElement(reportSpamItem);
		else {
			vector1.addElement(introduceItem);
			if (friendContact.isReceiving())
				vector1.addElement(blockMessagesItem);
			else
				vector1.addElement(allowMessagesItem);
		}
		vector1.addElement(exitItem);
		vector1.addElement(exitItem);
		vector1.addElement(emptyItem);
		getCommandBar().setItems(vector1);
	}

	/**
	 * List taps are handled only while the input bar's menu is closed, and are chosen by message
	 * type i and state j. The labelled block lets the id parse failure leave the list handling
	 * early and still reach the Option check below.
	 */
	public final void handleEvent(CommandEvent commandevent) {
		messageAction: {
			if ((commandevent.getSource() instanceof ItemList2) && !inputBar.isMenuOpen()) {
				ChatMessage chatmessage;
				if ((chatmessage = (ChatMessage) chatForm.getModel()
						.getItem(chatForm.getSelectedIndex())) != null) {
					int i = chatmessage.getType();
					int j = chatmessage.getState();
					// Plain text messages react only in state -15, by showing the Alerts view.
					if (i == -203) {
						if (j == -15)
							Alerts.getInstance().show(chatmessage);
					} else if (i == -1221) {
						RequestQueue2 requestqueue2 = ChatCache
								.getInstance().loadEntry(
										AppData.getCurrentChat());
						messageList.clear();
						if (requestqueue2 != null) {
							requestqueue2
									.setListener(new ChatLoadListener(
											this));
							requestqueue2.setSizeListener(new EventForwarder(this));
							requestqueue2.loadRecent();
						}
					} else if (i != -206) {
						if (i == -204) {
							// Outgoing -204 messages ignore state -13. States -11/-15 show an
							// alert, -27/-28 a popup, -29/-33 cancel, and -24/-17 open the media.
							if (chatmessage.isOutgoing()) {
								if (j != -13) {
									if (j == -11 || j == -15)
										Alerts.getInstance().show(
												chatmessage);
									else if (j == -27 || j == -28)
										Popups.getInstance().show(
												chatmessage);
									else if (j == -29 || j == -33)
										chatmessage
												.onCancel(false);
									else if (j == -24 || j == -17)
										handleMedia(chatmessage);
								}
							} else if (j == -24 || j == -17) {
								handleMedia(chatmessage);
							} else if (j == -12 || j == -16) {
								// Before queuing a transfer in PacketQueue, file storage must be
								// available. A security denial shows an info alert and sets state
								// -16; any other unavailability shows an error alert whose
								// listener holds the message.
								if (!FileStore.isAvailable()) {
									if (FileStore.securityDenied) {
										showInfo(
												(Strings.get(84)),
												(Strings.get(323)));
										chatmessage
												.setState(-16);
									} else {
										showSpamDialog(
												(Strings.get(157)),
												chatmessage);
									}
								} else {
									PacketQueue.getInstance()
											.enqueue(
													chatmessage);
								}
							} else if (j == -14)
								chatmessage.cancelUpload();
						} else if (i == -205) {
							// Type -205 follows the -204 state rules, and adds the -17/-24/-32/-31
							// states for playback.
							if (j != -13) {
								if (j == -11 || j == -15)
									Alerts.getInstance().show(
											chatmessage);
								else if (j == -27 || j == -28)
									Popups.getInstance().show(
											chatmessage);
								else if (j == -29)
									chatmessage
											.onCancel(false);
								else if (j == -12 || j == -16) {
									if (!FileStore.isAvailable()) {
										if (FileStore.securityDenied) {
											showInfo(
													(Strings.get(84)),
													(Strings.get(323)));
											chatmessage
													.setState(-16);
										} else {
											showSpamDialog(
													(Strings.get(157)),
													chatmessage);
										}
									} else
										PacketQueue.getInstance()
												.enqueue(
														chatmessage);
								} else if (j == -14)
									chatmessage.cancelUpload();
								else if (j == -17 || j == -24
										|| j == -32
										|| j == -31) {
									// Throttled, and skipped while an ImageRequest is active. An
									// upload status of -101 empties MessageQueue before queuing
									// this message, so only this one is queued; any other status
									// releases the message. i now holds the upload status, and
									// nothing after it reads i as the type.
									if (!isActionThrottled()
											&& !ImageRequest
													.isActive()) {
										if ((i =
												chatmessage
														.getUploadStatus()) != -101)
											chatmessage.release();
										else {
											MessageQueue.getInstance()
													.clear();
											MessageQueue.getInstance()
													.enqueue(
															chatmessage);
										}
									}
								}
							}
						} else if (i == -209) {
							if (j == -11 || j == -15)
								Alerts.getInstance().show(
										chatmessage);
							else if (j == -27 || j == -28)
								Popups.getInstance().show(
										chatmessage);
						} else if (i == -214) {
							// Type -214: state -15 shows an alert and state code -154 plays
							// (throttled). State code -152 with a valid media kind pauses when the
							// upload status is -100 and resumes when it is -101.
							if (j == -15)
								Alerts.getInstance().show(
										chatmessage);
							else if (chatmessage
									.getStateCode() == -154) {
								if (!isActionThrottled())
									chatmessage.play();
							} else if (chatmessage
									.getStateCode() == -152
									&& ChatMode
											.isValidType(chatmessage
													.getMediaKind())
									&& chatmessage
											.getUploadStatus() == -100) {
								chatmessage.pausePlayback();
							} else if (chatmessage
									.getStateCode() == -152
									&& ChatMode
											.isValidType(chatmessage
													.getMediaKind())
									&& chatmessage
											.getUploadStatus() == -101) {
								chatmessage.resumePlayback();
							}
						} else if (i == -216) {
							// Action types 1 and 3 treat the param as a numeric id to open; any
							// other action type opens a non-empty param as a link.
							String s = chatmessage.getTitle();
							if (chatmessage.getActionType() != 1
									&& chatmessage
											.getActionType() != 3) {
								String s1;
								if ((s1 = chatmessage
										.getParam()) != null
										&& !s1.equals(""))
									DisplayManager
											.getInstance()
											.openLink(s1);
							} else {
								long l;
								try {
									l = Long.parseLong(chatmessage
											.getParam());
								} catch (Exception _ex) {
									DisplayManager
											.getUiHandler()
											.showAlert(
													Strings.get(84),
													Strings.get(94),
													AlertType.INFO,
													null);
									break messageAction;
								}
								AlertType2 record;
								// Type 1 builds a Record2 with the title as its name; type 3
								// builds a SerializedRecord with that name and id.
								if (chatmessage
										.getActionType() == 1)
									record = new Record2(
											l, s, 0, "");
								else {
									(record = new SerializedRecord())
											.setName(s);
									record.setId(l);
								}

								// Nothing opens when the id equals AppData.lastLoginTime.
								if (record.getId() != AppData.lastLoginTime) {
									// Pushes this chat (count 10, mode roomType) before leaving.
									// The friend screen gets mode 170 for action type 1 and 173
									// for type 3.
									Bundle bundle;
									(bundle = new Bundle())
											.setCommand(3);
									bundle.put(
											("FRIEND"),
											AppData.getCurrentChat());
									bundle.put(
											("CHAT_COUNT"),
											new Integer(
													10));
									bundle.put(
											("FROM_CHAT"),
											new Integer(
													0));
									bundle.setMode(roomType);
									MessageStack
											.push(bundle);
									clearRoomState();
									Bundle bundle2;
									(bundle2 = new Bundle())
											.put(("FRIEND"),
													record);
									bundle2.setMode(chatmessage
											.getActionType() == 1 ? 170
											: 173);
									DisplayManager
											.getInstance()
											.showFriendScreen(bundle2);
								}
							}
						} else if (i == -217 || i == -218) {
							// Types -217 and -218 open the message URL when it is non-empty.
							String s1;
							if ((s1 = chatmessage.getUrl()) != null
									&& !s1.equals(""))
								DisplayManager
										.getInstance()
										.openLink(s1);
						} else if (i == -219) {
							String s2 = chatmessage
									.getUrl();
							ChatRoomScreen chatroomscreen = this;
							AlertType2 friend = AppData
									.getCurrentChat();
							// Non-room chats only: the profile screen opens in mode 139 with the
							// URL passed as albumId.
							if (friend != null
									&& chatroomscreen.roomType != 149) {
								Bundle bundle1;
								(bundle1 = new Bundle())
										.setMode(chatroomscreen.roomType);
								bundle1.setCommand(3);
								bundle1.put(("FRIEND"),
										friend);
								bundle1.put(
										("USER_DATA"),
										friend);
								MessageStack
										.push(bundle1);
								chatroomscreen
										.clearRoomState();
								Bundle bundle3;
								(bundle3 = new Bundle())
										.put(("FRIEND"),
												friend);
								bundle3.put(
										("albumId"),
										s2);
								bundle3.setMode(139);
								chatroomscreen
										.clearRoomState();
								DisplayManager
										.getInstance()
										.showProfileScreen(
												bundle3);
							}
						} else if (i == -220) {
							String s = chatmessage
									.getUrl();
							// Any exception from opening the link is dropped, so a bad URL leaves
							// the screen unchanged.
							try {
								if (s != null
										&& !s.equals(""))
									DisplayManager
											.getInstance()
											.openLink(
													s);
							} catch (Exception _ex) {
							}
						} else if (i == -221) {
							String s = chatmessage
									.getUrl();
							try {
								if (s != null
										&& !s.equals(""))
									DisplayManager
											.getInstance()
											.openLink(
													s);
							} catch (Exception _ex) {
							}
						}
					}
				}
			}
		}
		// Menu options are matched by command id; each handled id returns, and only -549 (and -501
		// when roomType is 1481) reaches closeRoom at the end.
		if (commandevent.getSource() instanceof Option) {
			int i;
			// -540/-541 set the global AppData.isNotificationOn, rebuild the menu, then flip which
			// notice item is selectable.
			if ((i = commandevent.getCommand().getId()) == -540) {
				AppData.isNotificationOn = false;
				refreshMenu(AppData
						.getCurrentChatId());
				showEnterNoticeItem.setSelectable(true);
				hideEnterNoticeItem.setSelectable(false);
				return;
			}
			if (i == -541) {
				AppData.isNotificationOn = true;
				refreshMenu(AppData
						.getCurrentChatId());
				showEnterNoticeItem.setSelectable(false);
				hideEnterNoticeItem.setSelectable(true);
				return;
			}
			// -538/-539 set the shared receiveMessages flag. Turning it off shows the placeholder
			// text and turning it on re-enables input.
			if (i == -538) {
				receiveMessages = false;
				refreshMenu(AppData
						.getCurrentChatId());
				receiveOnItem
						.setSelectable(receiveMessages);
				receiveOffItem
						.setSelectable(!receiveMessages);
				chatForm.setPlaceholder((Strings.get(355)));
				return;
			}
			if (i == -539) {
				receiveMessages = true;
				refreshMenu(AppData
						.getCurrentChatId());
				chatForm.enableInput();
				receiveOnItem
						.setSelectable(receiveMessages);
				receiveOffItem
						.setSelectable(!receiveMessages);
				return;
			}
			// Pushes this chat with CHAT_COUNT 0 and the current mode, then shows the friend
			// screen with mode 172.
			if (i == -501) {
				if (roomType != 1481) {
					ChatRoomScreen chatroomscreen0 = this;
					if (AppData.getCurrentChat() != null) {
						Bundle bundle6;
						(bundle6 = new Bundle())
								.setCommand(3);
						bundle6.put(("FRIEND"),
								AppData.getCurrentChat());
						bundle6.put(
								("CHAT_COUNT"),
								new Integer(0));
						bundle6.put(
								("FROM_CHAT"),
								new Integer(0));
						bundle6.setMode(chatroomscreen0.roomType);
						MessageStack.push(bundle6);
						chatroomscreen0.clearRoomState();
						bundle6.setMode(172);
						DisplayManager.getInstance()
								.showFriendScreen(bundle6);
					}
					return;
				}
			} else {
				// Block and add-friend ask for confirmation first; MenuActionHandler receives the
				// id so the confirmed action is known.
				if (i == -503) {
					showConfirmAction(
							(Strings.get(176)), (Strings
									.get(336)), -503);
					return;
				}
				if (i == -504) {
					showConfirmAction(
							(Strings.get(176)), (Strings
									.get(337)), -504);
					return;
				}
				if (i == -113) {
					reportSpam();
					return;
				}
				// Carries the list's selectedKey in the pushed bundle and opens the invite form
				// (command 31, mode 165) with the current chat as vipFriendSelected.
				if (i == -544) {
					ChatRoomScreen chatroomscreen1 = this;
					if (AppData.getCurrentChat() != null) {
						chatroomscreen1.getCommandBar()
								.hide();
						Bundle bundle4;
						(bundle4 = new Bundle())
								.setCommand(3);
						bundle4.setSelectedKey(chatroomscreen1.chatForm.selectedKey);
						bundle4.put(("FRIEND"),
								AppData.getCurrentChat());
						bundle4.put(
								("CHAT_COUNT"),
								new Integer(0));
						bundle4
								.setMode(chatroomscreen1.roomType);
						chatroomscreen1.clearRoomState();
						MessageStack.push(bundle4);
						chatroomscreen1.clearRoomState();
						Bundle bundle5;
						(bundle5 = new Bundle())
								.setCommand(31);
						bundle5.setMode(165);
						bundle5.put(
								"vipFriendSelected",
								AppData.getCurrentChat());
						DisplayManager.getInstance()
								.showInviteFriendForm(bundle5);
					}
					return;
				}
				if (i == -545) {
					confirmBlockMessages(true);
					return;
				}
				if (i == -546) {
					confirmBlockMessages(false);
					return;
				}
				// Opens a SendScreen whose GreetingListener2 holds both this screen and the send
				// screen.
				if (i == -547) {
					ChatRoomScreen chatroomscreen2 = this;
					SendScreen sendscreen = new SendScreen(
							"Lời chào làm quen", "");
					sendscreen
							.setListener(new GreetingListener2(
									chatroomscreen2,
									sendscreen));
					chatroomscreen2.getCommandBar().hide();
					sendscreen.show();
					return;
				}
				// Rooms send a leaveRoom packet for the current chat id before the screen closes.
				if (i != -549)
					return;
				if (roomType == 149)
					Dispatcher
							.getInstance()
							.enqueue(
									(RequestPacket.leaveRoom(
											AppData.getCurrentChatId(), null)));
			}
			closeRoom();
		}
	}

	/**
	 * In a room the target is the owner of the selected message. Otherwise it is the current chat,
	 * named by its display name or by AppData's chat name when that is empty. The id l goes to
	 * ReportConfirmListener.
	 */
	final void reportSpam() {
		String s;
		long l;
		if (roomType == 149) {
			ChatMessage chatmessage = (ChatMessage) chatForm
					.getSelectedItem();
			s = chatmessage.getOwnerName();
			l = chatmessage.getOwnId();
		} else {
			String s1;
			if (!(s1 = SyncManager.getInstance()
					.getDisplayName(
							l = AppData
									.getCurrentChatId()))
					.equals(""))
				s = s1;
			else
				s = AppData.getCurrentChatName();
		}
		String s2 = new StringBuffer()
				.append("Bạn có muốn thông báo ")
				.append(s)
				.append(" vi phạm spam?")
				.toString();
		DisplayManager.getUiHandler().showConfirm(
				Strings.get(309), s2, 0,
				new ReportConfirmListener(this, l));
	}

	/**
	 * Reacts only to an AbuseReportRequest whose id matches spamTargetId, so responses to other
	 * requests are ignored.
	 */
	public final void onRequestSuccess(Response response) {
		if ((response instanceof AbuseReportRequest)
				&& response.getRequestId() == spamTargetId) {
			DisplayManager.getUiHandler().dismissAlert();
			showInfo((Strings.get(176)),
					"Đã báo spam thành công");
		}
	}

	public final void onRequestCancel(Response response) {
	}

	/**
	 * Picks a message by error code (-606, -647 or any other), then appends ErrorText's
	 * description of the same code.
	 */
	public final void onRequestError(Response response) {
		if ((response instanceof AbuseReportRequest)
				&& response.getRequestId() == spamTargetId) {
			int code;
			String s;
			if ((code = response.getCode()) == -606) {
				s = (Strings.get(36));
			} else {
				if (code == -647)
					s = (Strings.get(462));
				else
					s = (Strings.get(55));
			}
			s = new StringBuffer().append(s).append(
					ErrorText.describe(response.getCode()))
					.toString();
			showInfo((Strings.get(84)), s);
		}
	}

	/**
	 * Pushes this chat with CHAT_COUNT 0, then shows the sticker group screen with command 30 and
	 * mode 160.
	 */
	final void leaveRoom() {
		inputBar.closeMenu();
		clearRoomState();
		Bundle bundle;
		(bundle = new Bundle()).setCommand(3);
		bundle.put(("FRIEND"), AppData.getCurrentChat());
		bundle.put(("CHAT_COUNT"), new Integer(0));
		bundle.setMode(roomType);
		MessageStack.push(bundle);
		Bundle bundle2;
		(bundle2 = new Bundle()).setCommand(30);
		bundle2.setMode(160);
		DisplayManager.getInstance().showStickerGroupScreen(bundle2);
	}

	/**
	 * Hides the keyboard and closes the input menu, then shows the vector's entries in a
	 * ChoiceScreen whose close listener holds this screen.
	 */
	final void showSearchResults(Vector vector) {
		inputBar.hideKeyboard();
		searchResults = new ChoiceScreen(vector);
		searchResults.setListener(new ChatCloseListener(this));
		inputBar.closeMenu();
		searchResults.show();
	}

	/**
	 * Full teardown. saveDirty for AppData.lastLoginTime runs before releaseAll, so dirty cache
	 * entries are written before they are released.
	 */
	private void closeRoom() {
		receiveMessages = true;
		clearRoomState();
		AppData.setCurrentChat(null);
		if (roomType == 149)
			AppData.clearSecondaryChat(null);
		if (chatForm != null)
			chatForm.reset();
		ContactStore.getInstance().clearCache();
		DisplayManager.getInstance().dispatchCommand();
		ChatCache.getInstance().saveDirty(AppData.lastLoginTime);
		ChatCache.getInstance().releaseAll();
	}

	/**
	 * Unlike closeRoom, this keeps the cache and the static receive flag as they are.
	 */
	public final void onUnload() {
		clearRoomState();
		AppData.setCurrentChat(null);
		if (roomType == 149)
			AppData.clearSecondaryChat(null);
		System.gc();
	}

	public final void onHide() {
		markRead();
	}

	/**
	 * Marks the list busy and focuses the last item; an empty model only sets busy.
	 */
	public final void scrollToBottom() {
		chatForm.setBusy(true);
		if (chatForm.getModel().getCount() > 0)
			chatForm.setFocusIndex(chatForm.getModel().getCount() - 1);
	}

	/**
	 * Rooms follow new messages unless the user scrolled recently: with the input idle, a last
	 * scroll age of 1500 ms means no jump, while 2000 ms or more, or -1, scrolls to the end. While
	 * typing it always scrolls. Other chats follow only when the list is already at the bottom.
	 */
	public final void scrollTail() {
		if (roomType == 149) {
			chatForm.setBusy(true);
			int i = chatForm.getModel().getCount();
			if (!inputBar.isTyping()) {
				long l;
				if ((l = chatForm.getLastScrollAge()) >= 2000L
						|| l == -1L) {
					chatForm.scrollTo(i - 1, true);
					chatForm.refresh();
				}
				return;
			}
			chatForm.scrollTo(i - 1, true);
		} else if (chatForm.isAtBottom())
			scrollToBottom();
		else
			chatForm.repaint();
	}

	/**
	 * Shows the confirmation alert, then queues the status change for the current chat straight
	 * away; the queuing does not wait on the alert.
	 */
	public static void setFriendBlocked(boolean flag) {
		ConfirmListener2.showConfirm(Strings.get(203),
				Strings.get(201));
		SyncManager.getInstance().queueStatusChange(
				AppData.getCurrentChat(), flag);
	}

	public final void refreshInput() {
		if (inputBar != null)
			inputBar.show();
	}

	private void handleMedia(ChatMessage chatmessage) {
		ImageRequest.release();
		if (StreamUtil.isLocalFile(chatmessage
				.getUrl())) {
			String s = chatmessage.getUrl();
			String s1 = "file:///";
			if (s.startsWith(s1)) {
				int i = s.indexOf(":/", s1.length());
				String s2 = s.substring(s1.length());
				if (i > s1.length() && i <= s.length())
					s2 = (s
							.substring(
									s1.length(), i))
							.toUpperCase()
							+ s.substring(i);
				if (roomType != 149) {
					clearRoomState();
					Bundle bundle;
					(bundle = new Bundle())
							.setCommand(3);
					bundle.put(("FRIEND"),
							AppData.getCurrentChat());
					bundle.put(
							("CHAT_COUNT"),
							new Integer(0));
					MessageStack.push(bundle);
					Bundle bundle2;
					(bundle2 = new Bundle())
							.put(("ImagePath"),
									new StringBuffer()
											.append(s1)
											.append(s2)
											.toString());
					DisplayManager
							.getInstance()
							.showImageViewer(
									bundle2);
				}
				return;
			}
		}
		DisplayManager.getUiHandler().showAlert(
				Strings.get(84),
				(Strings.get(99)),
				AlertType.ERROR, null);
	}

	/**
	 * Runs before every navigation away. It stores the draft text for the current chat, detaches
	 * this screen's listeners and sets spamTargetId to -1, so late spam responses are ignored.
	 */
	private void clearRoomState() {
		ImageRequest.release();
		AlertType2 record = AppData
				.getCurrentChat();
		ChatRoomScreen chatroomscreen = this;
		if (record != null)
			SyncManager
					.getInstance()
					.updateLabel(
							record,
							chatroomscreen.inputBar
									.getTextField().getText());
		ImageRequest.release();
		SyncManager.getInstance().setListener(
				(ResultCallback) null);
		if (isFriendChat)
			DataStore.getInstance().setListener(
					(ResultCallback) null);
		spamTargetId = -1;
	}

	/**
	 * Accepts at most one action per 600 ms, and a rejected call does not move the window. For
	 * example, accepted at 1000, a call at 1400 is refused and one at 1700 is accepted and becomes
	 * the new stamp.
	 */
	private boolean isActionThrottled() {
		long l;
		if ((l = System.currentTimeMillis())
				- lastActionTime < 600L)
			return true;
		lastActionTime = l;
		return false;
	}

	/**
	 * Cancels the active recording and drops it. Any exception is swallowed and leaves
	 * pendingRecord as it was.
	 */
	private void stopRecording() {
		try {
			if (pendingRecord != null) {
				pendingRecord.setVisible(false);
				pendingRecord.setSelectedIndex(-4);
				pendingRecord.stopRecording();
				pendingRecord.destroy();
				pendingRecord.close();
				pendingRecord = null;
			}
		} catch (Exception _ex) {
		}
	}

	/**
	 * Starts a voice recording and returns true only when a RecorderScreen was started. It returns
	 * false when storage is unavailable (with an alert), when throttled, while
	 * AudioRecorder.isAvailable() is true, when a recording already exists, or on any exception.
	 */
	public final boolean isReady() {
		if (!FileStore.isAvailable()) {
			if (FileStore.securityDenied)
				showInfo((Strings.get(84)),
						(Strings.get(323)));
			else
				showInfo((Strings.get(84)),
						(Strings.get(157)));
			return false;
		}
		if (isActionThrottled() || AudioRecorder.isAvailable())
			return false;
		ImageRequest.release();
		try {
			if (pendingRecord != null)
				return false;
			// Briefly starts MidiPlayer, waits 50 ms and stops all sound before the recorder is
			// created.
			MidiPlayer.getInstance().stopAll();
			MidiPlayer.getInstance().playGame(true);
			Thread.sleep(50L);
			MidiPlayer.getInstance().stopAll();
			pendingRecord = new RecorderScreen();
			pendingRecord.setRecordListener(this);
			pendingRecord.start();
			ResourceManager.getInstance().flush();
			return true;
		} catch (Exception _ex) {
			return false;
		}
	}

	/**
	 * Returns true when a recording was cancelled and a refresh task posted; false otherwise.
	 */
	public final boolean isEmpty() {
		try {
			if (pendingRecord != null) {
				stopRecording();
				AppContext.getInstance().post(
						new RefreshTask12(this));
				return true;
			}
		} catch (Exception _ex) {
		}
		return false;
	}

	protected final void onPause() {
		super.onPause();
		AppContext.getInstance().post(
				new ReturnHomeTask(this));
	}

	/**
	 * Empties MessageQueue and cancels any recording through isEmpty before the base close.
	 */
	protected final void onClose() {
		ImageRequest.release();
		MessageQueue.getInstance().clear();
		isEmpty();
		super.onClose();
	}

	/**
	 * The pair (-1, -1) with an active recording cancels it. Otherwise a recording whose line
	 * count is not -4 is stopped and possibly saved. Returns false when throttled, while
	 * AudioRecorder.isAvailable() is true, with no recording, or on exception.
	 */
	public final boolean canScrollTo(int k, int l) {
		if (isActionThrottled() || AudioRecorder.isAvailable())
			return false;
		try {
			if (k == -1 && l == -1 && pendingRecord != null) {
				stopRecording();
				scrollTail();
				refreshLayout();
				return true;
			}
			if (pendingRecord != null
					&& pendingRecord.getLineCount() != -4) {
				String s = pendingRecord
						.getOutputPath();
				long l1 = pendingRecord.stopRecording();
				pendingRecord.destroy();
				// A path is saved as a -205 message only while the recorder's line count is -1. A
				// length of 1200000 is discarded and reported by ShowInfoAlertTask, while 1500000
				// is kept.
				if (!s.equals("")) {
					long l2 = l1;
					String s1 = s;
					ChatRoomScreen chatroomscreen = this;
					if (chatroomscreen.pendingRecord != null
							&& chatroomscreen.pendingRecord
									.getLineCount() == -1) {
						// recordings under this length are discarded
						if (l2 != 0L && l2 >= 1500000L) {
							if (s1 != null && !s1.equals("")) {
								ChatCache.createMessage(
										AppData.sessionId,
										AppData.lastLoginTime,
										AppData.getCurrentChatId(),
										DateUtil.toLocalSeconds(
												DateUtil.currentSeconds()),
										-205, s1);
								markRead();
								chatroomscreen.scrollToBottom();
							}
						} else {
							chatroomscreen.pendingRecord.close();
							AppContext.getInstance().post(new ShowInfoAlertTask(
									chatroomscreen));
						}
					}
				}
				// The recording is dropped and the list follows the tail whether it was saved or
				// not.
				pendingRecord = null;
				scrollTail();
				return true;
			}
			return false;
		} catch (Exception _ex) {
			return false;
		}
	}

	/**
	 * A press inside the recorder's bounds, edges included, sets selected index -2; any other
	 * press sets -1. It does nothing without a recording.
	 */
	public final void onPointerPressed(int k, int l) {
		if (pendingRecord != null) {
			if (k >= pendingRecord.getX()
					&& k <= pendingRecord.getX()
							+ pendingRecord.getWidth()
					&& l >= pendingRecord.getY()
					&& l <= pendingRecord
							.getY()
							+ pendingRecord
									.getHeight()) {
				pendingRecord.setSelectedIndex(-2);
				return;
			}
			pendingRecord.setSelectedIndex(-1);
		}
	}

	/**
	 * Builds a context menu for the selected message. For an incoming room message that is not
	 * type -215 it adds options -110 and -111. Type -206 adds ErrorText's labels with ids 0, 1, 2
	 * and so on in order. With no options the list is activated instead.
	 */
	public final void scrollTo(int k, int l) {
		ChatMessage chatmessage;
		int i = (chatmessage = (ChatMessage) chatForm
				.getModel().getItem(
						chatForm
								.getSelectedIndex())).getType();
		optionsMenu = new ComposeScreen("Menu",
				getMenuPosition());
		Vector vector = new Vector();
		optionsMenu.setListener(menuListener);
		if (roomType == 149 && !chatmessage.isOutgoing() && i != -215) {
			menuItemOne = new Option((Strings.get(267)), -110);
			vector.addElement(menuItemOne);
			menuItemTwo = new Option((Strings.get(309)), -111);
			vector.addElement(menuItemTwo);
		}
		if (i == -206) {
			Vector vector1 = new Vector();
			TextWrapper textwrapper;
			ErrorText.fillOptions(textwrapper = chatmessage
					.getView(), vector1);
			for (i = 0; i < vector1.size(); i++)
				vector.addElement(new Option((String) vector1
						.elementAt(i), i));
		}
		if (!vector.isEmpty()) {
			for (int j = 0; j < vector.size(); j++)
				optionsMenu.addItem((Option) vector
						.elementAt(j));
			getCommandBar().hide();
			optionsMenu.show();
			return;
		}
		if (chatForm != null)
			chatForm.activate();
	}

	/**
	 * Both result callbacks go straight to roomListener, the ActionResultListener built in the
	 * constructor.
	 */
	public final void onResult(int type, AlertType2 item, String message, boolean success) {
		roomListener.onResult(type, item, message, success);
	}

	public final boolean onListResult(int type, Vector items, String message, boolean success) {
		return roomListener.onListResult(type, items, message, success);
	}

	public static boolean receiveMessagesEnabled() {
		return receiveMessages;
	}

	/**
	 * The dialog carries id i to MenuActionHandler, which receives it together with this screen.
	 */
	private void showConfirmAction(String s, String s1, int i) {
		DisplayManager.getUiHandler().showConfirm(s,
				s1, i, new MenuActionHandler(
						this, i));
	}

	/**
	 * When chatting is no longer allowed, the button bar is removed and the toolbar goes back
	 * alone into the north slot. When it is allowed, the second button's label is updated to match
	 * SyncManager's remote entry.
	 */
	private void updateFriendState(long l) {
		if (!canChat) {
			if (northPanel != null && chatBarPanel != null
					&& northPanel.contains(chatBarPanel)) {
				northPanel.remove(toolBar);
				remove(northPanel);
				northPanel = null;
				addComponent("North", toolBar);
				setFocusable(true);
				chatForm.invalidate();
				refreshLayout();
			}
		} else if (menuController != null) {
			if (SyncManager.getInstance().hasRemote(l))
				menuController
						.setLabel(
								addFriendItem);
			else
				menuController.setLabel(blockItem);
			menuController.repaint();
		}
	}

	/**
	 * Recomputes canChat for the current chat, then updates the button bar and menu to match.
	 */
	public final void refreshRoom() {
		AlertType2 record;
		if ((record = AppData.getCurrentChat()) != null) {
			canChat = isChatAllowed(record);
			updateFriendState(record.getId());
			refreshMenu(AppData
					.getCurrentChatId());
		}
	}

	/**
	 * true asks to allow messages (-545), false to stop them (-546); the current chat name is put
	 * in quotes in the question.
	 */
	private void confirmBlockMessages(boolean flag) {
		String s;
		int i;
		if (flag) {
			s = "Bạn có muốn nhận tin nhắn từ \"";
			i = -545;
		} else {
			s = "Bạn có muốn ngừng nhận tin nhắn từ \"";
			i = -546;
		}
		showConfirmAction(
				(Strings.get(176)),
				new StringBuffer().append(s).append(
						AppData.getCurrentChatName()).append("\"?")
						.toString(), i);
	}

	public final void showWarningOnce() {
		if (!spamReported) {
			showInfo((Strings.get(84)), (Strings.get(36)));
			spamReported = true;
		}
	}

	public final void onExit() {
		closeRoom();
	}

	private void showSpamDialog(String s, ChatMessage chatmessage) {
		DisplayManager.getUiHandler().showAlert(
				(Strings.get(84)), s,
				AlertType.ERROR, new BackKeyListener(
						this, chatmessage));
	}

	/**
	 * Null or empty text shows no alert.
	 */
	private static void showInfo(String s, String s1) {
		if (s1 != null && !s1.equals("")) {
			DisplayManager.getUiHandler().showAlert(
					s, s1, AlertType.INFO,
					null);
		}
	}

	/**
	 * These static methods expose private fields and methods to code outside the class.
	 */
	static ItemList2 getChatForm(ChatRoomScreen screen) {
		return screen.chatForm;
	}

	static int getRoomType(ChatRoomScreen screen) {
		return screen.roomType;
	}

	static void refreshMenu(ChatRoomScreen screen, long l) {
		screen.refreshMenu(l);
	}

	static InputBar getInputBar(ChatRoomScreen screen) {
		return screen.inputBar;
	}

	static void clearRoomState(ChatRoomScreen screen) {
		screen.clearRoomState();
	}

	static ListModel getMessageList(ChatRoomScreen screen) {
		return screen.messageList;
	}

	/**
	 * Pushes this screen's state, including the receive flag, then opens a chat screen in mode 171
	 * for the given user id and name, passing the current room's id and name as roomId and
	 * currentRoom.
	 */
	static void openPrivateChat(ChatRoomScreen screen, long l, String s) {
		Bundle bundle;
		(bundle = new Bundle()).setCommand(3);
		bundle.put(("FRIEND"), AppData.getCurrentChat());
		bundle.put(("CHAT_COUNT"), new Integer(0));
		bundle.put(("enableReviceMessage"), receiveMessages ? Boolean.TRUE : Boolean.FALSE);
		bundle.setMode(screen.roomType);
		MessageStack.push(bundle);
		SerializedRecord chat;
		(chat = new SerializedRecord()).setId(l);
		chat.setName(s);
		Bundle bundle2;
		(bundle2 = new Bundle()).put(("FRIEND"), chat);
		bundle2.put(("roomId"), new Long(AppData.getCurrentChatId()));
		bundle2.put(("currentRoom"), AppData.getCurrentChatName());
		bundle2.setMode(171);
		screen.clearRoomState();
		DisplayManager.getInstance().showChatRoomScreen(bundle2);
	}

	static void showInfo(ChatRoomScreen screen, String s, String s1) {
		showInfo(s, s1);
	}

	static boolean isFriendBlocked(ChatRoomScreen screen) {
		return screen.isFriendBlocked;
	}

	static void closeRoom(ChatRoomScreen screen) {
		screen.closeRoom();
	}

	/**
	 * Hides the menu and asks ProfileService for the current chat's profile with mode 3; the
	 * results go to ProfileLoadListener.
	 */
	static void requestUserInfo(ChatRoomScreen screen) {
		screen.getCommandBar().hide();
		ProfileService.getInstance().load(AppData.getCurrentChatId(), 3,
				new ProfileLoadListener(screen));
	}

	/**
	 * Does nothing when AppData reports low battery. Storage problems show an alert; otherwise it
	 * pushes this chat and shows the friend request screen with command 23 and mode 136.
	 */
	static void startCapture(ChatRoomScreen screen) {
		if (!AppData.checkBatteryLow()) {
			new StringBuffer();
			if (!FileStore.isAvailable()) {
				if (FileStore.securityDenied) {
					showInfo((Strings.get(84)), (Strings.get(323)));
					return;
				}
				showInfo((Strings.get(84)), (Strings.get(157)));
				return;
			}
			screen.inputBar.closeMenu();
			Bundle bundle;
			(bundle = new Bundle()).setCommand(3);
			bundle.put(("FRIEND"), AppData.getCurrentChat());
			bundle.put(("CHAT_COUNT"), new Integer(0));
			bundle.setMode(screen.roomType);
			MessageStack.push(bundle);
			Bundle bundle2;
			(bundle2 = new Bundle()).setCommand(23);
			bundle2.setMode(136);
			screen.clearRoomState();
			DisplayManager.getInstance().showFriendRequestScreen(bundle2);
			ResourceManager.getInstance().flush();
		}
	}

	/**
	 * With a security denial only an alert appears; otherwise it opens the file chooser with mode
	 * 178. ResourceManager is flushed either way.
	 */
	static void startFileSelection(ChatRoomScreen screen) {
		ImageRequest.release();
		if (FileStore.securityDenied) {
			DisplayManager.getUiHandler().showAlert(
					Strings.get(84), Strings.get(323),
					AlertType.ERROR, null);
		} else {
			screen.clearRoomState();
			Bundle bundle;
			(bundle = new Bundle()).setCommand(3);
			bundle.put(("FRIEND"), AppData.getCurrentChat());
			bundle.put(("CHAT_COUNT"), new Integer(0));
			MessageStack.push(bundle);
			Bundle bundle2;
			(bundle2 = new Bundle()).setCommand(23);
			bundle2.setMode(178);
			DisplayManager.getInstance().showChooseFileScreen(bundle2);
		}
		ResourceManager.getInstance().flush();
	}

	static OptionsMenu getToolBar(ChatRoomScreen screen) {
		return screen.toolBar;
	}

	/**
	 * Sends the trimmed text as a -203 message, then scrolls, marks read and clears the field.
	 * Text that is only whitespace sends nothing.
	 */
	static void sendTextMessage(ChatRoomScreen screen) {
		String s;
		if ((s = screen.inputBar.getTextField().getText().trim()).trim().length() > 0) {
			ChatCache.sendNotice(
					AppData.sessionId,
					AppData.lastLoginTime,
					AppData.getCurrentChatId(),
					DateUtil.toLocalSeconds(
							DateUtil.currentSeconds()),
					-203, s);
			screen.scrollToBottom();
			markRead();
			screen.inputBar.getTextField().setText("");
		}
	}

	/**
	 * Returns the value it stored.
	 */
	static boolean setCanChat(ChatRoomScreen screen, boolean canChat) {
		screen.canChat = canChat;
		return canChat;
	}

	static boolean isChatAllowed(ChatRoomScreen screen, AlertType2 contact) {
		return screen.isChatAllowed(contact);
	}

	static void updateFriendState(ChatRoomScreen screen, long l) {
		screen.updateFriendState(l);
	}

	/** The options menu last opened on a message (scrollTo), or null. */
	static ComposeScreen getLastAction(ChatRoomScreen screen) {
		return screen.optionsMenu;
	}

	static ItemList2 getList(ChatRoomScreen screen) {
		return getChatForm(screen);
	}

	static int getMode(ChatRoomScreen screen) {
		return getRoomType(screen);
	}

	/** Shows the chat's queued messages again after the list was cleared, at the newest one. */
	final void reloadPrimaryTab() {
		RequestQueue2 requestqueue2 = ChatCache.getInstance().loadEntry(
				AppData.getCurrentChat());
		if (requestqueue2 == null)
			return;
		messageList.setItems(requestqueue2.getItems());
		chatForm.setModel(messageList);
		// Clears the loading state before scrolling to the last item.
		chatForm.setLoading(false);
		scrollToBottom();
	}

	/** As reloadPrimaryTab, for a room: its description stays the first entry. */
	final void reloadSecondaryTab() {
		RequestQueue2 requestqueue2 = ChatCache.getInstance().loadEntry(
				AppData.getCurrentChat());
		if (requestqueue2 != null)
			requestqueue2.addErrorEntry(roomDescription);
		reloadPrimaryTab();
	}
}
