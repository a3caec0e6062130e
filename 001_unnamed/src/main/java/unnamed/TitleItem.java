/*
 * Widget that paints its text centred in the large font and a 2-pixel rule along its bottom, inset
 * 5 pixels on each side.
 */
package unnamed;

final class TitleItem extends Widget {
   TitleItem(ComposeScreen screen, String text) {
      super(text);
   }

   public final void paint(Graphics2 g) {
      if(this.getText() != null) {
         g.setFont(Colors.largeFont);
         g.setColor(16777215);
         int offsetX = (this.getWidth() - g.getFont().stringWidth(this.getText())) / 2;
         int offsetY = (this.getHeight() - g.getFont().getHeight()) / 2;
         // The text is drawn 5 pixels above centre, which keeps it above the rule.
         g.drawString(this.getText(), this.getX() + offsetX, this.getY() + offsetY - 5);
      }

      g.setColor(893926);
      g.fillRect(this.getX() + 5, this.getY() + this.getHeight() - 2, this.getWidth() - 10, 2);
   }
}
