/*
 * Keeps one shared, duplicate-free listener vector for several listener interfaces. Each notify
 * method copies that vector into an array of its own listener type and hands it, with a packed
 * argument, to fire. fire stores both in shared fields, then either runs a ListenerDispatcher at
 * once or posts one. Each fire overwrites pendingArray and pendingArg. The static helpers expose
 * this state and loop over the typed array.
 */
package unnamed;

import java.util.Vector;

/**
 * A list of listeners and their dispatch: on the UI thread listeners are called at once,
 * otherwise a ListenerDispatcher is posted to the UI thread. The array and argument of the event
 * in flight are kept in pendingArray and pendingArg for ListenerDispatcher.
 */
public class EventDispatcher {
    private Vector listeners;
    private Object[] pendingArray;
    private Object pendingArg;
    private boolean dispatching;

    /**
     * The vector is created lazily on the first add. A listener that is already present is not
     * added again, so registering twice still gives one call per event.
     */
    private void add(Object listener) {
        if (this.listeners == null) this.listeners = new Vector();
        if (!this.listeners.contains(listener)) this.listeners.addElement(listener);
    }

    /**
     * Does nothing before the first add, while the vector is still null.
     */
    private void remove(Object listener) {
        if (this.listeners != null) this.listeners.removeElement(listener);
    }

    public void addListener(HandlerCallback listener) { add(listener); }

    public void removeListener(HandlerCallback listener) { remove(listener); }

    public void addListener(CacheStore listener) { add(listener); }

    public void removeListener(CacheStore listener) { remove(listener); }

    public void addListener(IndexedItem listener) { add(listener); }

    public void removeListener(IndexedItem listener) { remove(listener); }

    public void addListener(SelectionListener3 listener) { add(listener); }

    public void removeListener(SelectionListener3 listener) { remove(listener); }

    public void addListener(StylePropertyListener listener) { add(listener); }

    public void removeListener(StylePropertyListener listener) { remove(listener); }

    /**
     * False both before any add and after every listener has been removed. Each notify method
     * checks it first, because fire calls copyInto on the vector.
     */
    public boolean hasListeners() {
        return this.listeners != null && this.listeners.size() > 0;
    }

    public Vector getListenerVector() {
        return this.listeners;
    }

    /**
     * Callers size the array to the listener count. Its runtime type picks the interface to call,
     * so every registered listener must be of that type or copyInto throws ArrayStoreException.
     */
    private void fire(Object[] array, Object arg) {
        this.listeners.copyInto(array);
        this.pendingArray = array;
        this.pendingArg = arg;
        // On the UI thread the dispatcher runs synchronously with dispatching raised around it.
        // Elsewhere the dispatcher is posted and dispatching stays false.
        if (AppContext.getInstance().isInternal()) {
            this.dispatching = true;
            new ListenerDispatcher(this).run();
            this.dispatching = false;
        } else {
            AppContext.getInstance().post(new ListenerDispatcher(this));
        }
    }

    public void fireEvent(CommandEvent event) {
        if (hasListeners()) fire(new HandlerCallback[this.listeners.size()], event);
    }

    public void notifyChanged(int type, int index) {
        // The two ints are packed into one two-element array so that the single pendingArg can
        // carry them; notifyChanged(2, 5) passes {2, 5}.
        if (hasListeners()) fire(new CacheStore[this.listeners.size()], new int[]{type, index});
    }

    public void notifySelected(int oldIndex, int newIndex) {
        if (hasListeners()) fire(new IndexedItem[this.listeners.size()], new int[]{oldIndex, newIndex});
    }

    public void notifyFocus(Component component) {
        if (hasListeners()) fire(new SelectionListener3[this.listeners.size()], component);
    }

    public void notifyListeners(String property, Style source) {
        // The property name and the style travel together as an Object[] of two.
        if (hasListeners()) fire(new StylePropertyListener[this.listeners.size()], new Object[]{property, source});
    }

    static boolean isDispatching(EventDispatcher d) { return d.dispatching; }

    static Object getPendingArg(EventDispatcher d) { return d.pendingArg; }

    static Object[] getPendingArray(EventDispatcher d) { return d.pendingArray; }

    static void setPendingArg(EventDispatcher d, Object arg) { d.pendingArg = arg; }

    static void setPendingArray(EventDispatcher d, Object[] array) { d.pendingArray = array; }

    /**
     * The loop stops at the first listener that consumes the event, so listeners registered after
     * it never see it.
     */
    static void dispatchHandlers(EventDispatcher d, HandlerCallback[] array, CommandEvent event) {
        for (int i = 0; i < array.length && !event.isConsumed(); i++) array[i].handleEvent(event);
    }

    /**
     * hasFocus is read again for each listener, so a listener that moves focus changes which
     * callback the later listeners get.
     */
    static void dispatchSelections(EventDispatcher d, SelectionListener3[] array, Component component) {
        for (int i = 0; i < array.length; i++) {
            if (component.hasFocus()) array[i].onSelect(component);
            else array[i].onDeselect(component);
        }
    }

    /**
     * Every listener is called in registration order; unlike dispatchHandlers, nothing ends the
     * loop early.
     */
    static void dispatchCaches(EventDispatcher d, CacheStore[] array, int type, int index) {
        for (int i = 0; i < array.length; i++) array[i].onStop(type, index);
    }

    static void dispatchIndexed(EventDispatcher d, IndexedItem[] array, int oldIndex, int newIndex) {
        for (int i = 0; i < array.length; i++) array[i].onSizeChanged(oldIndex, newIndex);
    }

    static void dispatchCommands(EventDispatcher d, StylePropertyListener[] array, String property, Style source) {
        for (int i = 0; i < array.length; i++) array[i].onStyleChanged(property, source);
    }
}
