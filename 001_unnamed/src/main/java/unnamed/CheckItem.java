/*
 * Draws one row of a choice list. The row shows the wrapped choice text, either inside a button
 * frame with a label box, arrow marks, an icon and a decoration image, or in compact form with
 * only an icon and a check image. setData stores the text, the sizes and the frame width that
 * paint uses later, and the setters only switch parts of the drawing on or off. Alignment 3 in the
 * style places the frame at the right edge; any other alignment places it at the left.
 */
package unnamed;

public final class CheckItem extends Component {

    /**
     * Width of the drawn button frame, taken from setData's width argument; paint also places
     * labels, arrows and the decoration from it.
     */
    private int offset = 0;
    private Image2 icon = null;
    private String label;
    private TextWrapper choiceData;
    private boolean showCheck;
    private boolean showArrow;
    private Image2 decorIcon;
    private boolean hasDecor;
    private boolean compact;

    public final void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    /**
     * Turning the arrow on switches the check off; turning it off leaves the check unchanged. The
     * constructor sets both to true, so both draw until this is called.
     */
    public final void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        if (this.showArrow) {
            this.showCheck = false;
        }
    }

    /**
     * Rows start unfocusable, with a transparent background, no padding and no border in both the
     * normal and the selected style.
     */
    public CheckItem() {
        this.showCheck = true;
        this.showArrow = true;
        this.hasDecor = false;
        this.compact = false;
        this.setFocusable(false);
        this.getStyle().setBgTransparency((byte) 0);
        this.getSelectedStyle().setBgTransparency((byte) 0);
        this.getStyle().setPaddingAll(0);
        this.getSelectedStyle().setPaddingAll(0);
        this.getStyle().setBorder((Border) null);
        this.getSelectedStyle().setBorder((Border) null);
    }

    /**
     * Null choice data returns early and leaves every earlier value in place; otherwise height
     * becomes both the current and the preferred height, and width becomes the frame width.
     */
    public final void setData(boolean compact, String label, TextWrapper choiceData, String text, int height, int width, boolean flag) {
        if (choiceData == null) {
            return;
        }

        this.compact = compact;

        if (!compact) {
            this.label = text;
            this.choiceData = choiceData;
            this.setHeight(height);
            this.setPreferredH(height);
            this.offset = width;
        } else {
            this.label = text;
            this.choiceData = choiceData;
            this.offset = width;
            this.setHeight(height);
            this.setPreferredH(height);
        }
    }

    public final void paint(Graphics2 g) {
        if (g.getFont() != Colors.defaultFont) {
            g.setFont(Colors.defaultFont);
        }

        // The clip is widened to the left by the style's side-1 margin and runs to the screen
        // width, so marks drawn outside the component's bounds still show.
        g.setClip(this.getX() - this.getStyle().getMarginSide(1), g.getClipY(), AppData.screenWidth, g.getClipHeight());

        int itemW = this.getWidth();
        int itemH = this.getHeight();
        int startX = this.getX();
        int startY = this.getY();

        itemH -= 1;
        boolean textBelow = true;

        if (!this.compact) {
            if (label != null) {
                // When ChatPanel.fitsWidth rejects the frame width, a strip one font height plus 2
                // tall is reserved under the frame and the label moves into it. Example: with
                // height 60 and font height 14, itemH becomes 59-16 = 43 and the label box is
                // drawn at startY+45.
                int offsetHeight = ChatPanel.fitsWidth(offset) ? 0 : Colors.defaultFont.getHeight() + 2;
                itemH -= offsetHeight;
                textBelow = offsetHeight == 0;
            }

            if (this.getStyle().getAlignment() == 3) {
                // Left edge of a frame of width offset that ends 8 pixels before the row's right
                // edge; for example, x 0, width 240 and offset 100 give 132.
                int centerX = startX + (itemW - 8) - offset;

                if (!this.compact && label != null && !label.equals("")) {
                    int textW = g.getFont().stringWidth(label) + 18;
                    // The label box sits left of the frame and is clamped to x 0 if it would start
                    // off screen.
                    int textX = centerX - textW - 9;
                    if (textX < 0) {
                        textX = 0;
                    }

                    int textY = startY + itemH - Colors.defaultFont.getHeight();

                    if (textBelow) {
                        AbstractWidget.drawLabelBox(g, label, textX, textY, textW, Colors.defaultFont.getHeight());
                    } else {
                        AbstractWidget.drawLabelBox(g, label, centerX, startY + itemH + 2, textW, Colors.defaultFont.getHeight());
                    }
                }

                AbstractWidget.drawButtonFrame(true, g, centerX, startY, offset, itemH);
                AbstractWidget.drawBorder(3, itemW + 2, startY + 6, itemW + 2,
                        startY + 16, itemW + 1 + 8, startY + 6, g);

                if (this.icon != null) {
                    int iconX = textBelow ? centerX - this.icon.getWidth() - 9 : centerX - this.icon.getWidth() - 2;
                    // The icon is measured from the row's full height, not the reduced itemH, and
                    // is then raised by half its own height plus a font height and 3.
                    int iconY = startY + getHeight();
                    Graphics2 canvas = g;

                    if (this.icon != null) {
                        if (!this.compact) {
                            canvas.drawImage(this.icon, iconX,
                                    iconY - this.icon.getHeight() / 2 - Colors.defaultFont.getHeight() - 3);
                        } else {
                            canvas.drawImage(this.icon, iconX,
                                    iconY - this.icon.getHeight() / 2 - 1);
                        }
                    }
                }

                // The text is drawn 4 pixels inside the frame.
                startX = centerX + 4;
                int arrowX = textBelow ? centerX - 9 : centerX;

                if (this.showCheck) {
                    AbstractWidget.drawLeftArrow(g, arrowX, startY + getHeight() - 3, this.compact);
                }
                if (this.showArrow) {
                    AbstractWidget.drawRightArrow(g, arrowX, startY + getHeight() - 3, this.compact);
                }
            } else {
                startX = getX();
                startX += 7;

                if (!this.compact && label != null && !label.equals("")) {
                    int textW = g.getFont().stringWidth(label) + 18;
                    // Left-aligned rows put the label to the right of the frame, pulled 6 pixels
                    // back if it would pass the screen edge less 8.
                    int textX = offset + 8 + 9;

                    if (textX + textW > AppData.screenWidth - 8) {
                        textX = offset + 8 + 3;
                    }

                    int textY = startY + itemH - Colors.defaultFont.getHeight();

                    if (textBelow) {
                        AbstractWidget.drawLabelBox(g, label, textX, textY, textW, Colors.defaultFont.getHeight());
                    } else {
                        AbstractWidget.drawLabelBox(g, label, offset - textW + 10, startY + itemH + 2, textW, Colors.defaultFont.getHeight());
                    }
                }

                AbstractWidget.drawButtonFrame(false, g, startX, startY, offset, itemH);
                AbstractWidget.drawBorder(1, startX + 2, startY + 6, startX + 2,
                        startY + 16, startX - 8, startY + 6, g);

                // The text starts 15 pixels right of the row's x: 7 before the frame plus 8.
                startX += 8;
            }

            // The decoration sits inside the frame, 10 pixels from its far end, and is vertically
            // centred; it is skipped when the text has no lines.
            if (hasDecor && decorIcon != null && !choiceData.getLines().isEmpty()) {
                int decorX = startX + offset - decorIcon.getWidth() - 10;
                int decorYOffset = (itemH - decorIcon.getHeight()) / 2;
                int decorY = getY() + decorYOffset;
                g.drawImage(decorIcon, decorX, decorY);
            }
        } else {
            // compact rows start at a fixed left edge
            startX = 7;
            int checkX = 7 + Display2.leftOffset;
            // Centres a 13-pixel-tall mark vertically; the icon and the check image share this
            // spot, with the check drawn on top.
            int checkY = startY + (itemH - 13) / 2;

            if (this.icon != null) {
                g.drawImage(this.icon, checkX, checkY);
            }
            if (this.showCheck) {
                g.drawImage(Colors.getImage("138"), checkX, checkY);
            }
        }

        // The text block is centred in itemH, which leaves out the label strip when one was
        // reserved.
        if (choiceData != null) {
            int textYOffset = (itemH - choiceData.getHeight()) / 2;
            int textY = startY + textYOffset;
            RowTextRenderer.drawRows(g, startX, textY, choiceData, true);
        }
    }

    public final void setIcon(Image2 icon) {
        this.icon = icon;
    }

    /**
     * The decoration image is loaded on first use and kept for later calls.
     */
    public final void showDecor(boolean show) {
        if (this.decorIcon == null) {
            this.decorIcon = Colors.loadImage("133");
        }
        this.hasDecor = show;
    }
}
