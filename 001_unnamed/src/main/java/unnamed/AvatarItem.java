/*
 * Draws one list cell for a message picture: a Tooltip header across the top with a status icon,
 * text and time, and a 120x120 thumbnail in the center. paintItem resolves the picture URL, then
 * either starts a load through ImageCache, when the list's pending-load flag for that index is
 * set, or only reads the cache. A finished load arrives in onResult, which repaints the list. The
 * list comes from onEvent, so until it is set no load starts and no repaint happens. applyLayout
 * installs the images and adds the header, footer and image components.
 */
package unnamed;

public final class AvatarItem extends AbstractWidget implements Focusable {
   private PaddedItem imageView;
   private Tooltip header;
   private Image2 headerImage;
   private Image2 placeholder;
   /**
    * Cell size reported by getWidth and getHeight, separate from thumbSize.
    */
   private Size size = new Size(136, 190);
   /**
    * Used as the cache width and the scale target; cache calls pass a literal 120 as height, which
    * matches its height.
    */
   private Size thumbSize;
   private Colors2 listView;

   public AvatarItem(Image2 headerImage, Image2 placeholder) {
      this.setLayout(new Layout2());
      this.thumbSize = new Size(120, 120);
      this.header = new Tooltip(this);
      this.imageView = new PaddedItem(this);
      this.headerImage = headerImage;
      this.placeholder = placeholder;
   }

   public final Size getImageSize() {
      return this.size;
   }

   public final int getWidth() {
      return this.size.getWidth();
   }

   public final int getHeight() {
      return this.size.getHeight();
   }

   /**
    * Orientation 1 and 3 set alignment and padding on both parts; any other value keeps their
    * current style but still installs the images and adds the components.
    */
   public final void applyLayout(int orientation) {
      if (orientation == 1) {
         PaddedItem image;
         (image = this.imageView).getStyle().setAlign(1);
         image.getStyle().setPadding(8, 2, 0, 10);
         Tooltip top;
         (top = this.header).getStyle().setAlign(1);
         top.getStyle().setPadding(8, 2, 0, 10);
      } else if (orientation == 3) {
         PaddedItem image;
         (image = this.imageView).getStyle().setAlign(3);
         image.getStyle().setPadding(10, 4, 10, 0);
         Tooltip top;
         (top = this.header).getStyle().setAlign(3);
         top.getStyle().setPadding(10, 4, 10, 0);
      }

      this.header.setBackgroundImage(this.headerImage);
      this.imageView.setImage(this.placeholder);
      this.header.setText((String)null);
      this.add((Object)"North", (Component)this.header);
      this.add((Object)"South", (Component)this.footer);
      this.add((Object)"Center", (Component)this.imageView);
   }

   private void setCenterImage(Image2 image) {
      this.imageView.setImage(image);
   }

   private void setNorthImage(Image2 image) {
      this.header.setIcon(image);
   }

   public final void onResult(String url, Image2 image) {
      Image2 cached;
      // The repaint happens only when the image is non-null, the list is known and the cache now
      // holds an entry at the thumbnail size, so the next paintItem finds it through getCached.
      if (image != null && this.listView != null && (cached = ImageCache.getInstance().getCached(url, this.thumbSize.getWidth(), 120)) != null) {
         this.listView.repaint();
      }

   }

   public final void onFailure(String url) {
   }

   public final void onEvent(Colors2 listView) {
      this.listView = listView;
   }

   public final void paintItem(ChatMessage message, int index) {
      String url = message.getLinkAlt();
      // The alternate link gets a session_key query; without a session key the URL becomes empty.
      // Outgoing messages then switch to getUrl but keep the query.
      String query = "";
      if (!url.equals("")) {
         try {
            String sessionKey = Session2.getInstance().getStatus();
            query = query + "?session_key=" + UrlEncoder.encode(sessionKey);
         } catch (SessionKeyException e) {
            url = "";
         }
      }

      if (message.isOutgoing()) {
         url = message.getUrl();
      }

      Image2 image;
      // The pending flag is cleared before the load, so each flag starts at most one load;
      // otherwise only the cache is read and a miss shows the placeholder.
      if (this.listView != null && this.listView.getPendingLoads().isSet(index)) {
         this.listView.getPendingLoads().set(index, false);
         image = ImageCache.getInstance().load(url, query, this.thumbSize.getWidth(), 120, AppData.cacheFileDir, this);
      } else {
         image = ImageCache.getInstance().getCached(url, this.thumbSize.getWidth(), 120);
      }

      if (image != null) {
         this.setCenterImage(image.scale(this.thumbSize.getWidth(), this.thumbSize.getHeight()));
      } else {
         this.setCenterImage(this.placeholder);
      }

      // Incoming messages show no header text or icon.
      if (!message.isOutgoing()) {
         this.header.setText("");
         this.setNorthImage((Image2)null);
      } else {
         int state;
         // Outgoing states -29, -13, -11 and -27 show icon "30"; -28, -15 and -16 show an error
         // text (string 100 when the error code is -201, else 257) with icon "6"; -17 and -24 show
         // no icon but a top or bottom arrow; any other state shows icon "6".
         if ((state = message.getState()) != -29 && state != -13 && state != -11 && state != -27) {
            if (state == -28 || state == -15 || state == -16) {
               if (message.getErrorCode() == -201) {
                  this.header.setText(Strings.get(100));
               } else {
                  this.header.setText(Strings.get(257));
               }

               this.setNorthImage(Colors.getImage("6"));
            } else if (state != -17 && state != -24) {
               this.header.setText("");
               this.setNorthImage(Colors.getImage("6"));
            } else {
               this.header.setText("");
               this.setNorthImage((Image2)null);
            }
         } else {
            this.setNorthImage(Colors.getImage("30"));
            this.header.setText("");
         }

         if (message.isOutgoing()) {
            this.header.setTopArrow(state == -17);
            this.header.setBottomArrow(state == -24);
         }
      }

      this.header.setTitle(message.getTimeText());
      this.header.getPreferredWidth();
   }
}
