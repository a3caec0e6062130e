/*
 * List cell renderer that reconfigures one shared cell for each row and paints it.
 * getCellComponent fills in the label, badges and avatar from the row's data object, and paint
 * draws them in a 65-pixel-high row. Avatar images may load asynchronously with this cell as the
 * listener, and onResult then repaints the owner component. A row whose id is -113 is rendered by
 * a title bar, and a null row by a placeholder widget.
 */
package unnamed;

final public class ListCell extends Container implements Focusable, FocusRenderer {

	private Widget item;
	private Component owner;
	private String label;
	private Image2 avatar, badge, groupBadge;
	/**
	 * Decides whether getCellComponent takes the avatar URL from the sticker set instead of the
	 * avatar set.
	 */
	private boolean secondary;
	private Image2 contactBadge;
	private TitleBar titleBar;

	/**
	 * Row size is the screen width by 65; getHeight and getMinHeight report its height regardless
	 * of setHeight.
	 */
	private Size size;
	private boolean contact;

	// The flag is set to the value of the argument.
	public final void setSecondary(boolean secondary) {
		this.secondary = secondary;
	}

	public final void setOwner(Component owner) {
		this.owner = owner;
	}

	// Other names the screens use for setOwner and setSecondary.
	public final void attach(Component owner) {
		setOwner(owner);
	}

	public final void attachTo(Component owner) {
		setOwner(owner);
	}

	public final void bind(Component owner) {
		setOwner(owner);
	}

	public final void setListener(Component owner) {
		setOwner(owner);
	}

	public final void setMultiSelect(boolean secondary) {
		setSecondary(secondary);
	}

	public ListCell() {
		size = new Size(AppData.screenWidth, 65);
		contact = false;
		item = new Widget();
		owner = null;
		secondary = false;
		titleBar = new TitleBar();
		item.getStyle().setOpacity(255);
		item.getStyle().setBackground(7372177);
		contactBadge = Colors.loadImage("153");
		setHeight(65);
		setWidth(65);
		groupBadge = Colors.loadImage("47");
	}

	public final Size getSize() {
		return size;
	}

	public final int getHeight() {
		return size.getHeight();
	}

	public final int getMinHeight() {
		return size.getHeight();
	}

	public final void paint(Graphics2 g) {
		// Layout runs left to right: the avatar sits 5 pixels in, then the contact badge, then the
		// label; a 50-pixel avatar in the 65-pixel row is drawn 7 pixels below the top.
		int xx = getX() + 5;
		int yy = getY();
		if (avatar == null) {
			// Fallback for when paint runs before getCellComponent has set an avatar.
			avatar = Colors.icon("8").scale(50, 50);
		}
		g.drawImage(avatar, xx, yy + (size.getHeight() - avatar.getHeight()) / 2);
		xx += avatar.getWidth() + 5;
		g.setColor(0xFFFFFF);
		g.setFont(Colors.font);
		if (contact && contactBadge != null) {
			g.drawImage(contactBadge, xx, getY() + (size.getHeight() - contactBadge.getHeight()) / 2);
			xx += contactBadge.getWidth() + 2;
		}
		if (label != null) {
			g.setFont(Colors.font);
			// The label is centred vertically, with the font length used as its height.
			g.drawString(label, xx, yy + (size.getHeight() - g.getFont().getLength()) / 2);
		}
		if (badge != null) {
			// The badge is right-aligned to the maximum width, and on a contact row the contact
			// badge is drawn again 10 pixels left of the badge's left edge.
			xx = getX() + (getMaxWidth() - badge.getWidth());
			g.drawImage(badge, xx, yy + (size.getHeight() - badge.getHeight()) / 2);
			xx -= 10;
			if (contact && contactBadge != null) {
				g.drawImage(contactBadge, xx, yy + (size.getHeight() - contactBadge.getHeight()) / 2);
			}
		}
	}

	public final Component getCellComponent(Colors2 view, Object obj, int i, boolean selected) {
		if (obj != null) {
			AlertType2 credentials = (AlertType2) obj;
			// Id -113 gets the title bar instead of this cell.
			if (credentials.getId() == -113) {
				return titleBar;
			}
			String t;
			// A non-empty display name from SyncManager wins over the row's own title.
			if (!(t = SyncManager.getInstance().getDisplayName(credentials.getId())).equals("")) {
				label = t;
			} else {
				label = credentials.getTitle();
			}
			// This is the space left for the label after a 50-pixel avatar and 10 pixels of
			// margin; e.g. screen width 240 with a 16-pixel group badge and no contact leaves 240
			// - 60 - 21 = 159.
			int maxWidth = AppData.screenWidth - 50 - 10;
			if (view.isMultiSelect()) {
				maxWidth -= view.getActionWidth() + 5;
				// Multi-select mode reserves room for the selection control and hides the group
				// badge.
				badge = null;
			} else {
				badge = (credentials.isGroup()) ? groupBadge : null;
				maxWidth -= (badge != null) ? (badge.getWidth() + 5) : 0;
			}
			contact = (DataStore.getInstance().contains(credentials.getId())) ? true : false;
			maxWidth -= (contact && contactBadge != null) ? (contactBadge.getWidth() + 20) : 0;
			// A label wider than the space is cut to the first line that TextWrapper produces for
			// that width.
			if (Colors.font.indexOf(label) > maxWidth) {
				String[] get = TextWrapper.wrap(label, maxWidth, 1, Colors.font, true);
				if (get != null) {
					label = (get.length > 0) ? get[0] : label;
				}
			}
			if (AppData.isTipsEnabled) {
				String url;
				url = (!secondary) ? ((AppData.avatarUrls.contains(credentials.getId())) ? AppData.getAvatarPath(credentials.getId()) : "")
						: ((AppData.stickerUrls.contains(credentials.getId())) ? AppData.getImagePath(credentials.getId()) : "");
				// Only a row marked pending starts a load with this cell as the listener; the mark
				// is cleared so later renders of the same row read the cache only.
				if (view.getLoadStates().isPending(i)) {
					avatar = ImageCache.getInstance().load(url, 50, 100, AppData.cacheFileDir, this);
					view.getLoadStates().setPending(i, false);
				} else {
					avatar = ImageCache.getInstance().loadCached(url, 50, 100);
				}
				// Any avatar is scaled to 50 by 50, with the default icon used when none was
				// available.
				avatar = (avatar != null) ? avatar.scale(50, 50) : Colors.icon("8").scale(50, 50);
			} else {
				avatar = Colors.icon("8").scale(50, 50);
			}
			return this;
		}
		// A null row returns the placeholder widget and leaves the cell unchanged.
		return item;
	}

	public final Component getPlaceholder() {
		return item;
	}

	public final void onResult(String url, Image2 image) {
		// Only a non-null image with an owner set triggers a repaint.
		if (image != null && owner != null) {
			owner.repaint();
		}
	}

	public final void onFailure(String url) {
	}
}
