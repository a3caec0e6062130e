/*
 * Holds a widget's look: colours, font, background image, type, alignment and gradient, padding
 * and margin with per-side units, border, transparency, alignment, text decoration and a painter.
 * Each setter writes only when the value differs. It then sets that property's bit in changedFlags
 * to mark a local override and calls notifyChange, which drops cache and tells listeners the
 * property name. mergeFrom fills each unflagged property from a parent style and restores the
 * flags, so inherited values never count as local. Padding and margin become pixels through
 * resolveSize, with an optional right-to-left swap of sides 1 and 3.
 */
package unnamed;

public final class Style {
	private int fgColor;
	private int bgColor;
	private NativeRef font;
	private Image2 bgImage;// background Image
	/**
	 * Four sides at indices 0 to 3. Sides 1 and 3 count as horizontal in resolveSize and swap in
	 * right-to-left mode. The four-argument setters store their arguments into slots 0, 2, 1, 3 in
	 * that order.
	 */
	private int padding[];
	/**
	 * One unit code per side, indexed like padding: 1 is a percentage, 2 a scaled size, anything
	 * else or a null array means plain pixels. It is assigned by reference, so styles can share
	 * one array.
	 */
	private byte paddingUnits[];
	private byte marginUnits[];
	private int align;
	/**
	 * Holds 0 to 255 in a signed byte, so 255 is stored as -1; mask with 0xFF to read the range
	 * back.
	 */
	private byte transparency;
	private JobResult painter;

	private byte bgType;
	private byte bgAlign;

	/**
	 * Built lazily by getGradientValues as two Integer colours followed by three Float stops;
	 * while it is null the getters return defaults.
	 */
	private Object[] gradientValues;

	private int[] margin;
	private Border border = null;

	private int textDecoration;
	/**
	 * Bits for the properties changed through their setters since the last reset; mergeFrom leaves
	 * every flagged property alone.
	 */
	private int changedFlags;
	private EventDispatcher listeners;
	/**
	 * Set to null by every notifyChange, so whatever a holder stores here is dropped on any
	 * property change.
	 */
	Object cache;

	/**
	 * Each flag is a distinct bit; setFgColor uses the literal 0x1, which is the same bit as
	 * FLAG_fgColor.
	 */
	private static final int FLAG_fgColor = 1;
	private static final int FLAG_bgColor = 1 << 1;
	private static final int FLAG_bgImage = 1 << 5;
	private static final int FLAG_font = 1 << 4;

	private static final int FLAG_transparency = 1 << 7;
	private static final int FLAG_padding = 1 << 8;
	private static final int FLAG_margin = 1 << 9;
	private static final int FLAG_border = 1 << 10;
	private static final int FLAG_textDecoration = 1 << 6;

	private static final int FLAG_bgType = 1 << 11;
	private static final int FLAG_bgAlign = 1 << 12;
	private static final int FLAG_gradient = 1 << 13;
	private static final int FLAG_align = 1 << 14;

	/**
	 * Defaults are black text on white, full opacity, align 1, bgType 1, padding 3 and margin 2 on
	 * every side. The arrays must exist before setPadding and setMargin run. changedFlags is
	 * zeroed last because those two calls set their flags.
	 */
	public Style() {
		this.fgColor = 0x0;
		this.bgColor = 0xffffff;

		this.font = NativeRef
				.empty();
		this.transparency = (byte) 255;
		this.border = null;
		this.align = 1;
		this.padding = new int[4];
		this.margin = new int[4];
		this.bgType = 1;
		this.bgAlign = (byte) 0xA1;
		setPadding(3, 3, 3, 3);
		setMargin(2, 2, 2, 2);
		changedFlags = 0;
	}

	/**
	 * Copy Constructor
	 */
	public Style(Style src) {
		// This reads through getTransparency. A source with an opaque or solid background image
		// and bgType up to 2 therefore gives the copy 255, whatever transparency it stores.
		this(src.fgColor, src.bgColor, src.font, src.getTransparency(),
				src.bgImage);

		// Slots are passed in 0, 2, 1, 3 order because setPadding stores its arguments in that
		// order, so each side lands where it was in the source.
		setPadding(src.padding[0], src.padding[2], src.padding[1],
				src.padding[3]);
		setMargin(src.margin[0], src.margin[2], src.margin[1], src.margin[3]);

		this.paddingUnits = src.paddingUnits;
		this.marginUnits = src.marginUnits;
		this.setBorder(src.border);

		// Clears the flags the setters above just set. The assignments below write fields
		// directly, so the copy starts with no local changes.
		changedFlags = 0;

		this.align = src.align;

		this.bgType = src.bgType;
		this.bgAlign = src.bgAlign;

		this.textDecoration = src.textDecoration;

		// gradient
		if (src.gradientValues != null) {
			// A new array, so later gradient edits on one style do not reach the other; the
			// Integer and Float elements are immutable and can be shared.
			this.gradientValues = new Object[src.gradientValues.length];

			System.arraycopy(src.gradientValues, 0, this.gradientValues, 0,
					this.gradientValues.length);
		}

	}

	/**
	 * @param fgColor
	 *            foreground color
	 * @param bgColor
	 *            background color
	 * @param font
	 *            font
	 * @param transparency
	 *            0-255 transparency
	 * @param bgImage
	 *            (optional)background image
	 */
	private Style(int fgColor, int bgColor, NativeRef font,
			byte transparency, Image2 bgImage) {
		// Runs the default constructor for the arrays and defaults, then writes fields directly,
		// so no flags are set and no listener is called.
		this();
		this.fgColor = fgColor;
		this.bgColor = bgColor;
		this.font = font;
		this.transparency = transparency;
		this.bgImage = bgImage;
	}

	public final void mergeFrom(Style source) {
		// Saved so it can be restored at the end. The setters below set flags as they copy;
		// without the restore, inherited values would look local and block later merges. Example:
		// with only FLAG_fgColor set, fgColor is kept, the rest come from source, and afterwards
		// the flags are again just FLAG_fgColor.
		int flag = changedFlags;
		if ((changedFlags & FLAG_fgColor) == 0)
			setFgColor(source.fgColor);
		if ((changedFlags & FLAG_bgColor) == 0)
			setBgColor(source.bgColor);
		if ((changedFlags & FLAG_bgImage) == 0)
			setBgImage(source.bgImage);
		if ((changedFlags & FLAG_bgType) == 0)
			setBgType(source.bgType);
		if ((changedFlags & FLAG_bgAlign) == 0)
			setBgAlign(source.bgAlign);
		if ((changedFlags & FLAG_gradient) == 0) {
			setGradientColor1(source.getGradientColor1());
			setGradientColor2(source.getGradientColor2());

			// Stops have no setters, so they are compared and written here. The colour setters
			// above have already built the array through getGradientValues.
			float stop1 = source.getGradientStop1();
			if (((Float) getGradientValues()[2]).floatValue() != stop1) {
				getGradientValues()[2] = new Float(stop1);
				changedFlags |= FLAG_gradient;
				notifyChange("bgGradient");
			}

			float stop2 = source.getGradientStop2();
			if (((Float) getGradientValues()[3]).floatValue() != stop2) {
				getGradientValues()[3] = new Float(stop2);
				changedFlags |= FLAG_gradient;
				notifyChange("bgGradient");
			}

			float stop3 = source.getGradientStop3();
			if (((Float) getGradientValues()[4]).floatValue() != stop3) {
				getGradientValues()[4] = new Float(stop3);
				changedFlags |= FLAG_gradient;
				notifyChange("bgGradient");
			}

		}
		if ((changedFlags & FLAG_font) == 0)
			setFont(source.font);
		if ((changedFlags & FLAG_transparency) == 0)
			setTransparency(source.getTransparency());
		if ((changedFlags & FLAG_padding) == 0) {
			setPadding(source.padding[0], source.padding[2], source.padding[1],
					source.padding[3]);
			paddingUnits = source.paddingUnits;

		}
		if ((changedFlags & FLAG_margin) == 0) {
			setMargin(source.margin[0], source.margin[2], source.margin[1],
					source.margin[3]);
			marginUnits = source.marginUnits;
		}
		if ((changedFlags & FLAG_border) == 0)
			setBorder(source.border);
		if ((changedFlags & FLAG_textDecoration) == 0)
			setTextDecoration(source.textDecoration);
		if ((changedFlags & FLAG_align) == 0)
			setAlign(source.align);

		// The painter has no flag and is taken from the source on every merge.
		painter = source.painter;
		changedFlags = flag;
	}

	public final boolean hasChanges() {
		if (changedFlags != 0)
			return true;
		return false;
	}

	public final int getBgColor() {
		return bgColor;
	}

	public final Image2 getBgImage() {
		return bgImage;
	}

	public final byte getBgType() {
		return bgType;
	}

	public final byte getBgAlign() {
		return bgAlign;
	}

	/**
	 * Both colour getters need at least two entries. Without them they return white and black, the
	 * same defaults getGradientValues builds.
	 */
	public final int getGradientColor1() {
		if (gradientValues != null && gradientValues.length > 1)
			return ((Integer) gradientValues[0]).intValue();
		return 0xffffff;// white
	}

	public final int getGradientColor2() {
		if (gradientValues != null && gradientValues.length > 1)
			return ((Integer) gradientValues[1]).intValue();
		return 0x0;
	}

	/**
	 * The stop defaults of 0.5, 0.5 and 1 apply when the array is missing or too short for that
	 * index.
	 */
	public final float getGradientStop1() {
		if (gradientValues != null && gradientValues.length > 2)
			return ((Float) gradientValues[2]).floatValue();
		return .5f;
	}

	public final float getGradientStop2() {
		if (gradientValues != null && gradientValues.length > 3)
			return ((Float) gradientValues[3]).floatValue();
		return .5f;
	}

	public final float getGradientStop3() {
		if (gradientValues != null && gradientValues.length > 4)
			return ((Float) gradientValues[4]).floatValue();
		return 1f;
	}

	public final int getFgColor() {
		return fgColor;
	}

	public final NativeRef getFont() {
		return font;
	}

	public final void setBgColor(int bgColor) {
		if (this.bgColor != bgColor) {
			this.bgColor = bgColor;
			changedFlags |= FLAG_bgColor;
			notifyChange("bgColor");
		}
	}

	public final void setAlign(int align) {
		if (this.align != align) {
			this.align = align;
			changedFlags |= FLAG_align;
			notifyChange("align");
		}
	}

	public final int getAlign() {
		return align;
	}

	/**
	 * @param image
	 *            The image to set.
	 */
	public final void setBgImage(Image2 image) {
		setBgImage(image, false);
	}

	/**
	 * @param bgType
	 *            The bgType to set.
	 */
	public final void setBgType(byte bgType) {
		if (this.bgType != bgType) {
			this.bgType = bgType;
			changedFlags |= FLAG_bgType;
			notifyChange("bgType");
		}
	}

	/**
	 * @param bgAlign
	 *            The bgAlign to set.
	 */
	public final void setBgAlign(byte bgAlign) {
		if (this.bgAlign != bgAlign) {
			this.bgAlign = bgAlign;
			changedFlags |= FLAG_bgAlign;
			notifyChange("bgAlign");
		}
	}

	public final void setGradientColor1(int color) {
		if (((Integer) getGradientValues()[0]).intValue() != color) {
			getGradientValues()[0] = new Integer(color);
			changedFlags |= FLAG_gradient;
			notifyChange("bgGradient");
		}
	}

	public final void setGradientColor2(int color) {
		if (((Integer) getGradientValues()[1]).intValue() != color) {
			getGradientValues()[1] = new Integer(color);
			changedFlags |= FLAG_gradient;
			notifyChange("bgGradient");
		}
	}

	/**
	 * @param fgColor
	 *            The fgColor to set.
	 */
	public final void setFgColor(int fgColor) {
		if (this.fgColor != fgColor) {
			this.fgColor = fgColor;
			changedFlags |= 0x1;
			notifyChange("fgColor");
		}
	}

	/**
	 * @param font
	 *            The font to set.
	 */
	public final void setFont(NativeRef font) {
		// A change is a font replacing null, or one that differs by equals from the current font;
		// null over null does nothing.
		if ((this.font == null && font != null)
				|| (this.font != null && !this.font.equals(font))) {
			this.font = font;
			changedFlags |= FLAG_font;
			notifyChange("font");
		}
	}

	public final int getTextDecoration() {
		return textDecoration;
	}

	/**
	 * @param textDecoration
	 *            The textDecoration to set.
	 */
	public final void setTextDecoration(int textDecoration) {
		if (this.textDecoration != textDecoration) {
			this.textDecoration = textDecoration;
			changedFlags |= FLAG_textDecoration;
			notifyChange("textDecoration");
		}
	}

	public final byte getTransparency() {
		// With an opaque or solid background image and bgType at most 2, this reports full
		// opacity, the byte -1, whatever was set.
		if (bgImage != null && bgType <= 2
				&& (bgImage.isOpaque() || bgImage.isSolid()))
			return (byte) 0xFF;

		return transparency;
	}

	/**
	 * @param transparency
	 *            The transparency to set.
	 */
	public final void setTransparency(byte transparency) {
		// Masks the byte to 0 to 255 first. (byte) 0xFF is -1 and would fail the range check, but
		// the mask makes it 255.
		this.setTransparency(transparency & 0xFF, false);
	}

	public final void setTransparency(int transparency) {
		this.setTransparency(transparency, false);
	}

	public final void setPadding(int a, int b, int c, int d) {
		// All four values are checked before any is stored, so a rejected call leaves padding
		// unchanged.
		if (a < 0 || c < 0 || d < 0 || b < 0)
			throw new IllegalArgumentException("padding cannot be negative");
		if (padding[0] != a || padding[2] != b || padding[1] != c
				|| padding[3] != d) {
			// a goes to slot 0, b to 2, c to 1 and d to 3, so setPadding(1, 2, 3, 4) leaves
			// padding as {1, 3, 2, 4}.
			padding[0] = a;
			padding[2] = b;
			padding[1] = c;
			padding[3] = d;
			changedFlags |= FLAG_padding;
			notifyChange("padding");
		}
	}

	public final void setMargin(int a, int b, int c, int d) {
		if (a < 0 || c < 0 || d < 0 || b < 0)
			throw new IllegalArgumentException("margin cannot be negative");

		// Same slot order as setPadding: setMargin(1, 2, 3, 4) stores {1, 3, 2, 4}, and the flag
		// is set only if a slot really changes.
		if (margin[0] != a || margin[2] != b || margin[1] != c
				|| margin[3] != d) {
			margin[0] = a;
			margin[2] = b;
			margin[1] = c;
			margin[3] = d;
			changedFlags |= FLAG_margin;
			notifyChange("margin");
		}
	}

	/**
	 * @param orentation
	 * @param value
	 */
	public final void setMargin(int orentation, int value) {
		setMargin(orentation, value, false);
	}

	/**
	 * @param rtl
	 *            <b>true</b> to swap the values of orientations 1 and 3
	 * @param orientation
	 *            0,1,2,3
	 * @return
	 */
	public final int resolvePadding(boolean rtl, final int orientation) {
		if (orientation < 0 || orientation > 3)
			throw new IllegalArgumentException("wrong orientation "
					+ orientation);
		int base = orientation;
		if (rtl) {// for rtl reverse
			switch (base) {
			case 1:
				base = 3;
				break;
			case 3:
				base = 1;
				break;
			default:
				break;
			}
		}
		// The value comes from the swapped side, but resolveSize gets the requested orientation.
		// The unit and the horizontal test therefore follow the side that was asked for.
		final int result = padding[base];
		return resolveSize(paddingUnits, result, orientation);
	}

	/**
	 * Converts a raw side value by its unit code. A units array, when present, needs an entry at
	 * index orientation.
	 */
	private final static int resolveSize(byte[] units, int value,
			final int orientation) {
		if (units != null) {
			switch (units[orientation]) {
			// percent of the screen size
			case 1:

				// Sides 1 and 3 scale with getWidthPercent, the others with getHeightPercent. If
				// getWidthPercent returned 320, a value of 10 gives (int) (320 / 100f * 10) = 32,
				// truncated toward zero.
				if (orientation == 1 || orientation == 3)
					return (int) (AppContext.getInstance().getWidthPercent()
							/ 100f * value);
				return (int) (AppContext.getInstance().getHeightPercent()
							/ 100f * value);

			// scaled size
			case 2:
				final boolean horizontal = (orientation == 1 || orientation == 3);
				return AppContext.getInstance().getScaledSize(value,
						horizontal);

			default:
				return value;
			}
		}

		return value;

	}

	/**
	 * resolves padding, based on orientation and unit
	 * 
	 * @param orientation
	 *            0,1,2,3
	 * @return
	 */

	public final int getPaddingPx(final int orientation) {
		// Calls Settings.refresh first, which resolvePadding does not, and never swaps sides for
		// right-to-left.
		Settings.getInstance().refresh();
		return resolvePadding(false, orientation);
	}

	/**
	 * resolves margin based on orientation and unit
	 * 
	 * @param orientation
	 *            0,1,2,3
	 * @return
	 */
	public final int getMarginPx(final int orientation) {
		Settings.getInstance().refresh();
		return resolveMargin(false, orientation);
	}

	/**
	 * @param orientation
	 *            0,1,2,3
	 * @return
	 */
	public final int resolveMargin(boolean rtl, final int orientation) {
		if (orientation < 0 || orientation > 3)
			throw new IllegalArgumentException("wrong orientation "
					+ orientation);
		int base = orientation;
		if (rtl) {// for rtl reverse
			switch (base) {
			case 1:
				base = 3;
				break;
			case 3:
				base = 1;
				break;
			default:
				break;
			}
		}
		// Mirrors resolvePadding using margin and marginUnits, with the same side swap.
		final int result = margin[base];
		return resolveSize(marginUnits, result, orientation);

	}

	/**
	 * @param transparency
	 *            The transparency to set.
	 */
	public final void setTransparency(int transparency, boolean silent) {
		if (transparency < 0 || transparency > 255)
			throw new IllegalArgumentException("valid values are between 0-255");
		// Compares as bytes, so 200 is stored and compared as -56. A silent change still clears
		// cache and notifies listeners. It only skips the flag, so a later mergeFrom may overwrite
		// it.
		if (this.transparency != (byte) transparency) {
			this.transparency = (byte) transparency;
			if (!silent)
				changedFlags |= FLAG_transparency;
			notifyChange("transparency");
		}

	}

	/**
	 * @param orientation
	 *            0,1,2,3
	 * @param value
	 *            new margin value
	 * @param silent
	 *            <b>true</b> if the change should not be flagged.
	 */
	public final void setMargin(int orientation, int value, boolean silent) {
		if (orientation < 0 || orientation > 3)
			throw new IllegalArgumentException("wrong orientation "
					+ orientation);
		if (value < 0)
			throw new IllegalArgumentException("margin cannot be negative");
		// Indexes the margin array directly, unlike the four-argument setter's 0, 2, 1, 3 argument
		// order, and with no right-to-left swap.
		if (margin[orientation] != value) {
			margin[orientation] = value;
			if (!silent)
				changedFlags |= FLAG_margin;
			notifyChange("margin");
		}
	}

	/**
	 * @param bgImage
	 *            The bgImage to set.
	 */
	public final void setBgImage(Image2 bgImage, boolean silent) {
		// Compared by reference, so an equal but distinct image still counts as a change.
		if (this.bgImage != bgImage) {
			this.bgImage = bgImage;
			if (!silent)
				changedFlags |= FLAG_bgImage;
			notifyChange("bgImage");
		}
	}

	/**
	 * Builds the default array on first use, so any gradient setter or mergeFrom allocates it even
	 * when the values equal the defaults.
	 */
	private Object[] getGradientValues() {
		if (this.gradientValues == null) {
			final Float defaultStop = new Float(.5f);
			this.gradientValues = new Object[] { new Integer(0xFFFFFF),
					new Integer(0x0), defaultStop, defaultStop, new Float(1f) };
		}
		return this.gradientValues;
	}

	final void setGradientValues(Object values[]) {
		this.gradientValues = values;
	}

	private void notifyChange(String notifyType) {
		// Cleared before the listener check, so a change drops cache even when no listener is
		// registered.
		cache = null;
		if (listeners == null)
			return;
		listeners.notifyListeners(notifyType, this);
	}

	public final void addListener(StylePropertyListener l) {
		// The dispatcher is created only when the first listener is added.
		if (listeners == null)
			listeners = new EventDispatcher();
		listeners.addListener(l);

	}

	public final void removeListener(StylePropertyListener l) {
		if (listeners != null)
			listeners.removeListener(l);
	}

	final void reset() {
		// Clears only the flags; the values stay, and the next mergeFrom may replace any of them.
		changedFlags = 0;

	}

	public final void setBorder(Border border) {
		// Same change test as setFont: a border replacing null, or one that differs by equals from
		// the current border.
		if ((this.border == null && border != null)
				|| (this.border != null && !this.border.equals(border))) {
			this.border = border;
			changedFlags |= FLAG_border;
			notifyChange("border");
		}
	}

	public final Border getBorder() {
		return this.border;
	}

	public final JobResult getPainter() {
		return this.painter;
	}

	public final void setPainter(final JobResult painter) {
		// No comparison and no flag, so every call notifies, and mergeFrom replaces the painter
		// whatever was set here.
		this.painter = painter;
		notifyChange("painter");
	}

	public final void setPaddingUnits(byte[] paddingUnits) {
		// Stored without a flag, notification or cache reset; the units apply at the next resolve.
		this.paddingUnits = paddingUnits;
	}

	public final void setMarginUnits(byte[] marginUnits) {
		this.marginUnits = marginUnits;
	}

	// Other names callers use for the setters and getters above.
	public final void setAlignment(int align) { setAlign(align); }
	public final int getAlignment() { return getAlign(); }
	public final int getMode() { return getAlign(); }
	public final int getLayoutType() { return getAlign(); }
	/**
	 * setBackground is overloaded by argument type: int sets the background colour, Image2 the
	 * background image, Border the border and NativeRef the font.
	 */
	public final void setBackground(int color) { setBgColor(color); }
	public final void setBackgroundColor(int color) { setBgColor(color); }
	public final void setColors(int color) { setBgColor(color); }
	public final void setBackground(Image2 image) { setBgImage(image); }
	public final void setBackgroundImage(Image2 image) { setBgImage(image); }
	public final void setIcon(Image2 image) { setBgImage(image); }
	public final void setBackground(Border border) { setBorder(border); }
	public final void setBackground(NativeRef font) { setFont(font); }
	public final void setTheme(NativeRef font) { setFont(font); }
	public final void setBackgroundMode(byte type) { setBgType(type); }
	public final void setAnchor(byte type) { setBgType(type); }
	public final void setBorderType(byte type) { setBgType(type); }
	public final void setBorderColor(int color) { setGradientColor1(color); }
	public final void setShadowColor(int color) { setGradientColor2(color); }
	/** Callers set the text colour with setTextColor beside it, so this is the background. */
	public final void setColor(int color) { setBgColor(color); }
	public final void setTextColor(int color) { setFgColor(color); }
	public final void setForeground(int color) { setFgColor(color); }
	public final void setForegroundColor(int color) { setFgColor(color); }
	/**
	 * The int transparency aliases go through setTransparency(int) and its 0 to 255 check,
	 * throwing IllegalArgumentException outside that range.
	 */
	public final void setAlpha(int transparency) { setTransparency(transparency); }
	public final void setOpacity(int transparency) { setTransparency(transparency); }
	public final void setArc(int transparency) { setTransparency(transparency); }
	public final void setBgTransparency(int transparency) { setTransparency(transparency); }
	public final void setBgAlpha(byte transparency) { setTransparency(transparency); }
	/**
	 * The single-value forms write the same number to all four sides, so the slot order plays no
	 * part.
	 */
	public final void setPadding(int value) { setPadding(value, value, value, value); }
	public final void setPaddingAll(int value) { setPadding(value, value, value, value); }
	public final void setInsets(int a, int b, int c, int d) { setPadding(a, b, c, d); }
	public final void setMargin(int value) { setMargin(value, value, value, value); }
	public final void setMargins(int a, int b, int c, int d) { setMargin(a, b, c, d); }
	public final void setMargins(int value) { setMargin(value, value, value, value); }
	public final int getPadding(boolean rtl, int orientation) { return resolvePadding(rtl, orientation); }
	/**
	 * The one-argument getters go through getPaddingPx and getMarginPx, which refresh Settings and
	 * do not swap sides; the two-argument forms skip the refresh.
	 */
	public final int getPadding(int orientation) { return getPaddingPx(orientation); }
	public final int getMargin(boolean rtl, int orientation) { return resolveMargin(rtl, orientation); }
	public final int getMargin(int orientation) { return getMarginPx(orientation); }
	public final int getMarginSide(int orientation) { return getMarginPx(orientation); }
	public final int getOffset(int orientation) { return getMarginPx(orientation); }
	public final void setBounds(int a, int b, int c, int d) { setPadding(a, b, c, d); }
	/** Zero clears the background of a state the component paints itself. */
	public final void setRounding(int transparency) { setTransparency(transparency); }
	public final void setSpacing(int transparency) { setTransparency(transparency); }
	public final void setWidth(int transparency) { setTransparency(transparency); }
	/**
	 * This int overload sets transparency, not the border; a Border argument picks the other
	 * setBorder.
	 */
	public final void setBorder(int transparency) { setTransparency(transparency); }
	public final void setStyle(byte bgType) { setBgType(bgType); }
	public final void setIndent(int textDecoration) { setTextDecoration(textDecoration); }
	public final void setWeight(int textDecoration) { setTextDecoration(textDecoration); }
}
