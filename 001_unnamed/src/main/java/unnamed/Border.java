/*
 * Describes a component border as a numeric style code plus colors, a thickness and corner-arc
 * sizes, and paints it in one of two ways. Static factories set the private fields directly, since
 * the constructor is protected and no setters exist. drawLines strokes outline-style borders and
 * applies color1 only when useTheme is false. drawWithImage fills rounded backgrounds for the
 * codes that isCompound reports, and stores a masked image in the component style's cache through
 * AppContext so later paints at the same size can reuse it. nextState maps each style to its
 * paired style and returns a new instance.
 */
package unnamed;

public final class Border {
	/**
	 * Shared instance handed out by getDefault, built as a style-5 border with thickness 2 through
	 * createPlain.
	 */
	private static Border defaultBorder = 
		Border.createPlain(0x020202, 0xBBBBBB);
	
	/**
	 * Selects the branch taken in drawLines, drawWithImage and nextState; codes that no switch
	 * handles draw nothing and map to themselves in nextState.
	 */
	private int style;
	/**
	 * When true, drawLines keeps the caller's current color and adjusts it with setShade or
	 * setTone instead of applying the stored colors.
	 */
	private boolean useTheme;
	/**
	 * Number of nested passes for styles 1, 14 and 15 to 18, and the dash height for styles 12 and
	 * 13.
	 */
	private int thickness = 0;
	/**
	 * The meaning of color1 to color4 depends on style: the outline color for 1 to 5, or the four
	 * bevel edges for 6 and 7.
	 */
	private int color1;
	private int color2;
	private int color3;
	private int color4;
	/**
	 * Corner arc width and height that styles 2 and 3 pass to drawRoundRect and fillRoundRect.
	 */
	private int width;
	private int height;
	/**
	 * Read only by styles 2 and 3 in drawLines; when false the rounded outline is skipped, but
	 * drawWithImage still fills the background.
	 */
	private boolean drawInterior = true;
		
	protected Border() {}
	
	public final int getPaddingLeft() {
		return 0;
	}

	public final int getPaddingTop() {
		return 0;
	}

	/**
	 * Themed style-1 border; the result always has thickness 1 whatever argument is passed.
	 */
	public static Border forThickness(int thickness) {
		Border border = new Border();
		border.style = 1;
		border.useTheme = true;
		border.thickness = 1;
		
		return border;
	}

	/**
	 * Style 1 with an explicit color, so drawLines draws thickness nested rectangles in color1.
	 */
	public static Border withColor(int thickness, int color) {
		Border border = new Border();
		border.style = 1;
		border.useTheme = false;
		border.thickness = thickness;
		border.color1 = color;
		
		return border;
	}

	/**
	 * Themed rounded border (style 2) whose width and height are the corner arcs, not the
	 * component size.
	 */
	public static Border withSize(int width, int height) {
		Border border = new Border();
		border.style = 2;
		border.useTheme = true;
		border.height = height;
		border.width = width;
		
		return border;
	}
	
	/**
	 * Returns a themed style-2 border with 20 by 20 arcs and drawInterior false, so drawLines
	 * draws no outline for it.
	 */
	public static Border withoutInterior(int height, int width, boolean drawInterior) {
		Border border = Border.withSize(20, 20);
		border.drawInterior = false;
		
		return border;		
	}

	/**
	 * Non-themed style 2, so drawLines strokes the rounded outline in color.
	 */
	public static Border withSizeAndColor(int width, int height, int color) {
		Border border = new Border();
		border.style = 2;
		border.useTheme = false;
		border.color1 = color;
		border.height = height;
		border.width = width;		
		
		return border;
	}
	
	/**
	 * Returns a style-2 border with 20 by 20 arcs, color 0 and drawInterior true.
	 */
	public static Border withInterior(int height, int width, int color, boolean drawInterior) {
		Border border = Border.withSizeAndColor(20, 20, 0);
		border.drawInterior = true;
		
		return border;		
	}
	
	/**
	 * Style 5: the first argument becomes the outer rectangle color (color1) and the second the
	 * bevel-line color (color2); thickness is fixed at 2.
	 */
	private static Border createPlain(int border, int color) {
		Border result = new Border();
		result.style = 5;
		result.useTheme = false;
		result.color1 = border;
		result.color2 = color;
		result.thickness = 2;
		
		return result;
	}

	/**
	 * Two style-9 borders are always equal, because every objectsEqual call here compares null
	 * with null and returns true. Any other pair must match on every field, including
	 * drawInterior.
	 */
	public final boolean equals(Object compare) {
		if( (compare == null) || (compare.getClass() != getClass()) ) return false;
		
		Border border = (Border) compare;
		
		if(border.style == 9 && style == 9) {
			if(
				!Border.objectsEqual((Object)null, (Object)null) || 
				!Border.objectsEqual((Object)null, (Object)null) ||
				!Border.objectsEqual((Object)null, (Object)null) ||
				!Border.objectsEqual((Object)null, (Object)null)
			) {
				return false;
			}
			
			return true;
		}
		
		// compare the plain fields
		boolean isEqual =
			(this.useTheme == border.useTheme) &&
			(this.style == border.style) &&
			(this.thickness == border.thickness) &&
			(this.color1 == border.color1) &&
			(this.color2 == border.color2) &&
			(this.color3 == border.color3) &&
			(this.color4 == border.color4) &&
			(this.width == border.width) &&
			(this.height == border.height) && 
			this.drawInterior == border.drawInterior;
		
		
		// return isEqual if all else is well
		return 
			isEqual && 
			Border.objectsEqual((Object)null, (Object)null) &&
			Border.objectsEqual((Object)null, (Object)null);
	}

	public final int hashCode() {
		if (style == 9) {
			return 9;
		}
		int result = style;
		result = 31 * result + (useTheme ? 1 : 0);
		result = 31 * result + thickness;
		result = 31 * result + color1;
		result = 31 * result + color2;
		result = 31 * result + color3;
		result = 31 * result + color4;
		result = 31 * result + width;
		result = 31 * result + height;
		result = 31 * result + (drawInterior ? 1 : 0);
		return result;
	}

	/**
	 * Null-tolerant equality: two nulls are equal, one null is not, and otherwise the left value's
	 * equals decides.
	 */
	private static boolean objectsEqual(Object left, Object right) {
		if (left == null) {
			return right == null;
		}
		if (right == null) {
			return left == null;
		}
		return left.equals(right);
	}

	/**
	 * True exactly for the style codes that drawWithImage's switch handles.
	 */
	public final boolean isCompound() {
		return
			style == 2 ||
			style == 3 ||
			style == 8 ||
			style == 10 ||
			style == 11 ||
			style == 19;
	}

	/**
	 * Themed style 7 with thickness 2, the four-edge bevel drawn by drawLines.
	 */
	public static Border createRounded() {
		Border out = new Border();
		out.style = 7;
		out.useTheme = true;
		out.thickness = 2;

		return out;
	}

	/**
	 * Style pairs: 1 gains one pixel of thickness, 2 and 3 swap into each other with arcs and
	 * color kept, 4 and 5 swap with the colors exchanged on the way to 4, and 6 and 7 swap with
	 * all four colors kept. Example: style 5 with color1 = A and color2 = B yields style 4 with
	 * color1 = B and color2 = A.
	 */
	public final Border nextState() {
		switch (style) {
		case 1:
			// Goes through withColor, so the result has useTheme false; repeated calls grow
			// thickness by one each time with no upper bound.
			return Border.withColor(thickness+1, color1);
		case 2:
			// withSizeAndColor always produces style 2, so it is switched to 3 here, and useTheme
			// is copied back over the factory's false.
			Border b = Border.withSizeAndColor(width, height, color1);
			b.useTheme = useTheme;
			b.style = 3;
			b.drawInterior = drawInterior;
			return b;
		case 3:
			b = Border.withSizeAndColor(width, height, color1);
			b.useTheme = useTheme;
			b.drawInterior = drawInterior;
			return b;
		case 4:
			b = Border.createPlain(color1, color2);
			b.useTheme = useTheme;
			return b;
		case 5:
			// Exchanges the two colors so that the style-4 result draws its bevel with the colors
			// reversed.
			int c1 = color1, c2 = color2, tmp;
			tmp = c1;
			c1 = c2;
			c2 = tmp;
			b = new Border();
			b.style = 4;
			b.useTheme = false;
			b.thickness = thickness;
			b.color1 = c1;
			b.color2 = c2;
			b.useTheme = useTheme;
			return b;
		case 6:
			c1 = color1; c2 = color2; int c3 = color3; int c4 = color4;
			b = new Border();
			b.style = 7;
			b.useTheme = false;
			b.color1 = c1;
			b.color2 = c2;
			b.color3 = c3;
			b.color4 = c4;
			b.thickness = 2;
			b.useTheme = useTheme;
			return b;
		case 7:
			c1 = color1; c2 = color2; c3 = color3; c4 = color4;
			b = new Border();
			b.style = 6;
			b.useTheme = false;
			b.color1 = c1;
			b.color2 = c2;
			b.color3 = c3;
			b.color4 = c4;
			b.thickness = 2;
			b.useTheme = useTheme;
			return b;
		default:
			return this;
		}
	}


	/**
	 * Paints the filled background for rounded styles using the component's bounds, and restores
	 * the caller's color at the end.
	 */
	public final void drawWithImage(Graphics2 g, Component c) {
		final int x = c.getX();
		final int y = c.getY();
		final int w = c.getWidth();
		final int h = c.getHeight();
		final Graphics2 graphics = g;
		final Border border = this;
		
		final int oldColor = graphics.getColor();
		
		int x1 = x;
		int y1 = y;
		int w1 = w;
		int h1 = h;
		int clipX, clipY, clipW, clipH;

		switch (border.style) {
		case 3:
			// Style 3 insets the shape by one pixel on every side and then falls through to the
			// style-2 code; for example, a 100 by 40 component at (10,10) is filled at (11,11)
			// with size 98 by 38.
			x1++; y1++; w1 -= 2; h1 -= 2;
		case 2:
			Image2 background;
			Style st = c.getStyle();
			// Takes the image path when the style has a background image of type 1 or any
			// background type above 1; otherwise it fills with a plain color.
			if ((st.getBgImage() != null && st.getBgType() == 1) || (st.getBgType() > 1)) {
				if (st.cache != null)
					background = (Image2) AppContext.get().getCachedImage(st.cache);
				else
					background = null;
				// A cached image is only reused when its size equals the target size, so a resized
				// component rebuilds the image.
				if(background != null && (background.getWidth() != w1 || background.getHeight() != h1))
					background = null;
				if (background != null) {
					graphics.drawImage(background, x1, y1);
				} else {
					// Builds a mask: white image with the rounded shape filled in 0. mask[0] is
					// the top-left corner, which lies outside the rounded fill when the arcs are
					// non-zero, so black actually holds the color outside the shape.
					Image2 img = Image2.create(w1, h1, 0xffffffff);
					Graphics2 gr = img.getGraphics();
					gr.setColor(0);
					gr.fillRoundRect(0, 0, w1, h1, border.width, border.height);
					int[] mask = img.getPixelData();
					int black = mask[0];
					int[] rgb;
					
					if (st.getBgType() == 1) {
						Image2 image = st.getBgImage();
						// Scaling to exactly w1 by h1 keeps the pixel array aligned index for
						// index with the mask.
						image = image.scale(w1, h1);
						background = image;
						
						rgb = background.getPixelData();
					} else {
						Image2 img2 = Image2.create(w1, h1, 0xffffffff);
						JobResult chain = st.getPainter();
						// Without a painter nothing is drawn and no cache entry is stored.
						if(chain == null) {
							return;
						}

						Graphics2 g2 = img2.getGraphics();
						chain.paint(g2, new Rect(0, 0, w1, h1));
						
						background = img2;
						
						rgb = background.getPixels();
					}
					// clear the pixels outside the rounded shape
					for (int i = 0; i < mask.length; i++) {
						if (mask[i] == black)
							rgb[i] = 0;
					}										
					background = Image2.create(rgb, w1, h1);
					
					// Stores the cache key on the style, which the check above reads on the next
					// paint.
					st.cache = AppContext.get().cacheImage(background);
					graphics.drawImage(background, x1, y1);
				}
			} else {
				int bg = g.getColor();
				graphics.setColor(st.getBgColor());
				
				Graphics2 g2 = graphics;
				
				// A transparency of -1 fills the shape directly, 0 draws nothing, and any other
				// value goes through an image with an alpha channel.
				if (st.getTransparency() == -1) {
					g2.fillRoundRect(x1, y1, w1, h1, border.width, border.height);
				} else if (st.getTransparency() != 0) {
					Image2 img = Image2.create(w1, h1, 0xffffffff);
					int[] rgb;
					int black;
					// On a white fill the shape could not be told apart from the white image, so
					// the image is first painted with 0 and the shape drawn on top, which makes
					// the corner sample the 0 color.
					if (g.getColor() == 0xffffff) {
						Graphics2 g1 = img.getGraphics();
						g1.setColor(0);
						g1.fillRect(0, 0, w1, h1);
						g1.setColor(g.getColor());
						g1.fillRoundRect(0, 0, w1, h1, border.width, border.height);
					} else {
						Graphics2 gr = img.getGraphics();
						gr.setColor(g.getColor());
						gr.fillRoundRect(0, 0, w1, h1, border.width, border.height);
					}
					rgb = img.getPixelData();
					black = rgb[0];
					
					final int numPixels = w1 * h1;
					// Moves the low 8 bits of the transparency into the alpha byte; for example, a
					// transparency of 128 gives 0x80000000.
					final int acplha = 
						((st.getTransparency() & 0xFF) << 24) & 0xFF000000;
					// Pixels that match the corner sample become fully clear, and other pixels
					// that have any alpha keep their RGB value with the new alpha.
					for (int i = 0; i < numPixels; i++) {
						if (black == rgb[i]) {
							rgb[i] = 0;
						} else if ((rgb[i] & 0xFF000000) != 0) {
							rgb[i] = (rgb[i] & 0xFFFFFF) | acplha;
						}
					}
					g2.drawImage(new RgbImage(rgb, w1, h1), x1, y1);
				}
				// Restores the color that was saved before the fill color was set.
				g.setColor(bg);
			}
			break;
		
		case 8: {
			clipX = graphics.getClipX();
			clipY = graphics.getClipY();
			clipW = graphics.getClipWidth();
			clipH = graphics.getClipHeight();
			int innerX = x + ((Image2) null).getWidth();
			int innerY = y + ((Image2) null).getHeight();
			int innerH = h - (((Image2) null).getHeight() + ((Image2) null).getHeight());
			graphics.clipRect(innerX, innerY, w - (((Image2) null).getWidth() + ((Image2) null).getWidth()), innerH);
			graphics.setClip(clipX, clipY, clipW, clipH);
			graphics.drawImage((Image2) null, x, y);
			graphics.drawImage((Image2) null, x, y + h - ((Image2) null).getHeight());
			graphics.drawImage((Image2) null, x + w - ((Image2) null).getWidth(), y);
			graphics.drawImage((Image2) null, x + w - ((Image2) null).getWidth(), y + h - ((Image2) null).getHeight());
			graphics.setClip(clipX, clipY, clipW, clipH);
			drawHorizontalEdge(graphics, null, null, null, x, y, w, null, 0);
			graphics.setClip(clipX, clipY, clipW, clipH);
			drawHorizontalEdge(graphics, null, null, null, x, y + h - ((Image2) null).getHeight(), w, null, 0);
			graphics.setClip(clipX, clipY, clipW, clipH);
			drawVerticalEdge(graphics, null, null, null, x, y, h, null, 0);
			graphics.setClip(clipX, clipY, clipW, clipH);
			drawVerticalEdge(graphics, null, null, null, x + w - ((Image2) null).getWidth(), y, h, null, 0);
			graphics.setClip(clipX, clipY, clipW, clipH);
			break;
		}
		
		case 10: {
			clipX = graphics.getClipX();
			clipY = graphics.getClipY();
			clipW = graphics.getClipWidth();
			clipH = graphics.getClipHeight();
			if (Settings.getInstance().getBoolean("centerAlignHBorderBool", false)) {
				y1 = y + Math.max(0, h / 2 - ((Image2) null).getHeight() / 2);
			}
			graphics.drawImage((Image2) null, x, y1);
			graphics.drawImage((Image2) null, x + w - ((Image2) null).getWidth(), y1);
			int startX = x + ((Image2) null).getWidth();
			int stripWidth = w - (((Image2) null).getWidth() + ((Image2) null).getWidth());
			graphics.clipRect(startX, y1, stripWidth, h);
			final int step = ((Image2) null).getWidth();
			for (int i = startX; i < startX + stripWidth; i += step) {
				graphics.drawImage((Image2) null, i, y1);
			}
			graphics.setClip(clipX, clipY, clipW, clipH);
			break;
		}
		
		case 11: {
			clipX = graphics.getClipX();
			clipY = graphics.getClipY();
			clipW = graphics.getClipWidth();
			clipH = graphics.getClipHeight();
			graphics.drawImage((Image2) null, x, y);
			graphics.drawImage((Image2) null, x, y + h - ((Image2) null).getHeight());
			int startY = y + ((Image2) null).getHeight();
			int stripHeight = h - (((Image2) null).getHeight() + ((Image2) null).getHeight());
			graphics.clipRect(x, startY, w, stripHeight);
			final int step = ((Image2) null).getHeight();
			for (int i = startY; i < startY + stripHeight; i += step) {
				graphics.drawImage((Image2) null, x, i);
			}
			graphics.setClip(clipX, clipY, clipW, clipH);
			break;
		}
		
		case 19: {
			clipX = graphics.getClipX();
			clipY = graphics.getClipY();
			clipW = graphics.getClipWidth();
			clipH = graphics.getClipHeight();
			int innerX = x + ((Image2) null).getWidth();
			int innerY = y + ((Image2) null).getHeight();
			int innerH = h - (((Image2) null).getHeight() + ((Image2) null).getHeight());
			graphics.clipRect(innerX, innerY, w - (((Image2) null).getWidth() + ((Image2) null).getWidth()), innerH);
			graphics.setClip(clipX, clipY, clipW, clipH);
			graphics.drawImage((Image2) null, x, y);
			graphics.drawImage((Image2) null, x, y + h - ((Image2) null).getHeight());
			graphics.drawImage((Image2) null, x + w - ((Image2) null).getWidth(), y);
			graphics.drawImage((Image2) null, x + w - ((Image2) null).getWidth(), y + h - ((Image2) null).getHeight());
			drawHorizontalStrip(graphics, null, null, null, x, y, w);
			drawHorizontalStrip(graphics, null, null, null, x, y + h - ((Image2) null).getHeight(), w);
			drawVerticalStrip(graphics, null, null, null, x, y, h);
			drawVerticalStrip(graphics, null, null, null, x + w - ((Image2) null).getWidth(), y, h);
			graphics.setClip(clipX, clipY, clipW, clipH);
			break;
		}
			
		default:
			break;
		}
		graphics.setColor(oldColor);
	}
	
	/**
	 * Strokes the outline for line-based styles using the component's bounds, and restores the
	 * caller's color at the end.
	 */
	public final void drawLines(Graphics2 g, Component c) {
		final int x = c.getX();
		final int y = c.getY();
		final int w = c.getWidth();
		final int h = c.getHeight();
		final Graphics2 graphics = g;
		final Border border = this;
		
		int x1 = x;
		int y1 = y;
		int w1 = w;
		int h1 = h;
		int x2, y2;
		
		final int oldColor = graphics.getColor();
		
		// Does the border have a color?
		if (!border.useTheme) {
			graphics.setColor(border.color1);
		}
		
		switch (border.style) {
		
		case 1:
			// drawRect covers width+1 by height+1 pixels, so the size is reduced by one to stay
			// inside the bounds.
			w1--; h1--;
			// Each ring moves one pixel inward and shrinks by two; for example, thickness 2 on a
			// 50 by 20 component draws (x,y,49,19) and then (x+1,y+1,47,17).
			for (int i = 0; i < border.thickness; i++) {
				graphics.drawRect(x1+i, y1+i, w1, h1);
				w1-=2;
				h1-=2;
			}
			break;
		
		case 3:
			x1++; y1++; w1 -= 2; h1 -= 2;
		case 2:
			w1--; h1--;
			if (border.drawInterior) {
				graphics.drawRoundRect(x1, y1, w1, h1, border.width, border.height);
			}
			break;
		
		case 4:
		case 5:
			// Outer rectangle in the current color; the inner top-left lines and the outer
			// bottom-right lines then use color2, or a 40 shade (style 4) or 40 tone (style 5)
			// when themed.
			graphics.drawRect(x1, y1, w1-2, h1-2);
			if (border.useTheme) {
				if (border.style == 4)
					graphics.setShade(40);
				else
					graphics.setTone(40);
				
			} else {
				graphics.setColor(border.color2);
			}
			graphics.drawLine(x1+1, y1+h1-3, x1+1, y1+1);
			graphics.drawLine(x1+1, y1+1, x1+w1-3, y1+1);
			graphics.drawLine(x1, y1+h1-1, x1+w1-1, y1+h1-1);
			graphics.drawLine(x1+w1-1, y1+h1-1, x1+w1-1, y1);
			break;
		case 6:
			// The themed variant starts from the component's background color; in turn the outer
			// top-left, inner top-left, outer bottom-right and inner bottom-right lines take the
			// next color or shade.
			if (border.useTheme) {
				graphics.setColor(c.getStyle().getBgColor());
				graphics.setShade(50);
			} else {
				graphics.setColor(border.color1);
			}
			graphics.drawLine(x1, y1, x1, y1+h1-2);
			graphics.drawLine(x1+1, y1, x1+w1-2, y1);
			if (border.useTheme) {
				graphics.setTone(25);
			} else {
				graphics.setColor(border.color2);
			}
			graphics.drawLine(x1+1, y1+1, x1+1, y1+h1-3);
			graphics.drawLine(x1+2, y1+1, x1+w1-3, y1+1);
			if (border.useTheme) {
				graphics.setTone(50);
			} else {
				graphics.setColor(border.color3);
			}
			graphics.drawLine(x1, y1+h1-1, x1+w1-1, y1+h1-1);
			graphics.drawLine(x1+w1-1, y1, x1+w1-1, y1+h1-2);
			if (border.useTheme) {
				graphics.setTone(25);
			} else {
				graphics.setColor(border.color4);
			}
			graphics.drawLine(x1+1, y1+h1-2, x1+w1-2, y1+h1-2);
			graphics.drawLine(x1+w1-2, y1+1, x1+w1-2, y1+h1-3);
			break;

		case 7:
			// The same two-ring layout as style 6, with the outer top-left edge taking color4 and
			// the inner bottom-right edge taking color1.
			if (border.useTheme) {
				graphics.setColor(c.getStyle().getBgColor());
				graphics.setTone(50);
			} else {
				graphics.setColor(border.color4);
			}
			graphics.drawLine(x1, y1, x1, y1+h1-1);
			graphics.drawLine(x1+1, y1, x1+w1-1, y1);
			if (border.useTheme) {
				graphics.setShade(25);
			} else {
				graphics.setColor(border.color3);
			}
			graphics.drawLine(x1+1, y1+1, x1+1, y1+h1-2);
			graphics.drawLine(x1+2, y1+1, x1+w1-2, y1+1);
			if (border.useTheme) {
				graphics.setShade(50);
			} else {
				graphics.setColor(border.color3);
			}
			graphics.drawLine(x1+1, y1+h1-1, x1+w1-1, y1+h1-1);
			graphics.drawLine(x1+w1-1, y1+1, x1+w1-1, y1+h1-2);
			if (border.useTheme) {
				graphics.setShade(25);
			} else {
				graphics.setColor(border.color1);
			}
			graphics.drawLine(x1+2, y1+h1-2, x1+w1-2, y1+h1-2);
			graphics.drawLine(x1+w1-2, y1+2, x1+w1-2, y1+h1-3);
			break;
			
		case 9:
			c.getStyle();
			break;
		
		case 12:
		case 13:
			// Dash length is thickness*3 for style 12 and thickness for style 13; the step of
			// spacing<<1 leaves a gap as long as a dash.
			final int spacing = (border.style == 12) ? border.thickness*3 : border.thickness;
			x2 = x1;
			for (; x2 < x1 + w1; x2 += spacing<<1){
				graphics.fillRect(x2, y1, spacing, border.thickness);
				graphics.fillRect(x2, y1 + h1 - border.thickness, spacing, border.thickness);
			}
			// After the loop, x2 - spacing is where the last gap starts; any part of the edge left
			// past it is filled solid. Example: spacing 6 and width 32 gives dashes at 0, 12 and
			// 24, x2 = 36, and a 2-pixel fill from 30.
			if (x2 - spacing < x1 + w1) {
				graphics.fillRect(x2-spacing, y1, x1+w1-x2+spacing, border.thickness);
				graphics.fillRect(x2-spacing, y1 + h1 - border.thickness, x1+w1-x2+spacing, border.thickness);
			}
			// vertical
			y2 = y1;
			while(y2 < y1 + h1) {
				graphics.fillRect(x1, y2, border.thickness, spacing);
				graphics.fillRect(x1 + w1 - border.thickness, y2, border.thickness, spacing);
				y2 += spacing << 1;
			}
			if (y2 - spacing < y1 + h1) {
				graphics.fillRect(x1, y2-spacing, border.thickness, y1+h1-y2+spacing);
				graphics.fillRect(x1 + w1 - border.thickness, y2-spacing, border.thickness, y1+h1-y2+spacing);
			}
			break;
		
		case 14:
			w1--; h1--;
			for (int i = 0; i < border.thickness; i++) {
				// Draws only the outer and inner thirds of the rings; with thickness 6 the
				// percentages are 0, 16, 33, 50, 66 and 83, so only ring 3 is skipped. With
				// thickness 0 the loop never runs, so nothing is divided by zero.
				if ((i*100) / border.thickness <= 33 || (i*100) / border.thickness >= 66) {
					graphics.drawRect(x1+i, y1+i, w1, h1);
				}
				w1 -= 2;
				h1 -= 2;
			}
			break;
		
		case 15:
		case 16:
			// The outer half draws its top-left edges and the inner half its bottom-right edges in
			// the current color; the loops below then draw the opposite edges in a 50 shade (15)
			// or 50 tone (16).
			for (int i = 0; i < border.thickness/2; i++) {
				graphics.drawLine(x1 + i, y1 + i, x1 + i, y1 + h1 - i);
				graphics.drawLine(x1 + i, y1 + i, x1 + w1 - i, y1 + i);
			}
			for (int i = border.thickness/2; i < border.thickness; i++) {
				graphics.drawLine(x1 + i, y1 + h1 -i, x1 + w1 - i, y1 + h1 - i);
				graphics.drawLine(x1 + w1 - i, y1 + i, x1 + w1 - i, y1 + h1 - i);
			}
			if (border.style == 15) {
				graphics.setShade(50);
			} else {
				graphics.setTone(50);
			}
			for (int i = 0; i < border.thickness/2; i++) {
				graphics.drawLine(x1 + i, y1 + h1 - i, x1 + w1 - i, y1 + h1 - i);
				graphics.drawLine(x1 + w1 - i, y1 + i, x1 + w1 - i, y1 + h1 - i);
			}
			for (int i = border.thickness/2; i < border.thickness; i++) {
				graphics.drawLine(x1 + i, y1 + i, x1 + i, y1 + h1 - i);
				graphics.drawLine(x1 + i, y1 + i, x1 + w1 - i, y1 + i);
			}
			break;
		
		case 17:
		case 18:
			// Every top-left line uses the current color, and every bottom-right line uses a 50
			// shade (17) or 50 tone (18).
			for (int i = 0; i < border.thickness; i++) {
				graphics.drawLine(x1 + i, y1 + i, x1 + i, y1 + h1 - i);
				graphics.drawLine(x1 + i, y1 + i, x1 + w1 - i, y1 + i);
			}
			if (border.style == 17) {
				graphics.setShade(50);
			} else {
				graphics.setTone(50);
			}
			for(int i = 0 ; i < border.thickness; i++) {
				graphics.drawLine(x1 + i, y1 + h1 - i, x1 + w1 - i, y1 + h1 - i);
				graphics.drawLine(x1 + w1 - i, y1 + i, x1 + w1 - i, y1 + h1 - i);
			}
			break;
		default:
			break;
		}
		graphics.setColor(oldColor);
	}

	/**
	 * Tiles the middle image from just after the start image up to endX, clipped so that tiles
	 * stop before the end image. The clip is left in place, so callers reset it with setClip. An
	 * optional center image is clamped between the two ends; for example, start and end widths of
	 * 4, width 100, center width 10 and offset 95 give min(95, 100-10-4) = 86.
	 */
	private static void drawHorizontalEdge(Graphics2 graphics2,
			Image2 startImage, Image2 endImage, Image2 middleImage, int x, int y,
			int width, Image2 centerImage, int centerOffset) {
		int w1 = width - endImage.getWidth();
		if (w1 > 0) {
			int x1 = x + startImage.getWidth();
			final int endX = x1 + w1;
			graphics2.clipRect(x1, y, w1 - startImage.getWidth(), middleImage
					.getHeight());
			final int imgWidth = middleImage.getWidth();
			while (x1 < endX) {
				graphics2.drawImage(middleImage, x1, y);
				x1 += imgWidth;
			}
			if (centerImage != null) {
				int startX = Math.max(centerOffset, startImage.getWidth());
				startX = Math.min(startX, (endX - x) - centerImage.getWidth()
						- endImage.getWidth());
				graphics2.drawImage(centerImage, x + startX, y);
			}
		}
	}

	private static void drawVerticalEdge(Graphics2 g1, Image2 left,
			Image2 right, Image2 middle, int x1, int y1, int yy,
			Image2 middle2, int middleChar) {
		// When the edge is no taller than the bottom image, nothing is drawn.
		int h1 = yy - right.getHeight();

		if (h1 > 0) {
			int y2 = y1 + left.getHeight();
			final int endY = y2 + h1;
			g1.clipRect(x1, y2, middle.getWidth(), h1
					- left.getHeight());
			final int imgHeight = middle.getHeight();
			while (y2 < endY) {
				g1.drawImage(middle, x1, y2);
				y2 += imgHeight;
			}
			if (middle2 != null) {
				int startY = Math.max(middleChar, left.getHeight());
				startY = Math.min(startY, (endY - y1) - middle2.getHeight()
						- right.getHeight());
				g1.drawImage(middle2, x1, y1 + startY);
			}
		}
	}

	private static void drawHorizontalStrip(Graphics2 g1, Image2 left,
			Image2 right, Image2 middle, int x1, int y1, int w1) {
		// Draws the middle image once, stretched to the given width, instead of tiling it; nothing
		// is drawn when the width is not positive.
		int width = w1 - right.getWidth();

		if (width > 0) {
			g1.drawImage(middle, x1 + left.getWidth(), y1, width, middle.getHeight());
		}
	}

	private static void drawVerticalStrip(Graphics2 g1, Image2 top,
			Image2 bottom, Image2 middle, int x1, int y1, int yy) {
		// Draws the middle image once at its own size just below the top image, and only when the
		// length exceeds the bottom image's height.
		int h1 = yy - bottom.getHeight();

		if (h1 > 0) {
			int y2 = y1 + top.getHeight();
			int imgHeight = middle.getHeight();
			g1.drawImage(middle, x1, y2, middle.getWidth(), imgHeight);
		}
	}

	public final void onAttach() {}

	public final void onDetach() {}

	public final int getThickness() {
		return thickness;
	}
		
	/**
	 * Every call returns the same shared instance.
	 */
	public static Border getDefault() {
		return defaultBorder;
	}

	// Other names callers use for the factories above.
	public static Border createLine(int thickness, int color) { return withColor(thickness, color); }
	public static Border createRounded(int width, int height) { return withSize(width, height); }
	public static Border createRounded(int height, int width, int color, boolean drawInterior) { return withInterior(height, width, color, drawInterior); }
	public static Border createRoundRect(int width, int height, int color) { return withSizeAndColor(width, height, color); }
	public static Border rounded(int height, int width, boolean drawInterior) { return withoutInterior(height, width, drawInterior); }
}
