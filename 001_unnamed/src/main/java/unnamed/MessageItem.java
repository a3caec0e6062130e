/*
 * Non-focusable list row that paints its own full-width background band and small-font text,
 * prefixed by two spaces and centred vertically.
 */
package unnamed;

final class MessageItem extends Widget {
   public MessageItem(MenuItem menuItem, String text) {
      super(new StringBuffer().append("  ").append(text).toString());
      this.setBackground(Colors2.itemBackground);
      this.getStyle().setAlpha(0);
      this.getStyle().setPadding(0, 0, 0, 0);
      this.setFocusable(false);
      this.setSelectedStyle(this.getStyle());
   }

   public final void paint(Graphics2 g) {
      g.setColor(5199456);
      g.fillRect(0, this.getY(), AppData.screenWidth, this.getHeight());
      g.setFont(Colors.smallFont);
      g.setColor(12500670);
      if(this.text != null) {
         // Vertical centring: a 20-pixel row with a 14-pixel font gives an offset of 3.
         int offset = (this.getHeight() - g.getFont().getHeight()) / 2;
         g.drawString(this.text, 5, this.getY() + offset);
      }

   }
}
