/*
 * Renders rows of a file list with one shared instance. getCellComponent sets the instance up from
 * each value: a String goes to the embedded centred label, a FileEntry sets title, style and
 * subtitle and returns this, and any other value gets the plain background widget. paint then
 * draws the title by style: 3 left-aligned, 4 centred, 0 and 2 on one line, and 1 on two lines.
 * getFocusTarget returns the background only after a FileEntry was rendered.
 */
package unnamed;

public final class IconTextItem extends Component implements ClickListener {
   private Widget background = null;
   private String title = "";
   private String subtitle = "";
   private int style = -1;
   /**
    * padding is the pixel budget for a title before it is shortened: the screen width less 10.
    */
   private int padding = AppData.screenWidth - 10;
   private Image2 iconA;
   private Image2 iconB;
   private int iconGap = 0;
   private CenteredLabel textField = new CenteredLabel(this, "");
   private boolean showBackground = true;

   public IconTextItem() {
      this.getStyle().setOpacity(0);
      this.background = new Widget();
      this.background.getStyle().setOpacity(255);
      this.background.getStyle().setBackground(7372177);
      this.iconA = Colors.loadImage("170");
      this.iconB = Colors.loadImage("171");
      // iconGap is iconA's width plus 5, so a 30-pixel icon gives 35. It is also used when style 2
      // draws iconB.
      this.iconGap = this.iconA.getWidth() + 10 - 5;
   }

   public final void paint(Graphics2 g) {
      int x = this.getX() + 5;
      int y = this.getY();
      g.setColor(16777215);
      g.setFont(Colors.font);
      int ytmp;
      int xtmp;
      // Styles outside 0 through 4 draw nothing.
      if(this.style != 4 && this.style != 3) {
         if(this.style != 2 && this.style != 0) {
            if(this.style == 1) {
               // Two text lines are centred as a block: a 60-pixel row with a 16-pixel font puts
               // the title 14 pixels below the top.
               ytmp = this.getY() + (this.getHeight() - (g.getFont().getHeight() << 1)) / 2;
               xtmp = x;
               if(this.style == 1 || this.style == 2) {
                  Image2 img = null;
                  if(this.style == 1) {
                     img = this.iconA;
                  } else if(this.style == 2) {
                     img = this.iconB;
                  }

                  if(img != null) {
                     // The icon is centred vertically, and the text starts after the icon's width
                     // plus 5.
                     g.drawImage(img, xtmp, this.getY() + (this.getHeight() - img.getHeight()) / 2);
                     xtmp += img.getWidth() + 5;
                  }
               }

               if(this.title != null) {
                  g.drawString(this.title, xtmp, ytmp);
                  ytmp += g.getFont().getHeight();
               }

               // The second line holds the size text that getCellComponent sets for style 1, and
               // is drawn only when it is not empty.
               if(this.subtitle != null && !"".equals(this.subtitle)) {
                  g.drawString(this.subtitle, xtmp, ytmp);
               }
            }
         } else {
            // Style 0 draws only the title, centred vertically. Style 2 draws iconB to its left
            // first.
            ytmp = this.getY() + (this.getHeight() - g.getFont().getHeight()) / 2;
            xtmp = x;
            if(this.style == 1 || this.style == 2) {
               Image2 img = null;
               if(this.style == 1) {
                  img = this.iconA;
               } else if(this.style == 2) {
                  img = this.iconB;
               }

               if(img != null) {
                  g.drawImage(img, xtmp, this.getY() + (this.getHeight() - img.getHeight()) / 2);
                  xtmp += img.getWidth() + 5;
               }
            }

            if(this.title != null) {
               g.drawString(this.title, xtmp, ytmp);
            }
         }
      } else if(this.title != null) {
         // Styles 3 and 4 draw one vertically centred line. Style 4 also centres it horizontally:
         // a 200-wide row and an 80-wide title start at x + 60.
         y = y + (this.getHeight() - g.getFont().getHeight()) / 2;
         if(this.style == 3) {
            g.drawString(this.title, x, y);
         } else {
            g.drawString(this.title, x + (this.getWidth() - g.getFont().stringWidth(this.title)) / 2, y);
         }
      }

   }

   public final Component getCellComponent(Colors2 source, Object obj, int width, boolean hint) {
      if(!(obj instanceof String) && !(obj instanceof FileEntry)) {
         return this.background;
      } else if(obj instanceof String) {
         String text = obj.toString();
         // Clearing showBackground makes getFocusTarget return null for text rows.
         this.showBackground = false;
         this.textField.setText(text);
         return this.textField;
      } else {
         this.showBackground = true;
         FileEntry item = (FileEntry)obj;
         this.title = item.getName();
         this.style = item.getType();
         if(this.style != 4 && this.style != 3) {
            if(this.title != null) {
               int max = this.padding;
               // A trailing "/" is dropped before measuring, so "docs/" shows as "docs".
               if(this.title.endsWith("/")) {
                  this.title = this.title.substring(0, this.title.length() - 1);
               }

               // Names too wide for the row are shortened while keeping their extension.
               if(Colors.font.stringWidth(this.title) > max && this.title.indexOf(".") != -1) {
                  if(this.style == 1 || this.style == 2) {
                     // Rows with an icon lose iconGap plus 5 more from the budget. With padding
                     // 230 and a 30-pixel icon, max becomes 230 - 40 = 190.
                     max -= this.iconGap + 5;
                  }

                  String ext;
                  if((ext = StreamUtil.getExtension(this.title, "").toLowerCase()) != null) {
                     String name = this.title;
                     int dot;
                     String base;
                     // 46 is the character '.'. base is the text before the last dot, or empty
                     // when there is no dot or the dot is the last character.
                     if((dot = name.lastIndexOf(46)) >= 0 && dot < name.length() - 1) {
                        base = "" + name.substring(0, dot);
                     } else {
                        base = "";
                     }

                     this.title = base;
                     // The base is cut to one wrapped line no wider than max less the extension
                     // width less 10, then the extension is appended. With max 190 and a 30-pixel
                     // extension, the base gets 150 pixels.
                     this.title = TextWrapper.wrap(this.title, max - Colors.font.stringWidth(ext) - 10, 1, Colors.font, true)[0] + ext;
                  }
               }
            }

            // File rows are 65 high. Styles 0 and 2 have an empty subtitle, and the other styles
            // show the size as text.
            this.setHeight(65);
            this.setMinHeight(65);
            if(this.style == 0 || this.style == 2) {
               this.subtitle = "";
            } else {
               this.subtitle = String.valueOf(item.getSize()).trim();
            }
         } else {
            // Styles 3 and 4 are two font heights tall and have a null subtitle, which paint does
            // not use.
            this.setHeight(Colors.font.getHeight() << 1);
            this.setMinHeight(Colors.font.getHeight() << 1);
            this.subtitle = null;
         }

         return this;
      }
   }

   public final Component getFocusTarget() {
      return this.showBackground?this.background:null;
   }
}
