/*
 * Draws the intro sequence on a white background: a centred splash image sized to the screen,
 * later replaced by a centred logo. The constructor picks the shared font and the splash image
 * from the canvas size. The first paint caches the font height and plays the splash sound.
 * advanceIntro switches from the splash to the logo and removes the intro's Go and Cancel
 * commands.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas {
    private Image splashScreen;
    private Image logoImage;


    private BlockMania mainApp;
    private int keyPressCount = 0;
    private boolean updateFirst = true;
    private boolean introLast;
    public static Font font;
    public static int fontHeight;
    private SoundManager soundManager;

    public GameCanvas(BlockMania midlet, SoundManager soundManager) {
        this.soundManager = soundManager;
        // Font size follows the height alone: a screen 176 high gets the large font, 160 gets
        // medium and 128 gets small.
        if (getHeight() > 160) {
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        } else if (getHeight() > 128) {
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        } else {
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
        this.mainApp = midlet;
        try {
            // Both width and height must reach a threshold, so a 176x200 screen falls through to
            // the medium image.
            if (getWidth() >= 176 && getHeight() >= 208) {
                splashScreen = Image.createImage(GameAssets.spacerImagePaths[2]);
            } else if (getWidth() >= 128 && getHeight() >= 96) {
                splashScreen = Image.createImage(GameAssets.spacerImagePaths[1]);
            } else {
                splashScreen = Image.createImage(GameAssets.spacerImagePaths[0]);
            }
            logoImage = Image.createImage("/logo.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.introLast = true;
    }

    public void paint(Graphics g) {

        // Runs only on the first paint, so the splash sound plays once and fontHeight is set when
        // the canvas is first drawn.
        if (updateFirst) {
            updateFirst = false;
            keyPressCount = 0;
            fontHeight = font.getHeight();
            soundManager.playSplash();


        }
        g.setFont(font);
        if (introLast) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(189, 193, 205);
            g.drawImage(splashScreen, (getWidth() / 2) - (splashScreen.getWidth() / 2),
                    (getHeight() / 2) - (splashScreen.getHeight() / 2), 0);
        } else {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(logoImage, (getWidth() / 2) - (logoImage.getWidth() / 2),
                (getHeight() / 2) - (logoImage.getHeight() / 2), 0);


        }
    }

    public void keyPressed(int keyCode) {
        advanceIntro();
    }

    public void advanceIntro() {
        if (introLast) {

            // Only after the count reaches 4 are the intro commands dropped and the logo shown on
            // the next repaint; the count restarts at 0.
            if (keyPressCount >= 4) {
                mainApp.removeCanvasCommands();

                introLast = false;
                keyPressCount = 0;
            }
        }
    }
}
