/*
 * Dialog form with a title, a 120-pixel image and two buttons; either button destroys the form and
 * then calls onAccept(1) or onReject(1) on the listener, if one is set. The image starts as a
 * fixed icon, and onShow swaps in the cached picture or starts loading it. showLater posts a
 * LayoutTask for this form to AppContext.
 */
package unnamed;

public final class ConversationScreen extends BaseForm implements HandlerCallback {

	private Button cancelButton;
	private Button okButton;
	private String imagePath = "";
	private Listener2 listener;
	protected Widget messageView;

	/**
	 * Events from any other source are ignored, and the listener is read at click time, so it may
	 * be set after construction.
	 */
	public final void handleEvent(CommandEvent event) {
		if (event.getSource() == null) {
			return;
		}
		if (event.getSource() == okButton) {
			destroy();
			if (listener != null) {
				listener.onAccept(1);
			}
		} else if (event.getSource() == cancelButton) {
			destroy();
			if (listener != null)
				listener.onReject(1);
		}
	}

	public ConversationScreen(String title, String buttonText, String imageUrl) {
		new Option("Hủy", -200);
		setLayout(new Layout2());
		imagePath = imageUrl;
		new Option(buttonText, -100);
		cancelButton = new Button("Hủy");
		Display2.styleButton(cancelButton);
		cancelButton.addListener((HandlerCallback) this);
		okButton = new Button(buttonText);
		Display2.styleButton(okButton);
		okButton.addListener((HandlerCallback) this);
		getContentStyle().setBgColor(3094848);
		getContentStyle().setBorder(Border.createRounded(20, 20));
		// The title goes north and the image in the centre; the buttons sit below in one row of
		// two, OK first.
		Container contentPanel = new Container(new Layout2());
		messageView = new Widget();
		messageView.setPreferredSize(new Size(120, 120));
		messageView.setIcon(Colors.getImage("128"));
		messageView.getStyle().setAlignment(4);
		Widget titleLabel = new Widget(title);
		titleLabel.getStyle().setFont(Colors.textFont);
		titleLabel.getStyle().setFgColor(16777215);
		titleLabel.getStyle().setAlignment(4);
		titleLabel.getStyle().setPadding(5, 5, 2, 2);
		contentPanel.add("North", titleLabel);
		contentPanel.add("Center", messageView);
		Display2.styleContainer(contentPanel);
		contentPanel.getStyle().setTransparency(0);                          // the dialog's dark colour under the white question
		contentPanel.getStyle().setPadding(0, 5, 5, 5);
		add("Center", contentPanel);
		Container buttonPanel = new Container(new GridLayout(1, 2));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add("South", buttonPanel);
	}

	protected final void onShow() {
		super.onShow();
		Image2 cached;
		// The same 120 and 100 arguments are used for the cache lookup and for the load; a cached
		// picture is cropped to 120x120 from its top-left corner and no load starts.
		if ((cached = ImageCache.getInstance().getCached(imagePath, 120, 100)) != null) {
			messageView.setIcon(Image2.crop(cached, 0, 0, 120, 120));
			return;
		}
		// On a cache miss, PhotoThumbCallback receives the loaded image for this form.
		ImageCache.getInstance().load(imagePath, "", 120, 100, AppData.cacheFileDir, new PhotoThumbCallback(this));
	}

	/** Shows the dialog once the current event is done (not the toolkit's onHide, which runs when the dialog goes). */
	public final void showLater() {
		AppContext.getInstance().post(new LayoutTask(this));
	}

	public final void setListener(Listener2 callback) {
		listener = callback;
	}

}
