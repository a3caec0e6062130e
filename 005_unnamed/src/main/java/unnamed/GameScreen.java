package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/** The popup a menu entry opens: its picture and up to three captions, in the entry's mode; a key or tap closes it back to the menu. */
public final class GameScreen extends Screen{

    public Image image=null;
    public Image firstImage=null;
    public Image secondImage=null;
    public Image thirdImage=null;
    public int mode=0;
    private int top;

    public GameScreen(AppContext context){
        super(context);
    }

    /** Centres the picture and captions vertically. */
    public void init(){
        top=(gameCanvas.screenHeight-height(image)-height(firstImage)-height(secondImage)-height(thirdImage))/2;
    }

    public void show(){
        gameCanvas.popup=this;
        gameCanvas.repaint();
    }

    private static int height(Image img){
        return img==null ? 0 : img.getHeight();
    }

    public void keyPressed(int key, GameCanvas canvas){
        close();
    }

    public void pointerPressed(int x, int y){
        close();
    }

    private void close(){
        gameCanvas.popup=null;
        gameCanvas.screen=new MenuScreen(gameCanvas);
    }

    public void paint(Graphics g){
        g.setColor(0);
        g.fillRect(0, 0, gameCanvas.screenWidth, gameCanvas.screenHeight);
        Image[] images={image, firstImage, secondImage, thirdImage};
        int y=top;
        for(int i=0;i<images.length;i++){
            if(images[i]!=null){
                g.drawImage(images[i], gameCanvas.screenWidth/2, y, Graphics.TOP|Graphics.HCENTER);
                y+=images[i].getHeight();
            }
        }
    }
}
