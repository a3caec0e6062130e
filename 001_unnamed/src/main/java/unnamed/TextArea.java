/*
 * Multi-line text component that holds text, a caret and a maximum length, and wraps the text into
 * a cached Vector of lines sized to the component's inner width. ensureLines rebuilds that cache
 * whenever setContent clears it or the inner width changes, and line counts, getLine and layout
 * all read through it. Keys are turned into actions by AppContext: two actions scroll the view by
 * whole lines, and character keys, focus loss or taps pass the text to AppContext.editText.
 * Painting and measuring are delegated to the display from Settings.
 */
package unnamed;

import java.util.Vector;

public class TextArea extends Component {

    /**
     * While wrapping, characters in this string are turned into spaces so that they can end a
     * line. This happens only in the char copy, and text itself is left unchanged.
     */
    private String ignoredChars = "\t\r";
    private int caretPosition = 0;
    private String text = "";
    private boolean editable = true;
    private int maxLength = defaultLength;
    private int rows = 1;
    private int columns = 3;
    private Vector lines;
    /**
     * Inner width the current lines were built for. It stays -1 until the first rebuild.
     */
    private int cachedWidth = -1;
    private int margin = 2;
    private boolean wasBackspace;
    private Vector spareLines = null;
    private boolean wrapping = true;
    private static char widestChar = 'W';
    private boolean frozen;
    /**
     * Takes the value of the static instanceCount at construction, which is 0 unless
     * setInstanceCount changed it.
     */
    private int alignment = instanceCount;
    private int lineWidth;
    private Widget container;
    /**
     * Number of lines moved by one scroll key.
     */
    private int scrollStep = 1;
    private static int defaultLength = 254;
    private static boolean debugFlag = false;
    private static boolean resetPending = false;
    private static int instanceCount = 0;

    public static int getInstanceCount() {
        return instanceCount;
    }

    public static void setInstanceCount(int count) {
        instanceCount = count;
    }

    /**
     * Both public sized constructors ignore size and flags and build a single-row, 20-column area.
     */
    public TextArea(int size, int flags) {
        this("", size, 1, 20, 0);
    }

    public TextArea(String s, int size, int flags) {
        this(s, size, 1, 20, 0);
    }

    /**
     * maxLength is the larger of defaultLength and the text length. For example, a 300-character
     * string gives 300.
     */
    private TextArea(String s) {
        this(s, Math.max(defaultLength, s.length()), 1, 3, 0);
    }

    public TextArea() {
        this("");
    }

    /**
     * The text is set before the checks, so setContent may still raise maxLength. A single row
     * allows any column count, so 1 row with 0 columns passes, but 2 rows need more than 1 column.
     */
    private TextArea(String s, int maxChars, int rowCount, int columnCount, int mode) {
        setTypeName("TextArea");
        setActionLabel(Settings.getInstance().getString("edit", "Edit"));
        maxLength = maxChars;
        setContent(s);
        caretPosition = 0;
        if (rowCount <= 0) {
            throw new IllegalArgumentException("rows must be positive");
        }
        if (columnCount <= 1 && rowCount != 1) {
            throw new IllegalArgumentException("columns must be larger than 1");
        }
        rows = rowCount;
        columns = columnCount;
        setSkin(Settings.getInstance().getDisplay().getDefaultSkin());
    }

    public final void setCaretPosition(int position) {
        caretPosition = position;
    }

    public final int getCaretPosition() {
        return caretPosition;
    }

    public final void setWidth(int width) {
        super.setWidth(width);
        ensureLines();
    }

    /**
     * Null becomes an empty string. Text longer than maxLength raises it to the length plus 1, so
     * 300 characters with a limit of 254 gives 301. Lines are nulled under the same lock
     * rebuildLines holds, which forces the next ensureLines to rebuild.
     */
    public void setContent(String s) {
        text = s != null ? s : "";
        invalidate(true);
        if (maxLength < text.length()) {
            maxLength = text.length() + 1;
        }
        synchronized (this) {
            lines = null;
        }
        invalidateLines();
    }

    public final String getText() {
        return text;
    }

    public final boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean value) {
        editable = value;
    }

    public final int getMaxLength() {
        return maxLength;
    }

    public final void setMaxLength(int length) {
        maxLength = length;
    }

    /**
     * Action 6 moves the view down and action 1 moves it up, each by (margin + font length) ×
     * scrollStep pixels. With margin 2, a font length of 14 and 5 lines, downward scrolling stops
     * once offsetY + height reaches 80. Upward moves clamp at 0. At either end, and for actions 5
     * and 2, scrolling is disabled. wasBackspace records action 8 for the following handleKey.
     */
    public void processMove(int keyCode) {
        super.processMove(keyCode);
        int action = AppContext.getInstance().getAction(keyCode);
        wasBackspace = action == 8;
        Rect rect = new Rect(getOffsetX(), offsetY, getWidth(), getHeight());
        NativeRef font = getItemStyle().getFont();
        if (action == 6) {
            if (offsetY + getHeight() < (margin + getItemStyle().getFont().getLength()) * getLineCount()) {
                rect.setY(rect.getY() + (margin + font.getLength()) * scrollStep);
                scrollTo(rect, this);
            } else {
                setScrollEnabled(false);
            }
        } else if (action == 1) {
            if (offsetY > 0) {
                rect.setY(Math.max(0, rect.getY() - (margin + font.getLength()) * scrollStep));
                scrollTo(rect, this);
            } else {
                setScrollEnabled(false);
            }
        }
        if (action == 5 || action == 2) {
            setScrollEnabled(false);
        }
    }

    protected void onFocusLost() {
        reflow();
    }

    void onKeyReleased(int keyCode) {
        handleKey(keyCode);
    }

    /**
     * Only an editable area reacts. After an action-8 move, another action 8 or key code 10
     * commits the text and stops. Otherwise, action 0 with a positive key code opens editing at
     * the caret with that key.
     */
    public void handleKey(int keyCode) {
        int action = AppContext.getInstance().getAction(keyCode);
        if (editable) {
            if (wasBackspace && (action == 8 || isSubmitKey(keyCode))) {
                wasBackspace = false;
                reflow();
                return;
            }
            if (action == 0 && keyCode > 0) {
                AppContext appcontext = AppContext.getInstance();
                appcontext.editText(this, maxLength, caretPosition, text, "", keyCode);
            }
        }
    }

    /**
     * True only when there is content and its measured height exceeds the component height.
     */
    public final boolean hasOverflow() {
        return !hasContent() || getContentSize().getHeight() <= getHeight() ? false : true;
    }

    void reflow() {
        if (editable) {
            commitText();
        }
    }

    /**
     * Passes the current text to editText as the last argument, then invalidates lines so that
     * edited text is wrapped again.
     */
    public void commitText() {
        AppContext appcontext = AppContext.getInstance();
        appcontext.editText(this, maxLength, caretPosition, "", text);
        invalidateLines();
    }

    public final void onScrollLeft(int start[], int end[]) {
        refresh();
    }

    public final void onScrollRight(int start[], int end[]) {
        refresh();
    }

    /**
     * A busy area only does the base handling. For an editable, focused, unlocked area without
     * active text input, a tap calls reflow, which hands the text to the editor.
     */
    public void handleMouse(int x, int y) {
        if (isBusy()) {
            super.handleMouse(x, y);
            return;
        }
        super.handleMouse(x, y);
        if (editable && hasFocus() && !isLocked()) {
            if (AppContext.getInstance().isTextInputActive()) {
                if (!AppContext.getInstance().canMoveCaret()) {
                    return;
                }
            } else {
                reflow();
            }
        }
    }

    void onShow() {
        super.onShow();
        // Scrolling is enabled on show only when the content is taller than the area.
        setScrollEnabled(hasOverflow());
    }

    void onHide() {
        super.onHide();
        setScrollEnabled(false);
    }

    public final int getColumns() {
        return columns;
    }

    public final void setColumns(int columnCount) {
        invalidate(true);
        columns = columnCount;
    }

    public final int getEffectiveRows() {
        // With wrapping on, the row count grows to fit the wrapped lines. Otherwise it stays at
        // rows.
        return wrapping ? Math.max(rows, getLineCount()) : rows;
    }

    public final int getRows() {
        return rows;
    }

    public final void setRows(int rowCount) {
        invalidate(true);
        rows = rowCount;
    }

    void onLayout() {
        ensureLines();
        super.onLayout();
    }

    private Vector ensureLines() {
        // Inner width is the width minus the style padding on sides 3 and 1. A change there, for
        // example after setWidth, rebuilds and invalidates the layout.
        if (lines == null || cachedWidth != getWidth() - getStyle().resolvePadding(false, 3) - getStyle().resolvePadding(false, 1)) {
            rebuildLines();
            invalidate(true);
        }
        return lines;
    }

    public int getLineCount() {
        return ensureLines().size();
    }

    public final String getLine(int index) {
        Vector lineList = ensureLines();
        int size = lineList.size();
        int requested = index;
        // An empty cache gives "". An index past the end returns the last line instead of failing.
        if (size == 0) {
            return "";
        }
        if (requested >= size) {
            return (String) lineList.elementAt(size - 1);
        } else {
            return (String) lineList.elementAt(requested);
        }
    }

    /**
     * The newline parameter is not read; the scan always looks for '\n' in [start, start+count),
     * bounded by the array length. It returns -1 if none is found.
     */
    private static int indexOfNewline(char chars[], char newline, int start, int count) {
        for (int pos = start; pos < chars.length && pos < start + count; pos++) {
            if (chars[pos] == '\n') {
                return pos;
            }
        }

        return -1;
    }

    private synchronized void rebuildLines() {
        Style style = getStyle();
        lines = new Vector();
        cachedWidth = getWidth() - style.resolvePadding(false, 3) - style.resolvePadding(false, 1);
        // Frozen text or a non-positive inner width yields one unwrapped line holding the whole
        // text. Empty text yields no lines.
        if (frozen || cachedWidth <= 0) {
            lines.addElement(text);
            return;
        }
        if (text == null || text.equals("")) {
            return;
        }
        char chars[] = text.toCharArray();
        int rowLimit = rows;
        if (wrapping) {
            // lines is already the new vector and cachedWidth is already stored, so getLineCount
            // does not re-enter rebuildLines. It returns the size of the still-empty vector, which
            // is 0.
            rowLimit = Math.max(rowLimit, getLineCount());
        }
        // Width estimate from the sample characters 'W', 'P' and 'T'
        NativeRef font = style.getFont();
        NativeRef measureFont = font;
        // The sample width sums the widths that font.indexOf gives for 'W', 'P' and 'T'. If the
        // focus font differs and its 'W' alone is wider, that width and the focus font are used
        // instead.
        int charWidth = font.indexOf(widestChar);
        int pairWidth = charWidth + measureFont.indexOf('P');
        int sampleWidth = pairWidth + measureFont.indexOf('T');
        Style focusStyle;
        if ((focusStyle = getFocusStyle()).getFont() != style.getFont()) {
            NativeRef focusFont;
            if ((charWidth = (focusFont = focusStyle.getFont()).indexOf(widestChar)) > sampleWidth) {
                sampleWidth = charWidth;
                measureFont = focusStyle.getFont();
            }
        }
        Style itemStyle;
        int horizontalPadding = (itemStyle = getItemStyle()).resolvePadding(false, 3) + itemStyle.resolvePadding(false, 1);
        int availableWidth = getWidth() - horizontalPadding - getItemStyle().getMarginPx(1) - getItemStyle().getMarginPx(3);
        // Estimated characters per line, at least 1. For example, an available width of 120 and a
        // sample width of 30 give 4, which becomes the first scan start.
        int charsPerLine = Math.max(1, availableWidth / sampleWidth);
        int lineStart = 0;
        int scanStart = charsPerLine + lineStart;
        // When the estimated line count exceeds max(2, rowLimit), for example 40 chars / 4 = 10 >
        // 2, the width loses the display gap plus half the sample width.
        if (chars.length / charsPerLine > Math.max(2, rowLimit)) {
            availableWidth = (availableWidth - Settings.getInstance().getDisplay().getGap()) - sampleWidth / 2;
        }
        String ignored = ignoredChars;
        // Clamps the first scan start into [0, length-1].
        scanStart = Math.max(Math.min(chars.length - 1, scanStart), 0);
        // Lines are broken at spaces or newlines so that each fits the available width
        do {
            if (scanStart >= chars.length) {
                break;
            }
            if (scanStart > chars.length) {
                scanStart = chars.length;
            }
            String line = "";
            int lineEnd = scanStart;
            int pos = scanStart;
            int breakAt = -1;
            lineWidth = 0;
            if (scanStart != lineStart) {
                // The span from lineStart to scanStart is measured in one call. Characters are
                // then added one by one until the width reaches the limit or a newline is met.
                lineWidth = measureFont.indexOf(chars, lineStart, scanStart - lineStart);
            }
            while (pos < chars.length) {
                char ch = chars[pos];
                lineWidth += measureFont.indexOf(ch);
                if (lineWidth >= availableWidth) {
                    break;
                }
                if (ignored.indexOf(ch) >= 0) {
                    ch = ' ';
                    chars[pos] = ch;
                }
                if (ch == ' ' || ch == '\n') {
                    breakAt = pos;
                    if (ch == '\n') {
                        break;
                    }
                }
                lineEnd++;
                pos++;
            }
            // Stopping at the end of the text or on a space or newline lets the line break exactly
            // there.
            if (pos == chars.length || chars[pos] == ' ' || chars[pos] == '\n') {
                breakAt = pos;
            }
            if (breakAt != -1) {
                int newlineAt;
                // An earlier newline inside the candidate line takes priority over the break
                // point. The character at the break is dropped, and the next line starts after it.
                if ((newlineAt = indexOfNewline(chars, '\n', lineStart, breakAt - lineStart)) >= 0 && newlineAt < breakAt) {
                    breakAt = newlineAt;
                }
                line = new String(chars, lineStart, breakAt - lineStart);
                lineStart = breakAt + 1;
            } else {
                // With no break found going forward, the loop searches backward from scanStart for
                // a space, newline or tab. The first match ends the line and stops the loop.
                for (pos = scanStart; breakAt == -1 && pos >= lineStart; pos--) {
                    char ch;
                    if ((ch = chars[pos]) != ' ' && ch != '\n' && ch != '\t') {
                        continue;
                    }
                    breakAt = pos;
                    int newlineAt;
                    if ((newlineAt = indexOfNewline(chars, '\n', lineStart, pos - lineStart)) >= 0 && newlineAt < breakAt) {
                        breakAt = newlineAt;
                    }
                    line = new String(chars, lineStart, breakAt - lineStart);
                    lineStart = breakAt + 1;
                }

                if (breakAt == -1) {
                    // With no break character, the line is hard-cut at lineEnd. It takes at least
                    // one character so that lineStart always advances.
                    if (lineEnd <= lineStart) {
                        lineEnd = lineStart + 1;
                    }
                    line = new String(chars, lineStart, lineEnd - lineStart);
                    lineStart = lineEnd;
                }
            }
            int bracketAt;
            // A line starting with a digit that contains ']' gets '[' prepended, so "12] x"
            // becomes "[12] x".
            if (line.length() > 0 && Character.isDigit(line.charAt(0)) && (bracketAt = line.indexOf(']')) != -1) {
                line = (new StringBuffer()).append("[").append(line).toString();
            }
            lines.addElement(line);
            scanStart = lineStart;
        } while (true);
        // A trailing newline adds an empty last line, so the caret line after it exists.
        if (chars[chars.length - 1] == '\n') {
            lines.addElement("");
        }
    }

    public final int getSelectionStartLine() {
        return margin;
    }

    public void paint(Graphics2 graphics) {
        Settings.getInstance().getDisplay().paint(graphics, this);
        paintContent(graphics);
    }

    protected Size measure() {
        // Empty text that has a hint container adds the container's size to the display's
        // measurement.
        if (isEmpty() && container != null) {
            Size bounds = Settings.getInstance().getDisplay().measure(this, true);
            Size extra = container.getSize();
            return new Size(bounds.getWidth() + extra.getWidth(), bounds.getHeight() + extra.getHeight());
        } else {
            return Settings.getInstance().getDisplay().measure(this, true);
        }
    }

    public final Size getContentSize() {
        return Settings.getInstance().getDisplay().measure(this, false);
    }

    final void onRemove() {
    }

    public void setText(String s) {
        setText(s, false);
    }

    /**
     * The flag is ignored. A peer, if present, is reflowed after the content changes.
     */
    public void setText(String s, boolean flag) {
        setContent(s);
        if (getPeer() != null) {
            getPeer().reflow();
        }
    }

    public final void setWrapping(boolean value) {
        wrapping = value;
    }

    public static char getWidestChar() {
        return widestChar;
    }

    public final void setFrozen(boolean value) {
        frozen = value;
    }

    public final boolean isFrozen() {
        return frozen;
    }

    public boolean supportsSelection() {
        return false;
    }

    public int getSelectionStart() {
        return -1;
    }

    public int getSelectionEnd() {
        return -1;
    }

    public int getDragStart() {
        return -1;
    }

    public boolean isAutoScroll() {
        return false;
    }

    public String getHint() {
        return null;
    }

    public String[] getSuggestions() {
        return null;
    }

    public boolean isDropTarget() {
        return false;
    }

    protected static boolean isSubmitKey(int keyCode) {
        return keyCode == 10;
    }

    public void setLabel(String s) {
        super.applySkin(s, super.getSkin());
    }

    public final Image2 getSkin() {
        return super.getSkin();
    }

    public final void applySkin(String s, Image2 image) {
        super.applySkin(s, image);
    }

    protected final Widget getHintLabel() {
        // The hint widget is built once from getHintText and kept as the container, which measure
        // adds when the text is empty.
        if (container == null) {
            container = new Widget(getHintText());
        }
        return container;
    }

    final void setContainer(Widget item) {
        container = item;
    }

    final boolean isEmpty() {
        return text.equals("");
    }

    public final void setAlignment(int value) {
        // Only alignments 4, 0 and 2 are accepted; any other value throws.
        if (value != 4 && value != 0 && value != 2) {
            throw new IllegalArgumentException((new StringBuffer()).append("Alignment can't be set to ").append(value).toString());
        } else {
            alignment = value;
            return;
        }
    }

    public final int getAlignment() {
        return alignment;
    }

}
