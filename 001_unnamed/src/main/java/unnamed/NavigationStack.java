/*
 * Holds the list of Option commands for the current screen and reports changes to a Playback
 * listener taken from AppContext. setStack replaces the whole list but skips the update when every
 * id matches; push adds one command at index 0; the replace methods swap a single entry by
 * position. count is kept apart from the Vector's size: reset zeroes only count, and the next push
 * then empties the Vector. The notifying methods use the static listener, which getInstance sets.
 */
package unnamed;

import java.util.Vector;

public final class NavigationStack extends MainScreen {
    
    // ==================== SINGLETON ====================
    private static NavigationStack instance;
    
    // ==================== LISTENER ====================
    static Playback listener;
    
    // ==================== DATA ====================
    private int count = 0;
    private Vector stack = new Vector();
    private Option placeholder = new Option("");
    
    public NavigationStack() {
    }
    
    // ==================== SINGLETON ACCESS ====================
    
    public static NavigationStack getInstance() {
        // A new instance is created whenever either static is null, which also drops any earlier
        // stack.
        if (listener == null || instance == null) {
            listener = (Playback) AppContext.getInstance().getPlayback();
            instance = new NavigationStack();
        }
        return instance;
    }
    
    // ==================== STATE MANAGEMENT ====================
    
    public final void setStack(Vector stackVector) {
        if (stackVector == null) {
            return;
        }
        
        boolean isIdentical = true;
        
        // Only ids decide sameness; labels are not compared. With count 0, any non-empty list
        // counts as changed; otherwise the sizes and then the ids are compared. For example, with
        // ids [-104, -109] held and count 2, a new list with the same ids returns early without
        // notifying the listener.
        if (count == 0 && !stackVector.isEmpty()) {
            isIdentical = false;
        } else {
            if (stackVector.size() != this.stack.size()) {
                isIdentical = false;
            } else {
                for (int i = 0; i < stackVector.size(); i++) {
                    Option newCmd = (Option) stackVector.elementAt(i);
                    Option oldCmd = (Option) this.stack.elementAt(i);
                    if (newCmd.getId() != oldCmd.getId()) {
                        isIdentical = false;
                        break;
                    }
                }
            }
        }
        
        if (isIdentical) {
            return;
        }
        
        // The caller's Vector is copied element by element, so later changes to that Vector do not
        // alter this stack.
        this.stack.removeAllElements();
        
        for (int i = 0; i < stackVector.size(); i++) {
            Option cmd = (Option) stackVector.elementAt(i);
            this.stack.addElement(cmd);
        }
        
        this.count = this.stack.size();
        listener.update(this.stack);
    }
    
    /**
     * Replaces the entry at index count-1, or pushes instead when nothing is counted; an equal id
     * at that index leaves everything as it is.
     */
    public final void replaceTop(Option cmd) {
        if (cmd == null) {
            return;
        }
        
        if (this.count <= 0) {
            this.push(cmd);
            return;
        }
        
        Option topCmd = (Option) this.stack.elementAt(this.count - 1);
        if (topCmd.getId() == cmd.getId()) {
            return;
        }
        
        this.stack.removeElementAt(this.count - 1);
        this.stack.insertElementAt(cmd, this.count - 1);
        listener.update(this.count - 1, cmd);
    }
    
    public final void replaceBelowTop(Option cmd) {
        if (cmd == null) {
            return;
        }
        
        // With count 0, this gives two pushes, placeholder then cmd; with count 1, it gives a
        // single push of cmd.
        if (this.count < 2) {
            if (this.count == 0) {
                this.push(placeholder);
            }
            this.push(cmd);
            return;
        }
        
        Option belowTopCmd = (Option) this.stack.elementAt(this.count - 2);
        if (belowTopCmd.getId() == cmd.getId()) {
            return;
        }
        
        this.stack.removeElementAt(this.count - 2);
        this.stack.insertElementAt(cmd, this.count - 2);
        listener.update(this.count - 2, cmd);
    }
    
    /**
     * count is raised before the test, so the listener hears 4 for the first command, 2 for the
     * second and 1 after that. On the first push, any entries left from before a reset are removed
     * and the listener is told null first.
     */
    public final void push(Option cmd) {
        this.count++;
        
        if (this.count == 1) {
            if (this.stack.size() > 0) {
                this.stack.removeAllElements();
                listener.update((Vector) null);
            }
            listener.update(cmd, 4);
        } else if (this.count == 2) {
            listener.update(cmd, 2);
        } else {
            listener.update(cmd, 1);
        }
        
        // The command goes to index 0, ahead of the existing entries.
        this.stack.insertElementAt(cmd, 0);
    }
    
    /**
     * Only count is zeroed; the entries stay until the next push or setStack.
     */
    public final void reset() {
        this.count = 0;
    }
    
    public final void clear() {
        this.count = 0;
        this.stack.removeAllElements();
        listener.update((Vector) null);
    }
    
    /**
     * Uses the Vector's size rather than count, and with fewer than two entries or a null command
     * it does nothing instead of pushing.
     */
    public final void replaceSecond(Option cmd) {
        int stackSize = this.stack.size();
        
        if (stackSize < 2 || cmd == null) {
            return;
        }
        
        Option secondCmd = (Option) this.stack.elementAt(stackSize - 2);
        if (secondCmd.getId() == cmd.getId()) {
            return;
        }
        
        this.stack.removeElementAt(stackSize - 2);
        this.stack.insertElementAt(cmd, stackSize - 2);
        listener.update(stackSize - 2, cmd);
    }
    
    // ==================== GETTERS ====================
    
    public final int size() {
        // Counts the Vector's entries, which can differ from count after reset.
        if (this.stack == null) {
            return 0;
        }
        return this.stack.size();
    }
    
    /**
     * Out-of-range positions return null instead of throwing.
     */
    public final Option getAt(int position) {
        if (position < 0 || position >= this.stack.size()) {
            return null;
        }
        return (Option) this.stack.elementAt(position);
    }
    
    /**
     * Returns the entry just before the last index, or null when there are fewer than two.
     */
    public final Option getPrevious() {
        if (this.stack.size() > 1) {
            return (Option) this.stack.elementAt(this.stack.size() - 2);
        }
        return null;
    }
}
