/*
 * Full-screen loading splash that paints a dark grey background, an optional logo, a caption and a
 * blue progress bar. Every position is computed once in the constructor from the screen size, and
 * setProgress stores a step and requests a repaint.
 */
package App;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingCanvas extends Canvas {

  private int progress;
  private int width;
  private int height;
  private int barY;
  private int barHeight;
  private int centerX;
  private int textY;
  private Font font;
  private Image logoImage;
  private int logoY;

  public LoadingCanvas() {
    this.setFullScreenMode(true);
    this.width = this.getWidth();
    this.height = this.getHeight();

    int totalSteps = 50;
    // This is the ceiling of height/50: for height 320, (320+49)/50 = 7, so barY = 256+7 = 263 and
    // textY = 263-14 = 249.
    this.barHeight = (this.height + totalSteps - 1) / totalSteps;
    this.barY = (this.height << 2) / 5 + this.barHeight;

    // Proportional face, bold style, small size.
    this.font = Font.getFont(64, 1, 8);
    this.centerX = this.width / 2;
    this.textY = this.barY - (this.barHeight << 1);

    try {
      this.logoImage = Image.createImage("/logo_loading.png");
      this.logoY = ((this.height << 2) / 5 - this.logoImage.getHeight()) / 2;
    } catch (Exception e) {
      // Without the image, paint skips the logo and draws only the caption and bar.
      this.logoImage = null;
    }
    this.progress = 0;
  }

  public final void paint(Graphics g) {
    g.setColor(0x393939);
    g.fillRect(0, 0, this.width, this.height);

    if (this.logoImage != null) {
      g.drawImage(logoImage, this.centerX, this.logoY, Graphics.HCENTER | Graphics.TOP);
    }

    g.setColor(0xFFFFFF);
    g.setFont(this.font);
    g.drawString("Đang tải...", this.centerX, textY, Graphics.HCENTER | Graphics.BOTTOM);
    g.setColor(0x00A6E1);
    // The fill width is width*progress/10, so step 10 covers the full screen; on a 240-pixel-wide
    // screen, step 5 fills 120.
    g.fillRect(0, this.barY, this.width * progress / 10, this.barHeight);
  }

  public final void setProgress(int progress) {
    this.progress = progress;
    this.repaint();
  }
}
