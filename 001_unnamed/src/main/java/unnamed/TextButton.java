/*
 * Displays text wrapped to a fixed width as a read-only, non-selectable block that can act as a
 * button. TextWrapper wraps the text into an array of lines; with the three-argument constructor,
 * a TextWrapper object is also kept and its height then drives sizing and painting. Each text
 * change rewraps and recomputes the preferred height. When clicking is enabled, a press marks the
 * button pressed and repaints it with a darker rounded background, and handleMouse then clears the
 * mark and sends a CommandEvent to the click listener.
 */
package unnamed;

public final class TextButton extends TextArea
{   
    private String[]    lines3 = null;
    private TextWrapper     textImage;
    /**
     * -1 means no colour was chosen, which paint draws as black.
     */
    private int         textColor = 0xffffffff;     // -1
    /**
     * -1 means no background is filled unless the button is pressed.
     */
    private int         highlightColor = 0xffffffff; // -1
    /**
     * Width the text is wrapped to; later text changes reuse it.
     */
    private int         maxWidth = 0;
    /**
     * Only while this is true does a press set pressed, so a button that is not clickable never
     * fires its listener.
     */
    private boolean     clickable = false;
    private boolean     pressed = false;

    // Button clicking listener.
    private HandlerCallback     clickListener;
    public final void setClickListener(HandlerCallback listener)
    {
        clickListener = listener;
    }
    
    /**
     * Set only by the three-argument constructor; when true and textImage exists, height and
     * painting use textImage instead of the wrapped lines.
     */
    private boolean hasImage = false;
        
    public final int getTextHeight()
    {
        // Without a textImage the height is lines times the small font height, so it is 0 when no
        // lines were wrapped.
        return textImage != null ? textImage.getHeight() : getLineCount() * Colors.smallFont.getHeight();
    }

    public final void setStatus(String text, int textColor)
    {
        setText(text, textColor);
    }

    public final int getLineCount()
    {
        if (lines3 != null)
        {
            return lines3.length;
        }
        else
        {
            return 0;
        }
    }

    public final void enableClick(boolean click)
    {
        clickable = click;
    }

    public TextButton(String text)
    {
        super.setContent(text);

        // Wraps to 25 pixels less than the screen width with -1 as the line limit, then sizes to
        // the wrapped lines plus 2 pixels: three lines in a 12-pixel font give 38. If wrap returns
        // null, the height is left unchanged.
        int wrapLines = -1;        
        maxWidth = AppData.screenWidth - 25;
        lines3 = TextWrapper.wrap(text, maxWidth, wrapLines, Colors.smallFont, true);

        super.setEditable(false);
        super.setSelectable(false);
        super.getStyle().setAnchor((byte) 0);
        super.getStyle().setAlpha(0);
        super.getStyle().setBorder((Border)null);

        if (lines3 != null)
        {
            this.setPreferredH(lines3.length * Colors.smallFont.getHeight() + 2);
            this.setHeight(lines3.length * Colors.smallFont.getHeight() + 2);
        }
    }

    public TextButton(String text, int maxWidth, int maxLine)
    {
        // Set before any sizing so that rebuildLines below uses the textImage height.
        hasImage = true;

        super.setContent(text);

        this.maxWidth = maxWidth; 

        lines3 = TextWrapper.wrap(text, maxWidth, maxLine, Colors.smallFont, true);
        textImage = new TextWrapper(text,
                                    maxWidth,
                                    true,
                                    maxLine,
                                    Colors.smallFont,
                                    0xFFFFFF);

        super.setEditable(false);
        super.setSelectable(false);
        super.getStyle().setAnchor((byte) 0);
        super.getStyle().setAlpha(0);
        super.getStyle().setBorder((Border)null);

        rebuildLines();
    }

    /** The toolkit's press hook: a tap on the button. */
    void onPointerPressed(int x, int y)
    {
        onPressed(x, y);
    }

    public final void onPressed(int x, int y)
    {
        if (clickable)
        {
            pressed = true;
        }

        refresh();
    }

    /**
     * Acts only after a press on a clickable button, repainting before it notifies; a second call
     * without a new press does nothing.
     */
    public final void handleMouse(int x, int y)
    {
        if (pressed)
        {
            pressed = false;
            refresh();

            if (clickListener != null)
                clickListener.handleEvent(new CommandEvent(this));
        }
    }

    /**
     * Sets the background colour drawn when the button is not pressed.
     * 
     * @param color the background colour, or -1 for none.
     */
    public final void setHighlightColor(int color)
    {
        highlightColor = color;
    }

    /**
     * Sets the text colour.
     * 
     * @param color the text colour, or -1 for black.
     */
    public final void setTextColor(int color)
    {
        textColor = color;
    }

    public final void setText(String text, int textColor)
    {
        // Null or empty text is ignored and the previous text stays. The new text is capped at two
        // lines, and the colour drawn comes from textColor, set through setTextColor.
        if (text != null && !text.equals(""))
        {
            int maxLine = 2;

            super.setContent(text);
            lines3 = TextWrapper.wrap(text, maxWidth, maxLine, Colors.smallFont, true);
            textImage = new TextWrapper(text,
                                        maxWidth,
                                        true,
                                        maxLine,
                                        Colors.smallFont,
                                        0xFFFFFF);

            rebuildLines();

            this.refresh();
        }
    }

    public final void setTextAndResize(String text, int textColor)
    {
        if (text != null && !text.equals(""))
        {
            int maxLine = 2;
            int value;

            super.setContent(text);
            lines3 = TextWrapper.wrap(text, maxWidth, maxLine, Colors.smallFont, true);
            textImage = new TextWrapper(text,
                                        maxWidth,
                                        true,
                                        maxLine,
                                        Colors.smallFont,
                                        0xFFFFFF);

            // Same height rule as rebuildLines; unlike setText, this also enables and refreshes
            // the linked component when there is one.
            if ((hasImage) && (textImage != null))
                value = textImage.getHeight() + 10;
            else
            {
                if (lines3 != null)
                    value = lines3.length * Colors.smallFont.getHeight() + 10 + 5;
                else
                    value = 1 * Colors.smallFont.getHeight() + 10 + 5;
            }

            this.setPreferredH(value);
            this.setHeight(value);

            if (super.getLinkedComponent() != null)
            {
                super.getLinkedComponent().setEnabled(true);
                super.getLinkedComponent().refresh();
            }
        }
    }

    public final void setLabel(String text)
    {
    }

    private void rebuildLines()
    {
        int value;

        // With an image the height is its height plus 10. Otherwise it is lines times font height
        // plus 15, counting one line when none were wrapped: two lines in a 12-pixel font give 39,
        // and no lines give 27.
        if ((hasImage) && (textImage != null))
            value = textImage.getHeight() + 10;
        else
        {
            if (lines3 != null)
                value = lines3.length * Colors.smallFont.getHeight() + 10 + 5;
            else
                value = 1 * Colors.smallFont.getHeight() + 10 + 5;
        }

        this.setPreferredH(value);
        this.setHeight(value);
    }

    public final void paint(Graphics2 g)
    {
        int left = getX() + 5;

        g.setFont(Colors.smallFont);

        // A pressed clickable button always gets the 0x707D91 fill, which overrides any highlight
        // colour.
        if (pressed && clickable)
        {
            g.setColor(0x707D91);
            g.fillRoundRect(getX(), getY(), getWidth(), getHeight(), 20, 20);
        }
        else if (highlightColor != 0xffffffff)
        {
            g.setColor(highlightColor);
            g.fillRoundRect(getX(), getY(), getWidth(), getHeight(), 20, 20);
        }

        g.setColor(textColor == 0xffffffff ? 0x00 : textColor);

        // Draw the text lines.

        if ((hasImage) && (textImage != null))
        {
            // Centres the whole wrapped block vertically; the text starts 5 pixels in from the
            // left.
            RowTextRenderer.drawRows(g,
                                     left,
                                     this.getY() + (this.getHeight() - textImage.getHeight()) / 2,
                                     textImage,
                                     true);
        }
        else if (lines3 != null && lines3.length > 0)
        {
            // Mode 4 centres each line horizontally.
            if (super.getStyle().getMode() != 4)
                left += 5;

            // Find out the top location of the first line.
            int top = getY() + (getHeight() - lines3.length * g.getFont().getHeight()) / 2;

            // Each line moves down by the current font height. In mode 4 a line starts at left
            // plus half of the width left over, with left already 5 pixels in, so a 60-pixel line
            // in a 200-pixel button starts 75 pixels from getX(); in other modes every line starts
            // 10 pixels in.
            for (int i = 0; i < lines3.length; i++)
            {
                if (super.getStyle().getMode() == 4)
                {
                    g.drawString(lines3[i], left + (this.getWidth() - Colors.smallFont.stringWidth(lines3[i])) / 2, top);
                    top += g.getFont().getHeight();
                }
                else
                {
                    g.drawString(lines3[i], left, top);

                    top += g.getFont().getHeight();
                }
            }
        }
    }
}
