/*
 * Wraps a drawing target and forwards most drawing calls to the application's history view, adding
 * the accumulated translation to each position it passes on. translate changes that offset, and
 * the getters for size and clip position subtract it again. setColor and setFont push their state
 * to the history view ahead of drawing. Text goes either to the history view or, for GlyphRenderer
 * fonts, to the font itself, with optional line decorations and a shadow; drawScaled resamples an
 * image row by row in fixed point. Many public methods are alternate names that delegate to
 * another method here.
 */
package unnamed;

/**
 * Drawing context that offsets coordinates by a translation and forwards calls to the history view.
 */
public final class Graphics2 {

	/**
	 * Accumulated offset added to the positions sent to the history view; translate adds to it,
	 * and nothing here resets it.
	 */
	private int translateX, translateY;
	private int color;
	/**
	 * Starts as NativeRef.empty() so getFont has a value before any setFont call.
	 */
	private NativeRef font = NativeRef.empty();
	private Playback pageHistory;
	private Object target;

	Graphics2(Object target) {
		this.target = target;
		// The history view is fetched once here and used for every call over this object's
		// lifetime.
		pageHistory = AppContext.getInstance().getHistoryView();
	}

	/**
	 * Swap the rendering target.
	 */
	final void setTarget(Object target) {
		this.target = target;
	}

	final Object getTarget() {
		return target;
	}

	public final void translate(int dx, int dy) {
		translateX += dx;
		translateY += dy;
	}

	public final int getTranslateX() {
		return translateX;
	}

	public final int getTranslateY() {
		return translateY;
	}

	public final int getColor() {
		return color;
	}

	public final void setColor(int rgb) {
		// The alpha byte is dropped: 0x80112233 becomes 0x112233, and that value is both stored
		// and sent.
		color = rgb & 0x00FFFFFF;
		pageHistory.setColor(target, color);
	}

	public final NativeRef getFont() {
		return font;
	}

	public final void setFont(NativeRef font) {
		this.font = font;
		// GlyphRenderer fonts are kept only locally, because drawStringRaw draws their text
		// through the font rather than the history view.
		if (!(font instanceof GlyphRenderer))
			pageHistory.setFont(target, font.getHandle());
	}

	public final int getWidth() {
		// Sizes are reported relative to the translated origin, e.g. target width 240 with
		// translateX 20 gives 220.
		return pageHistory.getWidth(target) - translateX;
	}

	public final int[] getClipRect() {
		// The order is width, height, clip x, clip y, which is the layout setClipRect reads back.
		return new int[] {getWidth(), getHeight(), getClipX(), getClipY()};
	}

	public final void setClipRect(int[] rect) {
		// Treats rect[2] and rect[3] as the corner and rect[0], rect[1] as the far edge: {100, 80,
		// 10, 20} becomes clipRect(10, 20, 90, 60).
		clipRect(rect[2], rect[3], rect[0] - rect[2], rect[1] - rect[3]);
	}

	public final int getHeight() {
		return pageHistory.getHeight(target) - translateY;
	}

	public final int getClipX() {
		return pageHistory.getClipX(target) - translateX;
	}

	public final int getClipY() {
		return pageHistory.getClipY(target) - translateY;
	}

	public final void setClip(int x, int y, int w, int h) {
		// Width and height pass unchanged; only the corner is shifted.
		pageHistory.setClip(target, translateX + x, translateY + y, w, h);
	}

	public final void clipRect(int x, int y, int w, int h) {
		pageHistory.clipRect(target, translateX + x, translateY + y, w, h);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		pageHistory.drawLine(target, translateX + x1, translateY + y1, translateX + x2, translateY + y2);
	}

	public final void fillRect(int x, int y, int w, int h) {
		pageHistory.fillRect(target, translateX + x, translateY + y, w, h);
	}

	public final void drawRect(int x, int y, int w, int h) {
		pageHistory.drawRect(target, translateX + x, translateY + y, w, h);
	}

	public final void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		pageHistory.fillRoundRect(target, translateX + x, translateY + y, w, h, arcW, arcH);
	}

	public final void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		pageHistory.fillTriangle(target, translateX + x1, translateY + y1, translateX + x2, translateY + y2, translateX + x3, translateY + y3);
	}

	/**
	 * Brighten the current color toward white by {@code delta} (clamped per channel to 255).
	 */
	public final void lighten(int delta) {
		// Each channel is raised separately and capped at 255, e.g. 0xF01020 with delta 0x20 gives
		// 0xFF3040.
		int c = color;
		int r = Math.min(255, ((c >> 16) & 0xFF) + delta);
		int g = Math.min(255, ((c >> 8) & 0xFF) + delta);
		int b = Math.min(255, (c & 0xFF) + delta);
		setColor(((r << 16) & 0x00FF0000) | ((g << 8) & 0x0000FF00) | (b & 0x000000FF));
	}

	/**
	 * Darken the current color toward black by {@code delta} (clamped per channel to 0).
	 */
	public final void darken(int delta) {
		int c = color;
		// Each channel is lowered and floored at 0, e.g. 0x102030 with delta 0x18 gives 0x000818.
		int r = Math.max(0, ((c >> 16) & 0xFF) - delta);
		int g = Math.max(0, ((c >> 8) & 0xFF) - delta);
		int b = Math.max(0, (c & 0xFF) - delta);
		setColor(((r << 16) & 0x00FF0000) | ((g << 8) & 0x0000FF00) | (b & 0x000000FF));
	}

	public final void fillArcRaw(int x, int y, int w, int h, int startAngle, int sweep) {
		pageHistory.fillArcRaw(target, translateX + x, translateY + y, w, h, startAngle, sweep);
	}

	private void drawStringRaw(String text, int x, int y) {
		// Native fonts draw through the history view with translated coordinates; GlyphRenderer
		// fonts get the raw position plus this object.
		if (!(font instanceof GlyphRenderer)) {
			pageHistory.drawString(target, text, x + translateX, y + translateY);
		} else {
			char[] glyphs = text.toCharArray();
			font.apply(this, glyphs, 0, glyphs.length, x, y);
		}
	}

	// ---- drawString with line decorations (bits 1, 2, 4) and an offset shadow (bits 8, 16) ----
	public final void drawString(String text, int x, int y, int params) {
		while (params != 0) {
			boolean darkShadow = (params & 8) != 0;
			boolean lightShadow = (params & 16) != 0;
			if (!darkShadow && !lightShadow) {
				drawStringRaw(text, x, y);
				boolean shift = (params & 1) != 0;
				if (shift)
					drawLine(x, y + font.getLength() - 1, x + font.indexOf(text), y + font.getLength() - 1);
				boolean center = (params & 2) != 0;
				if (center)
					drawLine(x, y + font.getLength() / 2, x + font.indexOf(text), y + font.getLength() / 2);
				boolean multiLine = (params & 4) != 0;
				if (multiLine)
					drawLine(x, y, x + font.indexOf(text), y);
				return;
			}
			// Mask out the shadow bits and draw an offset copy first: black 2px above,
			// or white 2px below for bit 16. The loop then draws the text itself.
			params = params & ~8 & ~16;
			int savedColor = color;
			int savedStyle = pageHistory.getStyle();
			int offset = -2, fillColor = 0;
			// When both shadow bits are set, bit 16 wins.
			if (lightShadow) {
				fillColor = 0xFFFFFF;
				offset = 2;
			}
			setColor(fillColor);
			// Style 255 is swapped for 140 only while the shadow is drawn; the saved style and
			// color are then restored so the main text uses the caller's settings.
			if (savedStyle == 255)
				setStyleRaw(140);
			drawString(text, x, y + offset, params);
			setStyleRaw(savedStyle);
			setColor(savedColor);
		}
		// Reached when params is 0 from the start or only shadow bits were set.
		drawStringRaw(text, x, y);
	}

	public final void drawString(String text, int x, int y) {
		drawString(text, x, y, 0);
	}

	public final void drawImage(Image2 image, int x, int y) {
		// Drawing is delegated to the image, which receives this context and the raw target.
		image.drawTo(this, target, x, y);
	}

	public final void drawImage(Image2 image, int x, int y, int w, int h) {
		// Scales the image to w by h first, then draws the result at x, y.
		drawImage(image.scale(w, h), x, y);
	}

	final void drawTarget(Object sourceTarget, int x, int y, int alpha) {
		// A non-zero alpha uses the blended overload; zero uses the plain one.
		if (alpha != 0) {
			pageHistory.drawObject(target, sourceTarget, x + translateX, y + translateY, alpha);
			return;
		}
		int dx = x, dy = y;
		Object src = sourceTarget;
		pageHistory.drawObject(target, src, dx + translateX, dy + translateY);
	}

	final void drawRgb(int[] rgb, int offset, int x, int y, int w, int h, boolean processAlpha) {
		pageHistory.drawRgb(target, rgb, offset, x + translateX, y + translateY, w, h, processAlpha);
	}

	public final void drawCells(int w, int h, int left, int top, int right, int bottom, float xScale, float yScale, float alpha) {
		pageHistory.drawCells(target, w, h, left + translateX, top + translateY, right, bottom, xScale, yScale, alpha);
	}

	public final void drawCellsFlat(int w, int h, int left, int top, int right, int bottom, boolean tileFlag) {
		pageHistory.drawCellsFlat(target, w, h, left + translateX, top + translateY, right, bottom, tileFlag);
	}

	public final void fillRect(int x, int y, int w, int h, byte level) {
		drawShaded(x, y, w, h, level);
	}

	public final void fillAlphaRect(int x, int y, int w, int h, byte level) {
		drawShaded(x, y, w, h, level);
	}

	public final void drawGradient(int fromColor, int toColor, int x, int y, int w, int h, boolean horizontal) {
		// Passes fromColor and toColor in the w and h slots of drawCellsFlat, and x, y, w, h as
		// left, top, right, bottom; only x and y get translated.
		drawCellsFlat(fromColor, toColor, x, y, w, h, horizontal);
	}

	public final void drawFrame(int fromColor, int toColor, int x, int y, int w, int h, boolean horizontal) {
		drawCellsFlat(fromColor, toColor, x, y, w, h, horizontal);
	}

	public final void drawGradientStops(int fromColor, int toColor, int x, int y, int w, int h, float focusX, float focusY, float scale) {
		// Maps the same way onto drawCells, with focusX, focusY and scale as xScale, yScale and
		// alpha.
		drawCells(fromColor, toColor, x, y, w, h, focusX, focusY, scale);
	}

	public final void drawRGB(int[] rgb, int offset, int x, int y, int w, int h, boolean processAlpha) {
		drawRgb(rgb, offset, x, y, w, h, processAlpha);
	}

	public final void drawPixels(int[] rgb, int offset, int x, int y, int w, int h, boolean processAlpha) {
		drawRgb(rgb, offset, x, y, w, h, processAlpha);
	}

	public final void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		pageHistory.drawRoundRect(target, translateX + x, translateY + y, w, h, arcW, arcH);
	}

	public final int getClipWidth() {
		// Unlike getClipX and getClipY, the clip size is returned without translation.
		return pageHistory.getClipWidth(target);
	}

	public final int getClipHeight() {
		return pageHistory.getClipHeight(target);
	}

	/** Clips to one glyph cell of a bitmap font. */
	public final void drawGlyph(int x, int y, int w, int h) {
		// Only narrows the clip; nothing is drawn.
		clipRect(x, y, w, h);
	}

	public final void setShade(int delta) {
		lighten(delta);
	}

	public final void setTone(int delta) {
		darken(delta);
	}

	public final void setStyle(NativeRef font) {
		setFont(font);
	}

	public final NativeRef getFontMetrics() {
		return font;
	}

	public final NativeRef getFontHolder() {
		return font;
	}

	public final void drawImage(Image2 image, int x, int y, int clipW, int clipH, int percent) {
		drawScaled(image, x, y, clipW, clipH, percent);
	}

	public final void drawShaded(int x, int y, int w, int h, byte level) {
		// Level 0 draws nothing. Any other level becomes 0 to 255 (byte -56 gives 200) and is set
		// as the style for one fillRect, and then the previous style is put back.
		if (level != 0) {
			int savedStyle = pageHistory.getStyle();
			pageHistory.setStyleRaw(level & 255);
			pageHistory.fillRect(target, x + translateX, y + translateY, w, h);
			pageHistory.setStyleRaw(savedStyle);
		}
	}

	public final void setStyleRaw(int style) {
		pageHistory.setStyleRaw(style);
	}

	public final int getStyle() {
		return pageHistory.getStyle();
	}

	public final void drawScaled(Image2 image, int dx, int dy, int clipW, int clipH, int percent) {
		try {
			// A percent of 0 or above 10000 makes a divisor zero and throws ArithmeticException,
			// which the catch does not handle. Example: percent 200 gives fixedScale 50, scaledW
			// twice srcW and ratioX 2048, which is half a source pixel per output pixel in 12-bit
			// fixed point.
			int fixedScale = 10000 / percent;
			int srcH = image.getHeight();
			int srcW = image.getWidth();
			int scaledW = (srcW * 100) / fixedScale;
			int scaledH = (srcH * 100) / fixedScale;
			int ratioX = (fixedScale * 0x1000) / 100;

			// Output pixels left of or above 0 are skipped, and those past clipW or clipH are cut
			// off, so only the visible part is sampled.
			int startX = (dx > 0) ? 0 : -dx;
			int startY = (dy > 0) ? 0 : -dy;
			int endX = ((dx + scaledW) > clipW) ? (clipW - dx) : scaledW;
			int endY = ((dy + scaledH) > clipH) ? (clipH - dy) : scaledH;

			int[] row = new int[srcW + 1];
			// Sampling starts half a step in, at the centre of the first output pixel, plus the
			// source offset of any skipped rows or columns.
			int offY = (ratioX >> 1) + ((startY << 12) / 100) * fixedScale;
			int[] rowBuf = new int[endX + 1];
			int offX = (ratioX >> 1) + ((startX << 12) / 100) * fixedScale;

			for (int sy = startY; sy < endY; sy++) {
				// Reads one full source row at the current fixed-point y, then picks columns from
				// it by stepping ox.
				image.getRgb(row, 0, 0, offY >> 12, srcW, 1);
				int ox = offX;
				for (int sx = startX; sx < endX; sx++) {
					int index = ox >> 12;
					// The bounds checks keep writes inside rowBuf and reads inside the fetched
					// row.
					if (sx >= 0 && sx < rowBuf.length && index < row.length) {
						rowBuf[sx] = row[index];
					}
					ox += ratioX;
				}
				offY += ratioX;
				// The column position restarts for the next row.
				offX = (ratioX >> 1) + ((startX << 12) * fixedScale) / 100;
				// Draws one output row of endX - startX pixels starting at rowBuf[startX], without
				// alpha.
				drawRgb(rowBuf, startX, dx + startX, sy + dy, endX - startX, 1, false);
			}
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError the trace is printed, a collection is requested and the rest of
			// the image is not drawn.
			e.printStackTrace();
			System.gc();
		}
	}

}
