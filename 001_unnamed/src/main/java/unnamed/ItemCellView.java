/*
 * Fills a ListItemView detail pane with one chat message: its image, status icon, kind, label,
 * flags and time text. paintItem takes the image from the play-mode cache, from ImageCache's
 * synchronous lookup, or from an asynchronous ImageCache load whose callback, onResult, asks the
 * controller set through onEvent to refresh. setLayoutMode places the footer and detail pane in
 * the cell.
 */
package unnamed;

public final class ItemCellView extends AbstractWidget implements Focusable {
    private Size preferredSize;
    /**
     * Only its width, 100, is passed to ImageCache as the requested image size.
     */
    private final Size viewSize;
    private ListItemView detailView;
    private Image2 emptyItem;
    private Image2 defaultItem;
    private Image2 errorItem;
    /**
     * May stay null; paintItem then never starts an asynchronous load, and onResult never
     * refreshes.
     */
    private Colors2 controller;

    public final void onEvent(Colors2 colorController) {
        this.controller = colorController;
    }

    public final Size getPreferredSize() {
        return this.preferredSize;
    }

    public final int getPreferredWidth() {
        return this.preferredSize.getWidth();
    }

    public final int getPreferredHeight() {
        return this.preferredSize.getHeight();
    }

    /**
     * The images are kept as default, empty and error images in that order; paintItem shows the
     * default one when no image is found.
     */
    public ItemCellView(Image2 image, Image2 image2, Image2 image3) {
        this.detailView = null;
        this.defaultItem = null;
        this.emptyItem = null;
        this.errorItem = null;
        this.preferredSize = new Size(110, 129);
        setLayout(new Layout2());
        this.detailView = new ListItemView(this);
        this.defaultItem = image;
        this.emptyItem = image2;
        this.errorItem = image3;
        this.viewSize = new Size(100, 100);
    }

    /**
     * Mode 1 uses align 1 and mode 3 uses align 3, with the 10 of padding on opposite sides; any
     * other mode leaves the pane's layout alone but still adds both children.
     */
    public final void setLayoutMode(int i) {
        if (i == 1) {
            ListItemView listItemView = this.detailView;
            listItemView.getLayout().setAlign(1);
            listItemView.getLayout().setPadding(8, 3, 0, 10);
        } else if (i == 3) {
            ListItemView listItemView2 = this.detailView;
            listItemView2.getLayout().setAlign(3);
            listItemView2.getLayout().setPadding(8, 3, 10, 0);
        }
        add((Object) "South", (Component) this.footer);
        add((Object) "Center", (Component) this.detailView);
    }

    public final void paintItem(ChatMessage message, int index) {
        boolean isVisual = ChatMode.isValidType(message.getMediaKind());
        Image2 cachedImage = null;
        int state = message.getState();
        // Only state -152 consults the play-mode image cache; any other state goes straight to
        // ImageCache.
        if (state == -152) {
            byte playMode = message.getPlayMode();
            cachedImage = ImageManager.getInstance().getCachedImage(message.getMediaId(), playMode);
        }
        if (cachedImage == null) {
            Image2 image;
            // The pending flag is cleared before loading, so a later paint of the same index uses
            // the cached lookup instead of starting another load.
            if (this.controller != null && this.controller.getController().isPending(index)) {
                this.controller.getController().setPending(index, false);
                image = ImageCache.getInstance().load(message.getMediaId(), message.getMediaType(), message.getMediaKind(), (byte) 0, this.viewSize.getWidth(), this);
            } else {
                ImageCache.getInstance();
                image = ImageCache.getCached(message.getMediaId(), message.getMediaType(), message.getMediaKind(), (byte) 0, this.viewSize.getWidth());
            }
            if (image != null) {
                // Playback starts only when an image was found and the state is -150.
                if (message.getState() == -150) {
                    message.play();
                }
                this.detailView.setImage(image);
            } else {
                this.detailView.setImage(this.defaultItem);
            }
        } else {
            this.detailView.setImage(cachedImage);
        }
        // For example, an outgoing message with status -15 gets icon "6" and kind -5, while an
        // incoming one gets no icon.
        int uploadStatus = message.getUploadStatus();
        if (uploadStatus == -27) {
            this.detailView.setKind(-4);
            this.detailView.setIcon((Image2) null);
        } else if (uploadStatus == -13 || uploadStatus == -29 || uploadStatus == -11) {
            this.detailView.setIcon(Colors.get("30"));
            this.detailView.setKind(-1);
        } else if (uploadStatus == -15 || uploadStatus == -28) {
            if (message.isOutgoing()) {
                this.detailView.setIcon(Colors.get("6"));
                this.detailView.setKind(-5);
            } else {
                this.detailView.setIcon((Image2) null);
            }
        } else if (uploadStatus == -24 || uploadStatus == -17 || uploadStatus == -31 || uploadStatus == -32) {
            this.detailView.setIcon((Image2) null);
        } else if (uploadStatus == -30) {
            this.detailView.setKind(-4);
            this.detailView.setLabel(Strings.get(35));
            this.detailView.setIcon((Image2) null);
        } else if (message.isOutgoing()) {
            this.detailView.setKind(-5);
            this.detailView.setIcon(Colors.get("6"));
        } else {
            this.detailView.setIcon((Image2) null);
        }
        this.detailView.setHighlighted(isVisual);
        int type = message.getType();
        // Always overwrites the kind set above: type -214 with a visual kind and upload status
        // -100 gives 1115, every other case 1116.
        if (type != -214 || !isVisual) {
            this.detailView.setKind(1116);
        } else if (message.getUploadStatus() == -100) {
            this.detailView.setKind(1115);
        } else {
            this.detailView.setKind(1116);
        }
        // Flags are written only for outgoing messages: status -17 selects, -24 checks, and any
        // other status clears both.
        if (message.isOutgoing()) {
            this.detailView.setSelected(uploadStatus == -17);
            this.detailView.setChecked(uploadStatus == -24);
        }
        this.detailView.setTime(message.getTimeText());
    }

    public final void onFailure(String text) {
    }

    /**
     * Refreshes only when an image arrived and a controller is set.
     */
    public final void onResult(String str, Image2 image) {
        if (image != null && this.controller != null) {
            this.controller.refresh();
        }
    }

    /**
     * Owner must not be null.
     */
    static Image2 getEmptyItem(ItemCellView owner) {
        return owner.emptyItem;
    }

    static Image2 getErrorItem(ItemCellView owner) {
        return owner.errorItem;
    }
}
