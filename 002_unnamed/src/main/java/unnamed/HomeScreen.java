package unnamed;

import EvteFen.EvteFen_2;

import javax.microedition.lcdui.Font;

public final class HomeScreen extends BaseCanvas {
    
    /** Creates a new instance of HomeScreen */
    public HomeScreen(EvteFen_2 app) {
        super.app = app;
        // Build the layout
        buildLayout();
    }
    
    // The panel holding the back button
    public Container buttonPanel;
    
    public WrappedLabel titleButton,aboutButton,backButton;
    
    private void buildLayout() {
                
        backButton = new WrappedLabel(this,"Back");
        backButton.alignment = 0;
        
        buttonPanel = new Container(this, width,16);
        buttonPanel.addChild(backButton,(byte) 4);
        
        titleButton = new WrappedLabel(this,app.appName,0,0);
        titleButton.setMargins(0, 0, 1, 0);
        titleButton.alignment = 0;
        titleButton.setFont(Font.STYLE_PLAIN,Font.STYLE_BOLD,Font.SIZE_LARGE);
        titleButton.borderVisible = true;
        
        aboutButton = new WrappedLabel(this,"About",0,0);
        aboutButton.setMargins(4,4,3,3);
        aboutButton.setFont(Font.STYLE_PLAIN,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        aboutButton.setSelected(true);
        aboutButton.alignment = 0;
        
        // Add all items to the parent container
        addItem(titleButton,(byte) 2);
        addItem(buttonPanel,(byte) 3);
        addItem(aboutButton,(byte) 4);
        // Apply a color scheme
        applyTheme();
    }
    
    public final void applyTheme()
    {
        titleButton.bgColor = focusColor;
        titleButton.fgColor = backgroundColor;
        aboutButton.bgColor = backgroundColor;
        
        backButton.bgColor = disabledColor;
    }
    
    /** Called when a key is pressed. */
    public final synchronized void keyPressed(int keyCode) {
        if (keyCode < 0) {
            switch (keyCode) {
                case -5:
                    // Back button, used to return to the search form
                    app.switchSearchForm();
                    break;
                case -2:
                    // Scroll the about button buffer down
                    if (aboutButton.scrollDown()) {
                        showPopup(aboutButton);
                        return;
                    }
                    break;
                case -1:
                    // Scroll the about button buffer up
                    if (aboutButton.scrollUp()) {
                        showPopup(aboutButton);
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /** Called when a key is repeated */
    public final synchronized void keyRepeated(int keyCode) {
        // Filter non-basic keys
        if (keyCode >= 0 || keyCode <= -5) return;
        // Handle keys normally
        keyPressed(keyCode);
    }
}
