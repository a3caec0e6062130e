/*
 * Draws one list row as a framed bubble with a pointer, aligned right when the style's layout type
 * is 3 and left otherwise, plus an optional icon, arrow markers, a status image and the widget's
 * content image. The setters only store state; paint reads it together with the owning
 * ItemCellView, which supplies the enabled flag and the status images. selected and checked start
 * true, kind starts at 1116, and marking the row checked clears selected.
 */
package unnamed;

final class ListItemView
        extends Widget {

    private boolean selected;
    private boolean checked;
    private int kind;

    private boolean highlighted;

    private String label;

    private Image2 icon;

    private final int color;

    private final ItemCellView owner;

    /**
     * The byte tag only separates this constructor from the package one and is not stored.
     */
    private ListItemView(ItemCellView owner, byte tag) {

        this.owner = owner;

        selected = true;
        checked = true;

        // Only 1115 has meaning in paint, where it draws the owner's empty-item image instead of
        // the error image.
        kind = 1116;

        highlighted = false;

        label = "";
        icon = null;

        // Fixed at construction and passed to drawTooltip as its last argument.
        color = Colors.base;
    }

    public final void setIcon(Image2 img) {
        icon = img;
    }

    public final void setKind(int k) {
        kind = k;
    }

    public final void setLabel(String s) {
        label = s;
    }

    /**
     * The time text shares the label field, so it replaces any label set before.
     */
    public final void setTime(String s) {
        setLabel(s);
    }

    public final void setSelected(boolean b) {
        selected = b;
    }

    public final void setChecked(boolean b) {

        checked = b;

        // Checking clears selected; unchecking leaves selected as it was.
        if (checked) {
            selected = false;
        }
    }

    public final void paint(Graphics2 g) {

        // The frame width is the content image width plus 11, or 11 with no image; a 40-pixel
        // image gives 51.
        int margin =
                (getContentImage() != null ? getContentImage().getWidth() : 0) + 10 + 1;

        // One pixel less than the preferred height, used as the frame height.
        int h =
                getPreferredHeight() - 1;

        int offsetX = 0;

        // The screen-wide strip of the clip is filled with whatever color the Graphics holds on
        // entry, before anything else is drawn.
        g.fillRect(
                0,
                g.getClipY(),
                AppData.screenWidth,
                g.getClipHeight()
        );

        g.setColor(Colors.base);

        // Layout type 3 right-aligns the bubble: with x 0, width 240 and margin 51, the frame
        // starts at 240 - 8 - 51 = 181.
        if (getStyle().getLayoutType() == 3) {

            int x =
                    getX()
                            + getWidth()
                            - 8
                            - margin;

            offsetX = x;

            AbstractWidget.drawTooltip(
                    g,
                    true,
                    label,
                    getY(),
                    margin,
                    x,
                    0,
                    h,
                    color
            );

            AbstractWidget.drawButtonFrame(
                    true,
                    g,
                    x,
                    getY(),
                    margin,
                    h
            );

            // The pointer is drawn just past the widget's right edge, from width+2 out to width+9,
            // between y+6 and y+16.
            AbstractWidget.drawBorder(
                    3,

                    getWidth()
                            + 2,

                    getY() + 6,

                    getWidth()
                            + 2,

                    getY() + 16,

                    getWidth()
                            + 1 + 8,

                    getY() + 6,

                    g
            );

            // In this layout the icon shows only when the row is neither selected nor checked, so
            // an arrow takes its place.
            if (icon != null
                    && !selected
                    && !checked) {

                g.getFontHolder()
                        .stringWidth(label);

                AbstractWidget.drawImage(
                        g,
                        icon,
                        offsetX - 9,
                        getPreferredHeight(),
                        owner.getEnabled()
                );
            }

            if (selected) {

                AbstractWidget.drawLeftArrow(
                        g,
                        offsetX - 9,
                        getPreferredHeight() - 3,
                        owner.getEnabled()
                );
            }

            if (checked) {

                AbstractWidget.drawRightArrow(
                        g,
                        offsetX - 9,
                        getPreferredHeight() - 3,
                        owner.getEnabled()
                );
            }

            // The status image sits 22 pixels above the preferred height, and the empty image
            // takes precedence over the highlighted error image.
            if (kind == 1115) {

                AbstractWidget.drawImage(
                        g,
                        ItemCellView.getEmptyItem(owner),
                        offsetX - 9,
                        getPreferredHeight() - 22,
                        owner.getEnabled()
                );
            }
            else if (highlighted) {

                AbstractWidget.drawImage(
                        g,
                        ItemCellView.getErrorItem(owner),
                        offsetX - 9,
                        getPreferredHeight() - 22,
                        owner.getEnabled()
                );
            }
        }
        else {

            // Left alignment starts the frame 7 pixels in from the widget's x.
            int x =
                    getX()
                            + 8 - 1;

            offsetX = x;

            AbstractWidget.drawTooltip(
                    g,
                    false,
                    label,
                    getY(),
                    margin,
                    x,
                    margin,
                    h,
                    color
            );

            AbstractWidget.drawButtonFrame(
                    false,
                    g,
                    x,
                    getY(),
                    margin,
                    h
            );

            // Here the pointer points left, from x+2 back to x-8.
            AbstractWidget.drawBorder(
                    1,
                    x + 2,
                    getY() + 6,
                    x + 2,
                    getY() + 16,
                    x - 8,
                    getY() + 6,
                    g
            );

            // Unlike the right layout, the icon is drawn whatever the selected and checked flags
            // are, placed after the frame at its own width plus margin plus 9.
            if (icon != null) {

                int iconX =
                        x
                                + icon.getWidth()
                                + margin
                                + 9;

                AbstractWidget.drawImage(
                        g,
                        icon,
                        iconX,
                        getPreferredHeight(),
                        owner.getEnabled()
                );
            }

            if (kind == 1115) {

                int itemX =
                        x
                                + ItemCellView.getEmptyItem(owner).getWidth()
                                + margin
                                + 9;

                // The status image is lifted to 20 pixels above the preferred height when an icon
                // is present, and 2 otherwise.
                AbstractWidget.drawImage(
                        g,
                        ItemCellView.getEmptyItem(owner),
                        itemX,
                        getPreferredHeight() + (icon != null ? -20 : -2),
                        owner.getEnabled()
                );
            }
            else if (highlighted) {

                int itemX =
                        x
                                + ItemCellView.getErrorItem(owner).getWidth()
                                + margin
                                + 9;

                AbstractWidget.drawImage(
                        g,
                        ItemCellView.getErrorItem(owner),
                        itemX,
                        getPreferredHeight() + (icon != null ? -20 : -2),
                        owner.getEnabled()
                );
            }

            offsetX += 8;
        }

        int contentH = 0;

        if (getContentImage() != null) {

            getContentImage().getWidth();

            contentH =
                    getContentImage().getHeight();
        }

        // Content is drawn with the color reset to 0, after the frame and markers.
        g.setColor(0);

        if (getStyle().getLayoutType() == 3) {

            // On the right the content starts 6 pixels inside the frame, at x+6.
            offsetX += 6;

            if (getContentImage() != null) {

                // The content is centred vertically: a preferred height of 50 and content 30 high
                // put it at y+10.
                int contentY =
                        getY()
                                + (getPreferredHeight()
                                - contentH) / 2;


                g.drawImage(
                        getContentImage(),
                        offsetX,
                        contentY
                );
            }
        }
        else {

            // On the left the content starts 14 pixels from the widget's x, inside the frame that
            // starts at x+7.
            int contentX =
                    getX()
                            + 10 + 5 - 1;

            if (getContentImage() != null) {

                int contentY =
                        getY()
                                + (getPreferredHeight()
                                - contentH) / 2;


                g.drawImage(
                        getContentImage(),
                        contentX,
                        contentY
                );
            }
        }
    }

    public final void setHighlighted(boolean b) {
        highlighted = b;
    }

    ListItemView(ItemCellView owner) {
        this(owner, (byte) 0);
    }
}
