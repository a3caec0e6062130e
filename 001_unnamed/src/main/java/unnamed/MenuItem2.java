/*
 * Paints a checkable menu row: an optional icon, the label, a check image at the right, and a
 * divider along the bottom unless hideDivider was called. The Graphics2 color is restored at the
 * end.
 */
package unnamed;

public final class MenuItem2 extends ItemList {
   private boolean showDivider;

   public MenuItem2(String label) {
      super(label);
      this.showDivider = true;
   }

   public final void setLabel(String label) {
      super.setLabel(label);
   }

   public final String getLabel() {
      String label;
      return (label = super.getLabel()) == null ? "" : label;
   }

   public final void hideDivider() {
      this.showDivider = false;
   }

   public final void paint(Graphics2 g) {
      int color = g.getColor();
      int x = this.getX() + 5;
      int y = this.getY();
      g.setColor(16777215);
      g.setFont(this.getStyle().getFont());
      // Both check images are placed using the size of image "49".
      int iconWidth = Colors.getImage("49").getWidth();
      int iconHeight = Colors.getImage("49").getHeight();
      if (this.getIcon() != null) {
         g.drawImage(this.getIcon(), x, y + (this.getHeight() - this.getIcon().getHeight()) / 2);
         // The label starts 5 px after the icon, or 10 px from the left edge without one.
         x += this.getIcon().getWidth() + 5;
      } else {
         x += 5;
      }

      g.drawString(this.getLabel(), x, y + (this.getHeight() - g.getFont().getHeight()) / 2);
      if (this.isChecked()) {
         // The image starts iconWidth left of the right edge, then moves right by padding indices
         // 3 and 1: x 0, width 200, iconWidth 20 and paddings 3 and 2 give 185.
         g.drawImage(Colors.getImage("49"), (this.getX() + this.getWidth()) - iconWidth + this.getStyle().getPadding(3) + this.getStyle().getPadding(1), y + (this.getHeight() - iconHeight) / 2);
      } else {
         g.drawImage(Colors.getImage("48"), (this.getX() + this.getWidth()) - iconWidth + this.getStyle().getPadding(3) + this.getStyle().getPadding(1), y + (this.getHeight() - iconHeight) / 2);
      }

      if (this.showDivider) {
         g.setColor(6118749);
         g.drawLine(this.getX() + 10, this.getY() + this.getHeight() - 1, (this.getX() + this.getWidth()) - 10, this.getY() + this.getHeight() - 1);
      }

      g.setColor(color);
   }
}
