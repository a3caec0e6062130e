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
    protected boolean debugFlag;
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

    /** "123" types digits; other modes type any text. */
    public void setInputMode(String mode) { setConstraints("123".equals(mode) ? TextField.NUMERIC : TextField.ANY); }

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

    public void setDefaultText(String text) { setText(text); }

    public void setValue(String text) { setText(text); }

    public void setValue(String text, boolean fromUser) { setText(text, fromUser); }

    /** Puts text chosen elsewhere (a list of suggestions) into the field as if typed. */
    public void submit(String text) {
        setText(text, true);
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
}
