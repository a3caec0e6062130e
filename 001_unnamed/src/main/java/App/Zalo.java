/*
 * MIDlet entry point that shows a LoadingCanvas on first start and advances its bar through steps
 * 0 to 9 while it sets up the application context, colours, UI handler, theme settings and display
 * manager, then restores the saved account. pauseApp and startApp share AppData.isSavingState, so
 * a resume after a pause skips this sequence. destroyApp hands shutdown to GameLauncher. getThemes
 * builds the theme table and reads Colors.font, so it runs only after Colors.init.
 */
package App;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Colors;
import unnamed.AppContext;
import unnamed.AppData;
import unnamed.DisplayManager;
import unnamed.DialogManager;
import unnamed.GameLauncher;
import unnamed.MainScreen;
import unnamed.Settings;
import unnamed.UiComponent;

public class Zalo extends MIDlet {

  public void destroyApp(boolean unconditional) {
    GameLauncher.shutdown();
  }

  public void pauseApp() {
    AppData.isSavingState = true;
  }

  protected void startApp() {
    // pauseApp sets this flag, so a resume only clears it and returns without running the
    // initialization again.
    if (AppData.isSavingState) {
      AppData.isSavingState = false;
      return;
    }
    LoadingCanvas loadingCanvas = new LoadingCanvas();
    Display.getDisplay(this).setCurrent(loadingCanvas);
    loadingCanvas.setProgress(0);
    try {
      // Waits 200 ms after the first paint request before any initialization work starts.
      Thread.sleep(200);  
    } catch (Exception ignored) {}

    // Must run before any of the AppContext.getInstance calls below.
    AppContext.init(this);
    loadingCanvas.setProgress(1);
    AppData.screenHeight = AppContext.getInstance().getScreenHeight();
    AppData.screenWidth = AppContext.getInstance().getScreenWidth();
    AppData.isSyncing = AppContext.getInstance().isSyncing();
    // True only in landscape: a 320x240 screen gives true, and 240x320 gives false.
    AppData.isLoadingCaches =
        AppData.screenWidth > AppData.screenHeight;
    loadingCanvas.setProgress(2);
    Colors.init();
    loadingCanvas.setProgress(3);

    MainScreen.targetFps = 60;
    DisplayManager.setUiHandler(new DialogManager());

    loadingCanvas.setProgress(4);
    // getThemes puts Colors.font into the table, so it depends on Colors.init having run above.
    Settings.getInstance().setThemes(this.getThemes());
    Settings.getInstance().getRootComponent().setEnabled(true);
    // The first two values match the Integer colours used in Title.bgGradient.
    MainScreen.setColors(5991041, 3293775, 11722748);
    loadingCanvas.setProgress(5);
    ((UiComponent) Settings.getInstance().getRootComponent()).setLabels(Colors.get("49"), Colors.get("48"));
    AppContext.getInstance().setSyncEnabled(true);
    AppContext.getInstance().setMaxRetries(10);
    AppContext.getInstance().start();
    AppContext.getInstance().setTimeoutSeconds(10);
    loadingCanvas.setProgress(6);

    DisplayManager.getInstance();

    loadingCanvas.setProgress(7);
    DisplayManager.getInstance().initListeners();
    loadingCanvas.setProgress(8);

    try {
      // The midlet is stored before restoreAccount and the display calls that follow. Any
      // exception in this block is swallowed, and the remaining steps are skipped.
      AppData.midlet = this;
      AppData.restoreAccount();
      DisplayManager.getInstance().startJv();
      loadingCanvas.setProgress(9);
      DisplayManager.getInstance().stopJv();
    } catch (Exception ignored) {
    }
  }

  public Hashtable getThemes() {
    // The values are hex colour strings without a leading '#', padding lists, numeric strings, a
    // font object, a Byte and an object array.
    Hashtable themes = new Hashtable();
    themes.put("press#transparency", "255"); 
    themes.put("fgColor", "222222"); 
    themes.put("name", "javaTheme");
    themes.put("Scroll.bgColor", "d5d5d5");
    themes.put("sel#transparency", "255");  
    themes.put("ScrollThumb.font", Colors.font);  
    themes.put("Title.fgColor", "ffffff");
    themes.put("Title.padding", "3,5,0,0");
    themes.put("Title.font", Colors.font);  
    themes.put("Title.bgType", Byte.valueOf((byte) 6)); 
    themes.put("Title.bgGradient",
            new Object[]{new Integer(5991041), new Integer(3293775), new Float(0.5F), new Float(0.5F), new Float(1.0F)});
    themes.put("sel#bgColor", "c81d0");
    themes.put("Label.transparency", "0");  
    themes.put("press#bgColor", "ff9db9");
    themes.put("padding", "3,3,3,3");  
    themes.put("bgColor", "ffffff");
    themes.put("ScrollThumb.bgColor", "c81d0");
    return themes;
  }
}
