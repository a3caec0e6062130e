/*
 * Collects the MenuEntry items of one line and keeps running measures. maxWidth holds the largest
 * font height, or 34 for type -3 entries. totalWidth is the plain sum of widths, while width
 * lowers some type -3 entries by 2. marked records whether any -3 entry is present. removeLast
 * reverses the add of the last entry.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class TextLineBuffer {
   private boolean marked = false;
   private int maxWidth = 0;
   private int totalWidth = 0;
   private int width = 0;
   private Vector lines = new Vector();
   private boolean lastBlank = false;

   public final void add(MenuEntry line) {
      if(line != null) {
         // Only the first entry, and only one that is not type -3, has its text run through
         // ErrorText.format.
         if(this.lines.isEmpty() && line.getType() != -3) {
            line.setText(ErrorText.format(line.getText()));
         }

         this.lines.addElement(line);
         int w = line.getWidth();
         if(line.getType() != -3) {
            this.maxWidth = Math.max(this.maxWidth, line.getFont().getHeight());
            this.lastBlank = false;
            this.width += w;
         } else {
            this.maxWidth = Math.max(this.maxWidth, 34);
            int margin = 0;
            // A type -3 entry that is first, or that directly follows another -3 entry, adds 2
            // less to width: two -3 entries of width 20 add 18 each.
            if(this.lines.size() == 1 || this.lastBlank) {
               margin = 2;
            }

            this.marked |= true;
            this.lastBlank = true;
            this.width += w - margin;
         }

         this.totalWidth += w;
      }

   }

   public final MenuEntry getLine(int index) {
      return (MenuEntry)this.lines.elementAt(index);
   }

   public final void removeLast() {
      int index;
      if((index = this.lines.size()) <= 0) {
         return;
      }

      MenuEntry line = this.getLine(index - 1);
      int w = line.getWidth();
      this.totalWidth -= w;
      this.lines.removeElementAt(index - 1);
      // lastBlank is worked out again from the new last entry, so the next add uses the right
      // margin.
      this.lastBlank = index > 1 && this.getLine(index - 2).getType() == -3;
      // This repeats the margin rule from add, so width goes back to its value before that add.
      if(line.getType() == -3 && (index == 1 || this.lastBlank)) {
         w -= 2;
      }

      // marked is rebuilt by scanning every entry, since other -3 entries may remain.
      this.marked = false;
      for(int i = 0; i < this.lines.size(); ++i) {
         this.marked |= this.getLine(i).getType() == -3;
      }

      this.width -= w;
      // width is kept from going below 0.
      if(this.width < 0) {
         this.width = 0;
      }

   }

   public final int size() {
      return this.lines.size();
   }

   public final boolean hasMarker() {
      return this.marked;
   }

   public final int getMaxWidth() {
      return this.maxWidth;
   }

   final int getTotalWidth() {
      return this.totalWidth;
   }

   public final int getWidth() {
      // The result is a further 2 less whenever any -3 entry is present.
      return this.width - (this.marked?2:0);
   }

   /**
    * Returns true only if every entry is type -1 with whitespace-only text; an empty buffer also
    * returns true.
    */
   public final boolean isBlank() {
      Enumeration e = this.lines.elements();

      while(e.hasMoreElements()) {
         MenuEntry line;
         if((line = (MenuEntry)e.nextElement()).getType() != -1) {
            return false;
         }

         String text;
         if((text = line.getText()).trim().length() > 0) {
            return false;
         }
      }

      return true;
   }

   public final boolean isEmpty() {
      return this.lines.isEmpty();
   }
}
