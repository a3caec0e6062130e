package unnamed;

import java.util.Vector;

public final class FeedEntry {
   private String content;
   private TextWrapper view;
   private String author;
   /**
    * 0 when no link matched, 1 for a Photo link and 2 for a Comment link; when several parts
    * match, the last one wins.
    */
   private int type;
   private long targetId;
   private long ownerId;
   private String extra;

   public FeedEntry() {
      this.content = "";
      this.author = "";
   }

   public FeedEntry(String content, int kind, String author, String extra) {
      this.content = content;
      this.author = author;
      this.extra = extra;
      FeedEntry entry = this;
      if(this.content != null) {
         entry.parseContent(entry.content);
         // Wrap width is the screen width less 65 pixels.
         entry.view = new TextWrapper(entry.content, AppData.screenWidth - 10 - 5 - 50, Colors.regularFont, 16777215, Colors.regularFont, 893926);
      }

   }

   private void parseContent(String text) {
      if(text == null) {
         return;
      }

      int length = text.length();
      Vector parts = new Vector();
      StringBuffer buffer = new StringBuffer();
      boolean inTag = false;

      for(int index = 0; index < length; ++index) {
         char current;
         // Char 60 is '<': any text gathered so far is stored as its own part, and a tag begins.
         if((current = text.charAt(index)) == 60) {
            inTag = true;
            if(buffer.length() > 0) {
               parts.addElement(buffer.toString().trim());
               buffer.delete(0, buffer.length());
            }
         }

         buffer.append(current);
         // On '>' (62) the tag is stored as one part. inTag is never reset, so after the first '<'
         // every '>' ends a part. Text after the last '>' is not stored as a part.
         if(inTag && current == 62) {
            parts.addElement(buffer.toString().trim());
            buffer.delete(0, buffer.length());
         }
      }

      for(int index = 0; index < parts.size(); ++index) {
         String part;
         // Profile links and closing anchor tags are skipped.
         if((part = parts.elementAt(index).toString().trim()).indexOf("zm://Profile") == -1 && !part.equals("</a>")) {
            int commentIndex;
            if((commentIndex = part.indexOf("zm://Comment")) != -1) {
               this.type = 2;
               int quoteIndex;
               if((quoteIndex = part.lastIndexOf(34)) != -1) {
                  part = part.substring(commentIndex + "zm://Comment".length() + 1, quoteIndex);
               }

               String[] ids;
               // Comment links need at least three segments. A parse failure stops at the failing
               // segment and keeps any id already set.
               if((ids = ErrorText.split(part, "/")) != null && ids.length > 2) {
                  try {
                     this.ownerId = Long.parseLong(ids[0]);
                     this.targetId = Long.parseLong(ids[1]);
                  } catch (NumberFormatException e) {
                     ;
                  }
               }
            } else {
               int photoIndex;
               if((photoIndex = part.indexOf("zm://Photo")) != -1) {
                  this.type = 1;
                  int quoteIndex;
                  if((quoteIndex = part.lastIndexOf(34)) != -1) {
                     part = part.substring(photoIndex + "zm://Photo".length() + 1, quoteIndex);
                  }

                  String[] ids;
                  if((ids = ErrorText.split(part, "/")) != null && ids.length > 1) {
                     try {
                        this.ownerId = Long.parseLong(ids[0]);
                        this.targetId = Long.parseLong(ids[1]);
                     } catch (NumberFormatException e) {
                        ;
                     }
                  }
               }
            }
         }
      }

   }

   public final TextWrapper getView() {
      return this.view;
   }

   public final String getAuthor() {
      return this.author;
   }

   public final int getType() {
      return this.type;
   }

   public final long getTargetId() {
      return this.targetId;
   }

   public final long getOwnerId() {
      return this.ownerId;
   }

   public final String getExtra() {
      return this.extra;
   }
}
