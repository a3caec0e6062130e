/*
 * Widget that paints its image centred in its bounds or, when it has no image, its text centred in
 * the large font.
 */
package unnamed;

final class PlaceholderItem extends Widget {
   PlaceholderItem(StickerCategoryScreen screen) {
   }

   public final void paint(Graphics2 g) {
      if(this.getImage() != null) {
         int offsetX = (this.getWidth() - this.getImage().getWidth()) / 2;
         int offsetY = (this.getHeight() - this.getImage().getHeight()) / 2;
         g.drawImage(this.getImage(), this.getX() + offsetX, this.getY() + offsetY);
      } else {
         g.setColor(16777215);
         g.setFont(Colors.largeFont);
         // Null or empty text falls back to string 146 from the Strings table.
         String label = this.getText() != null && !"".equals(this.getText())?this.getText():Strings.get(146);
         // Centring: a width of 100 with a 60-pixel label gives an x offset of 20.
         int offsetX = (this.getWidth() - g.getFont().stringWidth(label)) / 2;
         int offsetY = (this.getHeight() - g.getFont().getHeight()) / 2;
         g.drawString(label, this.getX() + offsetX, this.getY() + offsetY);
      }

   }
}
