package unnamed;

import java.util.Vector;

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

    public void updateDisplay() {
        this.pendingInput = false;
        repaint();
    }
}
