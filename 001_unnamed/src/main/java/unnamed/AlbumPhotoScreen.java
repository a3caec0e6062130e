/*
 * Shows the photos of an album, or a reserved photo set when mode is 140, in a PhotoGridScreen. On
 * first show it takes the list from ContactStore or sends a PhotoListRequest through TaskQueue
 * behind a progress dialog. Replies reach onRequestSuccess and onRequestError and count only when
 * their position equals requestId. Tapping a photo opens an options menu whose listeners call back
 * through the static helpers. Viewing a photo downloads it to AppData.albumDir if needed, then
 * hands off to the viewer through MessageStack and AppController.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class AlbumPhotoScreen
        extends BaseScreen
        implements HandlerCallback, ListListener {

    /**
     * Command id of the refresh action; onEvent compares against it.
     */
    private static int refreshId = 111;
    /**
     * Photos asked for per PhotoListRequest, which always asks for page 1.
     */
    private static int pageSize = 30;
    protected PhotoGridScreen photoList;
    /**
     * Owner id taken from the friend's getTimestamp; -1 when the bundle had no friend.
     */
    private long friendId = -1L;
    private Widget titleBar;
    private ActionItem searchCommand;
    private ActionItem okCommand;
    private ActionItem cancelCommand;
    /**
     * Photos on show, replaced as a whole from ContactStore or from a list reply.
     */
    private Vector photos;
    protected Option commentCommand;
    protected Option viewImageCommand;
    protected Option deleteImageCommand;
    protected Option chooseCommand;
    protected Option reportCommand;
    private AlertType2 friend;
    /**
     * Id of the outstanding request; replies with another position are ignored, and leaving the
     * screen sets it to -1.
     */
    protected int requestId;
    /**
     * Grid index of the photo a delete request was issued for; -1 when none.
     */
    protected int selectedIndex;
    /**
     * Selection and total passed to the grid when cached photos are shown; -1 when the bundle
     * gives none.
     */
    private int photoIndex;
    private int photoTotal;
    /**
     * True while a list request is in flight; the refresh command is ignored meanwhile.
     */
    protected boolean loading;
    private boolean refreshPending;
    /**
     * 138 unless the bundle says otherwise; 140 selects the reserved set, a different title and
     * extra commands.
     */
    protected int mode;
    protected long albumId;
    /**
     * Makes onShow load photos only once.
     */
    private boolean firstShow;

    /**
     * Created by downloadPhoto when a file is not yet on disk.
     */
    DownloadManager uploader;
    /**
     * Time of the last accepted photo tap; taps within 500 ms of it are ignored.
     */
    private long lastClickTime;

    /**
     * Reads friend, photo position, album id and mode from the bundle, sets the title by mode, and
     * builds the grid and commands; loading waits for onShow. An album id that is missing or fails
     * to parse becomes -1.
     */
    public AlbumPhotoScreen(Bundle bundle) {
        titleBar = new Widget();
        searchCommand = new ActionItem(Strings.getString(260), refreshId);
        okCommand = new ActionItem(Strings.getString(26), -104);
        cancelCommand = new ActionItem("");
        photos = new Vector();
        commentCommand = new Option("Bình luận");
        viewImageCommand = new Option("Xem ảnh");
        deleteImageCommand = new Option("Xóa ảnh");
        chooseCommand = new Option(Strings.getString(267));
        reportCommand = new Option("Báo xấu ảnh");
        requestId = 0;
        selectedIndex = -1;
        photoIndex = -1;
        photoTotal = -1;
        refreshPending = false;
        mode = 138;
        firstShow = true;
        lastClickTime = 0L;


        if (bundle != null) {
            friend = (AlertType2) bundle.getValue("FRIEND");
            if (friend != null) {
                friendId = friend.getTimestamp();
            }
            photoIndex = bundle.getPhotoIndex();
            photoTotal = bundle.getPhotoTotal();
            String albumIdText = (String) bundle.getValue("albumId");
            if (albumIdText != null) {
                try {
                    albumId = Long.parseLong(albumIdText);
                } catch (Exception nfe) {
                    albumId = -1L;
                }
            } else {
                albumId = -1L;
            }
            mode = bundle.getMode();
        }
        if (mode == 140) {
            setTitle(Strings.getString(300));
            AppContext.getInstance().setTitle(Strings.getString(300));
        } else {
            setTitle(Strings.getString(266));
            AppContext.getInstance().setTitle(Strings.getString(266));
        }

        // The image cache is emptied before the grid is built, and again at the end of
        // construction.
        ImageCache.clearCache();
        ImageCache.releaseMemory();
        setLayout(new Layout2());
        titleBar.setText(Strings.getString(31));
        titleBar.getStyle().setAlignment(4);
        titleBar.getStyle().setColor(0xFFFFFF);
        photoList = new PhotoGridScreen();
        photoList.setListener(this);
        addLayoutComponent("Center", photoList);
        buildCommands();

        setCommandListener(this);
        getStyle().setBackground(3094848);
        firstShow = true;
        ImageCache.clearCache();
        ImageCache.releaseMemory();
    }

    /**
     * Only the first showing loads; returning to the screen keeps the grid as it is.
     */
    protected final void onShow() {
        super.onShow();
        if (firstShow) {
            firstShow = false;
            loading = false;
            loadPhotos(false);
        }
    }

    /**
     * Rebuilds the soft-command list; mode 140 also adds the search command.
     */
    protected final void buildCommands() {
        getCommandList().clear();
        Vector<ActionItem> commands = new Vector<ActionItem>();
        if (mode == 140) {
            commands.addElement(searchCommand);
            commands.addElement(okCommand);
        }
        commands.addElement(okCommand);
        commands.addElement(cancelCommand);
        getCommandList().setItems(commands);
    }

    /**
     * Leaves the screen. In mode 140 the reserved set and the cache are dropped. Otherwise the
     * album snapshot is dropped when the bundle on top of MessageStack has type 7 or 3. requestId
     * becomes -1 so pending replies stop matching.
     */
    protected final void resetSelection() {
        if (mode == 140) {
            ContactStore.getInstance().resetReserved();
            ContactStore.getInstance().clearCache();
        } else {
            Bundle b = MessageStack.peek();
            if (b.getType() == 7 || b.getType() == 3) {
                ContactStore.getInstance().clearSnapshot();
            }
        }
        requestId = -1;
        DisplayManager.getInstance().dispatchCommand();
    }

    /**
     * Shows an error alert tied to a ReturnListener; a null message shows nothing.
     */
    private void showError(String message) {
        if (message != null) {
            showAlert(Strings.getString(176), message, AlertType.ERROR, new ReturnListener(this));

        }
    }

    /**
     * Unless refresh is set, the grid is filled from ContactStore, and a cached list that is empty
     * shows an error instead. Outside mode 140, a missing snapshot or a refresh shows progress and
     * enqueues a page-1 PhotoListRequest tagged with a fresh requestId.
     */
    private void loadPhotos(boolean refresh) {
        if (mode == 140) {
            if (!refresh && ContactStore.getInstance().getReserved() != null) {
                photos = ContactStore.getInstance().getReserved();
                if (!photos.isEmpty()) {
                    photoList.populate(photos);
                    photoList.notifySelected(photoIndex, photoTotal);
                    photoList.onLoadFinished();
                } else {
                    showError(Strings.getString(169));
                }
                return;
            }
        } else {
            if (!refresh && ContactStore.getInstance().getSnapshot(albumId) != null) {
                photos = ContactStore.getInstance().getSnapshot(albumId);
                if (!photos.isEmpty()) {
                    photoList.populate(photos);
                    photoList.notifySelected(photoIndex, photoTotal);
                    photoList.onLoadFinished();
                } else {
                    showError(Strings.getString(169));
                }
                return;
            } else {
                loading = true;
                DisplayManager.getUiHandler().showProgress(Strings.getString(266), Strings.getString(123), 0, new ResetListener(this));

                PhotoListRequest photoListRequest = new PhotoListRequest(friendId, 1, pageSize, albumId, this);
                requestId = AppData.nextId();
                photoListRequest.setRequestId(requestId);
                TaskQueue.getInstance().enqueue(photoListRequest);
            }
        }
    }

    /**
     * Asks for confirmation; the Session listener carries the photo and friend ids for the report.
     */
    final void reportPhoto(long friendId, long photoId) {
        DisplayManager.getUiHandler().showConfirm("Báo xấu ảnh", Strings.getString(314), requestId, new Session(this, photoId, friendId));
    }

    /**
     * Shows a photo, downloading it first if needed; a null or empty url does nothing. The file
     * name is the text after the last '/', so a url ending in /a/b.jpg maps to albumDir + b.jpg.
     * An existing file opens at once. Otherwise free space and a session key are required, and the
     * download reports to UploadListener2 with viewPosition.
     */
    final void downloadPhoto(String url, int viewPosition) {
        if (url != null && !url.equals("")) {
            String filename = url.substring(url.lastIndexOf('/') + 1,
                    url.length());
            boolean fileExist = false;
            String path = AppData.albumDir + filename;
            fileExist = StreamUtil.exists2(path);
            if (fileExist) {
                openViewer(path, viewPosition);
            } else {
                if (!FileStore.hasFreeSpace()) {
                    // Chooses the alert text according to whether file access was denied or space
                    // ran out.
                    if (FileStore.securityDenied) {
                        showAlert(Strings.getString(84),Strings.getString(323), AlertType.ERROR,null);
                    } else {
                        showAlert(Strings.getString(84),Strings.getString(157), AlertType.ERROR,null);
                    }
                    return;
                }
                String sessionKey = "";
                try {
                    sessionKey = Session2.getInstance().getStatus();
                } catch (SessionKeyException e) {
                    // Without a session key no download starts and nothing is shown.
                    return;
                }
                // The session key travels URL-encoded as a query parameter.
                String cloneUrl = "?session_key=" + UrlEncoder.encode(sessionKey, false);
                DisplayManager.getUiHandler().showProgress(Strings.getString(201), Strings.getString(123), 0, new ResetAlbumListener(this));
                uploader = new DownloadManager();
                uploader.enqueue(url, cloneUrl, 101, 100,
                        path, new UploadListener2(this, viewPosition));
            }
        }
    }

    /**
     * A tap on a LoadingPanel opens an options menu for that photo. Mode 140 offers view, choose
     * and report; otherwise it offers comment and view, plus delete or report. Soft command -104
     * releases the grid and leaves; the refresh id reloads from the server unless a load is
     * running.
     */
    public final void handleEvent(CommandEvent event) {
        if (event.getSource() instanceof LoadingPanel) {
            long now = System.currentTimeMillis();
            if (now - lastClickTime > 500) {
                lastClickTime = now;
                LoadingPanel panel = (LoadingPanel) event.getSource();
                RoomInfo info = panel.getContent();
                int currentSelection = panel.getTabIndex();
                if (info != null) {
                    ComposeScreen menu = new ComposeScreen("Tùy chọn",
                            getMenuPosition());
                    if (mode == 140) {
                        menu.addItem(viewImageCommand);
                        menu.addItem(chooseCommand);
                        menu.addItem(reportCommand);
                        menu.setListener(new SyncResultListener(this, menu, currentSelection, info));
                        // Soft commands are cleared while the menu is up.
                        getCommandList().clear();
                        menu.showDialog();
                    } else {
                        menu.addItem(commentCommand);
                        menu.addItem(viewImageCommand);
                        // Delete is offered only when the friend's timestamp equals
                        // AppData.lastLoginTime; otherwise report takes its place.
                        if (friend != null && friend.getTimestamp() == AppData.lastLoginTime) {
                            menu.addItem(deleteImageCommand);
                        } else {
                            menu.addItem(reportCommand);
                        }
                        menu.setListener(new PhotoMenuListener(this, menu, currentSelection, info));
                        getCommandList().clear();
                        menu.showDialog();
                    }
                }
            }
            return;
        }
        if (event.getSourceItem() == null) {
            return;
        }
        int id = event.getSourceItem().getId();
        if ((id == -104)) {
            photoList.release();
            photoList = null;
            resetSelection();
        } else if (id == refreshId && !loading) {
            refreshPending = true;
            loadPhotos(true);
        }
    }

    private void openViewer(String filename, int viewPosition) {
        boolean fileExist = StreamUtil.exists2(filename);
        String prefix = "file:///";
        if (fileExist && filename.startsWith(prefix)) {
            String filenameAdjusted = filename.substring(
                    prefix.length(), filename.length());
            int colonPos = filename.indexOf(":/", prefix.length());
            String volumeName = filenameAdjusted;
            if ((colonPos > prefix.length()) && (colonPos <= filename.length())) {
                String driveLetter = filename.substring(prefix.length(), colonPos);
                volumeName = driveLetter.toUpperCase() + filename.substring(colonPos);
            }
            Bundle bundle = new Bundle();
            if (friend != null) {
                bundle.putValue("FRIEND", friend);
            }
            bundle.setPhotoIndex(viewPosition);
            Container currentContainer = getCurrentContainer();
            bundle.setContainer(currentContainer.content);
            bundle.setType(24);
            // Only a positive album id is passed on, as text, the form the constructor parses.
            if (albumId > 0L) {
                bundle.putValue("albumId", String.valueOf(albumId));
            }
            bundle.setMode(mode);
            MessageStack.push(bundle);
            photoList.release();
            photoList = null;
            // Replies to requests issued before leaving no longer match.
            requestId = -1;

            Bundle routeBundle = new Bundle();
            if (volumeName != null) {
                routeBundle.putValue("ImagePath", prefix + volumeName);
            } else {
                routeBundle.putValue("ImagePath", "");
            }
            DisplayManager.getInstance().showImageViewer(routeBundle);
        } else {
            showAlert(Strings.getString(84),Strings.getString(99), AlertType.ERROR,null);
        }
    }

    public final void releaseView() {
        photoList.release();
    }

    public static void closeDialogs() {
        DisplayManager.getUiHandler().dismissProgress();
    }

    /**
     * Acts only on replies for the current requestId. A non-empty photo list is cached in
     * ContactStore under albumId and shown. A delete reply passes selectedIndex to the grid and
     * removes that entry from the cached snapshot when it is in range. A report reply shows a
     * confirmation.
     */
    public final void onRequestSuccess(Response response) {
        if (response instanceof PhotoListRequest) {
            if (response.getPosition() != requestId) {
                return;
            }
            DisplayManager.getUiHandler().dismissProgress();
            photos = ((PhotoListRequest) response).getPhotos();
            if (photos != null) {
                if (!photos.isEmpty()) {
                    ContactStore.getInstance().setSnapshot(photos, albumId);
                    photoList.populateWhenReady(photos, 0, 0);
                } else {
                    showError(Strings.getString(169));
                }
            }
            // Allows the refresh command again.
            loading = false;
        } else if (response instanceof PhotoDeleteRequest) {
            if (response.getPosition() != requestId) {
                return;
            }
            DisplayManager.getUiHandler().dismissProgress();
            DisplayManager.getUiHandler().dismissProgress();
            showAlert(Strings.getString(176),Strings.getString(304), AlertType.INFO,null);
            photoList.openItem(selectedIndex);

            if (ContactStore.getInstance().getSnapshot(albumId) != null) {
                int count = ContactStore.getInstance().getSnapshot(albumId).size();
                if (selectedIndex >= 0 && selectedIndex < count) {
                    ContactStore.getInstance().getSnapshot(albumId).removeElementAt(selectedIndex);
                }
            }
            selectedIndex = -1;
        } else if (response instanceof AbuseReportRequest) {
            if (response.getPosition() != requestId) {
                return;
            }
            DisplayManager.getUiHandler().dismissProgress();
            showAlert(Strings.getString(176),"Đã báo nội dung xấu thành công", AlertType.INFO,null);
        }
    }

    private static void showAlert(String title, String message, AlertType type, Listener2 l) {
        DisplayManager.getUiHandler().showAlert(title, message, type, l);
    }

    public final void onRequestCancel(Response response) {
    }

    /**
     * An error for the current request closes the progress dialog. A list or delete request whose
     * getDuration is above 0 goes back on TaskQueue. Otherwise its getVolume code picks the text:
     * -606 and -607 share one, 1001 has its own (and -500 for lists), and ErrorText.format appends
     * the code.
     */
    public final void onRequestError(Response response) {
        if (response.getPosition() == requestId) {
            DisplayManager.getUiHandler().dismissProgress();
        }
        String text;
        String volumeMessage;
        if (response instanceof PhotoListRequest) {
            if (response.getPosition() != requestId) {
                return;
            }
            PhotoListRequest request = (PhotoListRequest) response;
            if (request.getDuration() > 0) {
                TaskQueue.getInstance().enqueue(response);
                return;
            }
            loading = false;
            switch (response.getVolume()) {
                case -606:
                case -607:
                    text = Strings.getString(36);
                    break;
                case 1001:
                    String base = Strings.getString(169);
                    showError(base + ErrorText.format(response.getVolume()));
                    return;
                case -500:
                    text = Strings.getString(338);
                    break;
                default:
                    text = Strings.getString(94);
            }
            showError(text + ErrorText.format(response.getVolume()));
            return;
        }
        if (response instanceof AbuseReportRequest) {
            if (response.getPosition() != requestId) {
                return;
            }
            switch (response.getVolume()) {
                case -606:
                case -607:
                    text = Strings.getString(36);
                    break;
                default:
                    text = Strings.getString(94);
            }
            volumeMessage = text + ErrorText.format(response.getVolume());

            DisplayManager.getUiHandler().showAlert(Strings.getString(84),volumeMessage, AlertType.ERROR,null);
            return;
        }
        if (response instanceof PhotoDeleteRequest) {
            if (response.getPosition() != requestId) {
                return;
            }
            DisplayManager.getUiHandler().dismissProgress();
            PhotoDeleteRequest request = (PhotoDeleteRequest) response;
            if (request.getDuration() > 0) {
                TaskQueue.getInstance().enqueue(response);
                return;
            }
            switch (response.getVolume()) {
                case -606:
                case -607:
                    text = Strings.getString(36);
                    break;
                case 1001:
                    String base = Strings.getString(169);
                    showError(base + ErrorText.format(response.getVolume()));
                    return;
                default:
                    text = Strings.getString(94);
            }
            showError(text + ErrorText.format(response.getVolume()));
        }
    }

    /**
     * Static accessors through which the menu and listener classes reach this screen's private
     * state.
     */
    static boolean isRefreshPending(AlbumPhotoScreen screen) {
        return screen.refreshPending;
    }

    /**
     * Clears the refresh flag and returns false.
     */
    static boolean clearRefreshPending(AlbumPhotoScreen screen, boolean next) {
        screen.refreshPending = false;
        return false;
    }

    static AlertType2 getFriend(AlbumPhotoScreen screen) {
        return screen.friend;
    }

    /**
     * Opens the viewer for a file already on disk at the given index.
     */
    static void downloadPhotoFor(AlbumPhotoScreen screen, String filePath, int index) {
        screen.openViewer(filePath, index);
    }
}
