/*
 * GameCanvas that mirrors a list of Option values as ItemCommand soft commands and forwards input
 * and visibility events to the Playback engine. setItems, prependItem and replaceItem keep the
 * items vector and the itemMap in step. The map is keyed by the option id as a string, and these
 * methods activate new commands and deactivate removed ones. A chosen command is not handled here:
 * commandAction posts a DispatchTask carrying its option to AppContext. Key, pointer, resize, show
 * and hide callbacks go to Playback's static handlers along with the engine.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameView extends GameCanvas implements Runnable, CommandListener {

    private boolean running;

    /**
     * Commands in display order; the last two form the tail that setItems tries to keep.
     */
    private Vector items;
    /**
     * Finds a command by its option id rendered as a string.
     */
    private Hashtable itemMap;

    private Graphics cachedGraphics;

    private final Playback engine;

    GameView(Playback engine) {
        super(false);
        this.engine = engine;
        this.items = new Vector();
        this.itemMap = new Hashtable();
    }

    /**
     * Replaces the commands with one per option, with priorities counting up to 20 at the last
     * one. The second-to-last gets type value 2 and the last gets type value 4. When the old list
     * had at least two commands, its last two are reused in place if isSameAs matches. Example:
     * old [A,B,C,D], new [X,Y,Z]. A and B are removed and X is inserted at index 0 with priority
     * 18. C is kept for Y if it matches, otherwise replaced at priority 19, and D is handled the
     * same way for Z at priority 20.
     */
    public final void setItems(Vector items) {
        boolean keepsTail = this.items.size() > 1;
        // Old commands are dropped from the front: all but the last two when both lists have more
        // than one entry, otherwise every one. An empty, null or single-option list therefore
        // clears them all.
        int removeCount = items != null && items.size() > 1 && keepsTail ? this.items.size() - 2 : this.items.size();

        this.itemMap.clear();

        if (this.items != null) {
            for (int i = 0; i < removeCount; i++) {
                ItemCommand cmd = (ItemCommand) this.items.elementAt(0);
                cmd.setActive(false);
                this.items.removeElementAt(0);
            }
        }

        this.setCommandListener(this);

        if (items != null && !items.isEmpty()) {
            // Base chosen so that index n-1 ends at priority 20; three options give 18, 19 and 20.
            int priority = 20 - items.size() + 1;

            for (int i = 0; i < items.size(); i++) {
                Option item = (Option) items.elementAt(i);
                ItemCommand cmd;

                if (i == items.size() - 2) {
                    // The old second-to-last command still sits at size - 2, because earlier
                    // options were inserted in front of it.
                    if (keepsTail && this.items.size() > 1) {
                        ItemCommand existing = (ItemCommand) this.items.elementAt(this.items.size() - 2);
                        if (existing.isSameAs(item)) {
                            existing.item = item;
                            existing.setActive(true);
                            this.itemMap.put("" + item.getId(), existing);
                            continue;
                        }
                        existing.setActive(false);
                        this.items.removeElementAt(this.items.size() - 2);
                    }
                    cmd = new ItemCommand(this, item, 2, priority + i);
                    this.items.insertElementAt(cmd, i);
                } else if (i == items.size() - 1) {
                    if (keepsTail && this.items.size() > 0) {
                        ItemCommand existing = (ItemCommand) this.items.elementAt(this.items.size() - 1);
                        if (existing.isSameAs(item)) {
                            existing.item = item;
                            existing.setActive(true);
                            this.itemMap.put("" + item.getId(), existing);
                            continue;
                        }
                        existing.setActive(false);
                        this.items.removeElementAt(this.items.size() - 1);
                    }
                    cmd = new ItemCommand(this, item, 4, priority + i);
                    this.items.addElement(cmd);
                } else {
                    cmd = new ItemCommand(this, item, priority + i);
                    this.items.insertElementAt(cmd, i);
                }

                cmd.setActive(true);
                this.itemMap.put("" + item.getId(), cmd);
            }
        }
    }

    /**
     * Adds the command at the front with priority 20 minus the current count, for example 17 when
     * three commands exist.
     */
    public final void prependItem(Option item, int commandType) {
        ItemCommand cmd = new ItemCommand(this, item, commandType, 20 - this.items.size());
        this.items.insertElementAt(cmd, 0);
        cmd.setActive(true);
        this.itemMap.put("" + item.getId(), cmd);
    }

    /**
     * Index -1 means the last command. On an empty list, the option is added as a new command with
     * type value 4. Otherwise, the replacement keeps the old command's type, priority and
     * position, and it is activated before the old one is deactivated.
     */
    public final void replaceItem(int index, Option item) {
        int actualIndex;

        if (index == -1) {
            actualIndex = this.items.size() - 1;
        } else {
            actualIndex = index;
        }

        if (actualIndex < 0) {
            this.prependItem(item, 4);
            return;
        }

        ItemCommand oldCmd = (ItemCommand) this.items.elementAt(actualIndex);
        ItemCommand newCmd = new ItemCommand(this, item, oldCmd.getCommandType(), oldCmd.getPriority());

        this.items.removeElementAt(actualIndex);
        this.items.insertElementAt(newCmd, actualIndex);
        newCmd.setActive(true);

        this.itemMap.remove("" + oldCmd.item.getId());
        this.itemMap.put("" + item.getId(), newCmd);
        oldCmd.setActive(false);
    }

    /**
     * Options that have no command are ignored.
     */
    public final void setItemVisible(Option item, boolean visible) {
        ItemCommand cmd = (ItemCommand) this.itemMap.get("" + item.getId());
        if (cmd != null) {
            cmd.setActive(visible);
        }
    }

    /**
     * Waits in 50 ms steps on the shared Playback lock until running turns true. An interrupt is
     * printed and the waiting continues.
     */
    public final void run() {
        while (!this.running) {
            synchronized (Playback.getLock()) {
                try {
                    Playback.getLock().wait(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        if (cmd instanceof ItemCommand) {
            ItemCommand itemCmd = (ItemCommand) cmd;
            Option item = itemCmd.item;
            AppContext.getInstance().post(new DispatchTask(this, item));
        }
    }

    /**
     * Reuses one Graphics until its clip no longer matches the canvas size, for example after a
     * resize or a narrowed clip, and then fetches a fresh one.
     */
    @Override
    public final Graphics getGraphics() {
        if (this.cachedGraphics == null ||
                this.cachedGraphics.getClipWidth() != this.getWidth() ||
                this.cachedGraphics.getClipHeight() != this.getHeight()) {
            this.cachedGraphics = super.getGraphics();
        }
        return this.cachedGraphics;
    }

    public final void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    protected final void keyPressed(int code) {
        Playback.handleKeyPressed(this.engine, code);
    }

    @Override
    protected final void keyReleased(int code) {
        Playback.handleKeyReleased(this.engine, code);
    }

    /**
     * Pointer coordinates are shifted by 5 on both axes before reaching Playback, in the same way
     * for press, drag and release: a press at (10, 20) arrives as (15, 25).
     */
    @Override
    protected final void pointerDragged(int x, int y) {
        x += 5;
        y += 5;
        Playback.updateDragPosition(x, y);
        Playback.handlePointerDragged(this.engine, x, y);
    }

    @Override
    protected final void pointerPressed(int x, int y) {
        x += 5;
        y += 5;
        Playback.setPointerDown(true);
        AppContext.getInstance().setUserActive(true);
        Playback.handlePointerPressed(this.engine, x, y);
    }

    /**
     * The release point is recorded only while Playback is tracking the pointer.
     */
    @Override
    protected final void pointerReleased(int x, int y) {
        x += 5;
        y += 5;
        Playback.setPointerDown(false);
        if (Playback.isPointerTracking()) {
            Playback.setLastPointer(x, y);
        }
        Playback.handlePointerReleased(this.engine, x, y);
    }

    @Override
    protected final void sizeChanged(int w, int h) {
        Playback.handleSizeChanged(this.engine, w, h);
    }

    public final boolean isShown() {
        return super.isShown();
    }

    /**
     * Clears pointer state and sets the last point to (-1, -1), so no stale position survives a
     * hide.
     */
    @Override
    protected final void hideNotify() {
        Playback.resetPointerState();
        Playback.setLastPointer(-1, -1);
        Playback.handleHide(this.engine);
    }

    /**
     * Any pending view on the engine is cleared before the engine is told of the show.
     */
    @Override
    protected final void showNotify() {
        if (this.engine.pendingView != null) {
            this.engine.pendingView = null;
        }
        Playback.handleShow(this.engine);
    }
}
