/*
 * Label that shows either one line of text or word-wrapped text with scrolling and a scrollbar.
 * wrapText works out the line breaks once and caches them as a string of line-end offsets
 * separated by spaces. paint reads that string from the first line, skips lines above scrollOffset
 * and draws until the visible lines are filled. setText clears the cache and the scroll position.
 * setSelected zeroes visibleLines so that the next paint derives the line count from the height.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WrappedLabel extends Widget {
	private String text = null;
	private String line = null;
	private String wrapOffsets = null;

	private int scrollOffset = 0;
	private int lineIndex = 0;
	private int lineCount = 0;
	private int visibleLines = 1;
	private boolean selected = false;
	// 0 = center, 1 = left, 2 = right
	public byte alignment = 1;
	// Which text is shown: 0 = About, 1 = Help
	public int page;
	/**
	 * This runs after Widget's constructor with its font and paddingY of 3; the constructors
	 * recompute it once they set the padding to 2.
	 */
	private int lineHeight = font.getHeight() + paddingY;

	private int scrollStep;
	private int scrollBarWidth = 3;

	private int prevOffset;
	private int nextOffset;
	private int segStart;
	private int segEnd;

	public WrappedLabel(BaseCanvas parent, String text) {
		this(parent, text, 0, 0);
		height = lineHeight = font.getHeight() + paddingY;
	}

	public WrappedLabel(BaseCanvas parent, String text, int x, int y) {
		this.parent = parent;
		this.text = text;
		this.x = x;
		this.y = y;
		// init some style
		paddingX = paddingY = 2;
		height = lineHeight = font.getHeight() + paddingY;
		bgColor = parent.backgroundColor;
		borderVisible = false;
	}

	public final void onLayout(int w, int h) {
		// Only a selected label with align 4 recomputes its line count from its laid-out height.
		if (this.align == 4) {
			if (selected) {
				visibleLines = (height - paddingY) / lineHeight;
			}
		}
	}

	public final boolean scrollUp() {
		if (scrollOffset > 0) {
			--scrollOffset;
			return true;
		}
		return false;
	}

	public final boolean scrollDown() {
		// Scrolling stops once the last line is visible: with 10 lines and 4 visible, scrollOffset
		// can reach at most 6.
		if (scrollOffset + visibleLines < lineCount) {
			++scrollOffset;
			return true;
		}
		return false;
	}

	public final void setText(String text) {
		this.text = text;
		// Width follows the text only when align is 0 or 1, as the font width plus paddingX; an
		// empty text leaves the width unchanged.
		if (align == 0 || align == 1) {
			if (text.length() > 0)
				width = font.stringWidth(text) + paddingX;
		}
		// Clearing wrapOffsets makes the next multi-line paint wrap the new text again.
		wrapOffsets = null;
		scrollOffset = 0;
	}

	public final void setFont(int face, int style, int size) {
		font = Font.getFont(face, style, size);
		// Large fonts keep paddingY as extra line space; other sizes add a fixed 2 pixels.
		if (size != Font.SIZE_LARGE) {
			height = lineHeight = font.getHeight() + 2;
		}
		else {
			height = lineHeight = font.getHeight() + paddingY;
		}
	}

	public final void setSelected(boolean flag) {
		selected = flag;
		visibleLines = 0;
	}

	private int alignX(String line) {
		if (line.length() == 0)
			return paddingX;
		int result = 0;
		switch (alignment) {
		case 0:
			// Centered and right-aligned lines shift left by the scrollbar width when there are
			// more lines than fit, so the text stays clear of the bar.
			if (lineCount > visibleLines)
				result = (width - font.stringWidth(line)) / 2 - scrollBarWidth;
			else
				result = (width - font.stringWidth(line)) / 2;
			break;
		case 1:
			result = paddingX;
			break;
		case 2:
			if (lineCount > visibleLines)
				result = width - font.stringWidth(line) - paddingX - scrollBarWidth;
			else
				result = width - font.stringWidth(line) - paddingX;
			break;
		default:
			result = paddingX;
		}
		return result;
	}

	// stores the end offset of every wrapped line, separated by spaces
	private void wrapText() {
		// A leading newline is removed from text for good, so the first line is not empty.
		if (text.length() > 0 && text.charAt(0) == '\n')
			text = text.substring(1);
		// The usable width keeps padding and scrollbar space on both sides; for width 100,
		// paddingX 2 and a bar of 3 it is 90.
		final int canvasWidth = width - 2 * (paddingX + scrollBarWidth);
		int offset = 0;
		int indexCurrent, indexBreak;
		final int textLength = text.length();
		wrapOffsets = "";
		lineCount = 0;
		do {
			indexCurrent = 0;
			indexBreak = -1;
			// The candidate line grows one character at a time while its measured width stays
			// under canvasWidth, and indexBreak keeps the position just after the last space,
			// slash or period.
			while (offset + indexCurrent < textLength) {
				if (font.stringWidth(text.substring(offset,
						offset + indexCurrent)) < canvasWidth) {
					if (text.charAt(offset + indexCurrent) == '\n') {
						// -2 marks a hard break: the newline's offset is recorded as the line end
						// and scanning resumes just after it.
						indexBreak = -2;
						offset += indexCurrent;
						wrapOffsets = wrapOffsets + String.valueOf(offset) + " ";
						offset += 1;
						break;
					}
					if (text.charAt(offset + indexCurrent) == ' '
							|| text.charAt(offset + indexCurrent) == '/'
							|| text.charAt(offset + indexCurrent) == '.')
						indexBreak = offset + indexCurrent + 1;
				}
				else
					break;
				++indexCurrent;
			}
			if (indexBreak != -2) {
				// If the text overflowed and a break point was seen, the line ends there;
				// otherwise it ends where scanning stopped, at the end of the text or in mid-word.
				if (indexBreak != -1 && offset + indexCurrent < textLength) {
					wrapOffsets = wrapOffsets + String.valueOf(indexBreak) + " ";
					offset = indexBreak;
				}
				else {
					offset += indexCurrent;
					wrapOffsets = wrapOffsets + String.valueOf(offset) + " ";
				}
			}
			lineCount += 1;
		} while (offset < textLength);
		if (lineCount > visibleLines) {
			// scrollStep is how far the thumb moves per scrolled line; for height 60, 10 lines and
			// 4 visible it is 60 / 8 = 7.
			scrollStep = height / (lineCount - visibleLines + 2);
		}
	}

	public final void paint(Graphics gr) {
		gr.setFont(font);
		// A label with one visible line is drawn as a single string, without wrapping.
		if (visibleLines == 1) {
			gr.setColor(bgColor);
			gr.fillRect(x, y, width, height);
			gr.setColor(fgColor);
			gr.drawString(text, x + alignX(text), y + 2, Graphics.LEFT | Graphics.TOP);
		}
		else {
			if (wrapOffsets == null)
				wrapText();
			if (visibleLines == 0) {
				// A zero count is derived on the first paint: height 80, paddingY 2 and lineHeight
				// 16 give 76 / 16 = 4 lines.
				visibleLines = (height - 2 * paddingY) / lineHeight;
			}
			if (selected) {
				gr.setColor(bgColor);
				gr.fillRect(x, y, width, height);
			}
			// Each paint parses the offsets again from the start; segEnd carries the previous
			// line's end, so each line is the text from segStart to segEnd.
			segEnd = nextOffset = lineIndex = 0;
			do {
				prevOffset = nextOffset;
				// For "12 30 ", searching from prevOffset + 1 finds the space at 2, giving "12";
				// the next pass takes " 30", and trim removes its leading space.
				nextOffset = wrapOffsets.indexOf(" ", prevOffset + 1);
				if (nextOffset > 0) {
					try {
						segStart = segEnd;
						String s = wrapOffsets.substring(prevOffset, nextOffset).trim();
						segEnd = Integer.parseInt(s);
					} catch (NumberFormatException ex) {
						break;
					}
					// Lines above scrollOffset are parsed only to advance segEnd and are not
					// drawn.
					if (lineIndex - scrollOffset >= 0) {
						line = text.substring(segStart, segEnd);
						if (line.length() > 0 && line.charAt(0) == '\n')
							line = line.substring(1);
						// An empty line ends drawing for the rest of this paint.
						if (line.length() == 0)
							break;
						// lines starting with '*' are highlighted
						if (line.charAt(0) == '*')
							gr.setColor(parent.disabledColor);
						else
							gr.setColor(fgColor);
						gr.drawString(line, x + alignX(line), y + 2 * paddingY
								+ (lineIndex - scrollOffset) * lineHeight + 1,
								Graphics.LEFT | Graphics.TOP);
					}
				}
				else
					break;
			} while (++lineIndex - scrollOffset < visibleLines);
			// scrollbar
			if (lineCount > visibleLines) {
				gr.setColor(parent.shadowColor);
				gr.fillRect(x + width - scrollBarWidth, y, scrollBarWidth, height);
				gr.setColor(parent.focusColor);
				// The thumb starts scrollStep lower for each scrolled line and is shorter by
				// scrollStep for each line that does not fit.
				gr.fillRect(x + width - scrollBarWidth, y + scrollStep * scrollOffset,
						scrollBarWidth, height - scrollStep * (lineCount - visibleLines));
			}
		}
		// draw border
		if (borderVisible) {
			gr.setColor(parent.textColor);
			gr.drawRect(x, y, width - 1, height);
		}
	}
}
