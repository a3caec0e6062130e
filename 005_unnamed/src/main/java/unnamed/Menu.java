package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/** A vertical menu of four numbered entries between an up and a down arrow, drawn from the given point. */
public final class Menu{

    public static final int ENTRIES=4;
    public static final int ROW_HEIGHT=32;

    public int selectedIndex=0;
    private AppContext context;
    private Point position;
    private Image upIcon;
    private Image downIcon;
    private Activatable listener=null;

    public Menu(AppContext context, Point position, String upIconName, String downIconName){
        this.context=context;
        this.position=position;
        upIcon=Utils.loadImage(upIconName);
        downIcon=Utils.loadImage(downIconName);
    }

    public void setListener(Activatable listener){
        this.listener=listener;
    }

    private void move(int step){
        selectedIndex=(selectedIndex+step+ENTRIES)%ENTRIES;
    }

    public void keyPressed(int key, GameCanvas canvas){
        int action=canvas.getGameAction(key);
        if(action==Canvas.UP){
            move(-1);
        }else if(action==Canvas.DOWN){
            move(1);
        }else if(action==Canvas.FIRE){
            listener.select();
        }
    }

    /** A tap on an arrow moves the selection; a tap on an entry selects and activates it. */
    public void pointerPressed(int x, int y){
        int top=position.y+upIcon.getHeight();
        int bottom=top+ENTRIES*ROW_HEIGHT;
        if(y>=position.y && y<top){
            move(-1);
        }else if(y>=top && y<bottom){
            selectedIndex=(y-top)/ROW_HEIGHT;
            listener.select();
        }else if(y>=bottom && y<bottom+downIcon.getHeight()){
            move(1);
        }
    }

    public void paint(Graphics g){
        int top=position.y+upIcon.getHeight();
        int width=context.screenWidth-position.x;
        g.drawImage(upIcon, position.x+width/2, position.y, Graphics.TOP|Graphics.HCENTER);
        g.setFont(Fonts.whiteFont);
        for(int i=0;i<ENTRIES;i++){
            if(i==selectedIndex){
                g.setColor(0x3366cc);
                g.fillRect(position.x, top+i*ROW_HEIGHT, width, ROW_HEIGHT);
            }
            g.setColor(0xffffff);
            g.drawString(String.valueOf(i+1), position.x+width/2, top+i*ROW_HEIGHT+(ROW_HEIGHT-Fonts.whiteFont.getHeight())/2, Graphics.TOP|Graphics.HCENTER);
        }
        g.drawImage(downIcon, position.x+width/2, top+ENTRIES*ROW_HEIGHT, Graphics.TOP|Graphics.HCENTER);
    }
}
