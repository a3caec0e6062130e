/*
 * Runs as the MIDlet entry point and owns the game's state number, which GameLoop polls each frame
 * to decide which canvas to tick and repaint. startApp loads saved data and builds the sound
 * manager, the three canvases and the loop thread, then shows the intro canvas. Soft-key commands
 * are added to and removed from the canvases as the state changes. commandAction, showMenu,
 * startGame, resumeGame and returnToMenu each set the shown canvas and the state together, so the
 * loop and the screen stay in step.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class BlockMania extends MIDlet implements CommandListener {
    private Command exitCommand;
    private Command pauseCommand;
    private Command cancelCommand;
    private Command goCommand;

    // 1 = menu, 2 = paused, 3 = playing, 4 = intro, 5 = scoring, 6 = fading
    private int state;

    private Display display;

    private GameLoop gameLoop;
    private MenuCanvas menuCanvas;
    private GameCanvas gameCanvas;
    private PlayCanvas playCanvas;
    /**
     * Static so other classes can reach it through BlockMania.soundManager, as ScoreKeeper does;
     * it stays null until startApp runs.
     */
    public static SoundManager soundManager;


    public BlockMania() {
        exitCommand = new Command("Exit", Command.EXIT, 99);
        pauseCommand = new Command("Pause", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 99);
        goCommand = new Command("Go", Command.OK, 1);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void startApp() throws MIDletStateChangeException {
        // The MIDP lifecycle may call startApp again after a pause; an existing loop means
        // everything is already built, so the setup is skipped.
        if (gameLoop != null) {
            return;
        }
        // Settings load before the sound manager exists; the sound flag reaches SoundManager
        // through its static soundEnabled field, so no instance is needed.
        SaveData.loadAll();
        soundManager = new SoundManager();
        try {
            display = Display.getDisplay(this);
            gameCanvas = new GameCanvas(this, soundManager);
            menuCanvas = new MenuCanvas(this);
            playCanvas = new PlayCanvas(this);
            gameLoop = new GameLoop(this, menuCanvas, gameCanvas, playCanvas);

        } catch (Exception e) {
            e.printStackTrace();
        }

        gameCanvas.addCommand(goCommand);
        gameCanvas.addCommand(cancelCommand);

        gameCanvas.setCommandListener(this);
        playCanvas.setCommandListener(this);
        gameLoop.start();
        setState(4); // intro
        display.setCurrent(gameCanvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // Only settings are written here; high scores are stored as soon as SaveData.recordScore
        // runs in showGameOver.
        SaveData.saveSettings();
    }

    public static void log(String msg) {
        System.out.println(">" + msg);
    }

    public void quit() {
        try {
            destroyApp(false);
            notifyDestroyed();
        } catch (MIDletStateChangeException e) {
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == pauseCommand) {
            // Pause is honoured only while playing; the menu canvas is told it is acting as a
            // pause menu, and the countdown timer stops.
            if (getState() == 3) { // playing
                setState(2); // paused
                this.display.setCurrent(menuCanvas);
                playCanvas.removeCommand(pauseCommand);
                menuCanvas.setPaused(true);
                playCanvas.getTimer().pause();
            }

        } else if (command == exitCommand) {
            quit();
        } else if (command == goCommand) {
            // Go leaves the intro in state 4 and goes back to the menu after a game ends in state
            // 5; in any other state it is ignored.
            if (getState() == 4) { // intro
                showMenu();
            } else if (getState() == 5) { // scoring
                returnToMenu();
                setState(1); // menu
            }
        } else if (command == cancelCommand) {
            if (getState() == 4) { // intro
                quit();
            }

        }
    }

    public void showMenu() {
        display.setCurrent(menuCanvas);
        setState(1); // menu
    }

    public void startGame() {
        display.setCurrent(playCanvas);
        setState(3); // playing
        playCanvas.addCommand(pauseCommand);
        playCanvas.getTimer().startTimer();
        playCanvas.newGame();
        playCanvas.gameStarted = true;
    }

    public void resumeGame() {
        display.setCurrent(playCanvas);
        setState(3); // playing
        playCanvas.addCommand(pauseCommand);
        playCanvas.resume();
    }

    public void returnToMenu() {
        menuCanvas.setPaused(false);
        display.setCurrent(menuCanvas);
        setState(1); // menu
        playCanvas.removeCommand(pauseCommand);
        playCanvas.removeCommand(goCommand);
    }

    /**
     * The score is saved first. Pause is then swapped for Go on the play canvas, so the player
     * leaves the scoring screen through commandAction's state-5 branch.
     */
    public void showGameOver(int score) {
        SaveData.recordScore(score);

        setState(5); // scoring
        playCanvas.removeCommand(pauseCommand);
        playCanvas.addCommand(goCommand);

    }

    public void removeCanvasCommands() {
        gameCanvas.removeCommand(goCommand);
        gameCanvas.removeCommand(cancelCommand);
    }

}
