package unnamed;

/**
 * A label that can be focused and pressed; a press released over it (or the fire key) notifies
 * the action listeners with a CommandEvent carrying the button's command, if any.
 */
public class Button extends Widget {
    /** The values subclasses compare getState() with (1 = pressed). */
    public static final int STATE_ROLLOVER = 0, STATE_PRESSED = 1, STATE_DEFAULT = 2;
    private EventDispatcher listeners = new EventDispatcher();
    private Option command;
    private int state = STATE_DEFAULT;

    public Button() {
        this("");
    }

    public Button(String text) {
        super(text);
        setTypeName("Button");
        setFocusable(true);
    }

    public Button(String text, Image2 icon) {
        this(text);
        setIcon(icon);
    }

    /** A button made by the screen or dialog owner; it reaches the screen through its parent. */
    public Button(Component owner, String text) {
        this(text);
    }

    public Button(Image2 icon) {
        this("");
        setIcon(icon);
    }

    public Button(Option command) {
        this(command.getLabel());
        setIcon(command.getImage());
        this.command = command;
    }

    public Option getCommand() { return this.command; }

    public void setLabel(Option command) {
        this.command = command;
        setText(command.getLabel());
        setIcon(command.getImage());
    }

    public void addActionListener(HandlerCallback l) { this.listeners.addListener(l); }

    public void removeActionListener(HandlerCallback l) { this.listeners.removeListener(l); }

    public void addListener(HandlerCallback l) { addActionListener(l); }

    public void setHandler(HandlerCallback l) { addActionListener(l); }

    public void setListener(HandlerCallback l) { addActionListener(l); }

    public void setActionListener(HandlerCallback l) { addActionListener(l); }

    public void setFocusStyle(Style s) { setSelectedStyle(s); }

    public int getState() { return this.state; }

    public void setState(int state) { this.state = state; repaint(); }

    public void setPressedState() { setState(STATE_PRESSED); }

    /** Release of a press: back to the resting state and notify, wherever the pointer is. */
    public void pointerReleasedAt(int x, int y) {
        setState(hasFocus() ? STATE_ROLLOVER : STATE_DEFAULT);
        fireClicked();
    }

    public void showFocus() { requestFocus(); }

    public String getLabel() { return getText(); }

    public Size getItem() { return getSize(); }

    public Style getItemStyle() {
        if (this.state == STATE_PRESSED) return getPressedStyle();
        return super.getItemStyle();
    }

    /** Notifies the listeners and dispatches the command to the screen. */
    public void fireClicked() {
        CommandEvent event = new CommandEvent(this.command, this, -1, -1);
        this.listeners.fireEvent(event);
        if (this.command != null && !event.isConsumed()) {
            BaseScreen screen = getScreen();
            if (screen != null) screen.dispatch(this.command, event);
        }
    }

    void onKeyPressed(int keyCode) {
        if (AppContext.getInstance().getAction(keyCode) == 8) setPressedState();
    }

    void onKeyReleased(int keyCode) {
        if (AppContext.getInstance().getAction(keyCode) == 8 && this.state == STATE_PRESSED) {
            pointerReleasedAt(-1, -1);
        }
    }

    void onPointerPressed(int x, int y) {
        setPressedState();
    }

    void onPointerReleased(int x, int y) {
        if (this.state == STATE_PRESSED) {
            if (contains(x, y)) pointerReleasedAt(x, y);
            else setState(STATE_DEFAULT);
        }
    }

    public void setFocus(boolean focused) {
        if (this.state != STATE_PRESSED) this.state = focused ? STATE_ROLLOVER : STATE_DEFAULT;
        super.setFocus(focused);
    }
}
