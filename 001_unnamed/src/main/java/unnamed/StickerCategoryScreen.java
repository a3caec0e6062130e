/*
 * Shows one sticker category passed in a Bundle, with its icon, name, an action button, a download
 * button and a preview image. On first show it posts an AvatarLoader to load the icon and preview.
 * Edit and download dispatch a presence request for the category kind and keep its sequence in
 * pendingRequestId, so only matching type-172 replies are handled. Ordinal-3 categories are queued
 * to StickerCache straight from the reply. Other categories gather item ids for a MessageLoader,
 * and onViewChanged later queues the stored items and swaps the buttons. AppData.lastStatus is
 * used as a counter that limits how many edits are allowed.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class StickerCategoryScreen extends BaseScreen implements HandlerCallback, ViewListener, ItemCallback {

    private int CMD_EDIT = 110;
    private int CMD_DELETE = 1101;
    private int CMD_DOWNLOAD = 1102;
    
    private Option backCommand      = new Option(Strings.get(26),   -104);
    private Option blankCommand     = new Option("",  -109);
    /**
     * Switches between the edit command (string 74) and the delete command (string 67) as the
     * category is added or removed.
     */
    private Option actionCommand;
    private Option downloadCommand  = new Option(Strings.get(260),  CMD_DOWNLOAD);
    
    private StoredRecord  category;  
    private Vector stickers      = new Vector();  

    private Widget iconView;                
    private Button         actionButton;      
    private Button         downloadButton;    
    private MessageLoader  stickerLoader;     
    private Widget previewImage;           
    /**
     * Taken from the bundle key "isHasUpdatesAction". While true, both buttons share a row;
     * onViewChanged clears it after a successful update.
     */
    boolean          needsReload;      
    private Container mainPanel;
    private Widget nameLabel;              
    /**
     * Ensures scheduleLoad runs only on the first onFirstShow.
     */
    private boolean          firstShow;        
    /**
     * Sequence of the last dispatched request. Replies with any other id are ignored, and -1 means
     * nothing is pending.
     */
    int     pendingRequestId;

    /**
     * Missing bundle keys fall back to downloadable = true, no update mode and a null category; a
     * null category shows an empty title.
     */
    public StickerCategoryScreen(Bundle bundle) {
        super(Strings.get(74));
        this.iconView     = null;    
        this.actionButton   = null;    
        this.downloadButton = null;    
        this.actionCommand  = new Option(Strings.get(74),  CMD_EDIT);  
        this.stickerLoader  = null;    
        this.previewImage = new PlaceholderItem(this);  
        this.needsReload    = false;   
        this.mainPanel      = null;    
        this.firstShow      = true;    
        this.pendingRequestId = -1;    
        
        AppContext.getInstance().setTitle(Strings.get(74));
        boolean isDownloadable = true;  
        if (bundle != null) {
            Object catObj = bundle.get("StickerCategory");
            if (catObj != null) {
                this.category = (StoredRecord)catObj;
            }
            
            Object isDownObj = bundle.get("isDownloadable");
            if (isDownObj != null) {
                isDownloadable = ((Boolean)isDownObj).booleanValue();
            }
            
            Object isUpdObj = bundle.get("isHasUpdatesAction");
            if (isUpdObj != null) {
                needsReload = ((Boolean)isUpdObj).booleanValue();
            }
        }
        
        // Soft commands are back (-104) and a blank placeholder.
        Vector cmds = new Vector();
        cmds.addElement(backCommand);
        cmds.addElement(blankCommand);
        getCommands().setItems(cmds);
        
        setHandler((HandlerCallback)this);
        setScrolling(false);
        setLayout(new Layout2());
        
        mainPanel = new Container(new Layout2());
        iconView  = new Widget(Colors.loadIcon("8"));
        

        String title;
        if (this.category != null) {
            title = category.getName();
        } else {
            title = "";
        }
        
        nameLabel = new Widget(title);
        nameLabel.getStyle().setForeground(Colors.TEXT);
        
        

        downloadButton = new Button(downloadCommand);
        Display2.setStyle(downloadButton, Colors.BUTTON_STYLE);
        Display2.show(downloadButton);
        
        // A non-downloadable category gets the delete command, and its button starts hidden.
        if (!isDownloadable) {
            actionCommand = new Option(Strings.get(67), CMD_DELETE);
        } else {
            actionCommand = new Option(Strings.get(74), CMD_EDIT);
        }
        
        actionButton = new Button(actionCommand);
        Display2.setStyle(actionButton, Colors.BUTTON_STYLE);
        
        if (!isDownloadable) {
            Display2.hide(actionButton);
        } else {
            Display2.show(actionButton);
        }
        
        actionButton.getStyle().setPadding(5, 5, 5, 5);
        actionButton.getFocusStyle().setPadding(5, 5, 5, 5);
        actionButton.getPressStyle().setPadding(5, 5, 5, 5);
        downloadButton.getStyle().setPadding(5, 5, 5, 5);
        downloadButton.getFocusStyle().setPadding(5, 5, 5, 5);
        downloadButton.getPressStyle().setPadding(5, 5, 5, 5);
        
        layoutButtons();
        
        mainPanel.add("West",   iconView);
        mainPanel.add("Center", nameLabel);
        
        
        
        add("North", mainPanel);
        mainPanel.getStyle().setPadding(5, 5, 5, 5);
        Display2.register(mainPanel);
        add("Center", previewImage);
        
        getStyle().setBackground(3094848);
    }

    /**
     * In update mode the action and download buttons go side by side in a 1x2 grid. Otherwise the
     * action button is detached from any earlier parent, such as that grid, before being placed
     * alone in the south slot. onViewChanged calls this again after clearing needsReload.
     */
    final void layoutButtons() {
        if (needsReload) {
            Container btnRow = new Container(new GridLayout(1, 2));
            btnRow.add(actionButton);
            btnRow.add(downloadButton);
            mainPanel.add("South", btnRow);
        }
        else {
            if (actionButton.getParent() != null) {
                actionButton.getParent().detach(actionButton);
            }
            mainPanel.add("South", actionButton);
        }
    }

    
    /**
     * The image is applied by an ImageSetter posted to the app context; showError posts null.
     */
    final void postOnUi(Image2 img) {
        AppContext.getInstance().post(new ImageSetter(this, img));
    }
    


    protected final void onFirstShow() {
        super.onFirstShow();
        if (firstShow) {
            firstShow = false;
            scheduleLoad();
        }
    }
    
    private void scheduleLoad() {
        AppContext.getInstance().post(new AvatarLoader(this));
    }
    

    /**
     * Asks ImageCache for the category address with LoaderCallback. A non-null return is scaled to
     * 360x360 at once; a null category does nothing.
     */
    final void loadPreview() {
        if (this.category != null) {
            Image2 previewImg = ImageCache.getInstance().load(
                    this.category.getAddress(), -1, 100, AppData.cacheFileDir, new LoaderCallback(this));
            
            if (previewImg != null) {
                previewImage.setImage(previewImg.scale(360, 360));
            }
        }
    }
    
    protected final void onHide() {
        super.onHide();
        AppContext.getInstance().post(new ScreenUpdater(this));
    }
    
    public final void handleEvent(CommandEvent event) {
        final Option cmd = event.getCommand();
        if (cmd != null) {
            final int cmdId = cmd.getId();
            // Back clears the pending id so late replies are dropped, then dispatches.
            if (cmdId == -104) {
                pendingRequestId = -1;
                DisplayManager.getInstance().dispatchCommand();
                return;
            }
            
            if (cmdId == CMD_EDIT) {
                // The counter is incremented after a successful non-update load in onViewChanged
                // and decremented on removal in refreshAfter. At 10 or more the edit is refused
                // with an alert that quotes the limit of 10.
                if (AppData.lastStatus >= 10) {
                    DisplayManager.getUiHandler().showAlert(
                        Strings.get(84),
                        Strings.get(366) + " " + 10 + " " + Strings.get(367), 
                        AlertType.ERROR, null);
                    return;
                }
                
                String promptMsg = Strings.get(361) + " " + this.category.getName() + "...";
                // The prompt, with a CancelListener, is shown before the request goes out.
                DisplayManager.getUiHandler().showPrompt(
                    Strings.get(201), promptMsg, -1, new CancelListener(this));
                
                if (this.category != null) {
                    int kind = this.category.getKind();
                    RequestPacket req = RequestPacket.createPresenceRequest(kind, this);
                    // Stored so that onAccepted and onRejected act only on this request's reply.
                    pendingRequestId = req.getSequence();
                    Dispatcher.getInstance().dispatch(req);
                }
            }
            else if (cmdId == CMD_DELETE) {
                if (this.category != null) {
                    String pluralStr;
                    // Ordinal 3 picks one of two fixed message fragments.
                    if (this.category.getOrdinal() == 3) {
                        pluralStr = "k\u00ed t\u1ef1 \"";
                    } else {
                        pluralStr = "\u1ea3nh \u0111\u1ed9ng \"";
                    }
                    
                    String confirmMsg = "B\u1ea1n mu\u1ed1n x\u00f3a b\u1ed9 " + pluralStr + this.category.getName() + "\"?";
                    String deleteStr = Strings.get(67);
                    // Deletion goes ahead only through the ScreenCloseListener on the confirm
                    // dialog.
                    DisplayManager.getUiHandler().showConfirm(
                        deleteStr, confirmMsg, deleteStr, Strings.get(163), 1, 
                        new ScreenCloseListener(this));
                }
            }
            else if (cmdId == CMD_DOWNLOAD) {
                String promptMsg = Strings.get(402) + " " + this.category.getName() + "...";
                DisplayManager.getUiHandler().showPrompt(
                    Strings.get(201), promptMsg, -1, new ClearTargetListener(this));
                
                if (this.category != null) {
                    // Passing true queues removal of the cached kind and reloads, but leaves the
                    // buttons and counter alone.
                    refreshAfter(true);
                    int kind = this.category.getKind();
                    RequestPacket req = RequestPacket.createPresenceRequest(kind, this);
                    pendingRequestId = req.getSequence();
                    Dispatcher.getInstance().dispatch(req);
                }
            }
        }
    }
    
    // Resets the scroll position of the topmost stacked entry of kind 29/157.
    private static void clearMarker() {
        // Scans from the last index down and stops at the first match; null entries are skipped,
        // and if nothing matches nothing changes.
        for (int i = MessageStack.size() - 1; i >= 0; i--) {
            Bundle entry = MessageStack.get(i);
            if (entry != null) {
                int entryId = entry.getId();
                if (entryId == 29 && entry.getMode() == 157) {
                    entry.setScrollY(0);
                    entry.setScrollX(0);
                    return;
                }
            }
        }
    }

    /**
     * Always queues deletion of the category kind, clears the marker and schedules a reload. With
     * false (a removal) it also restores a visible edit button, revalidates and decrements the
     * counter without going below 0.
     */
    final void refreshAfter(boolean isRefresh) {
        StickerCache.getInstance().queueDelete(this.category.getKind());
        if (!isRefresh) {
            actionCommand = new Option(Strings.get(74), CMD_EDIT);
            
            if (actionButton != null) {
                actionButton.setLabel(actionCommand);
                Display2.show(actionButton);
            }
            
            resetButtons();
            
            if (AppData.lastStatus > 0) {
                AppData.lastStatus--;
            }
        }
        
        clearMarker();
        scheduleLoad();
    }
    
    /**
     * Acts only when the id matches pendingRequestId, the type is 172 and a StickerListParser
     * payload is present.
     */
    public final void onAccepted(Packet packet) {
        int reqId = packet.getRequestId();
        if (reqId != pendingRequestId) {
            return;
        }
        
        short packetType = packet.getType();
        if (packetType != 172) {
            return;
        }
        
        StickerListParser parser = (StickerListParser)packet.getPayload();
        if (parser == null) {
            return;
        }
        
        Vector items = parser.getItems();
        // Ordinal-3 items are cached at once with code 30; a null or empty list shows an error
        // alert instead.
        if (this.category.getOrdinal() == 3) {
            if (this.category != null && items != null && !items.isEmpty()) {
                this.stickerLoader = null;
                resetCategoryTitle();
                showSuccessAlert();
                StickerCache.getInstance().queueSticker(this.category, items, (byte)30);
                clearMarker();
            } else {
                DisplayManager.getUiHandler().clear();
                DisplayManager.getUiHandler().showAlert(
                    Strings.get(84), Strings.get(94), 
                    AlertType.ERROR, null);
            }
        } else {
            // Kept for onViewChanged, which queues them once loading succeeds.
            stickers = items;
            // Collect [group, id] pairs: group 10 for types 1-3, group 11 for types 4-6
            Vector ids = new Vector();
            // For example, an item of type 5 with session 42 adds {11, 42}; items of other types
            // and null items are skipped.
            for (int i = 0; i < items.size(); i++) {
                ChatMode item = (ChatMode)items.elementAt(i);
                if (item != null) {
                    byte type = item.getType();
                    if (type == 2 || type == 1 || type == 3) {
                        ids.addElement(new int[] { 10, item.getSessionId() });
                    } else if (type == 5 || type == 4 || type == 6) {
                        ids.addElement(new int[] { 11, item.getSessionId() });
                    }
                }
            }
            
            // Replaces any earlier loader and gives it this screen as its callback.
            this.stickerLoader = new MessageLoader(this);
            this.stickerLoader.load(ids);
        }
    }
    

    /**
     * An error alert appears only for a type-172 rejection whose id matches the pending request.
     */
    public final void onRejected(Packet packet) {
        int errorCode = packet.getErrorCode();
        short packetType = packet.getType();
        if (packetType == 172) {
            int reqId = packet.getRequestId();
            if (pendingRequestId == reqId) {
                showErrorAlert(errorCode);
            }
        }
    }
    
    private void showSuccessAlert() {
        DisplayManager.getUiHandler().clear();
        DisplayManager.getUiHandler().showAlert(
            Strings.get(176), Strings.get(362), 
            AlertType.INFO, null);
    }
    
    private void showErrorAlert(int errorCode) {
        DisplayManager.getUiHandler().clear();
        String errMsg = Strings.get(55);
        // The message is base string 55 followed by the text for the error code.
        errMsg = errMsg + ErrorText.get(errorCode);
        DisplayManager.getUiHandler().showAlert(
            Strings.get(84), errMsg, AlertType.ERROR, null);
    }
    
    /**
     * Switches to the delete command, hides the action button and revalidates.
     */
    private void resetCategoryTitle() {
        actionCommand = new Option(Strings.get(67), CMD_DELETE);
        if (actionButton != null) {
            actionButton.setLabel(actionCommand);
            Display2.hide(actionButton);
        }
        resetButtons();
    }

    /**
     * Marks the category as present and reloads. If items were stored, it raises the version to
     * the slot when the slot is higher (slot 5 and version 3 give version 5) and queues the items
     * with code 20. In update mode it then moves the action button out of the shared row;
     * otherwise it increments the counter.
     */
    public final void onViewChanged() {
        this.stickerLoader = null;
        resetCategoryTitle();
        showSuccessAlert();
        scheduleLoad();
        
        if (this.category != null && stickers != null && !stickers.isEmpty()) {
            if (this.category.getSlot() > this.category.getVersion()) {
                this.category.setVersion(this.category.getSlot());
            }
            
            StickerCache.getInstance().queueSticker(this.category, stickers, (byte)20);
            clearMarker();
            
            if (needsReload) {
                resetCategoryTitle();
                needsReload = false;
                layoutButtons();
            } else {
                AppData.lastStatus++;
            }
        }
    }
    

    public final void onIndexChanged(int opCode) {
        this.stickerLoader = null;
        // Code -107 is dropped silently; any other code shows an error alert.
        if (opCode != -107) {
            showErrorAlert(opCode);
        }
    }

    /**
     * Static accessors let the helper callbacks reach private fields; getPendingRequest,
     * getProfile and getThumbnail return the same values as getLoader, getCategory and
     * getIconView.
     */
    static Widget getIconView(StickerCategoryScreen s){
        return s.iconView;
    }

    static StoredRecord getCategory(StickerCategoryScreen s){
        return s.category;
    }

    static Widget getPreview(StickerCategoryScreen s){
        return s.previewImage;
    }

    static MessageLoader getLoader(StickerCategoryScreen s){
        return s.stickerLoader;
    }

    static MessageLoader getPendingRequest(StickerCategoryScreen s){
        return getLoader(s);
    }

    static StoredRecord getProfile(StickerCategoryScreen s){
        return getCategory(s);
    }

    static Widget getThumbnail(StickerCategoryScreen s){
        return getIconView(s);
    }

    // The category icon: a loaded image goes to the icon view on the UI thread, then the preview loads.
    final void setAvatar(Image2 img) {
        postOnUi(img);
    }

    final void setImage(Image2 img) {
        postOnUi(img);
    }

    /**
     * Posting null lets the image setter handle a failed load.
     */
    final void showError() {
        postOnUi(null);
    }

    /**
     * Revalidates the layout first, then requests the preview.
     */
    final void refreshDetails() {
        revalidate();
        loadPreview();
    }

    final void resetButtons() {
        revalidate();
    }

    /**
     * Forwards to refreshAfter; true leaves the buttons and counter unchanged.
     */
    final void setWaiting(boolean isRefresh) {
        refreshAfter(isRefresh);
    }

}
