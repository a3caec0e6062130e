/*
 * Starts the BlockMania MIDlet once and plays it through soft keys and Canvas key codes. Tests run
 * in name order because each starts on the screen the previous one left. Drive reads and writes
 * fields by name to set up and check state. The game states seen here are 4 at the intro, 1 in the
 * main menu, 2 when paused, 3 in play, 6 while a line clears and 5 after a time-out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Emulator;

/** The player's jobs, in the order a player meets them, through the MIDlet as it starts on the device. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BlockManiaTest {
    /**
     * Only the first test sets menu, so every later test needs it to have run.
     */
    static BlockMania game;
    static MenuCanvas menu;

    @BeforeClass
    public static void start() {
        game = (BlockMania) Emulator.start("BlockMania");
    }

    /** Picks main-menu entry i by keys and the Select soft key. */
    static void choose(int i) throws Exception {
        // Counts Down presses from the current selection, so it reaches entry i only when the menu
        // sits on entry 0.
        for (int k = 0; k < i; k++) {
            Drive.key(menu, Canvas.DOWN);
        }
        Drive.soft(menu, "Select");
    }

    static PlayCanvas newGame() throws Exception {
        choose(0);
        // Change starts a game at the difficulty the submenu preselects, which is index 1 as the
        // full-game test checks.
        Drive.soft(menu, "Change");
        PlayCanvas play = (PlayCanvas) Emulator.waitFor(game, PlayCanvas.class, 5000);
        // The canvas can appear before its board exists, so this waits for state 3 and a non-null
        // board.
        Drive.until("the board", 5000, () -> game.getState() == 3 && Drive.get(play, "board") != null);
        return play;
    }

    static void timeOut(PlayCanvas play) throws Exception {
        // Taking 60 seconds off the timer ends the round, which shows as state 5.
        play.getTimer().addTime(-60);
        Drive.until("game over", 5000, () -> game.getState() == 5);
    }

    @Test
    public void a_introGoLeadsToMenuThatWraps() throws Exception {
        Emulator.waitFor(game, GameCanvas.class, 5000);
        assertEquals(4, game.getState());
        Drive.soft(Emulator.waitFor(game, GameCanvas.class, 0), "Go");
        menu = (MenuCanvas) Emulator.waitFor(game, MenuCanvas.class, 5000);
        assertEquals(1, game.getState());
        Drive.key(menu, Canvas.UP);
        // Up from the first entry wraps to the last, index 4, and Down wraps back to 0.
        assertEquals(4, Drive.get(menu, "selectedIndex"));
        Drive.key(menu, Canvas.DOWN);
        assertEquals(0, Drive.get(menu, "selectedIndex"));
    }

    @Test
    public void b_settingsTurnSoundOn() throws Exception {
        choose(3);
        // One Change flips both the shown value and SoundManager.soundEnabled.
        assertEquals("off", ((MenuItem) Drive.get(menu, "soundItem")).value);
        Drive.soft(menu, "Change");
        assertEquals("on", ((MenuItem) Drive.get(menu, "soundItem")).value);
        assertTrue(SoundManager.soundEnabled);
        Drive.soft(menu, "Go back");
        assertEquals(1, Drive.get(menu, "state"));
    }

    /** New game on Hard, move, rotate a 2x2 into a line of four, score, sounds, time-out, high score kept in the record store. */
    @Test
    public void c_fullGame() throws Exception {
        // Swaps the device player for one that records sound ids. The test then expects id 2 first
        // after the move and id 4 last after the time-out.
        assertTrue(Drive.get(BlockMania.soundManager, "player") instanceof NokiaMediaPlayer);
        final List played = new ArrayList();
        Drive.set(BlockMania.soundManager, "player", new SoundPlayer() {
            public void playSound(int id) {
                played.add(id);
            }
        });
        choose(0);
        assertEquals(1, Drive.get(menu, "selectedIndex"));
        // One Down from the preselected entry moves to Hard before Change.
        Drive.key(menu, Canvas.DOWN);
        Drive.soft(menu, "Change");
        final PlayCanvas play = (PlayCanvas) Emulator.waitFor(game, PlayCanvas.class, 5000);
        Drive.until("the board", 5000, () -> Drive.get(play, "board") != null);
        assertEquals(2, SaveData.getVolume());
        assertEquals(6, Board.colorCount);
        int[][] grid = Drive.plainGrid((Board) Drive.get(play, "board"));
        // Writes colour 4 into four cells of the board's grid so that the rotation under the
        // cursor forms the scoring line.
        grid[0][0] = grid[0][1] = grid[0][2] = grid[1][2] = 4;
        Drive.key(play, Canvas.UP);
        Drive.key(play, Canvas.RIGHT);
        // Cursor moves land after the key call returns, so each one is waited for before the next
        // key.
        Drive.until("cursor at column 1", 2000, () -> (Integer) Drive.get(play, "cursorCol") == 1);
        Drive.key(play, Canvas.RIGHT);
        Drive.until("cursor at column 2", 2000, () -> (Integer) Drive.get(play, "cursorCol") == 2);
        assertEquals(0, Drive.get(play, "cursorRow"));
        // The negated KEY_NUM5 code rotates at the cursor. The test then expects state 6 while the
        // line clears and a score of 100.
        Drive.key(play, -Canvas.KEY_NUM5);
        Drive.until("the line to clear", 3000, () -> game.getState() == 6);
        assertEquals(100, play.getScore().getScore());
        assertEquals(2, played.get(0));
        Drive.until("the refill", 3000, () -> game.getState() == 3);
        timeOut(play);
        assertEquals(4, played.get(played.size() - 1));
        int score = play.getScore().getScore();
        // Reloading from the record store shows the final score was saved as the top high score.
        SaveData.loadHighScores();
        assertEquals(score, SaveData.getHighScores()[0]);
        // FIRE after game over returns to the main menu. Entry 1 there opens the high-score view,
        // menu state 3.
        Drive.key(play, Canvas.FIRE);
        assertEquals(1, game.getState());
        choose(1);
        assertEquals(3, Drive.get(menu, "state"));
        Drive.soft(menu, "Go back");
    }

    @Test
    public void d_pauseAndResumeKeepTheGame() throws Exception {
        PlayCanvas play = newGame();
        Object board = Drive.get(play, "board");
        // Pause shows the menu in state 2 with the timer stopped. Select resumes the same board
        // with the timer running again.
        Drive.soft(play, "Pause");
        Emulator.waitFor(game, MenuCanvas.class, 5000);
        assertEquals(2, game.getState());
        assertFalse((Boolean) Drive.get(play.getTimer(), "running"));
        Drive.soft(menu, "Select");
        Emulator.waitFor(game, PlayCanvas.class, 5000);
        assertEquals(3, game.getState());
        assertSame(board, Drive.get(play, "board"));
        assertTrue((Boolean) Drive.get(play.getTimer(), "running"));
        timeOut(play);
        Drive.soft(play, "Go");
        assertEquals(1, game.getState());
    }

    /** A call pauses the MIDlet mid-game; on resume the device calls startApp again and the same game carries on. */
    @Test
    public void d_resumingTheMidletKeepsTheGame() throws Exception {
        PlayCanvas play = newGame();
        Object board = Drive.get(play, "board");
        Object loop = Drive.get(game, "gameLoop");
        // Mimics a call: startApp after pauseApp must keep the same canvas, board and game loop
        // instead of building new ones.
        game.pauseApp();
        game.startApp();
        assertEquals(3, game.getState());
        assertSame(play, Emulator.waitFor(game, PlayCanvas.class, 0));
        assertSame(board, Drive.get(play, "board"));
        assertSame(loop, Drive.get(game, "gameLoop"));
        timeOut(play);
        Drive.soft(play, "Go");
        assertEquals(1, game.getState());
    }

    @Test
    public void e_instructionsScroll() throws Exception {
        choose(2);
        TextList text = (TextList) Drive.get(menu, "instructionsText");
        // Down is pressed once per line, enough to reach the end. Scroll stops at size minus lines
        // per page, and Up at the top leaves it at 0.
        int page = (Integer) Drive.get(menu, "linesPerPage");
        Drive.key(menu, Canvas.UP);
        assertEquals(0, text.scroll);
        for (int i = 0; i < text.size(); i++) {
            Drive.key(menu, Canvas.DOWN);
        }
        assertEquals(text.size() - page, text.scroll);
        Drive.key(menu, Canvas.UP);
        assertEquals(text.size() - page - 1, text.scroll);
        Drive.soft(menu, "Go back");
    }

    /** Exit saves the settings; the next start reads them back from the record store. */
    @Test
    public void f_exitSavesSettings() throws Exception {
        choose(4);
        // Changes the values in memory without saving. loadSettings must then bring back what exit
        // wrote: volume 2 and sound flag 1.
        SaveData.setVolume(1);
        SaveData.setSoundFlag(0);
        SaveData.loadSettings();
        assertEquals(2, SaveData.getVolume());
        assertEquals(1, SaveData.getSoundFlag());
    }
}
