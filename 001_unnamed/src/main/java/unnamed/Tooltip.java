/*
 * Sizes and draws a framed text box tied to an avatar item, with an optional image, wrapped text
 * lines, a title label that appears only while the host is disabled, an icon and arrow marks.
 * setText wraps the text to the available width. getPreferredWidth then measures the widest line
 * and stores the result in totalHeight, which paint reuses as the frame width and for placing the
 * label. So getPreferredWidth has to run after setText and before paint, or paint works with a
 * stale or zero width. When the style alignment is 3, paint mirrors the layout.
 */
package unnamed;

public final class Tooltip extends Widget
{
    private int    totalHeight;
    private String lines[];
    private String title;
    private final int fontHeight;
    private Image2    icon;
    private boolean topArrow;
    private boolean bottomArrow;
    /**
     * Its enabled flag decides whether the title label is drawn, and it is passed on when the icon
     * and arrows are drawn.
     */
    private final AvatarItem host;

    public Tooltip(final AvatarItem host)
    {
        this.host = host;
        totalHeight = 0;
        lines       = null;
        // Read once here, so this spacing between lines stays fixed for this tooltip's lifetime.
        fontHeight  = Colors.font.getHeight();
        icon        = null;
        topArrow    = true;
        bottomArrow = true;
    }

    public final void setTopArrow(boolean topArrow)
    {
        this.topArrow = topArrow;
    }

    public final void setBottomArrow(boolean bottomArrow)
    {
        this.bottomArrow = bottomArrow;
        // Turning the bottom arrow on clears the top arrow, but a later setTopArrow(true) can turn
        // it back on.
        if (this.bottomArrow)
            this.topArrow = false;
    }

    public final void setIcon(final Image2 icon)
    {
        this.icon = icon;
    }

    public final void setTitle(final String title)
    {
        this.title = title;
    }

    public final int getPreferredWidth()
    {
        // Reset first because the width is summed up in parts: image width plus text width.
        totalHeight = 0;
        if (getImage() != null)
            totalHeight += getImage().getWidth();
        int height;
        if (lines != null)
        {
            int textW, maxW = 0;
            for (int i = 0; i < lines.length; ++i)
            {
                if ((textW = Colors.font.stringWidth(lines[i])) > maxW)
                    maxW = textW;
            }
            // Adds 24 of padding, e.g. a widest line of 100 gives 124, or 140 with a 16-wide
            // image; without text the box gets 5.
            height = maxW + 24;
        }
        else
            height = 5;
        totalHeight += height;
        return totalHeight;
    }

    public final void setText(final String text)
    {
        int textW;
        if (text == null || text.equals(""))
        {
            // Null or empty text leaves no lines, so the preferred width falls back to 5 plus any
            // image width.
            lines = null;
        }
        else
        {
            // Available width is the screen width less style margins 1 and 3 and 8 more, e.g. 240
            // - 4 - 4 - 8 = 224.
            setWidth(AppData.screenWidth - getStyle().getMargin(1) -
                     getStyle().getMargin(3) - 8);
            // Text that fits is kept as a single line; anything wider goes to TextWrapper at that
            // width.
            if ((textW = Colors.font.stringWidth(text)) <= getWidth())
            {
                lines = new String[1];
                lines[0] = text;
            }
            else
            {
                lines = TextWrapper.wrap(text, getWidth(), 0, Colors.font, false);
            }
        }
    }

    public final void paint(final Graphics2 g)
    {
        final int bh = getHeight() - 1;
        // Clears the whole clip area across the full screen width in the current colour before
        // drawing.
        g.fillRect(0, g.getClipY(), AppData.screenWidth, g.getClipHeight());
        g.setFont(Colors.font);

        int i;
        int iconW = 0, iconH = 0;
        if (getImage() != null)
        {
            iconW = getImage().getWidth();
            iconH = getImage().getHeight();
        }

        // alignment 3 places the box at the right edge of the widget
        if (getStyle().getAlignment() != 3)
        {
            i = getX() + 8 - 1;
            int dx = 0;
            if (host.getEnabled() == false && title != null && !title.equals(""))
            {
                final int strW = g.getFontMetrics().stringWidth(title) + 18;
                // The label sits 9 past the frame's right end; if that is negative it is placed at
                // totalHeight instead.
                if ((dx = i + totalHeight + 9) < 0)
                    dx = totalHeight;
                int y = getY() + bh - fontHeight;
                AbstractWidget.drawLabelBox(g, title, dx, y, strW, fontHeight);
            }

            AbstractWidget.drawButtonFrame(false, g, i, getY(), totalHeight, bh);
            AbstractWidget.drawBorder(1, i + 1, getY() + 6, i + 1, getY() + 16, i - 8, getY() + 6, g);

            if (icon != null)
            {
                AbstractWidget.drawImage(g, icon, dx, getY() + getHeight(), host.getEnabled());
            }

            i += 8;
        }
        else
        {
            // Right alignment: the frame ends 8 inside the widget's right edge and starts
            // totalHeight to the left of that.
            i = getX() + getWidth() - 8;
            i -= totalHeight;
            int dx = 0;
            int strW = 0;
            if (host.getEnabled() == false && title != null && !title.equals(""))
            {
                strW = g.getFontMetrics().stringWidth(title) + 18;
                // The label goes left of the frame with a gap of 9, clamped to x = 0.
                if ((dx = i - strW - 9) < 0)
                    dx = 0;
                int y = getY() + bh - fontHeight;
                AbstractWidget.drawLabelBox(g, title, dx, y, strW, fontHeight);
            }

            AbstractWidget.drawButtonFrame(true, g, i, getY(), totalHeight, bh);
            AbstractWidget.drawBorder(3, getWidth() + 2, getY() + 6, getWidth() + 2, getY() + 16, getWidth() + 1 + 8, getY() + 6, g);

            if (icon != null)
                AbstractWidget.drawImage(g, icon, (dx + strW) - icon.getWidth(), getY() + getHeight() + 3, host.getEnabled());

            if (topArrow)
                AbstractWidget.drawLeftArrow(g, i - 9, getY() + getHeight() + 3, host.getEnabled());
            if (bottomArrow)
                AbstractWidget.drawRightArrow(g, i - 9, getY() + getHeight() + 3, host.getEnabled());
        }

        g.setColor(0);
        if (getStyle().getAlignment() != 3)
        {
            i = getX() + 10 + 2;
            int y = getY();
            if (getImage() != null)
            {
                y = getY() + (getHeight() - iconH) / 2;
                g.drawImage(getImage(), i, y);
                i += iconW + 3;
                y += (iconH - Colors.fontHeight) / 2;
            }
            if (lines != null)
                for (int k = 0; k < lines.length; ++k)
                    g.drawString(lines[k], i, y + k * fontHeight);
        }
        else
        {
            // Text and image start 5 inside the left edge of the right-aligned frame.
            i += 5;
            int y = getY();
            if (getImage() != null)
            {
                y = getY() + (getHeight() - iconH) / 2;
                g.drawImage(getImage(), i - 1, y);
                i += iconW + 3;
                y += (iconH - Colors.fontHeight) / 2;
            }
            if (lines != null)
                for (int k = 0; k < lines.length; ++k)
                    g.drawString(lines[k], i, y + k * fontHeight);
        }
    }
}
