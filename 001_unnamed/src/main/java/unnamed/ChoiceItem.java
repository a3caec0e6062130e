/*
 * Paints one list row: a frame drawn on the right in style mode 3 or on the left otherwise, an
 * optional label box and status image, and arrows in mode 3. Inside the frame it draws either an
 * icon layout (any iconType except -205) or a 55-pixel hover-image layout (-205), each followed by
 * a title, a separator line and wrapped content rows. setItem must run with non-null content
 * before anything inside the frame is drawn; until then the frame and arrows still paint. Sizing
 * comes from the Size given to setItem.
 */
package unnamed;

public final class ChoiceItem extends Component {

    /**
     * Taken from the Size's width in setItem. It serves as the frame width and sets where the
     * label box and separator line end.
     */
    private int gap;

    /**
     * Starts at -1, which selects the icon layout. -205 switches to the hover-image layout. -217
     * to -220 add badge placement and the parent's pressed-image mark.
     */
    private int iconType;

    private boolean arrowVisible;

    private Image2 leftImage;

    private Image2 icon;

    private String label;

    private TextWrapper content;

    private String text;

    private String caption;

    private boolean highlighted;

    private Image2 badge;

    /**
     * Stays null until setItem runs. While null, both height getters report 80 and getSize returns
     * a screen-wide box 80 high.
     */
    private Size size;

    private final SongListItem parent;

    public ChoiceItem(final SongListItem parent) {
        this.parent = parent;

        gap = 0;
        iconType = -1;
        leftImage = null;
        icon = null;
        text = "";
        caption = "";
        arrowVisible = true;
        // Both flags start true, so both arrows paint until a setter runs. setHighlighted(true)
        // would turn the left arrow off.
        highlighted = true;
        badge = null;
        size = null;

        // Zero alignment, zero margin and no font are applied to both the style and the metrics
        // objects, so neither adds spacing of its own.
        setDirty(false);

        getStyle().setAlignment((byte) 0);
        getMetrics().setAlignment((byte) 0);
        getStyle().setMargin(0);
        getMetrics().setMargin(0);
        getStyle().setFont((NativeRef) null);
        getMetrics().setFont((NativeRef) null);
    }

    @Override
    public final void paint(final Graphics2 raw) {
        if (raw.getFont() != this.parent.font) {
            raw.setFont(this.parent.font);
        }

        // Fills the whole clip height from the left margin to the screen's right edge with
        // whatever colour is current. This happens before anything else is painted.
        raw.fillRect(this.getX() - this.getStyle().getMargin(1), raw.getClipY(), AppData.screenWidth, raw.getClipHeight());

        final int width = this.getWidth();
        final int height = this.getHeight();
        final int x = this.getX();
        final int y = this.getY();

        // Reserves 38 pixels below the frame. For example, a height of 80 gives a 42-pixel frame,
        // and the label box then starts at y + 44.
        final int boxHeight = height - 1 - 30 - 5 - 2;

        int offsetX;

        // In mode 3 the frame is flush right. For example, x 0, width 240 and gap 200 give boxX
        // 32, and content starts at boxX + 5 = 37.
        if (this.getStyle().getMode() == 3) {
            final int boxX = x + (width - 8) - this.gap;

            if (this.label != null && !this.label.equals("")) {
                final int labelWidth = raw.getFont().stringWidth(this.label) + 18;
                AbstractWidget.drawLabelBox(raw, this.label, boxX, y + boxHeight + 2, labelWidth, this.parent.font.getHeight());
            }

            AbstractWidget.drawButtonFrame(true, raw, boxX, y, this.gap, boxHeight);

            AbstractWidget.drawBorder(3, width + 2, y + 6, width + 2, y + 16, width + 1 + 8, y + 6, raw);

            if (this.leftImage != null) {
                this.paintLeftImage(raw, boxX, y + this.getHeight() - 10);
            }

            if (this.arrowVisible) {
                AbstractWidget.drawLeftArrow(raw, boxX, y + this.getHeight() - 10, false);
            }

            if (this.highlighted) {
                AbstractWidget.drawRightArrow(raw, boxX, y + this.getHeight() - 10, false);
            }

            offsetX = boxX + 5;
        }
        else {
            // In the left-hand case the frame starts 7 pixels in. Content is pushed a further 7
            // pixels, to x + 14, after the frame is drawn.
            offsetX = x;
            offsetX += 7;

            if (this.label != null && !this.label.equals("")) {
                final int labelWidth = raw.getFont().stringWidth(this.label) + 18;
                // Right-aligns the label box so it ends 10 pixels past gap. For example, gap 200
                // and labelWidth 60 give labelX 150.
                final int labelX = this.gap - labelWidth + 10;
                AbstractWidget.drawLabelBox(raw, this.label, labelX, y + boxHeight + 2, labelWidth, this.parent.font.getHeight());
            }

            AbstractWidget.drawButtonFrame(false, raw, offsetX, y, this.gap, boxHeight);

            AbstractWidget.drawBorder(1, offsetX + 2, y + 6, offsetX + 2, y + 16, offsetX - 8, y + 6, raw);

            if (this.leftImage != null) {
                // paintLeftImage subtracts the image width again, so the image's left edge lands
                // at gap + 10.
                final int imageX = this.gap + this.leftImage.getWidth() + 10;
                final int imageY = y + boxHeight + this.parent.font.getHeight() - 2;
                if (this.leftImage != null) {
                    this.paintLeftImage(raw, imageX, imageY);
                }
            }

            offsetX += 7;
        }

        // Any type other than -205 takes the icon layout, which paints only when both content and
        // icon are set. -205 takes the hover layout, which needs content and the parent's hover
        // image.
        if (this.iconType != -205) {
            if (this.content != null && this.icon != null) {
                final int iconX = offsetX;
                final int iconY = this.getY() + (boxHeight - this.icon.getHeight()) / 2;
                raw.drawImage(this.icon, iconX, iconY);

                if (this.badge != null) {
                    // -219 lays the badge directly over the icon. -217, -218 and -220 shift it by
                    // icon width minus badge width plus 5 on both axes.
                    if (this.iconType == -219) {
                        raw.drawImage(this.badge, iconX, iconY);
                    }
                    else if (this.iconType == -217 || this.iconType == -218 || this.iconType == -220) {
                        raw.drawImage(this.badge, iconX + (this.icon.getWidth() - this.badge.getWidth()) + 5, iconY + (this.icon.getWidth() - this.badge.getWidth()) + 5);
                    }
                }

                // The title and rows start 5 pixels right of the icon. markX and markY stay -1
                // unless a separator is drawn.
                final int textX = offsetX + (this.icon.getWidth() + 5);
                int markX = -1;
                int markY = -1;

                raw.setFont(this.parent.font);

                int rowsY;
                if (this.text != null && !"".equals(this.text)) {
                    final int lineHeight = raw.getFont().getHeight() + 5;
                    // Centres the title plus content block in the frame. For example, frame 42,
                    // content height 20 and font height 15 give lineHeight 20 and top = y + (42 -
                    // 40) / 2 = y + 1. With no content lines the title drops 5 pixels.
                    final int top = this.getY() + (boxHeight - (this.content.getHeight() + lineHeight)) / 2;
                    raw.setColor(0);
                    final int textY = top + (this.content.getLines().isEmpty() ? 5 : 0);
                    raw.drawString(this.text, textX, textY);
                    rowsY = textY + raw.getFont().getHeight();

                    if (this.content.getLines().size() > 0) {
                        rowsY += 3;
                        if (this.getStyle().getMode() == 1) {
                            raw.setColor(14538390);
                        }
                        else {
                            raw.setColor(13948116);
                        }

                        // The separator runs gap minus icon width minus 20 pixels, and is 20
                        // shorter for the badge types. The mark is then placed 15 pixels past its
                        // end.
                        int lineEnd = textX + this.gap - this.icon.getWidth() - 20;
                        if (this.iconType == -219 || this.iconType == -220 || this.iconType == -217 || this.iconType == -218) {
                            lineEnd -= 20;
                        }
                        raw.drawLine(textX, rowsY, lineEnd, rowsY);
                        markX = lineEnd + 10 + 5;
                        markY = rowsY;
                        rowsY += 2;
                        rowsY += 2;
                    }
                    else if (this.iconType != -219 && this.iconType != -220 && this.iconType != -217 && this.iconType != -218) {
                        return;
                    }
                }
                else {
                    // Without a title, only the content block is centred in the frame height.
                    rowsY = this.getY() + (boxHeight - this.content.getHeight()) / 2;
                }

                RowTextRenderer.drawRows(raw, textX, rowsY, this.content, true);

                // Icon types -217 to -220 also draw the parent's pressed image beside the text.
                if (this.iconType == -219 || this.iconType == -220 || this.iconType == -217 || this.iconType == -218) {
                    int markTop;
                    // When a separator was drawn, the mark is centred on it. Otherwise it sits 10
                    // pixels after the title text, centred in the frame, minus 2, plus 5 when
                    // content has no lines.
                    if (markX != -1 && markY != -1) {
                        markTop = markY - SongListItem.getPressedImage(this.parent).getHeight() / 2;
                    }
                    else {
                        markX = textX + raw.getFont().stringWidth(this.text) + 10;
                        markTop = this.getY() + (boxHeight - SongListItem.getPressedImage(this.parent).getHeight()) / 2 - 2 + (this.content.getLines().isEmpty() ? 5 : 0);
                    }
                    raw.drawImage(SongListItem.getPressedImage(this.parent), markX, markTop);
                }
                return;
            }
        } else if (this.content != null && SongListItem.getHoverImage(this.parent) != null) {
            // The hover image is centred in a 55-pixel slot (plus 2) that is itself centred
            // vertically in the frame. The caption is centred in the same slot directly below the
            // image.
            final int imageY = this.getY() + (boxHeight - 55) / 2;
            raw.drawImage(SongListItem.getHoverImage(this.parent), offsetX + (55 - SongListItem.getHoverImage(this.parent).getWidth()) / 2 + 2, imageY);

            final int captionY = imageY + SongListItem.getHoverImage(this.parent).getHeight();
            raw.setFont(this.parent.font);
            raw.setColor(6582662);
            raw.drawString(this.caption, offsetX + (55 - raw.getFont().stringWidth(this.caption)) / 2, captionY);
            raw.setColor(0);

            // The text column begins 60 pixels after the slot's left edge: the 55-pixel slot plus
            // a 5-pixel gap.
            offsetX += 60;

            int rowsY;
            if (this.text != null && !"".equals(this.text)) {
                final int lineHeight = raw.getFont().getHeight() + 5;
                final int top = this.getY() + (boxHeight - (this.content.getHeight() + lineHeight)) / 2;
                final int textY = top + (this.content.getLines().isEmpty() ? 5 : 0);
                raw.setColor(0);
                raw.drawString(this.text, offsetX, textY);
                rowsY = textY + raw.getFont().getHeight();

                // A title with no content lines stops here, so neither the separator nor the rows
                // are drawn.
                if (this.content.getLines().size() <= 0) {
                    return;
                }

                rowsY += 3;
                if (this.getStyle().getMode() == 1) {
                    raw.setColor(14538390);
                }
                else {
                    raw.setColor(13948116);
                }
                // The separator ends 85 pixels short of offsetX + gap, leaving room for the slot
                // and margins.
                raw.drawLine(offsetX, rowsY, offsetX + this.gap - 55 - 30, rowsY);
                rowsY += 2;
                rowsY += 2;
            }
            else {
                rowsY = this.getY() + (boxHeight - this.content.getHeight()) / 2;
            }

            RowTextRenderer.drawRows(raw, offsetX, rowsY, this.content, true);
        }
    }

    private void paintLeftImage(final Graphics2 g, final int offsetX, final int y) {
        if (this.leftImage != null) {
            // Draws the image with its right edge at offsetX. It sits above y by half its height,
            // plus the font height, plus 1.
            g.drawImage(this.leftImage, offsetX - this.leftImage.getWidth(), y - this.leftImage.getHeight() / 2 - this.parent.font.getHeight() - 1);
        }
    }

    public final void setArrowVisible(final boolean arrowVisible) {
        this.arrowVisible = arrowVisible;
    }

    public final void setHighlighted(final boolean highlighted) {
        this.highlighted = highlighted;
        // Highlighting hides the left arrow. Turning highlighting off does not bring the arrow
        // back; setArrowVisible must do that.
        if (this.highlighted) {
            this.arrowVisible = false;
        }
    }

    public final void setItem(final TextWrapper content, final String label, final Size size) {
        // Null content is ignored and leaves the previous item, label and size in place.
        if (content == null) {
            return;
        }

        this.label = label;
        this.content = content;

        this.size = size;

        // Width and x both take the Size's height, and gap takes its width. size must be non-null
        // here, or this line throws after label and content are already assigned.
        this.setWidth(this.size.getHeight());
        this.setX(this.size.getHeight());
        this.gap = this.size.getWidth();
    }

    @Override
    public final int getHeight() {
        if (this.size == null) {
            return 80;
        }

        return this.size.getHeight();
    }

    @Override
    public final int getPreferredHeight() {
        if (this.size == null) {
            return 80;
        }

        return this.size.getHeight();
    }

    public final Size getSize() {
        if (this.size == null) {
            return new Size(AppData.screenWidth, 80);
        }

        return this.size;
    }

    public final void setLeftImage(final Image2 leftImage) {
        this.leftImage = leftImage;
    }

    public final void setIcon(final Image2 icon) {
        this.icon = icon;
    }

    public final void setIconType(final int iconType) {
        this.iconType = iconType;
    }

    public final void setText(final String text) {
        this.text = text;
    }

    public final void setCaption(final String caption) {
        this.caption = caption;
    }

    public final void setBadge(final Image2 badge) {
        this.badge = badge;
    }

    // Names SongListItem uses: the message picture, the mark drawn over it, the state icon.
    public final void setImage(final Image2 image) {
        setIcon(image);
    }

    public final void setOverlay(final Image2 overlay) {
        setBadge(overlay);
    }

    public final void setStatusIcon(final Image2 statusIcon) {
        setLeftImage(statusIcon);
    }
}
