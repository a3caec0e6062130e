package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/** The screen Back leads to; its left soft key, FIRE or a tap opens the menu again. */
public final class MainScreen extends Screen{

    private String openLabel="Chọn";

    public MainScreen(AppContext context){
        super(context);
    }

    public void keyPressed(int key, GameCanvas canvas){
        if(key==-6 || key==-5){
            gameCanvas.screen=new MenuScreen(gameCanvas);
        }
    }

    public void pointerPressed(int x, int y){
        gameCanvas.screen=new MenuScreen(gameCanvas);
    }

    public void paint(Graphics g){
        g.setColor(0);
        g.fillRect(0, 0, gameCanvas.screenWidth, gameCanvas.screenHeight);
        g.setColor(0xffffff);
        g.setFont(Fonts.whiteFont);
        g.drawString(openLabel, 2, gameCanvas.screenHeight-2, Graphics.BOTTOM|Graphics.LEFT);
    }
}
