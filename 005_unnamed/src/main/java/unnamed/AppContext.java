/*
 * A full-screen GameCanvas that owns the current screen and an optional popup. A popup, when set,
 * takes all painting, keys and taps; otherwise a MenuScreen is drawn here from its images and
 * labels, and any other screen paints itself. Every key press or tap ends in repaint, so the
 * change a handler makes shows at once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/** The game canvas: paints the current screen, or the popup over it, and hands it keys and taps. */
public final class AppContext extends GameCanvas{

    public int screenWidth;
    public int screenHeight;
    public Screen screen=null;
    public GameScreen popup=null;
    public Object dialog=null;

    public AppContext(){
        // false keeps the normal key callbacks, so keyPressed below still receives keys.
        super(false);
        setFullScreenMode(true);
        screenWidth=getWidth();
        screenHeight=getHeight();
    }

    protected void sizeChanged(int w, int h){
        // Width and height are refreshed on resize because the menu drawing below places its
        // images and labels from them.
        screenWidth=w;
        screenHeight=h;
    }

    public void paint(Graphics g){
        if(popup!=null){
            popup.paint(g);
        }else if(screen instanceof MenuScreen){
            MenuScreen m=(MenuScreen)screen;
            g.drawImage(m.backgroundImage, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.drawImage(m.titleImage, screenWidth/2, 0, Graphics.TOP|Graphics.HCENTER);
            m.menu.paint(g);
            g.drawImage(m.backIcon, 0, screenHeight, Graphics.BOTTOM|Graphics.LEFT);
            g.drawImage(m.selectIcon, screenWidth, screenHeight, Graphics.BOTTOM|Graphics.RIGHT);
            g.setFont(Fonts.whiteFont);
            g.setColor(0xffffff);
            // selectLabelId is taken from the icon width and halved, so it serves as the label's
            // width in centring the text over the left icon; the baseline sits half the gap
            // between icon height and font height above the bottom edge.
            g.drawString(m.selectLabel, (m.backIcon.getWidth()-m.selectLabelId)/2, screenHeight-(m.backIcon.getHeight()-Fonts.whiteFont.getHeight())/2, Graphics.BOTTOM|Graphics.LEFT);
            g.drawString(m.backLabel, screenWidth-(m.selectIcon.getWidth()+m.backLabelId)/2, screenHeight-(m.selectIcon.getHeight()-Fonts.whiteFont.getHeight())/2, Graphics.BOTTOM|Graphics.LEFT);
        }else if(screen!=null){
            screen.paint(g);
        }
    }

    protected void keyPressed(int key){
        if(popup!=null){
            popup.keyPressed(key, this);
        }else{
            screen.keyPressed(key, this);
        }
        // Repainting here means screen handlers need not request it themselves.
        repaint();
    }

    protected void pointerPressed(int x, int y){
        if(popup!=null){
            popup.pointerPressed(x, y);
        }else{
            screen.pointerPressed(x, y);
        }
        repaint();
    }
}
