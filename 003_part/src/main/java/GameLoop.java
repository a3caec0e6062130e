/**
 * Game loop thread that checks the current state of the game, then tells the active canvas to repaint itself.
 *
 * @see BlockMania
 */
public class GameLoop extends Thread {
    /** Main game controller. */
    private BlockMania midlet;

    /** Paintable menu. */
    private MenuCanvas menuCanvas;



    /** Paintable canvas for the intro screen. */
    private GameCanvas gameCanvas;

    /** Paintable canvas for the main play screen. */
    private PlayCanvas playCanvas;


    /**
     * How long to sleep in between frames
     */
    private int frameDelay;

    public GameLoop(BlockMania midlet, MenuCanvas menuCanvas, GameCanvas gameCanvas, PlayCanvas playCanvas) {
        this.midlet = midlet;
        this.menuCanvas = menuCanvas;
        this.gameCanvas = gameCanvas;
        this.playCanvas = playCanvas;
        int fps = 10;
        this.frameDelay = 1000 / fps;
    }

    public void run() {
        try {
            while (true) {
                int state = midlet.getState();
                if (state == 4) { // intro
                    gameCanvas.repaint();
                    Thread.sleep(frameDelay);
                } else if (state == 2) { // paused
                    menuCanvas.repaint();
                    Thread.sleep(frameDelay);
                } else if (state == 1) { // menu
                    menuCanvas.repaint();
                    Thread.sleep(frameDelay);
                } else  if (state == 3) { // playing
                    playCanvas.tick(0);
                    playCanvas.repaint();
                    Thread.sleep(frameDelay);
                } else  if (state == 6) { // fading
                    playCanvas.tick(1);
                    playCanvas.repaint();
                    Thread.sleep(frameDelay);
                } else  if (state == 5) { // scoring
                    playCanvas.repaint();
                    Thread.sleep(frameDelay);
                }
            }
        } catch (InterruptedException e) {
            System.err.print("Failed to sleep");
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }
}
