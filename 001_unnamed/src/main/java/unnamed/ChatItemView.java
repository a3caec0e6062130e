package unnamed;

public final class ChatItemView extends AbstractWidget implements Focusable {
   private FormItem list;
   private Colors2 listener;
   private Bitmap defaultIcon = null;
   private Bitmap secondaryIcon = null;
   private Bitmap fallbackIcon = null;
   private final Size iconSize;

   public final void onEvent(Colors2 listener) {
      this.listener = listener;
   }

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

      this.add((Object)"South", (Component)this.label);
      this.add((Object)"Center", (Component)this.list);
   }

   public ChatItemView(Bitmap fallbackIcon, Bitmap defaultIcon, Bitmap secondaryIcon) {
      this.setLayout(new Layout2());
      this.iconSize = new Size(50, 50);
      this.list = new FormItem(this);
      this.fallbackIcon = fallbackIcon;
      this.defaultIcon = defaultIcon;
      this.secondaryIcon = secondaryIcon;
   }

   public final Size getPreferredSize(ChatMessage message) {
      int textWidth = Math.max(Resources.normalFont.stringWidth(message.getTitle()) + this.defaultIcon.getWidth() + 20, message.getBoxHeight());
      int width = textWidth + 50 + 20;
      int height = Math.max(90, Resources.normalFont.getHeight() + message.getBoxWidth() + 50);
      return new Size(width, height);
   }

   public final void paintItem(ChatMessage message, int index) {
      if (message.getServerId() != -1) {
         this.list.getStyle().setTextColor(message.getServerId());
      } else {
         this.list.getStyle().setTextColor(0);
      }

      String link = message.getLinkAlt();
      String title = message.getTitle();
      Bitmap loaded;
      if (this.listener.getModel().isDirty(index)) {
         loaded = ImageLoader.getInstance().load(link, 50, 100, AppGlobals.cacheFileDir, this);
         this.listener.getModel().setDirty(index, false);
      } else {
         loaded = ImageLoader.getInstance().getCached(link, 50, 100);
      }

      Bitmap icon;
      if (loaded != null) {
         icon = loaded.scale(50, 50);
      } else {
         icon = Resources.getImage("8").scale(50, 50);
      }

      if (icon != null) {
         this.list.setIcon(icon);
      } else {
         this.list.setIcon(this.fallbackIcon.scale(this.iconSize.getWidth(), this.iconSize.getHeight()));
      }

      Size size = this.getPreferredSize(message);
      this.list.setValue(message.getView(), message.getTimeText(), size);
      int state;
      if ((state = message.getState()) != -11 && state != -13) {
         if (state == -15) {
            this.list.setPrefixIcon(Resources.getImage("6"));
         } else {
            this.list.setPrefixIcon((Bitmap)null);
         }
      } else {
         this.list.setPrefixIcon(Resources.getImage("30"));
      }

      this.list.setHasIcon(message.getActionType() == 1);
      this.list.setText(title);
      this.list.setShowUp(state == -17);
      this.list.setShowDown(state == -24);
   }

   public final void onImageLoaded(String path, Bitmap image) {
      if (image != null && this.listener != null) {
         this.listener.repaint();
      }

   }

   public final void onStatusChanged(String path) {
   }

   static Bitmap getDefaultIcon(ChatItemView view) {
      return view.defaultIcon;
   }

   static Bitmap getSecondaryIcon(ChatItemView view) {
      return view.secondaryIcon;
   }
}
