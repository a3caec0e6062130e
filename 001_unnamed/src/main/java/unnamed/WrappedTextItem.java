/*
 * A widget that draws at most two entries of lines in white, each trimmed, starting 3 pixels right
 * of its x and moving down one font height per line; an icon set on the widget is drawn first and
 * shifts the text right. The constructor sets no field, so nothing is drawn until lines is
 * assigned.
 */
package unnamed;

final class WrappedTextItem extends Widget {

   /** Raw label text for display. */
   String[] lines;

   /**
    * Draw label lines.
    * @param g Screen graphics.
    */
   public final void paint(Graphics2 g) {

      if (lines != null && (lines == null || lines.length > 0)) {
         int px = getX() + 2 + 1;
         int py = getY();
         if (getIcon() != null) {
            g.drawImage(getIcon(), px, py);
            px += getIcon().getWidth();
         }
         if (lines != null) {
            g.setColor(Colors.TEXT);
            g.setColor(0xffffff);
            int count = Math.min(2, lines.length);
            for (int i = 0; i < count; i++) {
               g.drawString(lines[i].trim(), px, py);
               py += g.getFont().getHeight();
            }
         }
      }
   }

   public WrappedTextItem(FriendScreen lRef, String displayText, int maxWidth) {
     
   }

}
