/*
 * Draws a non-focusable label row: its text gets two leading spaces, and paint fills a
 * fixed-colour band across the whole screen width before placing any image.
 */
package unnamed;

final class CenteredLabel extends Widget {
   public CenteredLabel(IconTextItem iconItem, String text) {
      super("  " + text);
      this.setStyle(Colors2.CENTER);
      this.getLayout().setAlignment(0);
      this.getLayout().setPadding(0, 0, 0, 0);
      this.setFocusable(false);
      this.setLayout(this.getLayout());
   }

   public final void paint(Graphics2 g) {
      g.setColor(5199456);
      int x = 0;
      int y = this.getY();
      int w = AppData.screenWidth;
      int h = this.getHeight();
      g.fillRect(x, y, w, h);
      g.setColor(Colors.TEXT_COLOR);
      g.setColor(12500670);
      if (this.image != null) {
         int x1 = 5;
         // Centred by font height, not image height: a row height of 30 with a font height of 14
         // gives an offset of 8.
         int y1 = this.getY() + (this.getHeight() - g.getFont().getHeight()) / 2;
         g.drawImage(this.image, x1, y1);
      }

   }
}
