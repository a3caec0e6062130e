/*
 * Paints a component's background and drives a size animation for it. When owner is null, paint
 * draws the background from the component's Style as a color fill, a gradient or a placed, scaled
 * or tiled image, chosen by bgType. When owner is set, paint draws only the drawable. advance
 * reads the two tweens to resize the component and removes the sprite once both have finished. The
 * cached fields carry a gradient image between paints, so one Sprite caches one gradient at a
 * time.
 */
package unnamed;

class Sprite implements ListOwner, JobResult {
    /**
     * startPoint and endPoint feed advance: their current values become the component's width and
     * height. Only the three-argument constructor sets them.
     */
    private Tween startPoint;

    private Tween endPoint;

    /**
     * Painted instead of the style background when owner is set; it is assigned through
     * setDrawable.
     */
    private BaseScreen drawable;

    /**
     * A non-null owner switches paint from the style background to the drawable.
     */
    private JobResult owner;

    /**
     * Cached gradient image for bgType 8. cachedFrameX and cachedFrameY hold the two gradient
     * colors it was drawn with, and cachedAlpha, cachedScaleX and cachedScaleY hold its three
     * stops.
     */
    Image2 cachedImage;

    private int cachedFrameX;

    private int cachedFrameY;

    private int cachedWidth;

    private int cachedHeight;

    private float cachedAlpha;

    private float cachedScaleX;

    private float cachedScaleY;

    private final Component screen;

    /**
     * advance dereferences both tweens, so only instances built with this constructor can run it.
     */
    public Sprite(final Component screen, final Tween startPoint, final Tween endPoint) {
        super();
        this.screen = screen;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    /**
     * Leaves the tweens, owner and drawable null, so paint draws the style background.
     */
    public Sprite(final Component screen) {
        super();
        this.screen = screen;
    }

    /**
     * With an owner set, paint ignores the style and draws only the drawable.
     */
    public Sprite(final Component screen, final JobResult owner) {
        super();
        this.screen = screen;
        this.owner = owner;
    }

    public final void setDrawable(final BaseScreen drawable) {
        this.drawable = drawable;
    }

    public final BaseScreen getDrawable() {
        return this.drawable;
    }

    /**
     * Paints into bounds; which branch runs depends only on whether owner is null.
     */
    public final void paint(final Graphics2 graphics2, final Rect bounds) {
        if (this.owner != null) {
            // If drawable is null, nothing is drawn in this mode.
            if (drawable != null) {
                drawable.paint(graphics2);
                return;
            }
        } else {
            final Style style = screen.getStyle();
            final int x = bounds.getX();
            final int y = bounds.getY();
            final int width = bounds.getSize().getWidth();
            final int height = bounds.getSize().getHeight();
            // Empty or negative bounds draw nothing, so the gradient cache is never built with a
            // zero size.
            if (width <= 0 || height <= 0) {
                return;
            }
            final Image2 bgImage;
            // Without a background image, bgType alone picks the fill. Below 6 it is a plain color
            // fill. 6 and 7 are two-color gradients that differ only in the last flag. 8 is a
            // gradient with three stops. Anything higher is a plain fill.
            if ((bgImage = style.getBgImage()) == null) {
                if (style.getBgType() >= 6) {
                    switch (style.getBgType()) {
                        case 6: {
                            graphics2.drawGradient(style.getGradientColor1(), style.getGradientColor2(), x, y, width, height, false);
                            return;
                        }
                        case 7: {
                            graphics2.drawGradient(style.getGradientColor1(), style.getGradientColor2(), x, y, width, height, true);
                            return;
                        }
                        case 8: {
                            if (screen.supportsCache()) {
                                // the gradient is rendered once and reused while its parameters stay the same
                                if (cachedImage == null || cachedFrameX != style.getGradientColor1() || cachedFrameY != style
                                        .getGradientColor2() || cachedWidth != width || cachedHeight != height || cachedAlpha !=
                                        style.getGradientStop1() || cachedScaleX != style.getGradientStop2() ||
                                        cachedScaleY != style.getGradientStop3()) {
                                    cachedFrameX = style.getGradientColor1();
                                    cachedFrameY = style.getGradientColor2();
                                    cachedWidth = width;
                                    cachedHeight = height;
                                    cachedAlpha = style.getGradientStop1();
                                    cachedScaleX = style.getGradientStop2();
                                    cachedScaleY = style.getGradientStop3();
                                    // The gradient is drawn at 0,0 inside its own image, so the
                                    // one cached image can be placed at any x,y.
                                    cachedImage = Image2.create(width, height, -1);
                                    cachedImage.getGraphics().drawGradientStops(style.getGradientColor1(), style.getGradientColor2(), 0, 0, width,
                                            height, style.getGradientStop1(), style.getGradientStop2(), style.getGradientStop3());
                                }
                                graphics2.drawImage(cachedImage, x, y);
                                break;
                            }
                            // Without cache support, the stop gradient is drawn straight into
                            // graphics2 on every paint.
                            graphics2.drawGradientStops(style.getGradientColor1(), style.getGradientColor2(), x, y, width, height,
                                    style.getGradientStop1(), style.getGradientStop2(), style.getGradientStop3());
                            return;
                        }
                        default: {
                            graphics2.setColor(style.getBgColor());
                            graphics2.fillRect(x, y, width, height, style.getTransparency());
                            break;
                        }
                    }
                    return;
                }
                graphics2.setColor(style.getBgColor());
                graphics2.fillRect(x, y, width, height, style.getTransparency());
                return;
            }
            // With a background image, bgType picks the placement. Types not listed below,
            // including 6 to 8, draw nothing at all.
            final int imageWidth = bgImage.getWidth();
            final int imageHeight = bgImage.getHeight();
            switch (style.getBgType()) {
                case 1: {
                    if (imageWidth != width || imageHeight != height) {
                        // The scaled copy is written back into the style, so later paints at the
                        // same size skip rescaling; the draw then reads the style's image rather
                        // than bgImage.
                        style.setBgImage(bgImage.scale(width, height), true);
                    }
                    graphics2.drawImage(style.getBgImage(), x, y);
                    return;
                }
                case 2: {
                    // Tiles from the top-left corner, stepping by the image size up to and
                    // including the bounds' size. For width 100 and image width 40, columns start
                    // at offsets 0, 40 and 80.
                    for (int nw = 0; nw <= width; nw += imageWidth) {
                        for (int ny = 0; ny <= height; ny += imageHeight) {
                            graphics2.drawImage(style.getBgImage(), x + nw, y + ny);
                        }
                    }
                    return;
                }
                case 3: {
                    // Fills with the background color, then repeats the image down the left edge.
                    graphics2.setColor(style.getBgColor());
                    graphics2.fillRect(x, y, width, height, style.getTransparency());
                    for (int ny = 0; ny <= height; ny += imageHeight) {
                        graphics2.drawImage(style.getBgImage(), x, y + ny);
                    }
                    return;
                }
                case 4: {
                    // Fills, then repeats the image along the top edge.
                    graphics2.setColor(style.getBgColor());
                    graphics2.fillRect(x, y, width, height, style.getTransparency());
                    for (int nw = 0; nw <= width; nw += imageWidth) {
                        graphics2.drawImage(style.getBgImage(), x + nw, y);
                    }
                    return;
                }
                case 5: {
                    graphics2.setColor(style.getBgColor());
                    graphics2.fillRect(x, y, width, height, style.getTransparency());
                    // Alignment codes are -95 top right, -94 bottom right, -93 middle left, -92
                    // middle right and -91 centre. Any other code leaves only the color fill.
                    switch (style.getBgAlign()) {
                        case -95: {
                            graphics2.drawImage(style.getBgImage(), x + width - imageWidth, y);
                            return;
                        }
                        case -94: {
                            graphics2.drawImage(style.getBgImage(), x + width - imageWidth, y + (height - imageHeight));
                            return;
                        }
                        case -93: {
                            graphics2.drawImage(style.getBgImage(), x, y + (height / 2 - imageHeight / 2));
                            return;
                        }
                        case -92: {
                            graphics2.drawImage(style.getBgImage(), x + width - imageWidth, y + (height / 2 - imageHeight / 2));
                            return;
                        }
                        case -91: {
                            // For width 100 and image width 40, the image lands at x + 30. The
                            // halves are taken separately, so width 101 and image width 41 also
                            // give x + 30.
                            graphics2.drawImage(style.getBgImage(), x + (width / 2 - imageWidth / 2), y + (height / 2 - imageHeight / 2));
                            return;
                        }
                        default: {
                            return;
                        }
                    }
                }
                case 20: {
                    // Cases 20 to 28 each fill, then place one image. In order they place it top
                    // centre, bottom centre, middle left, middle right, centre, top left, top
                    // right, bottom left and bottom right.
                    graphics2.setColor(style.getBgColor());
                    graphics2.fillRect(x, y, width, height, style.getTransparency());
                    graphics2.drawImage(style.getBgImage(), x + (width / 2 - imageWidth / 2), y);
                    return;
                }
                case 21: {
                    graphics2.setColor(style.getBgColor());
                    graphics2.fillRect(x, y, width, height, style.getTransparency());
                    graphics2.drawImage(style.getBgImage(), x + (width / 2 - imageWidth / 2), y + (height - imageHeight));
                    return;
                }
                case 22: {
                    graphics2.setColor(style.getBgColor());
                    graphics2.fillRect(x, y, width, height, style.getTransparency());
                    graphics2.drawImage(style.getBgImage(), x, y + (height / 2 - imageHeight / 2));
                    return;
                }
                case 23: {
                    graphics2.setColor(style.getBgColor());
                    graphics2.fillRect(x, y, width, height, style.getTransparency());
                    graphics2.drawImage(style.getBgImage(), x + width - imageWidth, y + (height / 2 - imageHeight / 2));
                    return;
                }
                case 24: {
                    graphics2.setColor(style.getBgColor());
                    graphics2.fillRect(x, y, width, height, style.getTransparency());
                    graphics2.drawImage(style.getBgImage(), x + (width / 2 - imageWidth / 2), y + (height / 2 - imageHeight / 2));
                    return;
                }
                case 25: {
                    graphics2.setColor(style.getBgColor());
                    graphics2.fillRect(x, y, width, height, style.getTransparency());
                    graphics2.drawImage(style.getBgImage(), x, y);
                    return;
                }
                case 26: {
                    graphics2.setColor(style.getBgColor());
                    graphics2.fillRect(x, y, width, height, style.getTransparency());
                    graphics2.drawImage(style.getBgImage(), x + width - imageWidth, y);
                    return;
                }
                case 27: {
                    graphics2.setColor(style.getBgColor());
                    graphics2.fillRect(x, y, width, height, style.getTransparency());
                    graphics2.drawImage(style.getBgImage(), x, y + (height - imageHeight));
                    return;
                }
                case 28: {
                    graphics2.setColor(style.getBgColor());
                    graphics2.fillRect(x, y, width, height, style.getTransparency());
                    graphics2.drawImage(style.getBgImage(), x + width - imageWidth, y + (height - imageHeight));
                    return;
                }
                case 29: {
                    // Cases 29 to 32 fill, then repeat the image in one line. In order: a row
                    // through the vertical middle, a row along the bottom, a column down the
                    // horizontal middle, and a column along the right edge.
                    graphics2.setColor(style.getBgColor());
                    graphics2.fillRect(x, y, width, height, style.getTransparency());
                    for (int nw = 0; nw <= width; nw += imageWidth) {
                        graphics2.drawImage(style.getBgImage(), x + nw, y + (height / 2 - imageHeight / 2));
                    }
                    return;
                }
                case 30: {
                    graphics2.setColor(style.getBgColor());
                    graphics2.fillRect(x, y, width, height, style.getTransparency());
                    for (int nw = 0; nw <= width; nw += imageWidth) {
                        graphics2.drawImage(style.getBgImage(), x + nw, y + (height - imageHeight));
                    }
                    return;
                }
                case 31: {
                    graphics2.setColor(style.getBgColor());
                    graphics2.fillRect(x, y, width, height, style.getTransparency());
                    for (int ny = 0; ny <= height; ny += imageHeight) {
                        graphics2.drawImage(style.getBgImage(), x + (width / 2 - imageWidth / 2), y + ny);
                    }
                    return;
                }
                case 32: {
                    graphics2.setColor(style.getBgColor());
                    graphics2.fillRect(x, y, width, height, style.getTransparency());
                    for (int ny = 0; ny <= height; ny += imageHeight) {
                        graphics2.drawImage(style.getBgImage(), x + width - imageWidth, y + ny);
                    }
                    return;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Steps the size animation and returns false on both paths. Once both tweens are finished, it
     * removes this sprite from the component's container, clears the size with null and repaints.
     */
    public final boolean tick() {
        if (startPoint.isFinished() && endPoint.isFinished()) {
            screen.getContainer().remove(this);
            screen.setSize(null);
            screen.getContainer().repaint();
            return false;
        }
        // Width comes from startPoint and height from endPoint.
        screen.setSize(new Size(startPoint.getValue(), endPoint.getValue()));
        screen.getContainer().repaint();
        return false;
    }

    /**
     * Draws nothing; all painting goes through the two-argument paint.
     */
    public final void paint(final Graphics2 graphics2) {
    }
}
