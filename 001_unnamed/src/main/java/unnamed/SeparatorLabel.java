package unnamed;

final class SeparatorLabel extends Widget {
   // Fills the area, then draws a horizontal rule through its vertical middle.
   public final void paint(Graphics2 graphics) {
      graphics.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
      graphics.setColor(10329501);
      graphics.drawLine(this.getX() + 10, this.getY() + this.getHeight() / 2, this.getX() + this.getWidth() - 10, this.getY() + this.getHeight() / 2);
   }

   SeparatorLabel(ActivationScreen screen, String text) {
      super(text);
   }
}
