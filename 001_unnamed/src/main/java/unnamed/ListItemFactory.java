/*
 * Cell renderer for a list of named items. One ThumbnailItem is reused for every non-null cell and
 * refilled with the item's name and avatar; a shared placeholder widget is returned for null
 * values.
 */
package unnamed;

final class ListItemFactory implements FocusRenderer {
   private Widget placeholder;
   private ThumbnailItem item;
   private final ActionMenuPanel owner;

   ListItemFactory(ActionMenuPanel owner) {
      this.owner = owner;
      this.item = new ThumbnailItem(this.owner);
      this.item.getStyle().setFont(Colors.largeFont);
      this.item.getStyle().setTextColor(16777215);
      this.placeholder = new Widget();
      this.placeholder.getStyle().setAlpha(255);
      this.placeholder.getStyle().setBackgroundColor(7372177);
      this.item.setPreferredWidth(65);
      this.item.setPreferredHeight(65);
   }

   /**
    * The value must be a NamedItem, or the cast throws ClassCastException. Index and selection are
    * ignored. The same instance is returned on each call, so its content holds only until the next
    * call.
    */
   public final Component getCellComponent(Colors2 list, Object value, int index, boolean selected) {
      if(value != null) {
         NamedItem contact = (NamedItem)value;
         this.item.setText((new StringBuffer()).append("  ").append(contact.getName()).toString());
         this.item.getStyle().setTextColor(16777215);
         this.item.setImage(contact.getAvatar());
         return this.item;
      } else {
         return this.placeholder;
      }
   }

   public final Component getPlaceholder() {
      return this.placeholder;
   }
}
