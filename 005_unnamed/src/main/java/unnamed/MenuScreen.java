/*
 * Shows a menu screen with a title, a background, corner soft-key icons and a menu, and turns key
 * and touch input into one of two actions. Activating an entry drops this screen's images and
 * menu, then opens a GameScreen popup set up according to the selected index. Going back drops the
 * same fields and installs a new MainScreen. Input not aimed at a soft key is passed on to the
 * Menu.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MenuScreen extends Screen implements Activatable{

    public Menu menu=null;
    public String backLabel="Trở về";
    public String selectLabel="Chọn";
    public Image titleImage=null;
    public Image backIcon=null;
    public Image backgroundImage=null;
    public Image selectIcon=null;
    /**
     * Holds the pixel width of selectLabel in the white font, measured once in the constructor.
     */
    public int selectLabelId=0;
    /**
     * Holds the pixel width of backLabel in the white font, measured once in the constructor.
     */
    public int backLabelId=0;

    public MenuScreen(AppContext context){
        super(context);
        titleImage=ImageLoader.load(Res.TITLE_IMAGE, context);
        backgroundImage=Utils.loadImage(Res.BACKGROUND_IMAGE);
        backIcon=Utils.loadImage(Res.BACK_ICON);
        selectIcon=Utils.loadImage(Res.SELECT_ICON);
        selectLabelId=Fonts.whiteFont.stringWidth(selectLabel);
        backLabelId=Fonts.whiteFont.stringWidth(backLabel);
        menu=new Menu(context, new Point(0, 34), Res.MENU_UP_ICON, Res.MENU_DOWN_ICON);
        // Registers this screen as the menu's listener, through the Activatable interface.
        menu.setListener(this);
    }

    public final void keyPressed(int key, GameCanvas canvas){
        // Keys -6 and -5 both activate the current entry and -7 goes back; any other key goes to
        // the menu.
        if(key==-6){
            activateSelection();
        }else if(key==-7){
            goBack();
        }else if(key==-5){
            activateSelection();
        }else{
            menu.keyPressed(key,canvas);
        }
    }

    public final void pointerPressed(int x, int y){
        // Soft-key icons sit in the bottom-left and bottom-right corners
        if(Geometry.contains(new Point(x, y), new Rect(0, this.gameCanvas.screenHeight-backIcon.getHeight(), backIcon.getWidth(), backIcon.getHeight()))){
            activateSelection();
        }else if(Geometry.contains(new Point(x, y), new Rect(this.gameCanvas.screenWidth-selectIcon.getWidth(), this.gameCanvas.screenHeight-selectIcon.getHeight(), selectIcon.getWidth(), selectIcon.getHeight()))){
            goBack();
        }else{
            menu.pointerPressed(x,y);
        }
    }

    private void activateSelection(){
        // The index is read once, before releaseResources nulls menu. Indexes other than 0 to 3 do
        // nothing.
        switch(menu.selectedIndex){
        case 0:
            // Releasing first drops this screen's image references before the popup loads its own.
            releaseResources();
            // Index 0 assigns no images or mode here.
            this.gameCanvas.popup=new GameScreen(this.gameCanvas);
            this.gameCanvas.popup.init();
            this.gameCanvas.popup.show();
            Utils.runGc();
            break;

        // Indexes 1 and 2 differ only in resource set and mode. Each assigns a dialog image and
        // three label images.
        case 1:
            releaseResources();
            this.gameCanvas.popup=new GameScreen(this.gameCanvas);
            this.gameCanvas.popup.image=ImageLoader.load(Res.DIALOG_IMAGE_1, this.gameCanvas);
            this.gameCanvas.popup.firstImage=Utils.loadImage(Res.FIRST_LABEL_1);
            this.gameCanvas.popup.secondImage=Utils.loadImage(Res.SECOND_LABEL_1);
            this.gameCanvas.popup.thirdImage=Utils.loadImage(Res.THIRD_LABEL_1);
            this.gameCanvas.popup.mode=Mode.MODE_1;
            // Fields are assigned before init() and show() run.
            this.gameCanvas.popup.init();
            this.gameCanvas.popup.show();
            break;

        case 2:
            releaseResources();
            this.gameCanvas.popup=new GameScreen(this.gameCanvas);
            this.gameCanvas.popup.image=ImageLoader.load(Res.DIALOG_IMAGE_2, this.gameCanvas);
            this.gameCanvas.popup.firstImage=Utils.loadImage(Res.FIRST_LABEL_2);
            this.gameCanvas.popup.secondImage=Utils.loadImage(Res.SECOND_LABEL_2);
            this.gameCanvas.popup.thirdImage=Utils.loadImage(Res.THIRD_LABEL_2);
            this.gameCanvas.popup.mode=Mode.MODE_2;
            this.gameCanvas.popup.init();
            this.gameCanvas.popup.show();
            break;

        case 3:
            releaseResources();
            this.gameCanvas.popup=new GameScreen(this.gameCanvas);
            // Index 3 assigns only the third label image and the mode.
            this.gameCanvas.popup.thirdImage=Utils.loadImage(Res.THIRD_LABEL_3);
            this.gameCanvas.popup.mode=Mode.MODE_3;
            this.gameCanvas.popup.init();
            this.gameCanvas.popup.show();
            break;
        }
    }

    /**
     * Activatable entry point; it runs the same path as the activate keys.
     */
    public final void select(){
        activateSelection();
    }

    private void goBack(){
        releaseResources();
        // Replaces the canvas's current screen only after this screen's resources are released.
        this.gameCanvas.screen=new MainScreen(this.gameCanvas);
        Utils.runGc();
    }

    private void releaseResources(){
        titleImage=null;
        backIcon=null;
        selectIcon=null;
        backgroundImage=null;
        selectLabel=null;
        menu=null;
        pointer=null;
        backLabel=null;
        // Also clears the canvas-wide dialog reference, not only this screen's own fields, before
        // forcing collection.
        this.gameCanvas.dialog=null;
        Utils.runGc();
    }

}
