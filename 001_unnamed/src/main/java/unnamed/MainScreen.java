package unnamed;

import java.util.Vector;

/**
 * The soft-key bar: the commands of the current screen, handed to the native soft keys by its
 * subclass NavigationStack. The statics hold the bar's colours and switches for all screens.
 */
public class MainScreen {
    public static int targetFps = 30;
    public static int frameStart;
    public static int frameFill;
    public static int highlightColor;
    public static boolean menuVisible = true, commandsEnabled = true, mainVisible = true, backEnabled = true;
    private Vector commands = new Vector();

    public static void setColors(int start, int fill, int highlight) {
        frameStart = start;
        frameFill = fill;
        highlightColor = highlight;
    }

    public static void setMenuVisible(boolean on) { menuVisible = on; refreshAll(); }

    public static void setCommandsEnabled(boolean on) { commandsEnabled = on; refreshAll(); }

    public static void setMainVisible(boolean on) { mainVisible = on; refreshAll(); }

    public static void setBackEnabled(boolean on) { backEnabled = on; refreshAll(); }

    /** Hands the current screen's commands to the soft keys again. */
    public static void refreshAll() {
        BaseScreen screen = AppContext.getInstance().getCurrentScreen();
        if (screen != null) screen.getCommandBar().redraw();
    }

    public void setStack(Vector v) {
    }

    public void redraw() {
        setStack(commandsEnabled ? this.commands : new Vector());
    }

    public void setCommands(Vector v) {
        this.commands = v == null ? new Vector() : v;
        redraw();
    }

    public void setItems(Vector v) { setCommands(v); }

    public void setMenuItems(Vector v) { setCommands(v); }

    public void setResults(Vector v) { setCommands(v); }

    public Vector getCommands() { return this.commands; }

    public Vector snapshot() {
        Vector copy = new Vector();
        for (int i = 0; i < this.commands.size(); i++) copy.addElement(this.commands.elementAt(i));
        return copy;
    }

    public void addCommand(Option c) {
        if (!this.commands.contains(c)) this.commands.addElement(c);
        redraw();
    }

    public void removeCommand(Option c) {
        this.commands.removeElement(c);
        redraw();
    }

    public void clear() { setCommands(new Vector()); }

    public void clearItems() { clear(); }

    public void clearCommands() { clear(); }

    public void clearMenu() { clear(); }

    public void resetCommands() { clear(); }

    public void refresh() { redraw(); }

    public void rebuild() { redraw(); }

    public void repaint() { redraw(); }

    public void activate() { redraw(); }

    /** Takes the commands off the soft keys (before a menu or dialog of the screen's own). */
    public void hide() { clear(); }

    public void close() { hide(); }

    public void hideMenu() { hide(); }

    /** A screen's own menu closed and the screen has put its commands back: they stay. */
    public void release() { reset(); }

    public void removeAll() { hide(); }

    /** NavigationStack forgets the commands it handed to the soft keys. */
    public void reset() { }

    /** Relabels a command already on the soft keys. */
    public void setCommandText(String text, Option command) {
        command.setLabel(text);
        int i = this.commands.indexOf(command);
        if (i >= 0) AppContext.getInstance().getPlayback().update(i, command);
    }

    public void setCommand(String text, Option command) { setCommandText(text, command); }

    /** The native soft keys draw themselves; nothing is painted on the canvas. */
    public void paintBackground(Graphics2 g) { }

    public void paint(Graphics2 g) { }
}
