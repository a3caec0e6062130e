/*
 * Contact list cell: getCellComponent fills this single reused item from a list value and returns
 * it, or returns the placeholder or menu component. paint draws the avatar on the left, the name
 * and message beside it, and, in compact mode, a right-aligned time text. Avatars come from
 * ImageCache, and onResult takes a loaded image and repaints the listener component. The status
 * field records the kind of value bound last, and both paint and onResult branch on it.
 */
package unnamed;

public final class ContactItem extends Container implements Focusable, FocusRenderer {

	private Image2 avatar;
	private Image2 defaultAvatar;
	private Image2 offlineAvatar;
	private String displayName;
	private Component listener;
	private String message;
	private Size size;
	/**
	 * -1 for a ResultStatus, -2 for a PlaceholderContact, -3 for a TimedMessage, as set in
	 * getCellComponent.
	 */
	private int status;
	private String subtitle;
	/**
	 * Returned for null values as an empty row with an opaque background.
	 */
	private Widget view;
	/**
	 * True only after the no-argument constructor: the row is 90 high, text starts 10 below the
	 * top and the time text is drawn; otherwise the row is 75 high and the text is centred.
	 */
	private boolean compact;
	private TitleBar menu;
	private boolean enabled;

	public final void setListener(Component component) {
		this.listener = component;
	}

	public final void bind(Component component) {
		setListener(component);
	}

	/**
	 * The byte is not read; it only selects this constructor, which builds the 75-pixel row and
	 * scales both fallback avatars to 50x50.
	 */
	public ContactItem(byte unused) {
		status = -1;
		view = new Widget();
		displayName = "";
		message = "";
		subtitle = "";
		this.compact = false;
		this.size = new Size(AppData.screenWidth, 75);
		this.enabled = true;
		listener = null;
		menu = new TitleBar();
		view.getStyle().setBgTransparency(255);
		view.getStyle().setBgColor(7372177);
		defaultAvatar = Colors.createImage("143").scale(50, 50);
		offlineAvatar = Colors.createImage("144").scale(50, 50);
		setPreferredHeight(size.getHeight());
		setMinimumHeight(size.getHeight());
	}

	/**
	 * Builds the base row, then switches to compact and resets the preferred and minimum heights
	 * to 90.
	 */
	public ContactItem() {
		this((byte) 0);
		this.compact = true;
		this.size = new Size(AppData.screenWidth, 90);
		setPreferredHeight(size.getHeight());
		setMinimumHeight(size.getHeight());
	}

	public final Size getSize() {
		return size;
	}

	/**
	 * Width and height come from size, not from layout bounds; paint uses super.getWidth() to
	 * place the time text.
	 */
	public final int getWidth() {
		return size.getWidth();
	}

	public final int getHeight() {
		return size.getHeight();
	}

	public final void paint(Graphics2 g) {
		int i = getX() + 5;
		int j = getY();
		// Used when nothing was bound yet: a message row gets image "8" and every other status the
		// default avatar.
		if (avatar == null) {
			if ((status == -2)) {
				avatar = defaultAvatar;
			} else {
				if ((status != -3))
					avatar = defaultAvatar;
				else
					avatar = Colors.getImage("8");
			}
		}
		g.drawImage(avatar, i, j + (size.getHeight() - avatar.getHeight()) / 2);
		int k = i + (avatar.getWidth() + 5);
		// l is 1 when there is no message and 0 when there is one.
		int l = (message == null) || (message.equals("")) ? 1 : 0;
		int textHeight = 0;
		// Height of the text block used for centring: both lines for a name with a message or a
		// disabled message row, the title line for a message without a name, the text line for a
		// name alone, and 0 when both are empty. Example: row 75, fonts 16 and 14, both lines, so
		// textHeight is 30 and textY is y plus 22.
		if (((enabled == false) && (status == -3)) || ((!displayName.equals("")) && (l == 0))) {
			textHeight = Colors.titleFont.getHeight() + Colors.textFont.getHeight();
		} else if ((displayName.equals("")) && (l == 0)) {
			textHeight = Colors.titleFont.getHeight();
		} else if ((!displayName.equals("")) && (l != 0)) {
			textHeight = Colors.textFont.getHeight();
		}
		int textY;
		if (!compact) {
			textY = getY() + (size.getHeight() - textHeight) / 2;
		} else
			textY = getY() + 10;
		g.setColor(16777215);
		g.setFont(Colors.titleFont);
		// A non-empty time text lifts the whole block by 5 pixels.
		if ((this.subtitle != null) && (!"".equals(this.subtitle)))
			textY -= 5;
		g.drawString(displayName, k, textY);
		textY += Colors.titleFont.getHeight() + 2;
		// The message line is drawn only for message rows.
		if ((status == -3) && (l == 0)) {
			g.setColor(9407886);
			g.setFont(Colors.textFont);
			g.drawString(message, k, textY);
		}
		// Right-aligned 8 pixels from the right edge and 2 above the bottom; an empty time text is
		// still drawn.
		if ((this.subtitle != null) && (compact)) {
			g.setColor(10066329);
			g.setFont(Colors.textFont);
			g.drawString(subtitle, getX() + super.getWidth() - g.getFont().stringWidth(subtitle) - 8, getY() + size.getHeight() - g.getFont().getHeight() - 2);
		}
	}

	/**
	 * Each call resets message and time text and then sets the name and avatar for this row,
	 * because the same instance paints every row.
	 */
	public final Component getCellComponent(Colors2 list, Object value, int index, boolean selected) {
		if (value != null) {
			String avatarUrl = "";
			String suffix = null;
			message = "";
			subtitle = "";
			if ((value instanceof ResultStatus)) {
				status = -1;
				ResultStatus result = (ResultStatus) value;
				if ((AppData.avatarUrls.containsKey(result.getCode())))
					avatarUrl = (String) AppData.avatarUrls.get(result.getCode());
				displayName = result.getText();
			} else if ((value instanceof PlaceholderContact)) {
				status = -2;
				PlaceholderContact contact = (PlaceholderContact) value;
				if ((AppData.avatarUrls.containsKey(contact.getId())))
					avatarUrl = (String) AppData.avatarUrls.get(contact.getId());
				displayName = contact.getName().trim();
				suffix = " (" + contact.getType() + ")";
			} else if ((value instanceof TimedMessage)) {
				TimedMessage item = (TimedMessage) value;
				// Id -113 returns the menu bar component in place of a contact row.
				if ((item.getId() == -113L)) {
					return menu;
				} else {
					status = -3;
					if ((AppData.avatarUrls.containsKey(item.getId())))
						avatarUrl = (String) AppData.avatarUrls.get(item.getId());
					String alias;
					// A non-empty name from SyncManager wins over the message's own name.
					if (!(alias = SyncManager.getInstance().getDisplayName(item.getId())).equals(""))
						displayName = alias;
					else
						displayName = item.getName();
					// An unformatted message is formatted now and shows no text on this pass; a
					// later render reads getDisplayText.
					if (item.isFormatted()) {
						message = item.getDisplayText();
					} else {
						item.formatDisplay();
						message = "";
					}
					subtitle = item.getTime() >= 0L ? item.getTimeText() : "";
				}
			}
			if ((avatarUrl != null) && (!avatarUrl.equals(""))) {
				if (status == -3) {
					// With tips off, message rows use image "8" and skip remote avatars.
					if (AppData.isTipsEnabled) {
						// A checked model row means the avatar still needs loading: the load
						// starts with this as callback and the flag is cleared so it starts once;
						// otherwise only the cached copy is read.
						if ((list.getModel().isChecked(index))) {
							avatar = ImageCache.getInstance().load(avatarUrl, "", 50, 100, AppData.cacheFileDir, this);
							list.getModel().setChecked(index, false);
						} else {
							avatar = ImageCache.getInstance().getCached(avatarUrl, 50, 100);
						}
					} else
						avatar = Colors.getImage("8");
				} else {
					if ((list.getModel().isChecked(index))) {
						avatar = ImageCache.getInstance().load(avatarUrl, "", 50, 100, AppData.cacheFileDir, this);
						list.getModel().setChecked(index, false);
					} else {
						avatar = ImageCache.getInstance().getCached(avatarUrl, 50, 100);
					}
				}
			} else if ((status == -2)) {
				avatar = offlineAvatar;
			} else {
				if ((status == -3)) {
					avatar = Colors.getImage("8");
				} else
					avatar = defaultAvatar;
			}
			// The suffix width is taken off first so " (type)" stays visible. Example: content
			// width 200 and suffix width 40 leave 160, the name is cut to its first wrapped line,
			// and then the suffix is added.
			int maxWidth = Display2.contentWidth;
			if (suffix != null)
				maxWidth -= Colors.titleFont.stringWidth(suffix);
			if (displayName != null)
				if (Colors.titleFont.stringWidth(displayName) > maxWidth) {
					String[] lines;
					if ((lines = TextWrapper.wrap(displayName, maxWidth, 1, Colors.titleFont, true)) == null || lines.length <= 0) {
						displayName = "";
					} else {
						displayName = lines[0].trim();
						if (suffix != null)
							displayName += suffix;
					}
				} else if (suffix != null) {
					displayName += suffix;
				}
		} else
			return view;
		return this;
	}

	public final Component getPlaceholder() {
		return view;
	}

	/**
	 * Only message rows keep the image, scaled to 50x50; status is whatever the last bound row
	 * set. Without a listener or an image, the result is dropped.
	 */
	public final void onResult(String url, Image2 image) {
		if (image != null && listener != null) {
			if (status == -3) {
				avatar = image.scale(50, 50);
			}
			listener.repaint();
		}
	}

	public final void onFailure(String text) {
	}
}
