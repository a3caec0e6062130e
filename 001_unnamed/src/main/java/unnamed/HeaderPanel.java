/*
 * Renders list cells: an Option shows its label as white text on the header background, and any
 * other value gets a separate coloured widget.
 */
package unnamed;

public final class HeaderPanel extends Widget implements FocusRenderer {
   private Widget iconBox;

   public HeaderPanel() {
      this.getStyle().setTextColor(16777215);
      this.getStyle().setBackground(Colors.headerBackground);
      this.setHeight(Display2.itemHeight);
      this.setMinHeight(Display2.itemHeight);
      // Every non-Option value and the placeholder return this one iconBox instance, so all of
      // them share a single widget.
      this.iconBox = new Widget();
      this.iconBox.getStyle().setBackground(7372177);
      this.iconBox.getStyle().setOpacity(255);
   }

   public final Component getCellComponent(Colors2 source, Object obj, int i, boolean b) {
      if(obj instanceof Option) {
         String label = ((Option)obj).getLabel();
         this.setText(label);
         return this;
      } else {
         return this.iconBox;
      }
   }

   public final Component getPlaceholder() {
      return this.iconBox;
   }
}
