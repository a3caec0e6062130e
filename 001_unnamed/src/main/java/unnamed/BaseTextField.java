package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.TextField;

/**
 * A single-line text field over TextArea: typing goes through the native text box
 * (AppContext.openTextEntry); the fields hold the multi-tap and soft-key state of subclasses.
 */
public class BaseTextField extends TextArea {
    protected String pendingText = "";
    protected String leftLabel = Strings.get(163);
    protected String rightLabel = Strings.get(275);
    protected boolean attached;
    protected long lastPressTime;
    protected boolean multiTapEnabled;
    protected Vector savedCommand;
    public long lastInputTime;
    public boolean pendingInput;
    public boolean menuShown;
    /** A key is down and not yet released (the subclass sets these under TextArea's names). */
    protected boolean pressedAndNotReleased;
    /** When the last key was released. */
    protected long instanceCount;

    public BaseTextField() {
        super();
        setTypeName("TextField");
    }

    public Style getTitleStyle() { return getStyle(); }

    public Style getBodyStyle() { return getSelectedStyle(); }

    public Style getFooterStyle() { return getPressedStyle(); }

    public Style getHintStyle() { return getDisabledStyle(); }

    /** Keys that type a character: digits, star and hash. */
    protected boolean isValidKey(int keyCode) {
        return keyCode >= 48 && keyCode <= 57 || keyCode == 42 || keyCode == 35;
    }

    // ---- native text box settings: constraints (kept where TextArea keeps them), size, hint
    public void setConstraints(int constraints) { setCaretPosition(constraints); }

    public void setInputMode(int constraints) { setConstraints(constraints); }

    /** "123" types digits on the phone keypad (a phone number or code of any length); other modes type any text. */
    public void setInputMode(String mode) { setConstraints("123".equals(mode) ? TextField.PHONENUMBER : TextField.ANY); }

    public void setPredictive(boolean on) {
        setConstraints(on ? getCaretPosition() & ~TextField.NON_PREDICTIVE : getCaretPosition() | TextField.NON_PREDICTIVE);
    }

    public void setAutoCapitalize(boolean on) {
        setConstraints(on ? getCaretPosition() | TextField.INITIAL_CAPS_SENTENCE : getCaretPosition() & ~TextField.INITIAL_CAPS_SENTENCE);
    }

    public void setMaxSize(int length) { setMaxLength(length); }

    public void setLimit(int length) { setMaxLength(length); }

    public void setHint(String hint) { setLabel(hint); }

    public void setTitle(String title) { setHint(title); }

    /** The placeholder shown while the field is empty ("DD", "MM", "YYYY"). */
    public void setDefaultText(String text) { setHint(text); }

    public void setValue(String text) { setText(text); }

    public void setValue(String text, boolean fromUser) { setText(text, fromUser); }

    /** The native text box closed with ok: the typed text goes into the field. */
    public void onInput(String text, boolean isFinal) { setText(text); }

    /** Puts text chosen elsewhere (a list of suggestions) into the field as if typed. */
    public void submit(String text) {
        setText(text);
        repaint();
    }

    public void setSingleLine(boolean on) { if (on) setRows(1); }

    public void setMultiline(boolean on) { setSingleLine(!on); }

    public void setUnselectedStyle(Style s) { setStyle(s); }

    public int getMinHeight() { return getPreferredH(); }

    /** 0 leaves the number of rows as it is. */
    public void setMaxLines(int rows) { if (rows > 0) setRows(rows); }

    public void updateDisplay() {
        this.pendingInput = false;
        repaint();
    }

    // ---- key input: keys are gathered here, the text itself is typed in the native text box
    /** Input modes that the '#' key steps through, and the current one (pendingText). */
    protected String[] suggestions = {"Abc", "ABC", "abc", "123"};
    /** The key last pressed, and the key last released. */
    protected int lastKeyCode, lastKey;
    /** A long press already handled the key, so its release does nothing. */
    protected boolean keyConsumed;
    /** The soft-key command the field put on its screen while it takes the keys. */
    protected Option activeOption;
    private boolean takesKeys, qwerty, qwertyChecked;
    private int cursor;
    private static boolean qwertyAutoDetect = true;

    /** The field takes the keys (the screen's soft keys serve the typing). */
    public void setActive(boolean on) { this.takesKeys = on; }

    public boolean hasPendingInput() { return this.takesKeys; }

    /** A letter key not yet seen tells a full keyboard. */
    public boolean isLetterMode() { return qwertyAutoDetect && !this.qwertyChecked; }

    public void setUppercase(boolean on) { this.qwerty = on; }

    public void setCapitalize(boolean on) { this.qwertyChecked = on; }

    /** A full keyboard types characters directly. */
    public boolean isAutoScroll() { return this.qwerty; }

    protected boolean isSuggestionActive() { return isAutoScroll(); }

    protected boolean isCycleKey(int keyCode) { return keyCode == 35; }

    /** The clear key. */
    protected boolean isSpecialKey(int keyCode) { return keyCode == -8 || keyCode == 8; }

    public boolean hasSelection() { return isEditable(); }

    public BaseScreen getParentScreen() { return getScreen(); }

    /** The screen that lays the field out again when its rows change. */
    public Container getScroller() { return getScreen(); }

    public int getSelectionStart() { return this.cursor; }

    public void moveCaret(int position) { this.cursor = position; }

    public void refreshCaret() { repaint(); }

    public void clearInput() { updateDisplay(); }

    /** A released key: the clear key deletes the last character, a typing key or fire opens the text box. */
    public boolean cycleSuggestion(int keyCode, boolean longClick) {
        this.lastKey = keyCode;
        String text = getText();
        if (isSpecialKey(keyCode)) {
            if (text.length() > 0) setText(text.substring(0, text.length() - 1));
            return true;
        }
        if (keyCode > 0 || AppContext.getInstance().getAction(keyCode) == 8) {
            AppContext.getInstance().editText(this, getMaxLength(), getCaretPosition(), text, "", keyCode);
            return true;
        }
        return false;
    }

    public void onKeyAction(int keyCode) {
        processMove(keyCode);
        handleKey(keyCode);
    }

    public void onTextAppended(String text) {
        String t = getText();
        int at = Math.max(0, Math.min(this.cursor, t.length()));
        setText(t.substring(0, at) + text + t.substring(at));
        moveCaret(at + text.length());
    }

    public void setText(String text, boolean flag) {
        super.setText(text, flag);
        onTextChanged(getText());
    }

    protected void onTextChanged(String text) { }

    protected void rebuildLines() { setContent(getText()); }

    public void onActivate() { }

    protected void onEnter() { }

    protected void onReset() { setActive(false); }

    protected void unregisterListener() {
        super.unregisterListener();
        onReset();
    }

    public void handleMouse(int x, int y) { onPointerClick(x, y); }

    public void onPointerClick(int x, int y) { super.handleMouse(x, y); }
}
