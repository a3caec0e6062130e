/*
 * Full-screen canvas that paints a black background and centers a bundled image on it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas { 
    
    private Image splashImage;

    public SplashCanvas() {
        // Full-screen mode lets the black fill cover the whole display.
        super.setFullScreenMode(true);
        try {
            this.splashImage = Image.createImage("/Image/V-E.png");
        } catch (IOException ioe) {
        }
    }
    
    public final void paint(Graphics graphics) {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, super.getWidth(), this.getHeight());
        graphics.drawImage(splashImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
}
