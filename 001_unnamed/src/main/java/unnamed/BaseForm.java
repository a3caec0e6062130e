package unnamed;

/**
 * A dialog: a screen shown over the current one in a box inset by the given margins; the screen
 * under it comes back when it is disposed. isReady turns true once it has been shown.
 */
public class BaseForm extends BaseScreen {
    private BaseScreen previous;
    private boolean ready;
    private int top, bottom, left, right;

    public BaseForm() {
        this("");
    }

    public BaseForm(String title) {
        super(title);
        setTypeName("Dialog");
        getTitleLabel().setTypeName("DialogTitle");
    }

    /** A dialog showing the text body under the title. */
    public BaseForm(String title, String body) {
        this(title);
        TextArea text = new TextArea(body, body.length(), 0);
        text.setEditable(false);
        add(text);
    }

    public Style getContentStyle() { return getStyle(); }               // the dialog's own box, as getDialogStyle (ConversationScreen colours it as PhotoSaveTask does)

    public Style getDialogStyle() { return getStyle(); }

    public Style getFormStyle() { return getStyle(); }

    public int getScreenWidth() { return AppContext.getInstance().getScreenWidth(); }

    public int getContentWidth() { return getWidth() - getStyle().resolvePadding(false, 1) - getStyle().resolvePadding(false, 3); }

    public int getFooterHeight() { return 0; }

    public boolean isReady() { return this.ready; }

    public void show() {
        BaseScreen current = AppContext.getInstance().getCurrentScreen();
        if (current != this) this.previous = current;
        super.show();
        initCommands();
        this.ready = true;
    }

    /** Puts the dialog's own commands on the soft keys once it is current. */
    protected void initCommands() { }

    public void showDialog() { show(); }

    /** Shows the dialog inset from the screen edges by the given margins. */
    public void show(int top, int bottom, int left, int right, boolean modal) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        if (isCurrent()) {                                              // shown already: only its margins change
            revalidate();
            return;
        }
        show();
    }

    public void layout(int top, int bottom, int left, int right, boolean modal) { show(top, bottom, left, right, modal); }

    public void resize(int top, int bottom, int left, int right, boolean modal) { show(top, bottom, left, right, modal); }

    public void refresh(int top, int bottom, int left, int right, boolean modal) { show(top, bottom, left, right, modal); }

    public void scale(int top, int bottom, int left, int right, boolean modal) { show(top, bottom, left, right, modal); }

    public void refreshLayout(int top, int bottom, int left, int right, boolean modal) { show(top, bottom, left, right, modal); }

    public void revalidate() {
        int w = AppContext.getInstance().getScreenWidth(), h = AppContext.getInstance().getScreenHeight();
        int oldWidth = getWidth(), oldHeight = getHeight();
        invalidate();
        setX(this.left);
        setY(this.top);
        setWidth(Math.max(0, w - this.left - this.right));
        setHeight(Math.max(0, h - this.top - this.bottom));
        doLayout();
        repaint();
        if (getWidth() != oldWidth || getHeight() != oldHeight) onResize(getWidth(), getHeight());
    }

    /** The dialog's size changed. */
    void onResize(int width, int height) { }

    /** Closes the dialog and makes the screen under it current again, without starting it anew. */
    public void dispose() {
        this.ready = false;
        if (this.previous != null && isCurrent()) AppContext.getInstance().setCurrent(this.previous);
    }

    public void destroy() { dispose(); }

    public void close() { dispose(); }

    public void cancel() { dispose(); }

    public void finish() { dispose(); }

    public void dispatch(Option command, CommandEvent event) {
        onCommandSelected(command);
        super.dispatch(command, event);
    }

    void onCommandSelected(Option command) { }
}
