/*
 * Draws one list row for a message: an avatar on the left, a title, a quoted caption, a direction
 * icon with two text values, and an optional status icon on the right. getCellComponent loads an
 * item into the row's fields and returns the row itself, so the next paint draws that item. Title
 * and caption are worked out once and cached on the message through setExtra and setExtraInfo.
 * Avatar images load through ImageCache with this row as the callback, and onResult asks the
 * refresh target to repaint.
 */
package unnamed;

public final class ContactRow extends Container implements Focusable, FocusRenderer {
   private String title = null;
   private String secondLine = null;
   private String thirdLine = null;
   private String caption = "";
   private Image2 statusIcon = null;
   private Image2 avatar = null;
   private Image2 inIcon = null;
   private Image2 outIcon = null;
   private Image2 directionIcon = null;
   private Image2 trailingIcon = null;
   private Image2 flagIcon;
   private Widget labelView = new Widget();
   private Component refreshTarget = null;
   /**
    * Fixed row size of full screen width by 85 pixels; both height getters read it.
    */
   private Size rowPanel = new Size(AppData.screenWidth, 85);
   /**
    * Character 34 is the double quote that wraps the caption.
    */
   private char quote = 34;

   /**
    * Component repainted when an avatar finishes loading; while it is null, onResult does nothing.
    */
   public final void setRefreshTarget(Component refreshTarget) {
      this.refreshTarget = refreshTarget;
   }

   public ContactRow() {
      this.setLayout(new Layout2());
      this.setPreferredSize(this.rowPanel);
      this.avatar = Colors.loadIcon("8").scale(50, 50);
      this.labelView.getStyle().setOpacity(255);
      this.labelView.getStyle().setBgColor(7372177);
      this.flagIcon = Colors.loadImage("18");
      this.inIcon = Colors.loadImage("147");
      this.outIcon = Colors.loadImage("148");
      this.trailingIcon = Colors.loadImage("149");
   }

   public final Size getRowPanel() {
      return this.rowPanel;
   }

   public final int getRowHeight() {
      return this.rowPanel.getHeight();
   }

   public final int getHeight() {
      return this.rowPanel.getHeight();
   }

   public final void paint(Graphics2 g) {
      int x = this.getX() + 5;
      int y = this.getY();
      if(this.avatar != null) {
         g.drawImage(this.avatar, x, y + (this.rowPanel.getHeight() - this.avatar.getHeight()) / 2);
         x += this.avatar.getWidth() + 10;
      }

      int titleHeight = Colors.titleFont.getHeight();
      // Text block height is the title line, two body lines and 5 pixels. With a title font of 20
      // and a body font of 16 that is 57, so in an 85-pixel row textY sits (85 - 57) / 2 = 14
      // pixels below the top.
      int textHeight = titleHeight + (Colors.font.getHeight() << 1) + 5;
      int textY = this.getY() + (this.rowPanel.getHeight() - textHeight) / 2;
      if(this.title != null) {
         g.setColor(16777215);
         g.setFont(Colors.titleFont);
         g.drawString(this.title, x, textY);
      }

      int lineY = textY + titleHeight;
      g.setColor(9407886);
      g.setFont(Colors.font);
      g.drawString(this.caption, x, lineY);
      lineY += Colors.font.getHeight();
      int iconWidth = 0;
      // Both icons must be set. The direction icon starts at the text column and the trailing icon
      // ends at mid-screen, and iconWidth then moves the third line right past the icon.
      if(this.trailingIcon != null && this.directionIcon != null) {
         int iconHeight = this.trailingIcon.getHeight();
         int iconY = lineY + (Colors.font.getHeight() + 5 - iconHeight) / 2;
         iconWidth = this.trailingIcon.getWidth();
         g.drawImage(this.directionIcon, x, iconY);
         g.drawImage(this.trailingIcon, AppData.screenWidth / 2 - iconWidth, iconY);
      }

      lineY += 2;
      g.setColor(16777215);
      if(this.secondLine != null) {
         g.drawString(this.secondLine, AppData.screenWidth / 2, lineY);
      }

      if(this.thirdLine != null) {
         g.drawString(this.thirdLine, x + iconWidth, lineY);
      }

      if(this.statusIcon != null) {
         // Right-aligns the status icon with a 2-pixel gap and centres it vertically in the row.
         int iconX = this.getX() + (this.getWidth() - this.statusIcon.getWidth()) - 2;
         int rowY = this.getY();
         g.drawImage(this.statusIcon, iconX, rowY + (this.rowPanel.getHeight() - this.statusIcon.getHeight()) / 2);
      }
   }

   /**
    * Fields keep the values of the last Message passed in; any other item leaves them unchanged
    * and the row is returned as it was.
    */
   public final Component getCellComponent(Colors2 list, Object item, int index, boolean selected) {
      if(item instanceof Message) {
         Message message;
         long id = (message = (Message)item).getId();
         this.directionIcon = message.isSuccess()?this.inIcon:this.outIcon;
         this.thirdLine = message.getCode();
         // The flag icon shows only for a non-zero id that SyncManager holds in its cache.
         this.statusIcon = id != 0L && SyncManager.getInstance().containsCached(id)?this.flagIcon:null;
         this.secondLine = message.getText();
         int maxWidth = 0;
         String storedTitle;
         // A stored title that is non-null and non-empty is reused. Otherwise the title is rebuilt
         // and saved back on the message, so later renders skip this work.
         if((storedTitle = message.getExtra()) != null && (storedTitle == null || !"".equals(storedTitle))) {
            this.title = storedTitle;
         } else {
            String displayName;
            if(!(displayName = SyncManager.getInstance().getDisplayName(id)).equals("")) {
               message.setName(displayName);
            }

            // The title width limit is the content width less 10, and also less the status icon
            // width plus 5 when that icon shows. A longer title is cut to its first wrapped line.
            maxWidth = Display2.contentWidth - 10;
            if(this.statusIcon != null) {
               maxWidth = maxWidth - this.statusIcon.getWidth() - 5;
            }

            this.title = message.getTitle();
            if(this.title != null && !this.title.equals("")) {
               this.title = this.title.trim();
               if(Colors.titleFont.stringWidth(this.title) > maxWidth) {
                  this.title = TextWrapper.wrap(this.title, maxWidth, 1, Colors.titleFont, true)[0];
               }
            }

            message.setExtra(this.title);
         }

         String storedCaption;
         if((storedCaption = message.getExtraInfo()) != null && (storedCaption == null || !"".equals(storedCaption))) {
            this.caption = storedCaption;
         } else {
            caption = message.getKey();
            // An empty key, or the literal text "null", falls back to localised string 368.
            if(this.caption.equals("") || this.caption.equals("null")) {
               caption = Strings.get(368);
            }

            // The caption is cut to one line and put in double quotes before being cached on the
            // message.
            this.caption = this.quote + TextWrapper.wrap(this.caption, maxWidth - 5, 1, Colors.font, true)[0] + this.quote;
            message.setExtraInfo(this.caption);
         }

         // The avatar is refreshed only when tips are enabled; otherwise the row keeps whatever
         // avatar it last had.
         if(AppData.isTipsEnabled) {
            String imagePath = "";
            // With no sticker URL for the id, the image path stays empty.
            if(AppData.stickerUrls.containsKey(id)) {
               imagePath = AppData.getImagePath(id);
            }

            Image2 image;
            // A pending index starts one asynchronous load with this row as listener and then
            // clears the flag, so later renders of that index only read the cache.
            if(list.getPendingFlags().isPending(index)) {
               image = ImageCache.getInstance().load(imagePath, 50, 100, AppData.cacheFileDir, this);
               list.getPendingFlags().setPending(index, false);
            } else {
               image = ImageCache.getInstance().getCachedImage(imagePath, 50, 100);
            }

            // A missing image falls back to icon "8"; either way the avatar is scaled to 50 by 50.
            if(image != null) {
               this.avatar = image.scale(50, 50);
            } else {
               this.avatar = Colors.loadIcon("8").scale(50, 50);
            }
         }
      }

      return this;
   }

   public final Component getPlaceholder() {
      return this.labelView;
   }

   /**
    * Only a non-null image triggers a repaint of the refresh target.
    */
   public final void onResult(String path, Image2 image) {
      if(image != null && this.refreshTarget != null) {
         this.refreshTarget.requestRepaint();
      }

   }

   public final void onFailure(String text) {
   }
}
