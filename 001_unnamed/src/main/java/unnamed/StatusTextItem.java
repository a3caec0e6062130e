/*
 * A read-only, wrapping text item that keeps its text as wrapped lines. setText wraps at the
 * current widget width and stores the lines, getLineCount reports how many there are, and
 * setStatus stores a code and for -1 or -2 shows a fixed string. The constructor sets margin,
 * padding and border to 1 with the background color and no border, spacing or indent.
 */
package unnamed;

public final class StatusTextItem extends TextArea {

   private int status;

   String[] lines2;

   public final int getStatus() {
      return status;
   }

   public final void setStatus(int lStatus) {

      status = lStatus;
      // Any other status value keeps the current lines.
      if (lStatus == -1) {
         setText(Strings.get( 125));
      } else if (lStatus == -2) {
         setText(Strings.get( 184));
      }
   }

   /**
    * Lấy số dòng hiển thị.
    */
   public final int getLineCount() {
      // Zero before the first setText.
      if (lines2 != null) {
         return lines2.length;
      } else {
         return 0;
      }
   }

   public final void setText(String text) {

      lines2 =TextWrapper.wrap(text, getWidth(), -1, Colors.defaultFont, false); 
  
   }

   public StatusTextItem(RecorderScreen lRef) {

      lines2 = null;
      setEditable(false);
      setWrapping(true);

      Style bn = getMargin();
      bn.setMargins(1);
      bn = getPadding();
      bn.setMargins(1);
      bn = getBorder();
      bn.setMargins(1);
      getMargin().setColor(Colors.BACKGROUND);
      getPadding().setColor(Colors.BACKGROUND);
      getBorder().setColor(Colors.BACKGROUND);
      getMargin().setBorder((Border) null);
      getPadding().setBorder((Border) null);
      getBorder().setBorder((Border) null);
      getMargin().setSpacing(0);
      getPadding().setSpacing(0);
      getBorder().setSpacing(0);
      getMargin().setIndent(0);
      getPadding().setIndent(0);
      getBorder().setIndent(0);
   }
}
