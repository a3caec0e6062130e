/*
 * Dialog form that asks the user to confirm an image: a caption, the image scaled to 120×120, and
 * OK and Cancel buttons. OK with a url shows a progress dialog and starts an Uploader for the
 * given rectangle and image id, with UploadListener handling the outcome. OK without a url, and
 * Cancel, only report back through the MessageSink. Hiding is posted to AppContext as a
 * RebuildRunnable. Resizing runs as a ResizeRunnable, either posted from onShown or run at once by
 * start.
 */
package unnamed;

public final class PhotoSaveTask extends BaseForm implements HandlerCallback, Focusable {
    String avatarUrl;
    private Image2 avatarImage;
    private Widget avatarWidget;
    private int imageId;
    private Rect avatarBounds;
    private Button okButton;
    private Button cancelButton;
    /**
     * May be null; every report checks it first and is skipped if it is.
     */
    MessageSink callback;
    /**
     * Set only when OK is pressed with a url.
     */
    Uploader pendingTask;

    public final void setCallback(MessageSink callback) {
        this.callback = callback;
    }

    public PhotoSaveTask(String avatarUrl, Image2 avatarImage, int x, int y, int width, int height, int imageId) {
        setLayout(new Layout2());
        this.avatarImage = avatarImage;
        this.imageId = imageId;
        this.avatarUrl = avatarUrl;

        // A null image stays null and the widget is built with it.
        if (this.avatarImage != null) {
            this.avatarImage = this.avatarImage.scale(120, 120);
        }

        // Stored as origin plus size; handleEvent turns it into corner coordinates, e.g. x=10,
        // y=20, 100×50 gives 10, 20, 110, 70.
        avatarBounds = new Rect(x, y, width, height);

        okButton = new Button("Đồng ý");
        Display2.applyTheme(okButton);
        Display2.applyButtonTheme(okButton);

        cancelButton = new Button("Hủy bỏ");
        Display2.applyTheme(cancelButton);
        Display2.applyButtonTheme(cancelButton);

        okButton.setHandler((HandlerCallback) this);
        cancelButton.setHandler((HandlerCallback) this);

        getDialogStyle().setBgColor(3094848);
        getDialogStyle().setBorder(Border.createRounded(20, 20));

        Container panel = new Container(new Layout2());

        avatarWidget = new Widget(this.avatarImage);
        avatarWidget.setPreferredSize(new Size(120, 120));
        avatarWidget.getStyle().setAlignment(4);

        Widget captionWidget = new Widget("Bạn có muốn dùng ảnh này?");
        captionWidget.getStyle().setFont(Colors.titleFont);
        captionWidget.getStyle().setFgColor(16777215);
        captionWidget.getStyle().setAlignment(4);
        captionWidget.getStyle().setPadding(5, 5, 2, 2);

        panel.add((Object) "North", (Component) captionWidget);
        panel.add((Object) "Center", (Component) avatarWidget);

        Display2.applyTheme(panel);
        panel.getStyle().setTransparency(0);                          // the dialog's dark colour under the white question
        panel.getStyle().setPadding(0, 5, 5, 5);

        add((Object) "Center", (Component) panel);

        Container buttonPanel = new Container(new GridLayout(1, 2));
        buttonPanel.addComponent(okButton);
        buttonPanel.addComponent(cancelButton);

        add((Object) "South", (Component) buttonPanel);
    }

    public final void onShown() {
        AppContext context = AppContext.getInstance();
        context.post(new ResizeRunnable(this));
    }

    public final void handleEvent(CommandEvent event) {
        // Events with no source are ignored.
        if (event.getSource() == null) {
            return;
        }

        if (event.getSource() == okButton) {
            // Posted, so the dialog closes after this handler returns.
            hideDialog();

            if (avatarUrl == null) {
                notifyCallback((String) null);
            } else {
                String title = Strings.get(25);
                DisplayManager.getUiHandler().showProgress(title, "Đang cập nhật hình đại diện...", 0, new ConfirmListener2(this));

                // Each edge is cast to short, so a value past 32767 wraps to a negative number.
                pendingTask = new Uploader((short) avatarBounds.getX(),
                        (short) avatarBounds.getY(),
                        (short) (avatarBounds.getX() + avatarBounds.getSize().getWidth()),
                        (short) (avatarBounds.getY() + avatarBounds.getSize().getHeight()),
                        (short) imageId,
                        avatarUrl,
                        new UploadListener(this));

                pendingTask.start();
            }
        }

        // A separate if rather than else; a source can match at most one button.
        if (event.getSource() == cancelButton) {
            hideDialog();

            if (callback != null) {
                // Cancel reports null, the same value as OK with no url.
                callback.showWarning(null);
            }
        }
    }

    final void callSuperHide() {
        super.dispose();
    }

    public final void hideDialog() {
        AppContext context = AppContext.getInstance();
        context.post(new RebuildRunnable(this));
    }

    final void notifyCallback(String message) {
        if (callback != null) {
            callback.showWarning(message);
        }
    }

    /**
     * A null image leaves the current picture; the url is not used. revalidate lays the form out
     * again for the new image.
     */
    public final void onResult(String url, Image2 image) {
        if (image != null) {
            avatarImage = image.scale(120, 120);
            avatarWidget.setImage(avatarImage);
            revalidate();
        }
    }

    public final void onFailure(String message) {
    }

    /**
     * Static so that helpers can close the progress dialog; the task argument is not read.
     */
    static void hideProgress(PhotoSaveTask task) {
        DisplayManager.getUiHandler().hideProgress();
    }

    static void resetState(PhotoSaveTask task) {
        hideProgress(task);
    }

    public final void setSink(MessageSink sink) {
        setCallback(sink);
    }

    /** Shows the confirm dialog; again after a failed upload (execute). */
    public final void start() {
        new ResizeRunnable(this).run();                                 // at its margins at once: shown full size first, it left that frame under the smaller one
    }

    /**
     * Same as start.
     */
    public final void execute() {
        start();
    }

    final void showError(String message) {
        notifyCallback(message);
    }
}
