/*
 * Serves as a single reusable renderer for a conversation list. getCellComponent copies one
 * ChatMessage2 into fields (preview name, status, check mark, status text, time, avatar, unread
 * badge) and returns this same instance, and paint draws those fields at fixed offsets. Preview
 * names are built once per id and kept in previewCache, so later name changes for that id are not
 * shown. Avatars load through ImageCache with this cell as callback, and onResult repaints the
 * owner set by setOwner. getPlaceholder returns a separate widget with its own style.
 */
package unnamed;

public final class ConversationCell extends Container implements Focusable, FocusRenderer {
   private Component owner = null;
   private Widget menu = null;
   private Image2 avatar = null;
   private Image2 badge = null;
   /**
    * Empty when there is no badge; otherwise holds a count from 1 to 5, or moreText above that.
    */
   private String badgeText = "";
   private int textColor = 16777215;
   private String previewText = "";
   private TextWrapper statusText = null;
   private String title = "";
   private boolean selected = false;
   /**
    * Selects the status icon in paint, where 0 means no icon; getCellComponent forces 0 for
    * sequence -9900.
    */
   private int statusType = -1;
   private Image2 checkIcon = null;
   private Image2 badgeIcon = null;
   private final String placeholderTitle = Strings.get(76);
   private final String prefixLabel = Strings.get(343);
   private final String moreText = Strings.get(160);
   /**
    * Width of image "138", reserved beside the status text in rows that can show a status icon.
    */
   private int iconWidth = 0;
   private int checkWidth = 0;
   private boolean hasCheck = false;
   private Size cellSize;
   /**
    * Preview text per conversation id, filled by getCellComponent and never cleared here.
    */
   private LongHashtable previewCache;

   public final void setOwner(Component owner) {
      this.owner = owner;
   }

   /**
    * Cell height is fixed at 95 and width at the screen width; if image "153" is missing,
    * checkWidth stays 0 and paint skips the check mark, since it also requires checkIcon.
    */
   public ConversationCell() {
      this.cellSize = new Size(AppData.screenWidth, 95);
      this.previewCache = new LongHashtable();
      this.setPreferredSize(this.cellSize);
      this.menu = new Widget();
      this.menu.getStyle().setAlpha(255);
      this.menu.getStyle().setBackgroundColor(7372177);
      this.badgeIcon = Colors.loadImage("46");
      this.checkIcon = Colors.loadImage("153");
      this.iconWidth = Colors.getImage("138").getWidth();
      if (this.checkIcon != null) {
         this.checkWidth = this.checkIcon.getWidth();
      }

   }

   public final Size getCellSize() {
      return this.cellSize;
   }

   public final int getPreferredHeight() {
      return this.cellSize.getHeight();
   }

   public final int getMinHeight() {
      return this.cellSize.getHeight();
   }

   /**
    * Draws the avatar at getX()+8, vertically centred, with the badge over its top-right corner.
    * From getX()+76 it draws the check mark and bold preview on the first line, the status icon
    * and wrapped status text one line lower, and the time or placeholder right-aligned at the
    * bottom.
    */
   public final void paint(Graphics2 g) {
      int x = this.getX() + 8;
      int y = this.getY();
      // A cell painted before any getCellComponent call falls back to image "8".
      if (this.avatar == null) {
         this.avatar = Colors.getImage("8").scale(50, 50);
      }

      g.drawImage(this.avatar, x, y + (this.cellSize.getHeight() - this.avatar.getHeight()) / 2);
      if (this.badge != null) {
         int badgeWidth = this.badge.getWidth();
         String text = this.badgeText;
         // badgeX uses getX() rather than the shifted x; with a 50-pixel avatar the badge starts
         // at getX()+40, overlapping the avatar drawn from getX()+8.
         int badgeX = this.getX() + this.avatar.getWidth() - 10;
         g.drawImage(this.badge, badgeX, y);
         if (text != null && !"".equals(text)) {
            g.setFont(Colors.smallFont);
            g.setColor(16777215);
            // The badge text is centred horizontally and vertically within the badge image.
            g.drawString(text, badgeX + (badgeWidth - g.getFont().stringWidth(text)) / 2, y + (this.badge.getHeight() - g.getFont().getHeight()) / 2);
         }
      }

      x += 68;
      y += 4;
      int checkOffset = 0;
      if (this.hasCheck && this.checkIcon != null) {
         // The check icon is centred against the height of whatever font g currently holds, not
         // the bold font used for the preview.
         g.drawImage(this.checkIcon, x, y + (g.getFont().getHeight() - this.checkIcon.getHeight()) / 2);
         checkOffset = this.checkWidth + 2;
         x += checkOffset;
      }

      if (this.previewText != null && !this.previewText.equals("")) {
         g.setFont(Colors.boldFont);
         g.setColor(this.textColor);
         g.drawString(this.previewText, x, y);
      }

      // the status line starts under the preview text, not shifted by the check icon
      int statusX = x - checkOffset;
      int statusY = y + Colors.lineHeight;
      // Types 2 and 5 share an icon; unknown types draw nothing and leave statusX unchanged.
      if (this.statusType != 0) {
         Image2 statusIcon = null;
         switch(this.statusType) {
         case 1:
            statusIcon = Colors.getImage("6");
            break;
         case 2:
         case 5:
            statusIcon = Colors.getImage("30");
            break;
         case 3:
            statusIcon = Colors.getImage("137");
            break;
         case 4:
            statusIcon = Colors.getImage("138");
            break;
         default:
            break;
         }

         if (statusIcon != null) {
            // With an icon, the status line moves down 2 pixels and the text starts 2 pixels after
            // the icon.
            statusY += 2;
            g.drawImage(statusIcon, statusX, statusY + 2 + (g.getFont().getHeight() - statusIcon.getHeight()) / 2);
            statusX += statusIcon.getWidth() + 2;
         }
      }

      if (this.statusText != null) {
         RowTextRenderer.drawRows(g, statusX, statusY + 5, this.statusText, false);
      }

      if (this.selected) {
         g.setColor(9803157);
      } else {
         g.setColor(this.textColor);
      }

      g.setFont(Colors.normalFont);
      // Unselected rows with a time show it in grey, 8 pixels from the right edge and 2 above the
      // bottom; selected rows or a null title show placeholderTitle in the same spot in another
      // colour.
      if (this.title != null && !this.selected) {
         g.setColor(10066329);
         String text = this.title;
         int textX = this.getX() + this.getWidth() - g.getFont().stringWidth(this.title) - 8;
         g.drawString(text, textX, this.getY() + this.cellSize.getHeight() - g.getFont().getHeight() - 2);
      } else {
         g.setColor(15679602);
         String text = this.placeholderTitle;
         int textX = this.getX() + this.getWidth() - g.getFont().stringWidth(this.placeholderTitle) - 8;
         g.drawString(text, textX, this.getY() + this.cellSize.getHeight() - g.getFont().getHeight() - 2);
      }

   }

   /**
    * Any value returns this cell; a value that is not a ChatMessage2 leaves every field as the
    * previous call set it.
    */
   public final Component getCellComponent(Colors2 list, Object value, int index, boolean focused) {
      if (value != null && value instanceof ChatMessage2) {
         ChatMessage2 item = (ChatMessage2)value;
         long id = item.getId();
         // Shifted ids get prefixLabel before the name and turn status 3 into status 4.
         boolean shifted = PlaceholderContact.isShifted(id);
         this.selected = item.isSelected();
         this.statusType = item.getStatus();
         this.hasCheck = DataStore.getInstance().contains(id);
         int textWidth = Display2.contentWidth;
         // Sequence -9900 suppresses the status icon and gives the status text the full content
         // width; other rows reserve iconWidth + 5 pixels for the icon.
         if (item.getSequence() == -9900L) {
            this.statusType = 0;
         } else {
            if (this.statusType == 3 && shifted) {
               this.statusType = 4;
            }

            textWidth -= this.iconWidth + 5;
         }

         // A non-empty cached preview is reused as-is; otherwise it is built, trimmed, truncated
         // and cached.
         Object cached = this.previewCache.get(id);
         String cachedText = cached != null ? cached.toString() : "";
         if (cachedText != null && (cachedText == null || !"".equals(cachedText))) {
            this.previewText = cachedText;
         } else {
            // A non-empty display name from SyncManager takes precedence over the item's own name.
            String displayName = SyncManager.getInstance().getDisplayName(id);
            if (shifted) {
               if (!"".equals(displayName)) {
                  this.previewText = this.prefixLabel + displayName;
               } else {
                  this.previewText = this.prefixLabel + item.getName();
               }
            } else if (!"".equals(displayName)) {
               this.previewText = displayName;
            } else {
               this.previewText = item.getName();
            }

            this.previewText = this.previewText.trim();
            // Rows with a check mark reserve checkWidth + 20 pixels, so the preview is truncated
            // harder for them.
            int maxWidth = Display2.contentWidth;
            if (this.hasCheck) {
               maxWidth -= this.checkWidth + 20;
            }

            // keep only the first line that fits
            if (Colors.boldFont.stringWidth(this.previewText) > maxWidth) {
               this.previewText = TextWrapper.wrap(this.previewText, maxWidth, 1, Colors.boldFont, true)[0];
            }

            // Stored after truncation, so the cached text reflects the check state at the time it
            // was first built.
            this.previewCache.put(id, this.previewText);
         }

         this.statusText = item.getView(item.getTitle(), textWidth);
         this.title = item.getTimeText();
         // Ids -3 and -2, or any id while AppData.isTipsEnabled is set, get a loaded picture; all
         // others use image "8".
         if (id != -3L && id != -2L && !AppData.isTipsEnabled) {
            this.avatar = Colors.getImage("8").scale(50, 50);
         } else {
            String avatarPath = "";
            // Without a known avatar url the path stays empty.
            if (AppData.avatarUrls.contains(id)) {
               avatarPath = AppData.getAvatarPath(id);
            }

            // The same one-shot pattern as elsewhere: a checked index starts a load with this cell
            // as callback and clears the flag.
            if (list.getModel().isChecked(index)) {
               this.avatar = ImageCache.getInstance().load(avatarPath, 50, 100, AppData.cacheFileDir, this);
               list.getModel().setChecked(index, false);
            } else {
               this.avatar = ImageCache.getInstance().getCached(avatarPath, 50, 100);
            }

            if (this.avatar != null) {
               this.avatar = this.avatar.scale(50, 50);
            } else {
               this.avatar = Colors.getImage("8").scale(50, 50);
            }
         }

         // Counts 1 to 5 are shown as digits, counts above 5 as moreText, and 0 or less hides the
         // badge; e.g. 7 shows moreText.
         int count = item.getCount();
         if (count <= 0) {
            this.badgeText = "";
            this.badge = null;
         } else {
            this.badge = this.badgeIcon;
            if (count > 5) {
               this.badgeText = this.moreText;
            } else {
               this.badgeText = String.valueOf(count);
            }
         }
      }

      return this;
   }

   public final Component getPlaceholder() {
      return this.menu;
   }

   /**
    * Repaints the owner so the list renders this cell again and finds the avatar in the cache.
    */
   public final void onResult(String path, Image2 image) {
      if (image != null && this.owner != null) {
         this.owner.repaint();
      }

   }

   public final void onFailure(String path) {
   }
}
