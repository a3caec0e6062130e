package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/** A screen of the game canvas: it gets the canvas's keys and taps. */
public abstract class Screen{

    public AppContext gameCanvas;
    public Image pointer=null;

    public Screen(AppContext context){
        gameCanvas=context;
    }

    public void keyPressed(int key, GameCanvas canvas){
    }

    public void pointerPressed(int x, int y){
    }

    public void paint(Graphics g){
    }
}
