package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Starts the game canvas on the sub-menu. */
public final class GameMIDlet extends MIDlet{

    private AppContext context=null;

    protected void startApp(){
        if(context==null){
            context=new AppContext();
            context.screen=new MenuScreen(context);
        }
        Display.getDisplay(this).setCurrent(context);
    }

    protected void pauseApp(){
    }

    protected void destroyApp(boolean unconditional){
    }
}
