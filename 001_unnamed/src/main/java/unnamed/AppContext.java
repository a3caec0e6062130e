package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The display: one UI thread that runs posted tasks, ticks the current screen's animations and
 * paints the repaint queue through the implementation (Playback); key and pointer events from the
 * canvas are queued to it. Also shows screens and native alerts and opens native text entry.
 */
public final class AppContext implements Runnable {
    private static AppContext instance;
    public static Object lock = new Object();
    private MIDlet midlet;
    private Playback impl;
    private Thread thread;
    private Vector tasks = new Vector();
    private BaseScreen current;
    private BaseScreen pressedOn;                                       // a release or drag acts only on the screen that had the press
    private boolean touch;
    public int backPresses;
    private int state;

    public static void init(MIDlet midlet) {
        if (instance == null) instance = new AppContext();
        instance.midlet = midlet;
        PageHistoryView.setLock(lock);
        instance.impl = new Playback(midlet);
        instance.impl.initGraphics();
        instance.touch = instance.impl.isTouchSupported();
    }

    public static AppContext getInstance() { return instance; }

    public static AppContext get() { return instance; }

    public Playback getNative() { return this.impl; }

    public Playback getHistoryView() { return this.impl; }

    public Playback getPageHistory() { return this.impl; }

    public Playback getPlayback() { return this.impl; }

    static Playback getContext(AppContext c) { return c.impl; }

    public MIDlet getMidlet() { return this.midlet; }

    // ---- options set by the MIDlet
    public void setSyncEnabled(boolean on) { }

    public void setMaxRetries(int n) { }

    public void setTimeoutSeconds(int n) { }

    public void start() {
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    // ---- the UI thread
    public boolean isInternal() { return Thread.currentThread() == this.thread; }

    public void post(Runnable task) {
        synchronized (lock) {
            this.tasks.addElement(task);
            lock.notifyAll();
        }
    }

    public void postTask(Runnable r) { post(r); }

    public void invokeLater(Runnable r) { post(r); }

    public void runTask(Runnable r) { post(r); }

    public void runLater(Runnable r) { post(r); }

    public void register(Runnable r) { post(r); }

    public void submit(Runnable r) { post(r); }

    public void enqueue(Runnable r) { post(r); }

    public void schedule(Runnable r) { post(r); }

    public void setRefresher(Runnable r) { post(r); }

    public void addListener(Runnable r) { post(r); }

    /** Runs the task on the UI thread and waits until it has finished. */
    public void schedule(Runnable r, boolean wait) {
        if (!wait || isInternal() || this.thread == null) {
            if (wait) r.run(); else post(r);
            return;
        }
        InvokeWorker worker = new InvokeWorker(r, 0);
        post(worker);
        synchronized (lock) {
            while (!worker.isDone()) {
                try { lock.wait(20); } catch (InterruptedException e) { }
            }
        }
    }

    public void repaint(ListOwner item) {
        this.impl.addItem(item);
    }

    public void flush() {
        this.impl.flushPending();
        this.impl.flushBuffer();
    }

    public void run() {
        while (true) {
            Runnable task = null;
            synchronized (lock) {
                if (this.tasks.size() > 0) {
                    task = (Runnable) this.tasks.elementAt(0);
                    this.tasks.removeElementAt(0);
                } else if (!this.impl.hasPending()) {
                    try { lock.wait(50); } catch (InterruptedException e) { }
                }
            }
            try {
                if (task != null) task.run();
                if (this.current != null) this.current.animate();
                if (this.impl.hasPending()) flush();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    // ---- screens
    public BaseScreen getCurrentScreen() { return this.current; }

    public BaseScreen getBaseScreen() { return this.current; }

    public BaseScreen getDispatcher() { return this.current; }

    public int getState() { return this.state; }

    public int getDisplayState() { return this.state; }

    public void setCurrent(BaseScreen screen) {
        BaseScreen old = this.current;
        this.current = screen;
        if (old != null && old != screen && !(screen instanceof RecorderScreen)) old.replaced();   // the conversation stays open under its recorder
        this.impl.setScreen(screen);
        if (!(old instanceof BaseForm) || !(getCurrentDisplayable() instanceof Alert)) this.impl.showCanvas();   // closing a dialog keeps an alert
        screen.becameCurrent();
        screen.repaint();
    }

    public void enqueueScreen(BaseScreen screen, boolean back) { setCurrent(screen); }

    /** Shows the canvas again (after native alerts or text entry) and repaints the screen. */
    public void show(boolean repaint) {
        this.impl.showCanvas();
        if (repaint && this.current != null) this.current.repaint();
    }

    public Displayable getCurrentDisplayable() { return Display.getDisplay(this.midlet).getCurrent(); }

    /** The alert last given to showScreen, which hideScreen hides even before the display has shown it. */
    private Alert shownAlert;

    /**
     * Shows an alert over the canvas in the order of the display's events: Display.setCurrent(Displayable)
     * (the canvas after hideScreen) is an event, setCurrent(Alert, Displayable) is not, so it runs as one.
     */
    public void showScreen(final Alert alert) {
        this.shownAlert = alert;
        final Display display = Display.getDisplay(this.midlet);
        display.callSerially(new Runnable() { public void run() { if (shownAlert == alert) display.setCurrent(alert, impl.getCanvas()); } });  // not if hidden meanwhile
    }

    public void hideScreen(Alert alert) {
        if (this.shownAlert == alert || this.shownAlert == null && getCurrentDisplayable() == alert) {
            this.shownAlert = null;
            Display.getDisplay(this.midlet).setCurrent(this.impl.getCanvas());
            if (this.current != null) this.current.repaint();
        }
    }

    public void setTitle(String text) { this.impl.getCanvas().setTitle(text); }

    public void setStatus(String text) { setTitle(text); }

    public void setStatusText(String text) { setTitle(text); }

    public void showToast(String text) { setTitle(text); }

    public void showMessage(String text) { setTitle(text); }

    public void setCaption(String text) { setTitle(text); }

    public void setScreenName(String text) { setTitle(text); }

    public void vibrate(int millis) { Display.getDisplay(this.midlet).vibrate(millis); }

    public void scheduleDelay(int millis) { vibrate(millis); }

    // ---- soft references for cached images and pixels, and text direction (bitmap fonts)
    public Object store(Object value) { return PageHistoryView.wrapWeak(value); }

    public Object cacheImage(Image2 image) { return store(image); }

    public Object fetch(Object ref) { return ref == null ? null : PageHistoryView.unwrapWeak(ref); }

    public Object getCachedImage(Object ref) { return fetch(ref); }

    /** Whether text is reordered for right-to-left scripts; this display leaves it as typed. */
    public boolean isCaching() { return false; }

    public boolean isSpecial(char ch) { return PageHistoryView.isRtl(ch); }

    public String transform(String text) { return this.impl.identity(text); }

    /** The theme switch the MIDlet sets on the look and feel. */
    public boolean isAlternateTheme() { return Settings.getInstance().getTheme().isEnabled(); }

    public InputStream getResourceStream(Class owner, String path) { return owner.getResourceAsStream(path); }

    // ---- metrics
    public int getScreenWidth() { return this.impl.getWidth(); }

    public int getScreenHeight() { return this.impl.getHeight(); }

    public boolean isSyncing() { return this.touch; }

    public int getWidthPercent() { return getScreenWidth(); }

    public int getHeightPercent() { return getScreenHeight(); }

    public int getScaledSize(int value, boolean horizontal) { return value; }

    /** Scroll animation time for containers; scrolling here is immediate. */
    public int getScrollSpeed() { return 0; }

    // ---- input, from the implementation
    /** Game action of a key: 1 up, 2 left, 5 right, 6 down, 8 fire; 0 for other keys. */
    public int getAction(int keyCode) {
        try {
            return this.impl.getCanvas().getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public int getKeyType(int keyCode) { return getAction(keyCode); }

    /** Whether a list paints its selection: always with keys, on touch screens only when focused. */
    public boolean isAllowed(Component list) { return !this.touch || list.hasFocus(); }

    public void setUserActive(boolean on) { }

    public void keyPressed(final int keyCode) {
        post(new Runnable() { public void run() { if (current != null) current.keyPressed(keyCode); } });
    }

    public void keyReleased(final int keyCode) {
        post(new Runnable() { public void run() { if (current != null) current.keyReleased(keyCode); } });
    }

    public void pointerPressed(int x, int y) { pointerPressed(new int[]{x}, new int[]{y}); }

    public void pointerPressed(int[] xs, int[] ys) { pointer(0, xs[0], ys[0]); }

    public void pointerReleased(int[] xs, int[] ys) { pointer(1, xs[0], ys[0]); }

    public void pointerDragged(int[] xs, int[] ys) { pointer(2, xs[0], ys[0]); }

    private void pointer(final int kind, final int x, final int y) {
        post(new Runnable() {
            public void run() {
                if (current == null || kind != 0 && current != pressedOn) return;
                if (kind == 0) (pressedOn = current).pointerPressed(x, y);
                else if (kind == 1) current.pointerReleased(x, y);
                else current.pointerDragged(x, y);
            }
        });
    }

    public void flushEvents() { }

    public void resetEvents() {
        synchronized (lock) { this.tasks.removeAllElements(); }
    }

    // ---- native text entry
    public void editText(TextArea field, int maxSize, int constraints, String title, String text) {
        this.impl.editText(field, maxSize, constraints, title, text);
    }

    /** Editing started by a key typed in the field: the box opens with the field's text and that key's character. */
    public void editText(TextArea field, int maxSize, int constraints, String text, String title, int keyCode) {
        editText(field, maxSize, constraints, title, keyCode > 0 && text.length() < maxSize ? text + (char) keyCode : text);
    }

    public void openTextEntry(TextArea field, int maxSize, int constraints, String title, String text) {
        editText(field, maxSize, constraints, title, text);
    }

    public boolean isEditing() { return getCurrentDisplayable() instanceof javax.microedition.lcdui.TextBox; }

    public boolean isTextInputActive() { return isEditing(); }

    /** Text is edited in the native box, so a tap never moves a caret in the field. */
    public boolean canMoveCaret() { return false; }

    /** The native text box closed: ok puts the typed text into the field. */
    static void handleInput(Object target, boolean ok, final String text) {
        if (ok && target instanceof TextArea) {
            final TextArea field = (TextArea) target;
            instance.post(new Runnable() { public void run() { if (field instanceof BaseTextField) ((BaseTextField) field).onInput(text, true); else field.setText(text); field.repaint(); } });
        }
    }
}
