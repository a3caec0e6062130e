/*
 * Shows one posted image or audio clip with its author, description and latest comments, and lets
 * the user like or unlike it, add a comment or open the media. The constructor reads the post's
 * fields from a Bundle. The first onLoad either restores comments cached in ContactStore or
 * enqueues a fetch or detail request. A successful detail request then enqueues a comment-page
 * request. Every success branch acts only when the response id equals requestId, so a newer
 * request makes older results inert. Opening media saves the screen's fields into a Bundle with
 * the keys the constructor reads, and pushes it onto MessageStack.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;

/**
 * The screen is registered as its own handler in the constructor, and every request it enqueues
 * names it as the callback target, so results return through onRequestSuccess and onRequestError.
 */
public final class CommentScreen extends BaseScreen implements HandlerCallback, ListListener {

	private AlertType2 friend = null;
	private String imageUrl = null;
	private String thumbUrl = null;
	private String description = "";

	/**
	 * Both ids stay -1 unless the Bundle or a later response supplies them.
	 */
	private long imageId = -1;
	private long albumId = -1;
	/**
	 * An action of 2 selects the ImageFetchRequest path in loadContent and sets isSpecialAction.
	 */
	private int action = -1;
	private String time = "";

	private ImageHeader imageHeader;

	private ItemList2 commentList;
	private StickerAdapter commentItems;
	private UserInfo userInfo;
	/**
	 * Id -104 is the one handleEvent treats as closing the screen.
	 */
	private ActionItem backCommand = new ActionItem("Trở về", -104);
	private boolean liked = false;
	private int likeCount = 0;
	private int commentCount = 0;
	/**
	 * Set only from responses; a value above zero pages the comment request and lets the down key
	 * leave the header even when the list is empty.
	 */
	private int totalCount = 0;
	/**
	 * Flag indicating if content should be loaded.
	 */
	private boolean needsLoad = false;
	/**
	 * Id of the latest enqueued request; responses carrying any other id are ignored, so setting
	 * it to -1 discards a pending result.
	 */
	private int requestId = -1;
	private DownloadManager downloadTask;

	private CommentPanel itemSelector;
	private Container imagePanel;
	private TextButton commentText;

	private int textAlign = Graphics.LEFT;

	/**
	 * Keys are intercepted only while the header reports pressed; everything else goes to the
	 * superclass. Key -1 with the list on index 1 makes the header selectable again. Key -2 moves
	 * focus from the header into a non-empty list, or one with totalCount above zero. Key -5 on
	 * the selected header downloads the image.
	 */
	public final void keyPressed(int keyAction) {
		wasShown = false;

		if (imageHeader.isPressed()) {
			if (keyAction == -1) {
				if (commentList.isSelectionMode()) {
					if (commentList.getModel().getCount() > 0) {
						if (commentList.getSelectedIndex() == 1) {
							imageHeader.setSelectable(true);
							imageHeader.refresh();
							return;
						}
					}
				} else {
					if (imageHeader.isSelectionMode()) {
						return;
					}
				}
			} else if (keyAction == -2) {
				if (commentList.isSelectionMode()) {
					if (commentList.getModel().getCount() == 1) {
						// With exactly one list item, each down press grows the panel by 15
						// pixels, for example 300 to 315.
						int height = mainPanel.height + 15;
						wasShown = false;
						mainPanel.setPreferredHeight(height);
						return;
					}
				} else {
					if (imageHeader.isSelectionMode()) {
						if (commentList.getModel().getCount() > 0 || totalCount > 0) {
							imageHeader.setSelectable(false);
							imageHeader.refresh();
							commentList.clearSelection();
							commentList.setSelectedIndex(0);
							commentList.setSelectedIndex(0, false);
							commentList.setPreferredHeight(0);
							return;
						}
						// The header keeps focus when there are no comments to move to.
						return;
					}
				}
			} else if (keyAction == -5 && imageHeader.isSelectionMode()) {
				downloadImage(imageUrl);
				return;
			}
		}

		super.keyPressed(keyAction);
	}

	/**
	 * A tap on the header opens the media instead of passing the touch to the default handling.
	 */
	public final void pointerPressed(int x, int y) {
		if (getComponentAt(x, y) == imageHeader) {
			downloadImage(imageUrl);
			return;
		}
		super.pointerPressed(x, y);
	}

	/**
	 * Handed to ImageRequest.getInstance when audio playback starts.
	 */
	private Context playerListener = new PlayerStatusListener(this);

	/**
	 * Creates and initializes a comment screen.
	 */
	public CommentScreen(Bundle context) {
		super("Bình luận");
		// remove all commands
		getCommandList().clear();
		AppContext.getInstance().setTitle("Bình luận");
		// initialize fields

		if (context != null) {
			if (context.get("FRIEND") != null) {
				friend = (AlertType2) context.get("FRIEND");
			}
			if (context.get("IMAGEID") != null) {
				imageId = ((Long) context.get("IMAGEID")).longValue();
			}
			if (context.get("TIME") != null) {
				time = (String) context.get("TIME");
			}
			if (context.get("ACTION") != null) {
				action = ((Integer) context.get("ACTION")).intValue();
			}
			if (context.get("IMAGEURL") != null) {
				imageUrl = (String) context.get("IMAGEURL");
			}

			if (context.get("IMAGEURL_THUMB") != null) {
				thumbUrl = (String) context.get("IMAGEURL_THUMB");
			}

			if (context.get("ALBUMID") != null) {
				albumId = ((Long) context.get("ALBUMID")).longValue();
			}

			if (context.get("isLike") != null) {
				liked = ((Boolean) context.get("isLike")).booleanValue();
			}

			if (context.get("commentCount") != null) {
				commentCount = ((Integer) context.get("commentCount"))
						.intValue();
			}

			if (context.get("likeCount") != null) {
				likeCount = ((Integer) context.get("likeCount")).intValue();
			}

			// description
			if (context.get("description") != null) {
				description = (String) context.get("description");
			}

		}

		if (AppData.isLoadingCaches)
			textAlign = 2;
		else
			textAlign = Graphics.LEFT;

		setLayout(new Layout2());
		setScrollable(false);
		setPreferredHeight(AppContext.getInstance().getScreenHeight());

		// create item list
		commentItems = new StickerAdapter();
		// The list must be initialised and given its adapter before sizing; setComments later
		// replaces the adapter's items.
		commentList = new ConfirmBackHandler(this);
		commentList.init();
		commentList.refreshItems();
		commentList.setAdapter(commentItems);
		commentList
				.setPreferredHeight(AppContext.getInstance().getScreenHeight());
		commentList.setCircular(false);
		commentList.setFocusable(true);
		commentList.setVisibleScroll(false);
		commentList.setDragEnabled(false);
		imageHeader = new ImageHeader(this);
		imageHeader.getLayout().setPadding(0, 5, 5, 5);
		// set layout
		userInfo = new UserInfo(this, friend, time);
		addComponent("North", userInfo);
		// The inner panel stacks the image header above the comment list, both under the user
		// info.
		mainPanel = new FlagAwareHandler(this, new Layout2());
		mainPanel.setOpaque(true);
		mainPanel.setBordered(true);
		mainPanel.setScrollable(false);
		mainPanel.setPreferredHeight(AppContext.getInstance()
				.getScreenHeight());

		imagePanel = new Container(new BoxLayoutManager(2));
		imagePanel.addChild(imageHeader);
		mainPanel.addComponent("North", imagePanel);
		mainPanel.addComponent("Center", commentList);

		addComponent("Center", mainPanel);

		// set background color
		getStyle().setBackgroundColor(0x2f3940);
		// build command list
		updateCommands();
		setHandler(this);
		// Arms the one-time load that loadContent performs on the first onLoad.
		needsLoad = true;
		// Picks vote types 2 and 3 instead of 0 and 1 in handleEvent.
		isSpecialAction = (action == 2);
		skipNextLoad = false;
	}

	/**
	 * Set true by onShow and cleared on every key press.
	 */
	boolean wasShown = false;
	private Container mainPanel;

	protected final void onShow() {
		wasShown = true;
		super.onShow();
	}

	/**
	 * Updates command list.
	 */
	final void updateCommands() {
		getCommandList().clear();
		Vector commands = new Vector();

		commands.addElement(likeCommand);
		commands.addElement(commentCommand);
		commands.addElement(backCommand);
		commands.addElement(dummyCommand);
		getCommandList().setItems(commands);
	}

	/** The toolkit's load step, after each showing: loadContent loads once. */
	final void onLoad() {
		loadContent();
	}

	/**
	 * Loads image and initializes comment list.
	 */
	protected final void loadContent() {
		// Clearing the flag first makes any later onLoad a no-op for this screen instance.
		if (needsLoad) {
			needsLoad = false;

			commentList.setEmptyText(Strings.get(146));

			if (friend != null) {
				String url;
				// The logged-in user's own avatar comes from AppData.avatarUrl, and any other id's
				// avatar comes from the path AppData builds for it.
				if (friend.getId() == AppData.lastLoginTime) {
					url = AppData.avatarUrl;
				} else {
					url = AppData.getAvatarPath(friend.getId());
				}

				loadAvatar(url);
			}

			// load data from store
			if (ContactStore.getInstance().getSelected() != null) {
				setComments(ContactStore.getInstance().getSelected());
				refreshImageView();

				if (liked) {
					setUnlikeCommand();
				} else {
					setLikeCommand();
				}

			} else {
				// Both requests get a fresh request id and type 2 before queuing, so only their
				// responses pass the id check.
				if (action == 2) {
					// load modified image from server

					ImageFetchRequest req = new ImageFetchRequest(
							AppData.lastLoginTime, imageId, this);
					requestId = AppData.nextId();
					req.setRequestId(requestId);
					req.setType(2);
					TaskQueue.getInstance().enqueue(req);
				} else {
					// load image info

					ImageDetailRequest req = new ImageDetailRequest(
							AppData.lastLoginTime, imageId, 75, this);
					requestId = AppData.nextId();
					req.setRequestId(requestId);
					req.setType(2);
					TaskQueue.getInstance().enqueue(req);
				}
			}
		}
	}

	/**
	 * Id 100 triggers a vote; its label is switched by setLikeCommand and setUnlikeCommand.
	 */
	private ActionItem likeCommand = new ActionItem("Thích", 100);
	private ActionItem commentCommand = new ActionItem("Bình luận", 101);
	private ActionItem dummyCommand = new ActionItem("");

	private void setUnlikeCommand() {
		likeCommand.setLabel("Bỏ thích");
		updateCommands();
	}

	private void setLikeCommand() {
		likeCommand.setLabel("Thích");
		updateCommands();
	}

	/**
	 * Downloads an image.
	 * 
	 * @param imageUrl
	 *            URL of image.
	 */
	final void downloadImage(String imageUrl) {
		if (imageUrl == null) {
			return;
		} else if (imageUrl.equals("")) {
			return;
		}
		// check cache
		String url;
		url = imageUrl.substring(imageUrl.lastIndexOf('/') + 1,
				imageUrl.length());

		// verify file in cache
		url = AppData.albumDir + url;
		if (StreamUtil.exists(url)) {
			showImage(url);
			return;
		} else {
			// no file in cache, download and show later
			if (!FileStore.isReady()) {
				if (FileStore.securityDenied) {
					DisplayManager
							.getUiHandler()
							.showAlert(Strings.get(84), Strings.get(323),
									AlertType.ERROR, null);
				} else {
					DisplayManager
							.getUiHandler()
							.showAlert(Strings.get(84), Strings.get(157),
									AlertType.ERROR, null);
				}

				return;
			}

			// get session key
			String sessionKey;
			// A session failure returns silently before any progress dialog is shown.
			try {
				sessionKey = Session2.getInstance().getStatus();
			} catch (SessionKeyException ex) {
				// invalid session: return
				return;
			}
			// The key is URL-encoded and passed as a query string with the download.
			sessionKey = "?session_key="
					+ UrlEncoder.encode(sessionKey);

			String message = Strings.get(124);

			// show progress while loading
			DisplayManager.getUiHandler()
					.showProgress(Strings.get(203), message, 1,
							new StopCallback(this));
			// Kept in a field so helpers such as StopCallback can reach it through
			// getDownloadTask.
			downloadTask = new DownloadManager();
			downloadTask.enqueue(imageUrl, sessionKey, 101, 100, url,
					new AlertResultListener(this));
		}
	}

	/**
	 * Displays an image in a new screen.
	 * 
	 * @param imagePath
	 *            Image location.
	 */
	private void showImage(String imagePath) {
		boolean exist = StreamUtil.exists(imagePath);

		String prefix, path;

		prefix = "file:///";
		if (exist && imagePath.startsWith(prefix)) {
			int pos = imagePath.indexOf(":/", prefix.length());
			path = imagePath.substring(prefix.length());
			if (pos > prefix.length() && pos <= imagePath.length()) {
				String s = imagePath.substring(prefix.length(), pos);
				path = s.toUpperCase() + imagePath.substring(pos);
			}

			// don't show image, play amr
			if (isAudio && path.endsWith("amr")) {
				path = prefix + path;
				if (this.playerState == -101) {
					ImageRequest.release();
					playService(path);
				}

				return;
			}
		} else {

			DisplayManager
					.getUiHandler()
					.showAlert(Strings.get(84), Strings.get(99),
							AlertType.ERROR, null);
			return;
		}

		// save current screen state
		Bundle bundle = new Bundle();
		bundle.setCapacity(1000);
		bundle.put("FRIEND", friend);
		bundle.put("IMAGEID", new Long(imageId));
		bundle.put("TIME", time);
		bundle.put("IMAGEURL", imageUrl);
		bundle.put("IMAGEURL_THUMB", thumbUrl);
		bundle.put("ALBUMID", new Long(albumId));
		bundle.put("isLike", (liked) ? Boolean.TRUE : Boolean.FALSE);
		bundle.put("commentCount", new Integer(commentCount));
		bundle.put("likeCount", new Integer(likeCount));
		bundle.put("description", description);

		ContactStore.getInstance().setSelected(commentItems.getItems());
		MessageStack.push(bundle);

		// Any response still in flight is dropped, because its id no longer matches.
		requestId = -1;

		// show image viewer
		Bundle context = new Bundle();
		if (path != null) {
			context.put("ImagePath", prefix + path);
		} else {
			context.put("ImagePath", "");
		}

		DisplayManager.getInstance().showImageViewer(context);
	}

	/**
	 * Does nothing without a player; the close command and playback failure both call it.
	 */
	public final void releaseAudio() {
		if (audioPlayer != null) {
			ImageRequest.release();

			audioPlayer.close();
			audioPlayer = null;
		}
	}

	/**
	 * Selects a comment item.
	 */
	final void selectComment() {
		// Item dimensions come from the list's preferred height; without a preferred size only the
		// layout refresh runs.
		Size s = commentList.getPreferredSize();
		if (s != null) {
			commentList.setItemWidth(s.getHeight());
			commentList.setItemHeight(s.getHeight());
			requestRefresh(true);
		}
		refreshLayout();
	}

	/**
	 * Reset list height
	 */
	private void resetListItems() {
		// A non-empty list takes its item size from its preferred height, while an empty one uses
		// a fixed 100.
		if (commentList.getModel().getCount() > 0) {
			// reset old item height
			commentList.clearItems();
			Size s = commentList.getPreferredSize();

			if (s != null) {
				commentList.setItemWidth(s.getHeight());
				commentList.setItemHeight(s.getHeight());
				requestRefresh(true);
			}

		} else {
			// clear
			commentList.clearItems();
			Size s = new Size(AppData.screenWidth, 100);
			commentList.setItemWidth(s.getHeight());
			commentList.setItemHeight(s.getHeight());
			requestRefresh(true);
		}

		refreshLayout();
	}

	/**
	 * Sets the list of comments.
	 * 
	 * @param comments
	 *            Comments to be set.
	 */
	final void setComments(Vector comments) {
		itemSelector = new CommentPanel();
		itemSelector.init(commentList);
		commentList.setClickListener(itemSelector);

		if (comments.isEmpty()) {
			commentList.setEmptyMessage(
					"Chưa có bình luận nào.",
					Colors.getColor("11"));
		} else if (!(comments.firstElement() instanceof Integer)) { // add an
																	// extra
																	// place for
																	// menu
																	// items
			comments.insertElementAt(
					new Integer(CommentPanel.commentMenuId), 0);
		}

		commentItems.setItems(comments);

		AppContext.getInstance().postTask(
				new RefreshTask3(this, comments));
	}

	public final void handleEvent(CommandEvent event) {

		// Closing clears the pending request id and the ContactStore selection, and stops audio,
		// before handing control back.
		if (event.getCommand().getId() == -104) {
			// on close
			requestId = -1;
			// clean selected data
			ContactStore.getInstance().clearSelected();

			releaseAudio();

			DisplayManager.getInstance().dispatchCommand();
		} else {

			if (commentList != null) {
				commentList.closeInput();
			}

			if (event.getCommand().getId() == 100) {

				// Votes and new comments are refused while the list status is -4, or while
				// skipNextLoad waits on a follow-up detail request.
				if (commentList.getStatus() == -4) {
					return;
				}

				if (skipNextLoad) {
					return;
				}

				DisplayManager.getUiHandler()
						.showProgress(Strings.get(203), Strings.get(201),
								-1, null);

				VoteRequest request;

				// The vote type follows the current state: special action sends 3 when liked and 2
				// otherwise, and the normal path sends 1 and 0. The liked flag itself flips only
				// on success.
				if (isSpecialAction) {
					if (liked) {
						request = new VoteRequest(friend.getId(), imageId,
								albumId, 3, this);
					} else {
						request = new VoteRequest(friend.getId(), imageId,
								albumId, 2, this);
					}
				} else {
					if (liked) {
						request = new VoteRequest(friend.getId(), imageId,
								albumId, 1, this);
					} else {
						request = new VoteRequest(friend.getId(), imageId,
								albumId, 0, this);
					}
				}

				requestId = AppData.nextId();
				request.setRequestId(requestId);
				TaskQueue.getInstance().enqueue(request);
			} else if (event.getCommand().getId() == 101) {

				if (commentList.getStatus() == -4) {
					return;
				}
				if (skipNextLoad) {
					return;
				}

				if (commentList != null) {
					commentList.closeInput();
				}

				// The command list is cleared before the send screen is shown, and updateCommands
				// later restores it.
				SendScreen sendScreen = new SendScreen("Bình luận", "");
				sendScreen.setAction(new CommentSendListener(this, sendScreen));
				getCommandList().clear();
				sendScreen.show();
			}

		}

	}

	/**
	 * Layouts image as per its thumb info.
	 */
	final void layoutImageAndText() {
		// Header size rules: a URL without a thumbnail uses an audio icon for "amr", itself as a
		// 75-pixel thumbnail for png or jpg, and another icon for anything else. An icon gives 120
		// and a thumbnail 125; otherwise the current image height plus 5 is used. Text height is
		// added and 5 taken off, so a thumbnail with 30-pixel text gives 150.
		int h = 0;
		Image2 tmp = null;
		int thumbSize = 100;

		// add an image for non-image items
		if (imageUrl != null) {
			if (thumbUrl == null) {
				if (imageUrl.endsWith("amr")) {
					isAudio = true;
					tmp = Colors.getIcon("156");
				} else if (imageUrl.endsWith("png") || imageUrl.endsWith("jpg")) {
					thumbSize = 75;
					thumbUrl = imageUrl;
				} else {
					tmp = Colors.getIcon("6");
				}
			}
		}
		if (tmp != null) {
			imageHeader.setImage(tmp);
			h = 120;
		}

		if (thumbUrl == null || thumbUrl.equals("")) {
			// no thumb
		} else {
			// While the avatar load is pending, the thumbnail load is deferred and loadAvatar
			// replays it.
			if (isLoadingImage) {
				pendingImageReload = true;
			} else {
				Image2 image = ImageCache.getInstance().load(thumbUrl, -1,
						thumbSize, AppData.cacheFileDir,
						new ImageLoadCallback(this));
				if (image != null) {
					image = Image2.crop(image, 0, 0, 120, 120);
					imageHeader.setImage(image);
				}
			}
			h = 125;
		}

		if (h == 0) {
			h = imageHeader.image != null ? imageHeader.image.getHeight() + 5
					: 0;
		}

		if (description != null) {
			if (!description.trim().equals("")) {
				// The text is wrapped to the screen width less 20 pixels.
				commentText = new TextButton(description, AppData.screenWidth
						- 2 * 10, textAlign);

				h += commentText == null ? 0 : commentText.getTextHeight();
			}
		}

		h -= 5;

		resetListItems();

		imageHeader.setHeight(h);
		imageHeader.setWidth(h);

		if (imageHeader.getBody() != null) {
			imageHeader.getBody().setVisible(true);
		}

		imageHeader.getBody().layout();
	}

	/**
	 * Loads avatar.
	 * 
	 * @param url
	 *            URI of avatar.
	 */
	final void loadAvatar(String url) {
		// isLoadingImage stays true when the cache returns no image at once. A synchronous hit
		// resizes the avatar to 65 by 65, clears the flag and replays any deferred thumbnail
		// refresh.
		if (url == null) {
			return;
		} else if (url.equals("")) {
			return;
		}
		Image2 image;
		isLoadingImage = true;
		image = ImageCache.getInstance().load(url, 65, 100, AppData.cacheFileDir,
				new ImageLoadCallback2(this));
		if (image != null) {
			image = image.resize(65, 65);
			userInfo.setAvatar(image);

			isLoadingImage = false;
			if (pendingImageReload)
				refreshImageView();
		}
	}

	/**
	 * Set only by layoutImageAndText, for "amr" URLs without a thumbnail; it gates playback in
	 * showImage.
	 */
	private boolean isAudio = false;

	/**
	 * Refreshes layout of avatar and image.
	 */
	final void refreshImageView() {
		// Re-layout is posted as a task instead of being run inline.
		AppContext.getInstance().postTask(new ScreenUpdateTask(this));
	}

	public final void onRequestCancel(Response response) {
	}

	public final void onRequestSuccess(Response response) {
		if (response instanceof PhotoCommentRequest) {
			if (response.getId() == requestId) {
				DisplayManager.getUiHandler().hideProgress();

				// set comment list
				PhotoCommentRequest req = (PhotoCommentRequest) response;
				Vector items = new Vector();

				// keep the last five comments
				int cnt = Math.max(0, req.getComments().size() - 5);
				for (int i = req.getComments().size() - 1; i >= cnt; --i) {
					items.insertElementAt(req.getComments().elementAt(i), 0);
				}
				setComments(items);
				return;
			}
		} else if (response instanceof ImageDetailRequest) {
			if (response.getId() == requestId) {
				ImageDetailRequest req = (ImageDetailRequest) response;

				// set user info
				userInfo.setInfo(req.getUserInfo());

				// set comments, likes
				liked = req.isLiked();
				totalCount = req.getCommentCount();
				commentCount = req.getCommentCount();
				likeCount = req.getLikeCount();
				albumId = req.getAlbumId();

				// set image info
				imageUrl = req.getImageUrl();
				thumbUrl = req.getThumbUrl();

				// A description from the Bundle takes precedence over the server's.
				if ((description == null) || (description.equals(""))) {
					description = req.getDescription();
				}

				if (thumbUrl == null || thumbUrl.equals("")) {
					// no thumb
				} else {
					refreshImageView();
				}

				// After a fetch that returned a new image id, this detail response only refreshes
				// fields; the fetch already set the comments.
				if (skipNextLoad) {
					skipNextLoad = false;
					return;
				}

				if (liked) {
					setUnlikeCommand();
				} else {
					setLikeCommand();
				}

				// For more than five comments, sizes 5 to 9 are tried, and the first whose
				// remainder is 0 or at least 5 sets the size and the last page. With 23, size 5
				// leaves 3, and size 6 leaves 5, giving page 4 of size 6. If no size matches, page
				// stays 1 and size 0.
				if (totalCount > 0) {
					int page = 1;
					int size = 0; // comments per page

					if (totalCount > 5) {
						int[] listSize = new int[5];
						for (int i = 0; i < listSize.length; i++) {
							listSize[i] = i + 5;
						}

						for (int j = 0; j < listSize.length; j++) {
							int md = totalCount % listSize[j];
							int div = totalCount / listSize[j];

							if (md == 0 || md >= 5) {
								if (md == 0) {
									page = div;
								} else {
									page = div + 1;
								}

								size = listSize[j];

								break;
							}

						}

					} else {
						page = 1;
						size = 5;
					}
					// load comment current page
					PhotoCommentRequest req2 = new PhotoCommentRequest(imageId,
							page, size, this);
					requestId = AppData.nextId();
					req2.setRequestId(requestId);
					req2.setType(2);
					TaskQueue.getInstance().enqueue(req2);
					refreshLayout();
				} else {
					DisplayManager.getUiHandler().hideProgress();
					setComments(new Vector());
				}

			}
		} else if (response instanceof VoteRequest) {
			if (response.getId() == requestId) {
				DisplayManager.getUiHandler().hideProgress();
				// set like button
				if (liked) {
					likeCount--;
					DisplayManager
							.getUiHandler()
							.showAlert(Strings.get(176), Strings.get(296),
									AlertType.INFO, null);
				} else {
					likeCount++;
					DisplayManager
							.getUiHandler()
							.showAlert(Strings.get(176), Strings.get(295),
									AlertType.INFO, null);
				}

				liked = !liked;
				if (liked) {
					setUnlikeCommand();
				} else {
					setLikeCommand();
				}

				// reload all avatars
				imageHeader.refreshAvatars();
				return;
			}
		} else if (response instanceof CommentRequest) {
			if (response.getId() == requestId) {
				DisplayManager.getUiHandler().hideProgress();
				CommentRequest req = (CommentRequest) response;

				if (req.getResult() != null) {
					// add comment
					commentCount++;

					// An empty adapter gets the menu placeholder first, matching what setComments
					// inserts.
					if (commentItems.size() > 0) {
						commentItems.addItem(req.getResult());
					} else {
						Vector items = new Vector();
						items.addElement(new Integer(
								CommentPanel.commentMenuId));
						items.addElement(req.getResult());
						commentItems.setItems(items);
					}

					// fix commentList height
					resetListItems();
					AppContext.getInstance().postTask(
							new RefreshTask14(this));

					// reload all avatars
					imageHeader.refreshAvatars();
				}
				return;
			}
		} else if (response instanceof ImageFetchRequest) {
			// load modified image from server
			if (response.getId() == requestId) {
				ImageFetchRequest req = (ImageFetchRequest) response;

				// set user info
				userInfo.setInfo(req.getUserInfo());

				// set comments, likes
				liked = req.isLiked();
				totalCount = req.getTotalCount();
				commentCount = req.getCommentCount();
				likeCount = req.getLikeCount();

				description = req.getDescription();

				boolean refreshImage = true;

				// set image info
				if (req.hasImage()) {
					imageUrl = req.getImageUrl();
					long newId = req.getNewImageId();
					if (newId > 0) {
						imageId = newId;
						skipNextLoad = true;
						isSpecialAction = false;
						refreshImage = false;
						thumbUrl = imageUrl;

						// load image info
						ImageDetailRequest req2;

						req2 = new ImageDetailRequest(AppData.lastLoginTime,
								imageId, 75, this);
						requestId = AppData.nextId();
						req2.setRequestId(requestId);
						req2.setType(2);
						TaskQueue.getInstance().enqueue(req2);

					} else {
						isSpecialAction = true;
						thumbUrl = null;
					}
				} else {
					imageUrl = null;
					thumbUrl = null;

					isSpecialAction = true;
				}

				if (refreshImage) {
					refreshImageView();
				}

				if (liked) {
					setUnlikeCommand();
				} else {
					setLikeCommand();
				}

				if (totalCount > 0) {
					DisplayManager.getUiHandler().hideProgress();
					setComments(req.getComments());
				} else {
					DisplayManager.getUiHandler().hideProgress();
					setComments(new Vector());
				}
			}
		}
	}

	/**
	 * Holds -101 until helpers change it through setPlayerState; showImage only starts audio in
	 * that state.
	 */
	private int playerState = -101;

	private ImageRequest audioPlayer;
	private long audioDuration = 0;
	private String durationText = "--:--";

	/**
	 * Plays an audio file.
	 */
	private void playService(String path) {

		// The file size becomes audioDuration, and the player is asked for the duration only if
		// that value is negative. A state of 5 after start counts as failure and releases the
		// player.
		if (!FileStore.exists(path)) {
			DisplayManager
					.getUiHandler()
					.showAlert(Strings.get(84), Strings.get(99), AlertType.ERROR,
							new NoOpListener(this));
			return;
		}

		// set audio source
		audioDuration = FileStore.getSize(path);
		audioPlayer = ImageRequest.getInstance(playerListener);

		// start audio
		try {
			audioPlayer.open(path);
			if (audioDuration < 0) {
				audioDuration = audioPlayer.getDuration();
			}

			audioPlayer.setTimeout(500);
			audioPlayer.start2();
			if (audioPlayer.getState() == 5) {
				throw new Exception("playback failed");
			}
		} catch (Exception ex) {
			releaseAudio();
			DisplayManager
					.getUiHandler()
					.showAlert(Strings.get(84), Strings.get(94), AlertType.ERROR,
							new NoOpListener(this));
			return;
		}
	}

	/**
	 * isLoadingImage and pendingImageReload together defer the thumbnail load until the avatar
	 * load finishes.
	 */
	boolean isLoadingImage = false;
	boolean pendingImageReload = false;

	private boolean isSpecialAction;
	private boolean skipNextLoad;

	/**
	 * Given to alerts for failed loads, while failed votes and comments use no listener.
	 */
	private Listener2 errorListener = new ClearListAction2(this);

	public final void onRequestError(Response response) {
		// A null response or the current request hides progress; the alerts below also require the
		// current request id.
		if (response == null) {
			DisplayManager.getUiHandler().hideProgress();
		} else if (response.getId() == requestId) {
			DisplayManager.getUiHandler().hideProgress();
		}

		if ((response instanceof CommentRequest
				|| response instanceof VoteRequest)
				&& (response.getId() == requestId)) {
			DisplayManager.getUiHandler().hideProgress();

			int code = response.getErrorCode();
			String msg;
			// Code -606 and any unlisted code share one message. -500 has its own text only for
			// CommentRequest, so a VoteRequest with -500 falls back to the default. ErrorText's
			// text for the code is always appended.
			if (code == -606) {
				msg = Strings.get(36);
			} else {
				if (code == -647) {
					msg = Strings.get(462);
				} else if (code == -500 && response instanceof CommentRequest) {
					msg = Strings.get(339);
				} else if (code == 1001) {
					msg = "Hoạt động này không còn tồn tại";
				} else {
					msg = Strings.get(36);
				}
			}

			msg += ErrorText.getMessage(code);
			DisplayManager
					.getUiHandler()
					.showAlert(Strings.get(84), msg, AlertType.ERROR, null);
		} else if ((response instanceof PhotoCommentRequest
				|| response instanceof ImageDetailRequest || response instanceof ImageFetchRequest)
				&& response.getId() == requestId) {
			int code = response.getErrorCode();
			String msg;

			if (code == -606) {
				msg = Strings.get(36);
			} else {
				if (code == -647) {
					msg = Strings.get(462);
				} else if (code == -500) {
					msg = Strings.get(339);
				} else if (code == 1001) {
					msg  = "Hoạt động này không còn tồn tại";
				} else {
					msg = Strings.get(36);
				}
			}

			msg += ErrorText.getMessage(response.getErrorCode());
			DisplayManager
					.getUiHandler()
					.showAlert(Strings.get(84), msg, AlertType.ERROR,
							errorListener);
		}
	}

	/**
	 * Static accessors let helper classes built with this screen read and write its private state.
	 */
	static AlertType2 getFriend(CommentScreen screen) {
		return screen.friend;
	}

	static long getAlbumId(CommentScreen screen) {
		return screen.albumId;
	}

	static long getImageId(CommentScreen screen) {
		return screen.imageId;
	}

	static boolean isSpecialAction(CommentScreen screen) {
		return screen.isSpecialAction;
	}

	/**
	 * Returns the id just assigned.
	 */
	static int setRequestId(CommentScreen screen, int id) {
		return screen.requestId = id;
	}

	static int getPlayerState(CommentScreen screen) {
		return screen.playerState;
	}

	static void setPlayerState(CommentScreen screen, int state) {
		screen.playerState = state;
	}

	static void setDurationText(CommentScreen screen, String text) {
		screen.durationText = text;
	}

	static long getAudioDuration(CommentScreen screen) {
		return screen.audioDuration;
	}

	static ActionItem getDummyCommand(CommentScreen screen) {
		return screen.dummyCommand;
	}

	static ImageHeader getImageHeader(CommentScreen screen) {
		return screen.imageHeader;
	}

	static ItemList2 getCommentList(CommentScreen screen) {
		return screen.commentList;
	}

	static UserInfo getUserInfo(CommentScreen screen) {
		return screen.userInfo;
	}

	static DownloadManager getDownloadTask(CommentScreen screen) {
		return screen.downloadTask;
	}

	static void clearDownloadTask(CommentScreen screen, DownloadManager task) {
		screen.downloadTask = null;
	}

	static void showImageFromPath(CommentScreen screen, String path) {
		screen.showImage(path);
	}
}
