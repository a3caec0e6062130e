/*
 * Draws a text label on the carousel's shared label image at a given x position, enlarging that
 * image when the text is wider than it. Nothing is drawn when there is no label image.
 */
package unnamed;

final class TextLabelPainter {
   private int position;
   private String text;
   private final CarouselView parent;

   public TextLabelPainter(CarouselView parent, int position, String text) {
      this.parent = parent;
      this.position = position;
      this.text = text;
   }

   public final void paintText(Graphics2 g) {
      paint(g);
   }

   public final void paint(Graphics2 g) {
      g.setFont(Colors.smallFont);
      int top = this.parent.getY() + 1;
      if(CarouselView.getLabelImage(this.parent) != null) {
         int height;
         // The label height is the larger of the font height and the image height, and it is used
         // only when scaling.
         if((height = g.getFont().getHeight()) < CarouselView.getLabelImage(this.parent).getHeight()) {
            height = CarouselView.getLabelImage(this.parent).getHeight();
         }

         int labelWidth = CarouselView.getLabelImage(this.parent).getWidth();
         int textWidth = g.getFont().stringWidth(this.text);
         // widen the label background when the text does not fit
         if(textWidth > CarouselView.getLabelImage(this.parent).getWidth()) {
            // The scaled image replaces the shared one on the carousel, so later labels start from
            // the wider image.
            CarouselView.setLabelImage(this.parent, CarouselView.getLabelImage(this.parent).scale(textWidth + 5, height));
            labelWidth = textWidth + 5;
         }

         // The text offset centres the text within the label: a 60-pixel label with 40 pixels of
         // text gives 10.
         int textOffset = (labelWidth = labelWidth - g.getFont().stringWidth(this.text)) / 2;
         int left = this.position - 3;
         // Clamps the label inside the carousel. If it would overrun, it is shifted to end at the
         // right edge; if position minus 3 is negative, it starts at 0.
         if(left + CarouselView.getLabelImage(this.parent).getWidth() > this.parent.getWidth()) {
            left = this.parent.getWidth() - CarouselView.getLabelImage(this.parent).getWidth();
         } else if(left < 0) {
            left = 0;
         }

         g.drawImage(CarouselView.getLabelImage(this.parent), left, top);
         g.setColor(16777215);
         // The text is centred vertically on the image height rather than on the font row.
         top += (CarouselView.getLabelImage(this.parent).getHeight() - g.getFont().getHeight()) / 2;
         g.drawString(this.text, left + textOffset, top);
      }

   }
}
