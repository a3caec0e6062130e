/*
 * Renders one chat message as a list cell by filling in a single FormItem. paintItem sets the text
 * colour from the server id, fetches the sender image through ImageCache, and passes the value,
 * time text and getPreferredSize result to the item. It also picks a prefix icon and up/down flags
 * from the message state. The Colors2 set through onEvent supplies the model whose per-index
 * checked flag decides between a real load and a cache read, and it is repainted from onResult
 * when a load completes. updateLayout applies alignment and padding and adds the components to the
 * South and Center regions.
 */
package unnamed;

public final class ChatItemView extends AbstractWidget implements Focusable {
   private FormItem list;
   private Colors2 listener;
   private Image2 defaultIcon = null;
   private Image2 secondaryIcon = null;
   private Image2 fallbackIcon = null;
   private final Size iconSize;

   /**
    * Must be set before paintItem, which reads the model from this listener without a null check;
    * onResult only skips the repaint while it is null.
    */
   public final void onEvent(Colors2 listener) {
      this.listener = listener;
   }

   /**
    * Alignment and padding change only while the view is disabled, where values 1 and 3 mirror the
    * horizontal padding (0 and 10 swapped) and any other value leaves the style as it was; an
    * enabled view always gets one fixed padding.
    */
   public final void updateLayout(int alignment) {
      FormItem item;
      if (!this.getEnabled()) {
         if (alignment == 1) {
            (item = this.list).getStyle().setAlignment(1);
            item.getStyle().setPadding(8, 2, 0, 10);
         } else if (alignment == 3) {
            (item = this.list).getStyle().setAlignment(3);
            item.getStyle().setPadding(8, 2, 10, 0);
         }
      } else {
         (item = this.list).getStyle().setPadding(7, 2, 10, 0);
      }

      this.add((Object)"South", (Component)this.footer);
      this.add((Object)"Center", (Component)this.list);
   }

   /**
    * The three images are stored as given; fallbackIcon is scaled to iconSize when no icon is
    * available, and defaultIcon's width feeds getPreferredSize, so it must not be null.
    */
   public ChatItemView(Image2 fallbackIcon, Image2 defaultIcon, Image2 secondaryIcon) {
      this.setLayout(new Layout2());
      this.iconSize = new Size(50, 50);
      this.list = new FormItem(this);
      this.fallbackIcon = fallbackIcon;
      this.defaultIcon = defaultIcon;
      this.secondaryIcon = secondaryIcon;
   }

   /**
    * Width is the larger of the title width plus defaultIcon width plus 20 and the message box
    * width, then 70 more; height is at least 90.
    */
   public final Size getPreferredSize(ChatMessage message) {
      int textWidth = Math.max(Colors.normalFont.stringWidth(message.getTitle()) + this.defaultIcon.getWidth() + 20, message.getBoxWidth());
      // Example: title 100, icon 30, box 120 gives max(150, 120) = 150, so the width is 150 + 50 +
      // 20 = 220.
      int width = textWidth + 50 + 20;
      int height = Math.max(90, Colors.normalFont.getHeight() + message.getBoxHeight() + 50);
      return new Size(width, height);
   }

   public final void paintItem(ChatMessage message, int index) {
      // A server id of -1 falls back to colour 0; any other id is used directly as the text
      // colour.
      if (message.getServerId() != -1) {
         this.list.getStyle().setTextColor(message.getServerId());
      } else {
         this.list.getStyle().setTextColor(0);
      }

      String link = message.getLinkAlt();
      String title = message.getTitle();
      Image2 loaded;
      // A checked index starts one asynchronous load with this view as callback and clears the
      // flag, so later paints of that index only read the cache until it is checked again.
      if (this.listener.getModel().isChecked(index)) {
         loaded = ImageCache.getInstance().load(link, 50, 100, AppData.cacheFileDir, this);
         this.listener.getModel().setChecked(index, false);
      } else {
         loaded = ImageCache.getInstance().getCached(link, 50, 100);
      }

      Image2 icon;
      // A missing image falls back to image "8"; the fallbackIcon branch below is taken only if
      // scaling returns null.
      if (loaded != null) {
         icon = loaded.scale(50, 50);
      } else {
         icon = Colors.getImage("8").scale(50, 50);
      }

      if (icon != null) {
         this.list.setIcon(icon);
      } else {
         this.list.setIcon(this.fallbackIcon.scale(this.iconSize.getWidth(), this.iconSize.getHeight()));
      }

      Size size = this.getPreferredSize(message);
      this.list.setValue(message.getView(), message.getTimeText(), size);
      int state;
      // States -11 and -13 share one prefix icon, -15 has its own, and every other state clears
      // it; the same state value also drives the up (-17) and down (-24) flags.
      if ((state = message.getState()) != -11 && state != -13) {
         if (state == -15) {
            this.list.setPrefixIcon(Colors.getImage("6"));
         } else {
            this.list.setPrefixIcon((Image2)null);
         }
      } else {
         this.list.setPrefixIcon(Colors.getImage("30"));
      }

      this.list.setHasIcon(message.getActionType() == 1);
      this.list.setText(title);
      this.list.setShowUp(state == -17);
      this.list.setShowDown(state == -24);
   }

   /**
    * ImageCache callback; repainting the list makes the next paintItem find the loaded image in
    * the cache.
    */
   public final void onResult(String path, Image2 image) {
      if (image != null && this.listener != null) {
         this.listener.repaint();
      }

   }

   /**
    * Failures are ignored, so the fallback image stays in place.
    */
   public final void onFailure(String path) {
   }

   /**
    * These static accessors let same-package code read the private icons.
    */
   static Image2 getDefaultIcon(ChatItemView view) {
      return view.defaultIcon;
   }

   static Image2 getSecondaryIcon(ChatItemView view) {
      return view.secondaryIcon;
   }
}
