import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import testkit.Emulator;

/** Drives the game's screens as the device does: game-action keys, soft keys by label, and a look at private state. */
final class Drive {
    private Drive() {
    }

    /** Presses and releases the key of a game action, or a key code when gameAction is below 0. */
    static void key(Canvas c, int gameAction) throws Exception {
        Integer code = gameAction < 0 ? -gameAction : c.getKeyCode(gameAction);
        c.getClass().getMethod("keyPressed", int.class).invoke(c, code);
        c.getClass().getMethod("keyReleased", int.class).invoke(c, code);
    }

    static void soft(Displayable d, String label) throws Exception {
        Vector commands = (Vector) call(d, "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                ((CommandListener) call(d, "getCommandListener")).commandAction(c, d);
                return;
            }
        }
        throw new AssertionError("no soft key " + label + " on " + d);
    }

    static Object call(Displayable d, String name) throws Exception {
        Method m = Displayable.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(d);
    }

    static Object get(Object o, String name) throws Exception {
        return field(o, name).get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o, name).set(o, value);
    }

    private static Field field(Object o, String name) throws NoSuchFieldException {
        for (Class k = o.getClass(); ; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if (k.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** Waits until the condition holds, polling as the game loop runs. */
    static void until(String what, long millis, Check check) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Emulator.pause(20);
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /** Fills the grid so that no two neighbours match, with colours 0..3, and parks the one special tile in the last cell. */
    static int[][] plainGrid(Board board) throws Exception {
        int[][] grid = (int[][]) get(board, "grid");
        for (int j = 0; j < grid.length; j++) {
            for (int i = 0; i < grid[j].length; i++) {
                grid[j][i] = (i + 2 * j) % 4;
            }
        }
        grid[grid.length - 1][grid[0].length - 1] = -5;
        return grid;
    }
}
