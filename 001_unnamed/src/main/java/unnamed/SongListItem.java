/*
 * Renders one chat message as a media list row. paintItem picks a thumbnail from ImageCache or a
 * per-type fallback icon, then an overlay and a status icon, then the status or title text, and
 * hands these with a computed size to the ChoiceItem content panel. The owner set through onEvent
 * holds per-row refresh flags, which decide whether a paint starts an image load or only reads the
 * cache. The owner is repainted when onResult reports a loaded image. Icons are fetched lazily on
 * first need and kept in fields for later paints.
 */
package unnamed;

public final class SongListItem extends AbstractWidget
  implements Focusable
{
    /**
     * Receives everything paintItem computes; updateControls places it in the Center slot.
     */
    private ChoiceItem contentPanel;
    /**
     * Null until onEvent is called; every use is guarded, so without an owner no loads are started
     * and no repaint happens.
     */
    private Colors2 owner;
    final NativeRef font;
    private int maxTextWidth;
    private Image2 detailIcon;
    private Image2 albumIcon;
    private Image2 attachmentIcon;
    private Image2 video;
    private Image2 attachmentOverlay;
    private Image2 ringtone;
    private Image2 videoOverlay;
    private Image2 more;
    private Image2 placeholderIcon;
    private Image2 defaultImage;
    private Image2 hoverImage;
    private Image2 pressedImage;
    /**
     * The width is the requested thumbnail width (height 75); both dimensions size the default
     * sprite.
     */
    private final Size cellSize;

    public final void onEvent(Colors2 owner)
    {
	this.owner = owner;
    }

    /**
     * Alignment and insets change only when disabled and the mode is 1 or 3; other modes keep the
     * current layout, while enabled always uses the same fixed insets.
     */
    public final void updateControls(int nLayoutMode)
    {
	if (!getEnabled())
	{
	    if (nLayoutMode == 1)
	    {
		this.contentPanel.getLayout().setAlignment(1);
		this.contentPanel.getLayout().setInsets(8, 2, 0, 10);
	    }
	    else if (nLayoutMode == 3)
	    {
		this.contentPanel.getLayout().setAlignment(3);
		this.contentPanel.getLayout().setInsets(8, 2, 10, 0);
	    }
	}
	else
	    this.contentPanel.getLayout().setInsets(7, 2, 10, 0);

	add("South", this.footer);

	add("Center", this.contentPanel);
    }

    /**
     * The images may be null; defaultImage is then built lazily from a sprite in paintItem.
     */
    public SongListItem(Image2 defaultImage, Image2 hoverImage, Image2 pressedImage)
    {
	this.font = Colors.defaultFont;

	// Leaves 50 on each side: a 320-wide screen gives 220, the width above which a title is cut to
	// its first wrapped line.
	this.maxTextWidth = AppData.screenWidth - 50 - 50;

	this.defaultImage = null;
	this.hoverImage = null;
	this.pressedImage = null;
	setLayout(new Layout2());

	this.cellSize = new Size(50, 50);

	this.contentPanel = new ChoiceItem(this);
	this.defaultImage = defaultImage;
	this.hoverImage = hoverImage;
	this.pressedImage = pressedImage;
    }

    /**
     * Example: box 100x60 of type -204 gives width 170 and height max(60,80)+40-10+10 = 120.
     */
    public static Size measure(ChatMessage lp)
    {
	int nMessageType = lp.getBoxWidth() + 50 + 20;
	int i = Math.max(lp.getBoxHeight(), 80);
	i += 40;
	int j;
	if ((j = lp.getType()) == -205)
	{
	    // With three items a -205 row grows to 80+40+10+10 = 140; with one it shrinks by 5.
	    if (lp.getView().getItems().size() >= 2)
		i += 10;
	    else
		i -= 5;
	}
	else if (j == -204)
            i -= 10;
	else if ((j == -219) || (j == -217) || (j == -220) || (j == -218))
	    i -= 5;
	return new Size(nMessageType, i + 10);
    }

    public final void paintItem(ChatMessage lp, int i1)
    {
	int state = lp.getState();
	int type = lp.getType();
	String statusText = null;
	String url;
	Image2 image;
	// Type -205 skips image handling, so the panel keeps whatever image and overlay it already
	// had.
	if (type != -205)
	{
	    url = lp.getLinkAlt();
	    // Outgoing messages with no alternate link fall back to the main URL.
	    if ((lp.isOutgoing()) && (url.equals("")))
		url = lp.getUrl();
	    String param = "";
	    // The session parameter is only built for a non-empty URL; if the key cannot be read the
	    // URL is cleared.
	    if (!url.equals(""))
		try
		{
		    // The session key is passed as a query parameter of the image request
		    param = param + "?session_key=" + ErrorFormatter.encode(Session2.getInstance().getStatus(), false);
		}
		catch (SessionKeyException e)
		{
		    url = "";
		}
	    // Outgoing rows always use getUrl, overriding the alternate link and a URL cleared above.
	    if (lp.isOutgoing())
	    {
		url = lp.getUrl();
		// The loading flag is consumed here and turned into this row's refresh flag, so the check
		// just below loads the image in this same paint.
		if (lp.isLoading())
		{
		    lp.clearLoading(false);
		    if (this.owner != null)
			this.owner.getRefreshFlags().set(i1, true);
		}
	    }
	    // Only flagged rows call load, passing this item as listener; clearing the flag first
	    // makes later paints read the cache only.
	    if ((this.owner != null) && (this.owner.getRefreshFlags().isSet(i1)))
	    {
		this.owner.getRefreshFlags().set(i1, false);
		image = ImageCache.getInstance().load(url, param, this.cellSize.getWidth(), 75, AppData.cacheFileDir, this);
	    }
	    else
	    {
		image = ImageCache.getInstance().getCached(url, this.cellSize.getWidth(), 75);
	    }
	    if (this.defaultImage == null)
		this.defaultImage = Colors.getSprite("111").scale(this.cellSize.getWidth(), this.cellSize.getHeight());
	    // The panel is reused between messages, so image and overlay are reset before choosing.
	    this.contentPanel.setImage(this.defaultImage);
	    this.contentPanel.setOverlay(null);
	    if (image != null)
	    {
		this.contentPanel.setImage(image);

                // Overlays appear only over a loaded thumbnail, and only for the four media types.
                if (type == -219)
		{
		    if (this.ringtone == null)
			this.ringtone = Colors.getImage("161");

                    this.contentPanel.setOverlay(this.ringtone);
		}

                else if (type == -217)
		{
		    if (this.attachmentOverlay == null)
		    {
			this.attachmentOverlay = Colors.getImage("162");
		    }

                    this.contentPanel.setOverlay(this.attachmentOverlay);

                }

                else if (type == -218)
		{
		    if (this.videoOverlay == null)
			this.videoOverlay = Colors.getImage("163");

                    this.contentPanel.setOverlay(this.videoOverlay);
		}

                else if (type == -220)
		{
		    if (this.more == null)
			this.more = Colors.getImage("167");

                    this.contentPanel.setOverlay(this.more);
		}

                else
		{
		    this.contentPanel.setOverlay(null);
		}
	    }
	    else
	    {
		// Without a thumbnail, a type-specific icon replaces the image and no overlay is shown.
		this.contentPanel.setOverlay(null);
		if (type == -219)
		{
		    if (this.albumIcon == null)
			this.albumIcon = Colors.getImage("157");

                    this.contentPanel.setImage(this.albumIcon);
		}
		else if (type == -217)
		{
		    if (this.attachmentIcon == null)
			this.attachmentIcon = Colors.getImage("159");

                    this.contentPanel.setImage(this.attachmentIcon);
		}
		else if (type == -218)
		{
		    if (this.video == null)
			this.video = Colors.getImage("160");

                    this.contentPanel.setImage(this.video);
		}

                else if (type == -220)
		{
		    if (this.detailIcon == null)
			this.detailIcon = Colors.getImage("166");

                    this.contentPanel.setImage(this.detailIcon);
		}

                else if (type == -204)
		{
		    if (this.placeholderIcon == null)
			this.placeholderIcon = Colors.getImage("158");

                    this.contentPanel.setImage(this.placeholderIcon);
		}
		else
		{
		    if (this.defaultImage == null)
			this.defaultImage = Colors.getSprite("111").scale(this.cellSize.getWidth(), this.cellSize.getHeight());

                    this.contentPanel.setImage(this.defaultImage);
		}
	    }
	}

        // Cleared first; states matched by no branch end with no icon and a null statusText.
        this.contentPanel.setStatusIcon(null);
	// States -27 and -12 get the same text as -16 but no icon.
	if ((state != -27) && (state != -12))
	{
            if (state == -16)
	    {
		this.contentPanel.setStatusIcon(Colors.getImage("6"));
		if (lp.isOutgoing())
		    statusText = Strings.get(175);
		else
		    statusText = Strings.get(74);
	    }

	    else if ((state == -29) || (state == -13) || (state == -14) || (state == -11) || (state == -33))
	    {
		this.contentPanel.setStatusIcon(Colors.getImage("30"));
		if (lp.isOutgoing())
		    statusText = Strings.get(241);
		else
		    statusText = new StringBuffer().append(Strings.get(213)).append(" ").append(lp.getProgress()).append("%").toString();
	    }
	    else if ((state == -28) || (state == -15))
	    {
		this.contentPanel.setStatusIcon(Colors.getImage("6"));
		if (lp.isOutgoing())
		{
		    // Error -201 gets its own message in both directions.
		    if (lp.getErrorCode() == -201)
			statusText = Strings.get(341);
		    else
			statusText = Strings.get(257);

                }

                else if (lp.getErrorCode() == -201)
		    statusText = Strings.get(341);
		else
		    statusText = Strings.get(256);
	    }

	    else if ((state == -17) || (state == -24))
	    {
                // Other types in these states leave statusText null.
                switch (type)
		{
		case -220:
		    statusText = "Xem chi ti\u1EBFt";
		    break;
                case -205:
		    statusText = Strings.get(194);

                    break;
                case -204:
		    statusText = Strings.get(268);

                    break;
                }

                this.contentPanel.setStatusIcon(null);
	    }

	    else if (state == -30)
	    {
                statusText = Strings.get(35);
		this.contentPanel.setStatusIcon(null);
	    }
	}
	else
	{
	    if (lp.isOutgoing())
		statusText = Strings.get(175);
	    else
		statusText = Strings.get(74);
	    this.contentPanel.setStatusIcon(null);
	}
	// Placeholder caption; replaced below by the duration when the upload status is -100.
	if (type == -205)
        {
            this.contentPanel.setCaption("--:--");
        }

	if ((type == -205) && ((state == -24) || (state == -17) || (state == -31)))
	{
	    if (lp.getUploadStatus() == -100)
	    {
		statusText = "Đang nghe";
		this.contentPanel.setCaption(" " + lp.getDurationText() + " ");
	    }
	    else
	    {
		statusText = "Nghe";
		this.contentPanel.setCaption("--:--");
	    }
	}
	// For these four types the title, or a fixed fallback, overrides any status text chosen above.
	if ((type == -219) || (type == -217) || (type == -220) || (type == -218))
	{
	    if (type == -219)
		statusText = !lp.getTitle().equals("") ? lp.getTitle() : "Album ảnh";
	    else
		statusText = !lp.getTitle().equals("") ? lp.getTitle() : "Xem chi tiết";
	    if (this.font.indexOf(statusText) > this.maxTextWidth)
		statusText = TextWrapper.wrap(statusText, this.maxTextWidth, 1, this.font, true)[0];
	}
	Size size = measure(lp);
	// Example: text width 150 and measured width 170 give max(210,170) = 210, then 220 for a -205
	// row.
	size.setWidth(Math.max(this.font.indexOf(statusText) + 50 + 10, size.getWidth()));

	this.contentPanel.setIconType(type);
	if ((type == -219) || (type == -217) || (type == -220) || (type == -218))
	    size.setWidth(size.getWidth() + 20);
	else if (type == -205)
	    size.setWidth(size.getWidth() + 10);
	
	this.contentPanel.setItem(lp.getView(), lp.getTimeText(), size);
	this.contentPanel.setText(statusText);
	// The arrow shows only in state -17 and the highlight only in state -24.
	this.contentPanel.setArrowVisible(state == -17);
	this.contentPanel.setHighlighted(state == -24);
    }

    /**
     * Listener callback for loads started with this item; a non-null image makes the owner
     * repaint, which paints the row again.
     */
    public final void onResult(String url, Image2 image)
    {
	if ((image != null) && (this.owner != null))
	    this.owner.repaint();
    }

    /**
     * Failures are ignored, so the row keeps its fallback icon.
     */
    public final void onFailure(String title)
    {
    }

    /**
     * Static accessors let other code in the package read the private hover and pressed images.
     */
    static Image2 getPressedImage(SongListItem item)
    {
	return item.pressedImage;
    }

    static Image2 getHoverImage(SongListItem item)
    {
	return item.hoverImage;
    }
}
