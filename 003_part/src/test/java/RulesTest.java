/*
 * Tests the board's clearing, refill and scoring rules and the timer's stage speed-up on a play
 * screen that the running game loop never drives. Before each test, a new PlayCanvas starts a game
 * with its timer paused. Drive.plainGrid then rewrites the board's grid so no neighbours match,
 * and Drive.set swaps the board's Random for a counter so refills come out in a known order. Each
 * test writes runs straight into the shared grid array, calls resolve or advance, and reads back
 * cells, score, stage, colour count and the timer's private tickStep.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import testkit.Emulator;

/** Board's matching and refill rules, the score table and the timer's stage speed-up, on a play screen of the running device. */
public class RulesTest {
    static BlockMania game;
    PlayCanvas play;
    Board board;
    int[][] grid;

    @BeforeClass
    public static void start() {
        Emulator.start("BlockMania");
        game = new BlockMania(); // a second, never shown controller, so the running game loop leaves these screens alone
    }

    @Before
    public void newGame() throws Exception {
        play = new PlayCanvas(game);
        play.newGame();
        play.getTimer().pause();
        board = (Board) Drive.get(play, "board");
        grid = Drive.plainGrid(board);
        // nextInt returns 0, 1, 2 and so on, so the refill values the drop test expects in the top
        // cells are fixed and do not vary between runs.
        Drive.set(board, "random", new Random() {
            int n;

            public int nextInt() {
                return n++;
            }
        });
    }

    @Test
    public void linesOfFourAndSquaresClearButThreeDoNot() throws Exception {
        // Three 4s across row 0 must stay, four 5s down column 0 must clear, and the 2x2 block of
        // 6s must clear; the score adds 100 for the four-run and 70 for the block, the value the
        // score table gives a run of -1.
        grid[0][0] = grid[0][1] = grid[0][2] = 4;
        grid[2][0] = grid[3][0] = grid[4][0] = grid[5][0] = 5;
        grid[6][3] = grid[6][4] = grid[7][3] = grid[7][4] = 6;
        board.resolve();
        assertEquals(6, game.getState());
        assertArrayEquals(new int[] {4, 4, 4}, new int[] {grid[0][0], grid[0][1], grid[0][2]});
        for (int j = 2; j <= 5; j++) {
            assertEquals(-1, grid[j][0]);
        }
        assertArrayEquals(new int[] {-1, -1, -1, -1}, new int[] {grid[6][3], grid[6][4], grid[7][3], grid[7][4]});
        assertEquals(100 + 70, play.getScore().getScore());
    }

    @Test
    public void aLineOfFiveScoresOnceAcrossOrDown() throws Exception {
        // Row 0 gets five 4s across and column 6 gets five 5s down; each run scores 200 once,
        // making 400 rather than extra points for the fours inside them.
        for (int k = 0; k < 5; k++) {
            grid[0][k] = 4;
            grid[3 + k][6] = 5;
        }
        board.resolve();
        assertEquals(200 + 200, play.getScore().getScore());
    }

    @Test
    public void theSpecialTileJoinsARun() throws Exception {
        // The special tile moves to (0,2), and the last cell becomes a colour so the grid still
        // holds only one special tile; the row 4, 4, special, 4 then clears as a four-run worth
        // 100.
        grid[0][2] = -5;
        grid[grid.length - 1][grid[0].length - 1] = 0;
        grid[0][0] = grid[0][1] = grid[0][3] = 4;
        board.resolve();
        assertEquals(-1, grid[0][3]);
        assertEquals(-1, grid[0][2]);
        assertEquals(100, play.getScore().getScore());
    }

    @Test
    public void clearedCellsBlinkThenColumnsDropAndRefill() throws Exception {
        game.setState(3);
        // The column is copied before rows 6 to 9 are overwritten, so the expected positions after
        // the drop can be checked against the old values.
        int[] column = new int[grid.length];
        for (int j = 0; j < grid.length; j++) {
            column[j] = grid[j][1];
        }
        for (int j = 6; j <= 9; j++) {
            grid[j][1] = 7;
        }
        board.resolve();
        // For five advances the cleared cell stays at -1 while it blinks, and the sixth advance
        // drops the column: rows 4 to 9 take the old rows 0 to 5, and rows 0 to 3 are refilled
        // from the counter.
        for (int i = 0; i < 5; i++) {
            board.advance();
            assertEquals(-1, grid[6][1]);
        }
        board.advance();
        assertEquals(3, game.getState());
        for (int j = 10; j < grid.length; j++) {
            assertEquals(column[j], grid[j][1]);
        }
        for (int j = 4; j < 10; j++) {
            assertEquals(column[j - 4], grid[j][1]);
        }
        assertArrayEquals(new int[] {3, 2, 1, 0}, new int[] {grid[0][1], grid[1][1], grid[2][1], grid[3][1]});
    }

    @Test
    public void scoreTableAndTimeBonus() throws Exception {
        ScoreKeeper score = play.getScore();
        // Points per run length, with -1 standing for the square: 3 scores 50 even though a
        // three-line never clears on the board, and 11 scores 0.
        int[] runs = {3, 4, 5, 6, 7, 8, 9, 10, 11, -1};
        int[] points = {50, 100, 200, 400, 800, 1600, 3200, 7400, 0, 70};
        for (int i = 0; i < runs.length; i++) {
            int before = score.getScore();
            score.addScore(runs[i]);
            assertEquals("run " + runs[i], points[i], score.getScore() - before);
        }
        CountdownTimer timer = play.getTimer();
        // Time starts at 60, so taking 50 leaves 10; a four-run then adds 50 divided by the
        // difficulty, and adding 100 caps the time back at 60.
        timer.addTime(-50);
        score.addScore(4);
        assertEquals(10 + 50 / play.getDifficulty(), timer.getTimeLeft());
        timer.addTime(100);
        assertEquals(60, timer.getTimeLeft());
    }

    @Test
    public void clearsRaiseTheStageWhichSpeedsUpTheTimerOrAddsAColour() throws Exception {
        int d = play.getDifficulty();
        CountdownTimer timer = play.getTimer();
        // tickStep starts at 8*d/10; after 13 clears and one tick the stage is 1, and one more
        // clear gives stage 2 with a step of 13*d/10.
        assertEquals(8 * d / 10, Drive.get(timer, "tickStep"));
        for (int i = 0; i < 13; i++) {
            play.getScore().addScore(0);
        }
        play.tick(0);
        assertEquals(1, Drive.get(play, "stage"));
        play.getScore().addScore(0);
        play.tick(0);
        assertEquals(2, Drive.get(play, "stage"));
        assertEquals(13 * d / 10, Drive.get(timer, "tickStep"));
        int colours = Board.colorCount;
        for (int i = 0; i < 27; i++) {
            play.getScore().addScore(0);
        }
        // Two ticks raise the stage by two, so the stage advances at most one step per tick call
        // and not when addScore is called.
        play.tick(0);
        play.tick(0);
        assertEquals(4, Drive.get(play, "stage"));
        assertEquals(15 * d / 10, Drive.get(timer, "tickStep"));
        assertEquals(colours + 1, Board.colorCount);
    }

    /** Frames 7 to 9 show cleared and special cells, so the added colours stop at seven (0 to 6). */
    @Test
    public void onHardTheAddedColoursStopAtSeven() throws Exception {
        // setVolume(2) is in force only while newGame runs; putting it back to 1 right after means
        // later tests that call newGame do not start with 2.
        SaveData.setVolume(2);
        play.newGame();
        SaveData.setVolume(1);
        play.getTimer().pause();
        // 86 clears over five ticks reach stage 6, yet the colour count stops at 7.
        for (int i = 0; i < 86; i++) {
            play.getScore().addScore(0);
        }
        for (int i = 0; i < 5; i++) {
            play.tick(0);
        }
        assertEquals(6, Drive.get(play, "stage"));
        assertEquals(7, Board.colorCount);
    }

    /** At step 10 a second goes each second, so three seconds left run out in about three, not five. */
    @Test
    public void theTimerEndsTheGameWhenTimeRunsOut() throws Exception {
        game.setState(3);
        CountdownTimer timer = play.getTimer();
        // Step 10 with 60 - 57 = 3 seconds left should end the game in about three seconds, inside
        // the 4000 ms wait; state 5 is what until polls for.
        timer.setTickStep(10);
        timer.addTime(-57);
        timer.startTimer();
        Drive.until("time-out", 4000, () -> game.getState() == 5);
        assertFalse((Boolean) Drive.get(timer, "running"));
        assertTrue(timer.getTimeLeft() <= 0);
    }
}
