package unnamed;

/**
 * Renders a list item showing a user's avatar, name, description and the
 * number of interested people.
 */

public final class UserListItem
    extends Container
    implements Focusable, ClickListener
{
    private Widget         paint = new Widget();            // Shown when there is no item.

    private Component      listener = null;                 // Screen listener.
    /**
     * Sets user component listener.
     *
     * @param listener the listener.
     */
    public final void setListener(Component listener)
    {
        this.listener = listener;
    }

    private String name, location;                          // The name & description.
    private String countText;                              // The text contains the count of interested people.
    private Image2   avatar;                                 // User's avatar.
    private boolean  selected = false;                       // Selected or not?
    private Image2  badgeIcon, statusIcon;

    private TitleBar    loadMoreEntry;

    private Size        panelBackground;

    public UserListItem()
    {
        panelBackground = new Size(AppData.screenWidth, 65);

        loadMoreEntry = new TitleBar();

        paint.getStyle().setAlpha(255);
        paint.getStyle().setBackground(0x707D91);

        // Set up the size of this component.
        int size = 65 + Colors.largeFont.getHeight() + 5;

        panelBackground.setHeight(size);

        this.setPreferredSize(panelBackground);
        this.setWidth(AppData.screenWidth);

        badgeIcon = Colors.loadIcon("153");
        statusIcon = Colors.loadIcon("168");
    }

    /**
     * Paints the list item with the information set.
     *
     * @param g the graphics context.
     */
    public final void paint(Graphics2 g)
    {
        int left = getX() + 5;
        int top = getY();

        // Drawing avatar.
        if (avatar == null)
            avatar = avatar.scale(50, 50);

        g.drawImage(avatar, left, top + (this.getHeight() - avatar.getHeight()) / 2);

        // The left of the text.
        left += avatar.getWidth() + 5;
        g.setColor(0xFFFFFF);

        int gap = 5;    // The vertical gap used when there is no secondary line.

        // Set up the top position of the text.
        int height = Colors.largeFont.getHeight() + Colors.smallFont.getHeight();
        if (!location.equals(""))
        {
            height += Colors.smallFont.getHeight();
        }
        else
        {
            height += gap;
        }

        top = this.getY() + (this.getHeight() - height) / 2;

        // Draw main title.

        int offset = 0;

        // Draw the text.
        g.setFont(Colors.largeFont);

        if ((badgeIcon != null) && selected)
        {
            g.drawImage(badgeIcon,
                        left,
                        top + (g.getFont().getHeight() - badgeIcon.getHeight()) / 2);
            offset = badgeIcon.getWidth() + 2;
            left += offset;
        }
        else if (statusIcon != null)
        {
            g.drawImage(statusIcon,
                        left,
                        top + (g.getFont().getHeight() - statusIcon.getHeight()) / 2);
            offset = statusIcon.getWidth() + 2;
            left += offset;
        }

        if (name != null)
        {
            g.setFont(Colors.largeFont);
            g.drawString(name, left, top);
            top += g.getFont().getHeight();
        }

        left -= offset;

        // Draw the secondary title.
        if (!location.equals(""))
        {
            g.setColor(0x959595);
            g.setFont(Colors.smallFont);
            g.drawString(location, left, top);
            top += g.getFont().getHeight();
        }
        else
            top += gap;

        if (countText != null)
        {
            g.setColor(0x959595);
            g.setFont(Colors.smallFont);
            g.drawString(countText, left, top);
        }
    }

    public final Component getCellComponent(Colors2 list, Object item, int index, boolean selected)
    {
        if (item != null)
        {
            Record2 obj = (Record2) item;
            
            // The load-more entry.
            if (obj.getId() == -113L)
            {
                return loadMoreEntry;
            }

            int uv = obj.getType();

            name = obj.getTitle();
            location = obj.getDescription();

            countText = uv + " người quan tâm";

            if (AppData.isTipsEnabled)
            {
                String avatarPath = "";
                if (AppData.avatarUrls.contains(obj.getId()))
                {
                    avatarPath = AppData.getAvatarPath(obj.getId());
                }

                // Request the avatar with a callback the first time, otherwise use the cached one.
                if (list.getPendingFlags().isPending(index))
                {
                    avatar = ImageCache.getInstance().get(avatarPath, 50, 100, AppData.cacheFileDir, this);
                    list.getPendingFlags().setPending(index, false);
                }
                else
                    avatar = ImageCache.getInstance().peek(avatarPath, 50, 100);

                if (avatar != null)
                    avatar = avatar.scale(50, 50);
                else
                    avatar = Colors.loadImage("8").scale(50, 50);
            }
            else
                avatar = Colors.loadImage("8").scale(50, 50);

            int maxTextWidth = AppData.screenWidth - avatar.getWidth() - 20;

            this.selected = obj.isSynced();

            int secondaryLineMaxWidth = maxTextWidth - Colors.smallFont.stringWidth("\"\"");

            // Determine if there is a scrollbar on the screen. If yes, narrow
            // the max text width.
            if (list.hasScrollbar())
                maxTextWidth -= list.getScrollbarWidth();

            // Wrap title and secondary lines.
            int titleLineMaxWidth = maxTextWidth;

            if (badgeIcon != null)
                titleLineMaxWidth -= badgeIcon.getWidth() + 2;

            String resultLines[];

            // The main title
            if (name != null && Colors.largeFont.stringWidth(name) > titleLineMaxWidth)
            {
                resultLines = TextWrapper.wrap(name, titleLineMaxWidth, 1, Colors.largeFont, true);
                if ((resultLines != null) && (resultLines.length > 0))
                    name = resultLines[0];
            }

            if (location != null && !location.equals(""))
            {
                // Remove the special marker from description text.
                int index2 = ErrorText.indexOfMarker(location);
                if (index2 != -1)
                    location = location.substring(0, index2);

                // The secondary title
                if (Colors.smallFont.stringWidth(location) > secondaryLineMaxWidth)
                {
                    resultLines = TextWrapper.wrap(location, secondaryLineMaxWidth, 1, Colors.smallFont, true);
                    if ((resultLines != null) && (resultLines.length > 0))
                        location = resultLines[0];
                }

                location = "\"" + location + "\"";
            }
            else
            {
                location = "";
            }

            if (countText != null && Colors.smallFont.stringWidth(countText) > maxTextWidth)
            {
                resultLines = TextWrapper.wrap(countText, maxTextWidth, 1, Colors.smallFont, true);
                if ((resultLines != null) && (resultLines.length > 0))
                    countText = resultLines[0];
            }
        }
        else
        {
            return paint;
        }

        return this;
    }

    public final Component getDefaultComponent()
    {
        return paint;
    }

    public final void onFailure(String message)
    {
    }

    public final void onResult(String imageUrl, Image2 image)
    {
        if (image != null)
        {
            if (listener != null)
                listener.refresh();
        }
    }
}
