/*
 * Single-line text entry box for a phone keypad canvas. It keeps the full text, a visible window
 * of it from viewStart to viewEnd, and a cursor, and paints them into an off-screen image that
 * paint copies beside or below the title. Digit keys go through multi-tap rows: pressing the same
 * key again replaces the last inserted character, and a DelayedTask holding this Runnable ends the
 * pending letter through commitPending. Ending a letter, or pressing '*' in the fourth method,
 * calls processWord. That splits out the word before the cursor and rewrites it with characters
 * from the parent app's unicodeTable (Dictionary.footer), according to methodIndex. keyPressed, keyDown and keyUp
 * share the shift, caps and case flags, and in password mode every edit is mirrored into a buffer
 * of '*' characters.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * run exists for the multi-tap timer; parent, font, colours, x, y, width, height, focused and
 * spacing (the item index it repaints by) are inherited.
 */
public final class WordField extends Widget implements Runnable
{
   /**
    * Indexes caseLabels, 0 to 4. keyUp adds 3 to modes 0 and 1 while shift is on, so 0 ("abc")
    * shows as 3 ("Abc") and 1 shows as 4, and it subtracts 3 again when shift ends. keyDown sets
    * 0, 1 or 2 directly.
    */
   private byte caseMode = 0;

   /**
    * Entries 3 and 4 are the shift-on variants of entries 0 and 1, three places further on.
    */
   private static final String[] caseLabels = {"abc","ABC","123","Abc","aBC"};

   /**
    * Indexed by methodIndex; entry 0 is empty, so no method label shows when tone processing is
    * off.
    */
   private static final String[] methodNames = {"","VNI","TELEX","NOKIA"};

   /**
    * Row n holds the letters for digit key n and ends with the digit itself, so repeated presses
    * reach the numeral before wrapping; rows 10 and 11 hold '*' and '#'.
    */
   private static final String[] multiTapKeys = {" 0",".,'!1?\"-()@/:_;+&%*=<>£$¥¤[]{}\\~^¡¿§#|","abc2","def3","ghi4","jkl5","mno6","pqrs7","tuv8","wxyz9","*","#"};

   /**
    * Same row layout and row lengths as multiTapKeys, so a tapIndex wrapped against multiTapKeys
    * is valid here too.
    */
   private static final String[] upperMultiTapKeys =
   {
      " 0",".,'!1?\"-()@/:_;+&%*=<>£$¥¤[]{}\\~^¡¿§#|","ABC2","DEF3","GHI4","JKL5","MNO6",
      "PQRS7","TUV8","WXYZ9","*","#"
   };

   /**
    * Used instead of the plain rows when methodIndex is 3. The constructor overwrites each '@' in
    * rows 2, 3, 6 and 8 with a charTable character. The arrays are static, so only the first
    * construction finds a '@' to replace and later instances keep those characters. Row 1 keeps
    * its '@' as a literal.
    */
   private static final String[] lowerAccentKeys =
   {" 0",".,'!1?\"-()@/:_;+&%*=<>£$¥¤[]{}\\~^¡¿§#|","a@âbc2","d@eêf3","ghi4","jkl5","mnoô@6","pqrs7","tu@v8","wxyz9","*","#"};

   /**
    * Uppercase partner of lowerAccentKeys with equal row lengths. Its placeholders are filled from
    * entries exactly 74 places after the lowercase ones, the same lower/upper offset the tone
    * routines use.
    */
   private static final String[] upperAccentKeys =
   {" 0",".,'!1?\"-()@/:_;+&%*=<>£$¥¤[]{}\\~^¡¿§#|","A@ÂBC2","D@EÊF3","GHI4","JKL5","MNOÔ@6","PQRS7","TU@V8","WXYZ9","*","#"};

   /**
    * Equals 12; handleMultiTap rejects key indexes above it.
    */
   private static final int multiTapKeyCount = multiTapKeys.length;

   /**
    * Sized width - labelWidth by height - labelHeight, so it must be recreated whenever labelWidth
    * changes, as setTitle does.
    */
   private Graphics bufferGraphics;

   private Image buffer;

   /**
    * maskText creates maskedText only in password mode (inputType 1). backspace and insertChar
    * edit it alongside text, and fitView, moveCursor, backspace and insertChar measure it instead
    * of text in that mode.
    */
   private StringBuffer text = null, maskedText = null;

   private String title = null;

   /**
    * With labelShown the title sits left of the box and labelWidth is its width plus padding.
    * Otherwise the title sits above and labelHeight is the extra height. Whichever is unused stays
    * 0.
    */
   private int labelHeight = 0, labelWidth = 0;

   private boolean labelShown = false;

   // 0=text, 1=password, 2=numeric
   private byte inputType = 0;

   // 0=default, 1=lowercase only, 2=uppercase only
   private byte tableSet = 0;

   /**
    * lowerCase chooses lower or upper rows in tableChar; capsLocked makes keyPressed insert digit
    * keys literally instead of multi-tapping.
    */
   private boolean lowerCase = true, capsLocked;

   /**
    * -1 means no limit. Once text.length() reaches a non-negative value, keyPressed ignores
    * character keys and keyUp does nothing.
    */
   public int maxLength = -1;

   /**
    * keyDown sets keyHandled; the next keyUp clears it and returns, and keyDown ignores further
    * calls until then. multiTapActive is true from the first tap until commitPending and hides the
    * cursor in paint meanwhile.
    */
   private boolean keyHandled, multiTapActive;

   /**
    * cursorPos is an index into text, viewStart and viewEnd bound the drawn slice (end exclusive),
    * and cursorPixelX is the pixel width from viewStart to the cursor.
    */
   private int cursorPixelX, cursorPos, viewStart, viewEnd;

   /**
    * Cancelled and replaced on each tap, so only the latest press's timer remains.
    */
   private DelayedTask multiTapTimer;

   /**
    * lastKey is the row of the letter still being cycled, -1 when none; tapIndex is its column in
    * that row.
    */
   private int lastKey = -1, tapIndex;

   /**
    * '#' in keyPressed toggles shiftOn. The next new key flips lowerCase for that letter and sets
    * pendingFlip. The following new key or commit flips lowerCase and shiftOn back, so shift
    * covers a single letter.
    */
   private boolean pendingFlip, shiftOn;

   /**
    * charTable is the app's unicodeTable (Dictionary.footer) minus any leading byte-order mark; prefix, word and
    * suffix are filled by splitWord and joined back by the tone routines.
    */
   private String charTable, prefix, word, suffix;

   /**
    * The tone key taken by splitWord. The tone routines reset it to '\0' when they consume it,
    * which tells the rebuild step to drop it from the text.
    */
   private char toneKey = '\0';

   /**
    * matchIndex is a result code from the three tone routines: -1 for no match, otherwise a
    * position each caller compares with a threshold to decide whether the key was consumed.
    * spaceIndex is the last space before the cursor, or -1.
    */
   private int matchIndex = -1, spaceIndex;

   /**
    * Starts at 1; keyDown cycles it through 0 to 3 and processWord picks the tone routine from it.
    */
   public int methodIndex = 1;

   /**
    * The parent's app.uniConvert.footer must hold at least 131 characters after any leading
    * mark, since the accent setup reads index 130.
    */
   public WordField(BaseCanvas parent, String title, String initialText, int x, int y, byte inputType, boolean focused, boolean labelShown)
   {
      this.parent = parent;
      this.inputType = inputType;

      // caseMode starts equal to inputType, so a password box shows "ABC"; paint never draws the
      // label for numeric input.
      this.caseMode = inputType;
      this.text = new StringBuffer(initialText == null ? "" : initialText);
      this.title = title;
      this.focused = focused;
      this.x = x;
      this.y = y;
      // Keeps a width or height already set, otherwise takes the full display width and the font
      // height plus 6.
      width = (width != 0 ? width : ((Displayable)parent).getWidth());
      height = (height != 0 ? height : font.getHeight() + 6);

      // labelShown is assigned and tested at once. When the title goes above the box, labelHeight
      // is the box height minus 3 and the total grows by it: a font 14 pixels high gives height
      // 20, labelHeight 17, total 37.
      if ((this.labelShown = labelShown))
      {
         labelWidth = (font.stringWidth(this.title) + 2*paddingX);
      }
      else
      {
         this.labelHeight = height - 3;
         this.height += labelHeight;
      }

      this.cursorPixelX = this.viewEnd = this.viewStart = cursorPos = 0;

      if (inputType == 1)
      {
         // The mask must exist before fitView, which reads maskedText in password mode.
         maskText();
      }

      // Puts the cursor at the end of the initial text and scrolls so the tail is visible.
      fitView();
      // Created only after labelWidth and labelHeight are final, since they fix its size.
      this.buffer = Image.createImage(width - labelWidth, height - labelHeight);
      this.bufferGraphics = buffer.getGraphics();
      parent.markDirty(spacing);

      charTable = parent.app.uniConvert.footer;

      // Dropping a leading U+FEFF makes index 0 the first real entry; every numeric index into
      // charTable depends on this.
      if (charTable.charAt(0) == '\uFEFF')
      {
         charTable = charTable.substring(1);
      }

      // Runs on every construction, but only changes the rows while they still contain '@'.
      lowerAccentKeys[2] = lowerAccentKeys[2].replace('@',charTable.charAt(14));
      upperAccentKeys[2] = upperAccentKeys[2].replace('@',charTable.charAt(88));
      lowerAccentKeys[3] = lowerAccentKeys[3].replace('@',charTable.charAt(1));
      upperAccentKeys[3] = upperAccentKeys[3].replace('@',charTable.charAt(75));
      lowerAccentKeys[6] = lowerAccentKeys[6].replace('@',charTable.charAt(44));
      upperAccentKeys[6] = upperAccentKeys[6].replace('@',charTable.charAt(118));
      lowerAccentKeys[8] = lowerAccentKeys[8].replace('@',charTable.charAt(56));
      upperAccentKeys[8] = upperAccentKeys[8].replace('@',charTable.charAt(130));
   }

   /**
    * Only a side label depends on the title's width; a label above gets its height from the font,
    * so nothing is resized then. The buffer is rebuilt because its width is width - labelWidth.
    */
   public final void setTitle(String title)
   {
      this.title = title;

      if (labelShown)
      {
         this.labelWidth = (font.stringWidth(this.title) + 2*paddingX);
         this.buffer = null;
         this.buffer = Image.createImage(width - labelWidth, height - labelHeight);
         this.bufferGraphics = buffer.getGraphics();
      }
   }

   /**
    * Null becomes empty text; like the constructor, this rebuilds the mask and leaves the cursor
    * at the end.
    */
   public final void setText(String str)
   {
      this.text = new StringBuffer(str == null ? "" : str);
      this.cursorPixelX = this.viewEnd = this.viewStart = cursorPos = 0;

      if (inputType == 1)
      {
         maskText();
      }

      fitView();
      parent.markDirty(spacing);
   }

   /**
    * Returns the real characters even in password mode.
    */
   public final String getText()
   {
      return text.toString();
   }

   public final void setFocused(boolean focused)
   {
      this.focused = focused;
      parent.markDirty(spacing);
   }

   /**
    * Everything inside the box is drawn into buffer first, clipped to its size, then copied once
    * at x + labelWidth, y + labelHeight. The title, case label and method label are drawn directly
    * on g.
    */
   public final void paint(Graphics g)
   {
      g.setFont(font);
      bufferGraphics.setFont(font);
      bufferGraphics.setClip(0,0,width - labelWidth,height - labelHeight);
      bufferGraphics.setColor(bgColor);
      bufferGraphics.fillRect(2,3,bufferGraphics.getClipWidth() - 4,bufferGraphics.getClipHeight() - 5);
      bufferGraphics.setColor(fgColor);

      char[] chars = null;

      // Password mode draws maskedText, so a typed character shows only while maskedText still
      // holds it unmasked.
      if (inputType == 1)
      {
         chars = maskedText.toString().toCharArray();
      }
      else
      {
         chars = text.toString().toCharArray();
      }

      if (chars != null)
      {
         // Centres the text vertically in the box part, below any label.
         int textY = (height - labelHeight - font.getHeight())/2;

         // Only the window viewStart..viewEnd is drawn, starting 4 pixels in.
         bufferGraphics.drawChars(chars,viewStart,viewEnd - viewStart,4,textY,Graphics.LEFT|Graphics.TOP);
      }

      if (focused && !multiTapActive)
      {
         bufferGraphics.setColor(parent.focusColor);
         // Recomputed from the drawn text on every paint, replacing the running value kept by the
         // edit methods; the cursor is a two-pixel bar 3 pixels right of that width.
         this.cursorPixelX = font.substringWidth((inputType == 1 ? maskedText : text).toString(),viewStart,cursorPos - viewStart);
         bufferGraphics.fillRect(cursorPixelX + 3,4,2,font.getBaselinePosition() + 2);
      }

      bufferGraphics.setColor(parent.disabledColor);
      bufferGraphics.drawRect(1,1,bufferGraphics.getClipWidth() - 3,bufferGraphics.getClipHeight() - 3);

      g.drawImage(buffer,x + labelWidth,y + labelHeight,0);

      // Clears the strip above the box; when labelShown it has zero height.
      g.setColor(parent.backgroundColor);
      g.fillRect(x,y,width,labelHeight);

      g.setColor(fgColor);
      g.drawString(title,x + paddingX,y + paddingY,Graphics.LEFT|Graphics.TOP);

      // These labels are drawn only when the title sits above the box. The method name goes left
      // of the case label, separated by four paddings.
      if (inputType != 2 && !labelShown)
      {
         g.setColor(parent.disabledColor);
         g.drawString(caseLabels[caseMode],x + width - paddingX,y + paddingY,Graphics.RIGHT|Graphics.TOP);
         g.setColor(parent.shadowColor);
         g.drawString(methodNames[methodIndex],x + width - 4*paddingX - font.stringWidth(caseLabels[caseMode]),y + paddingY,Graphics.RIGHT|Graphics.TOP);
      }

      // The outer frame shows focus by colour.
      if (focused)
      {
         g.setColor(parent.focusColor);
      }
      else
      {
         g.setColor(parent.backgroundColor);
      }

      g.drawRect(x,y,width - 1,height - 1);
   }

   /**
    * Builds one '*' per character of text, discarding whatever maskedText held.
    */
   private void maskText()
   {
      maskedText = new StringBuffer();
      for (int index = 0; index < text.length(); index++)
      {
         maskedText.append('*');
      }
   }

   /**
    * Puts the cursor and the window end after the last character, then drops characters from the
    * left until the slice plus a 3-pixel margin fits width - 5. Example: with width 100, a
    * 120-pixel text loses left characters until the slice is at most 92 pixels. Empty text skips
    * the loop.
    */
   private void fitView()
   {
      StringBuffer localText = null;

      if (inputType == 1)
      {
         localText = maskedText;
      }
      else
      {
         localText = text;
      }

      this.viewStart = 0;
      this.viewEnd = cursorPos = localText.length();

      int stringWidth = font.stringWidth(localText.toString());

      while (stringWidth + 3 > width - 5)
      {
         stringWidth = font.substringWidth(localText.toString(),++viewStart,viewEnd - viewStart);
      }

      // The window ends at the cursor, so the slice width is the cursor offset.
      this.cursorPixelX = stringWidth;
   }

   /**
    * direction +1 moves right, -1 left, 0 does nothing. Inside the window only cursorPixelX
    * changes, by one character width. At an edge the window slides one character and is re-fitted
    * until the slice fits.
    */
   private void moveCursor(int direction)
   {
      StringBuffer localText = null;

      if (inputType == 1)
      {
         localText = maskedText;
      }
      else
      {
         localText = text;
      }

      if (direction > 0)
      {
         if (cursorPos < viewEnd)
         {
            // Adds the width of the character being stepped over before advancing, then moves the
            // window start right while the offset overflows.
            cursorPixelX += font.charWidth(localText.charAt(cursorPos));
            cursorPos += direction;

            while (cursorPixelX + 3 > width - 5)
            {
               viewStart += direction;
               cursorPixelX = font.substringWidth(localText.toString(),viewStart,viewEnd - viewStart);
            }
         }
         else if (cursorPos == viewEnd && cursorPos < localText.length() && cursorPixelX <= width - 5)
         {
            // At the window end with hidden text to the right, the window end grows by one and
            // characters fall off the left until it fits, leaving the cursor at the window end.
            cursorPos += direction;
            viewEnd += direction;
            int substringWidth = font.substringWidth(localText.toString(),viewStart,viewEnd - viewStart);

            while (substringWidth + 3 > width - 5)
            {
               viewStart += direction;
               substringWidth = font.substringWidth(localText.toString(),viewStart,viewEnd - viewStart);
            }
            this.cursorPixelX = substringWidth;
         }
      }
      else if (direction < 0)
      {
         if (cursorPos > viewStart)
         {
            // Steps left first, so the subtracted width is that of the character now right of the
            // cursor.
            cursorPos += direction;
            cursorPixelX -= font.charWidth(localText.charAt(cursorPos));
         }
         else if (cursorPos == viewStart && cursorPos > 0 && cursorPixelX == 0)
         {
            // At the left edge with text hidden before it, the window starts one earlier and the
            // cursor sits at offset 0. The right end is then trimmed until the slice fits.
            cursorPos += direction;
            viewStart += direction;
            cursorPixelX = 0;

            int substringWidth = font.substringWidth(localText.toString(),viewStart,viewEnd - viewStart);

            while (substringWidth + 3 > width - 5)
            {
               viewEnd += direction;
               substringWidth = font.substringWidth(localText.toString(),viewStart,viewEnd - viewStart);
            }
         }
      }
   }

   /**
    * Deletes everything before the cursor and shifts the window end back by the count removed.
    * Example: text "hello world" with cursor 6 and viewEnd 11 leaves "world" with viewEnd 5 and
    * cursor 0.
    */
   public final void clearBeforeCursor()
   {
      if (text.length() > 0)
      {
         if (inputType == 1)
         {
            maskedText.delete(0,cursorPos);
         }
         text.delete(0,cursorPos);
         viewEnd -= cursorPos;
         cursorPixelX = viewStart = cursorPos = 0;
         parent.markDirty(spacing);
         parent.onKeyAction(-1);
      }
   }

   /**
    * Removes the character before the cursor from text and, in password mode, from maskedText,
    * then repairs the window. At cursor 0 it returns at once without a redraw.
    */
   private void backspace()
   {
      StringBuffer localText = null;

      if (inputType == 1)
      {
         localText = maskedText;
      }
      else
      {
         localText = text;
      }

      if (viewStart >= 0)
      {
         if (cursorPos == 0)
         {
            return;
         }
         else if (cursorPos > viewStart)
         {
            // The width is read before the deletion, since the character is gone afterwards.
            cursorPixelX -= font.charWidth(localText.charAt(cursorPos - 1));

            if (inputType == 1)
            {
               maskedText.deleteCharAt(cursorPos - 1);
            }

            text.deleteCharAt(--cursorPos);

            // The window end may point past the shorter text, so it is clamped first and then
            // trimmed while the slice overflows.
            if (viewEnd > localText.length())
            {
               this.viewEnd = localText.length();
            }

            int substringWidth = font.substringWidth(localText.toString(),viewStart,viewEnd - viewStart);

            while (substringWidth + 3 > width - 5)
            {
               viewEnd--;
               substringWidth = font.substringWidth(localText.toString(),viewStart,viewEnd - viewStart);
            }
         }
         else
         {
            // Cursor at the window start: after deleting, the window jumps back up to 5 characters
            // so text before the cursor shows again. For example, viewStart 12 becomes 7 and
            // viewStart 4 becomes 0.
            if (inputType == 1)
            {
               maskedText.deleteCharAt(cursorPos - 1);
            }

            text.deleteCharAt(--cursorPos);

            if (viewStart > 5)
            {
               viewStart -= 5;
            }
            else
            {
               viewStart = 0;
            }

            // The cursor offset is recomputed from the new window start.
            cursorPixelX = font.substringWidth(localText.toString(),viewStart,cursorPos - viewStart);

            if (viewEnd > localText.length())
            {
               this.viewEnd = localText.length();
            }

            int substringWidth = font.substringWidth(localText.toString(),viewStart,viewEnd - viewStart);

            // The window end then moves left while the slice is too wide, or right while it is
            // narrower than the limit.
            if (substringWidth + 3 > width - 5)
            {
               while (substringWidth + 3 > width - 5)
               {
                  viewEnd--;
                  substringWidth = font.substringWidth(localText.toString(),viewStart,viewEnd - viewStart);
               }
            }
            else if (substringWidth + 3 < width - 5)
            {
               while (substringWidth + 3 < width - 5 && viewEnd < localText.length())
               {
                  viewEnd++;
                  substringWidth = font.substringWidth(localText.toString(),viewStart,viewEnd - viewStart);
               }
            }
         }
      }
      parent.markDirty(spacing);
   }

   /**
    * Inserts at the cursor and advances the cursor and the window end by one, then re-fits the
    * window. Used for multi-tap letters, literal keys and '#'.
    */
   public final void insertChar(char ch)
   {
      StringBuffer localText = null;

      if (inputType == 1)
      {
         localText = maskedText;
      }
      else
      {
         localText = text;
      }

      // The real character also goes into maskedText and stays visible there until maskAllChars
      // turns it into '*'.
      if (inputType == 1)
      {
         maskedText.insert(cursorPos,ch);
      }

      text.insert(cursorPos++,ch);
      viewEnd++;

      // Fast path: if the whole text fits, only the new character's width is added. This check has
      // no 3-pixel margin, unlike the ones below.
      int stringWidth = font.stringWidth(localText.toString());

      if (stringWidth < width - 5)
      {
         cursorPixelX += font.charWidth(ch);
         return;
      }

      int substringWidth = font.substringWidth(localText.toString(),viewStart,viewEnd - viewStart);

      // If the window now overflows and the cursor is inside it, the start stays and the end is
      // trimmed. If the cursor is at the end, the end stays and characters drop from the start, so
      // the insertion point remains visible.
      if (substringWidth + 3 > width - 5)
      {
         if (cursorPos < viewEnd)
         {
            while (substringWidth + 3 > width - 5)
            {
               viewEnd--;
               substringWidth = font.substringWidth(localText.toString(),viewStart,viewEnd - viewStart);
            }
            cursorPixelX = font.substringWidth(localText.toString(),viewStart,cursorPos - viewStart);
         }
         else if (cursorPos == viewEnd)
         {
            while (substringWidth + 3 > width - 5)
            {
               viewStart++;
               substringWidth = font.substringWidth(localText.toString(),viewStart,viewEnd - viewStart);
            }
            cursorPixelX = substringWidth;
         }
      }
      else
      {
         // The window still fits, so only the cursor offset is recomputed.
         cursorPixelX = font.substringWidth(localText.toString(),viewStart,cursorPos - viewStart);
      }
   }

   /**
    * Maps '0'-'9' to rows 0-9 and '#' to row 11. '*' and all other codes give -1, which
    * handleMultiTap treats as no pending key.
    */
   private int keyToIndex(int key)
   {
      if (key >= '0' && key <= '9')
      {
         return key - '0';
      }
      else if (key == '#')
      {
         return 11;
      }
      return -1;
   }

   /**
    * tableSet 1 or 2 forces lower or upper rows; otherwise lowerCase decides, and methodIndex 3
    * swaps in the accent rows. Callers pass a row from keyToIndex and a column already wrapped to
    * the row length.
    */
   private char tableChar(int row, int col)
   {
      switch (tableSet)
      {
         case 1:
         {
            if (methodIndex == 3)
            {
               return lowerAccentKeys[row].charAt(col);
            }
            return multiTapKeys[row].charAt(col);
         }

         case 2:
         {
            if (methodIndex == 3)
            {
               return upperAccentKeys[row].charAt(col);
            }
            return upperMultiTapKeys[row].charAt(col);
         }

         default:
         {
            if (methodIndex == 3)
            {
               if (lowerCase)
               {
                  return lowerAccentKeys[row].charAt(col);
               }
               return upperAccentKeys[row].charAt(col);
            }

            if (lowerCase)
            {
               return multiTapKeys[row].charAt(col);
            }
            return upperMultiTapKeys[row].charAt(col);
         }
      }
   }

   /**
    * Turns any real character left in maskedText into '*', normally the one just typed, then
    * recomputes the cursor offset on the masked text.
    */
   private void maskAllChars()
   {
      if (maskedText != null)
      {
         for (int index = 0; index < maskedText.length(); index++)
         {
            if (maskedText.charAt(index) != '*')
            {
               maskedText.setCharAt(index,'*');
            }
         }
      }

      cursorPixelX = font.substringWidth(maskedText.toString(),viewStart,cursorPos - viewStart);
   }

   /**
    * A new key ends the previous letter and inserts the first character of its row; the same key
    * again replaces the last character with the next one in the row. Example, lowercase with plain
    * rows: key 2 pressed three times gives 'a', then 'b', then 'c'. The fourth press gives '2' and
    * the fifth wraps to 'a'.
    */
   private void handleMultiTap(int keyIndex)
   {
      if (keyIndex < 0 || keyIndex > multiTapKeyCount)
      {
         lastKey = -1;
         return;
      }

      multiTapActive = true;

      if (keyIndex != lastKey)
      {
         tapIndex = 0;
         lastKey = keyIndex;

         if (inputType == 1)
         {
            maskAllChars();
         }

         // Undoes the flip left by the previous shifted letter before deciding on this one.
         if (pendingFlip)
         {
            lowerCase = !lowerCase;
            shiftOn = !shiftOn;
            pendingFlip = false;
         }

         // Shift flips the case for this letter only and drops a shifted case label (3 or 4) back
         // to its base.
         if (shiftOn)
         {
            lowerCase = !lowerCase;
            pendingFlip = true;
            if (caseMode > 2)
            {
               caseMode -= 3;
            }
            if (focused)
            {
               parent.markDirty(spacing);
            }
         }

         insertChar(tableChar(lastKey,tapIndex));
      }
      else
      {
         tapIndex++;
         // The previous candidate is deleted before the next is inserted, so the cursor ends up
         // where it was between taps.
         backspace();
         // Upper and lower rows have equal lengths, so one row's length serves for both cases.
         if (methodIndex == 3)
         {
            if (tapIndex >= lowerAccentKeys[lastKey].length())
            {
               tapIndex = 0;
            }
         }
         else
         {
            if (tapIndex >= multiTapKeys[lastKey].length())
            {
               tapIndex = 0;
            }
         }
         insertChar(tableChar(lastKey,tapIndex));
      }

      // Each tap cancels the previous timer and hands this object to a new one with a delay of
      // 820.
      if (multiTapTimer != null)
      {
         multiTapTimer.cancel();
         multiTapTimer = null;
      }
      multiTapTimer = new DelayedTask(this,820L);
   }

   /**
    * Inserts the key code as a character with no multi-tap; in password mode it is masked at once.
    */
   private void insertKey(int keyCode)
   {
      insertChar((char)keyCode);
      if (inputType == 1)
      {
         maskAllChars();
      }
   }

   /**
    * Non-negative codes are characters; of the negative codes, -8 deletes, -4 moves right and -3
    * moves left. An unfocused box ignores all keys.
    */
   public final void keyPressed(int keyCode)
   {
      if (!focused) return;

      if (keyCode >= 0)
      {
         // When the limit is reached every character key, including '#' and '*', is ignored, but
         // deletion and cursor keys still work.
         if (maxLength >= 0 && text.length() >= maxLength) return;

         int keyIndex = keyToIndex(keyCode);

         // Pressing '#' twice types a literal '#': the first press turns shift on, the second
         // inserts '#' and turns it off.
         if (keyCode == '#')
         {
            if (shiftOn)
            {
               insertChar((char)keyCode);
            }

            shiftOn = !shiftOn;
         }
         else if (keyCode == '*')
         {
            // '*' acts only in method 3, where it applies the tone cycle at once and starts a
            // shorter timer of 500.
            if (methodIndex == 3)
            {
               processWord();
               if (multiTapTimer != null)
               {
                  multiTapTimer.cancel();
                  multiTapTimer = null;
               }
               multiTapTimer = new DelayedTask(this,500L);
            }
         }
         else if (capsLocked)
         {
            // In caps lock, digit and other character keys are inserted literally.
            insertKey(keyCode);
         }
         else if (inputType == 0 || inputType == 1)
         {
            // Text and password boxes use multi-tap; numeric boxes insert the key itself.
            handleMultiTap(keyIndex);
         }
         else if (inputType == 2)
         {
            insertKey(keyCode);
         }

         parent.markDirty(spacing);
         return;
      }

      if (keyCode == -8)
      {
         // backspace requests its own redraw, so this branch returns early.
         backspace();
         parent.onKeyAction(-1);
         return;
      }

      switch (keyCode)
      {
         case -4:
         {
            moveCursor(1);
            parent.markDirty(spacing);
            break;
         }

         case -3:
         {
            moveCursor(-1);
            parent.markDirty(spacing);
            break;
         }
      }
   }

   /**
    * Only clears keyHandled once the limit is reached. Otherwise, unless keyDown just ran or a shifted
    * letter is pending, it syncs the case label with shiftOn: shift on turns 0 or 1 into 3 or 4,
    * and shift off turns 3 or 4 back.
    */
   public final void keyUp(int keyCode)
   {
      if (maxLength >= 0 && text.length() >= maxLength) { keyHandled = false; return; }

      if (keyHandled)
      {
         keyHandled = false;
         return;
      }

      if (!pendingFlip)
      {
         if (shiftOn)
         {
            if (caseMode < 2)
            {
               caseMode += 3;
            }
         }
         else
         {
            if (caseMode > 2)
            {
               caseMode -= 3;
               parent.onKeyAction(-1);
            }
         }
         parent.markDirty(spacing);
      }
   }

   /**
    * Acts at most once until the next keyUp clears keyHandled.
    */
   public final void keyDown(int keyCode)
   {
      if (keyHandled) return;

      keyHandled = true;

      // '#' cancels shift and cycles three states: lower to upper (caseMode 1), upper to caps lock
      // (caseMode 2), and caps lock back to lower (caseMode 0). onKeyAction receives the new
      // caseMode, then -1.
      if (keyCode == '#')
      {
         shiftOn = false;

         if (!capsLocked)
         {
            if (!lowerCase)
            {
               parent.onKeyAction(2);
               capsLocked = !capsLocked;
               caseMode = 2;
            }
            else
            {
               parent.onKeyAction(1);
               lowerCase = !lowerCase;
               caseMode = 1;
            }
         }
         else
         {
            parent.onKeyAction(0);
            lowerCase = !lowerCase;
            capsLocked = !capsLocked;
            caseMode = 0;
         }
         parent.markDirty(spacing);
         parent.onKeyAction(-1);
      }

      else if (keyCode == '*')
      {
         methodIndex = ((methodIndex + 1) % 4); // Cycle through input methods: "", VNI, TELEX, NOKIA
         ((BaseCanvas)parent).app.nInput = methodIndex;
         parent.onKeyAction(-1);
      }

      else if (keyCode >= '0' && keyCode <= '9')
      {
         // A digit here replaces the character before the cursor with the digit itself.
         backspace();
         insertKey(keyCode);
      }
   }

   /**
    * Ends a pending letter: masks it in password mode, undoes a one-letter shift, clears lastKey
    * and shows the cursor again. For methods 0 to 2 it then runs processWord, which calls
    * onKeyAction(-1) itself, so it returns to avoid a second call. Method 3 and the
    * nothing-pending case make that call here.
    */
   public final void commitPending()
   {
      if (lastKey != -1)
      {
         if (inputType == 1)
         {
            maskAllChars();
         }

         if (pendingFlip)
         {
            lowerCase = !lowerCase;
            shiftOn = !shiftOn;
            pendingFlip = false;
         }

         lastKey = -1;
         multiTapActive = false;

         if (methodIndex < 3)
         {
            processWord();
            return;
         }
      }
      parent.onKeyAction(-1);
   }

   /**
    * The multi-tap timer is given this object; running it ends the pending letter.
    */
   public final void run()
   {
      commitPending();
   }

   /**
    * Method 0 and password boxes skip the tone step but still redraw. A tone routine runs only when splitWord finds
    * a non-empty word.
    */
   private void processWord()
   {
      if (methodIndex > 0 && inputType != 1)
      {
         if (splitWord())
         {
            if (methodIndex == 1)
            {
               applyVniTone();
            }
            else if (methodIndex == 2)
            {
               applyTelexTone();
            }
            else if (methodIndex == 3)
            {
               applyNokiaTone();
            }
         }
      }

      if (focused)
      {
         parent.markDirty(spacing);
      }

      if (methodIndex < 3)
      {
         parent.onKeyAction(-1);
      }
   }

   /**
    * Splits text at the cursor into prefix (up to and including the last space before the cursor),
    * word and suffix (from the cursor on). Methods 1 and 2 treat the character just before the
    * cursor as the tone key and leave it out of word. Method 3 uses '*', which is never inserted,
    * so its word runs up to the cursor. Returns false at cursor 0 or when word is empty.
    */
   private boolean splitWord()
   {
      if (cursorPos < 1)
      {
         return false;
      }

      if (methodIndex == 3)
      {
         toneKey = '*';
      }
      else
      {
         toneKey = text.toString().charAt(cursorPos - 1);
      }

      // toneKey is '\0' only if that character itself is in the text.
      if (toneKey != '\0')
      {
         word = text.toString();

         if (methodIndex == 3)
         {
            suffix = word.substring(cursorPos);
            spaceIndex = word.lastIndexOf(' ',cursorPos - 1);
            if (spaceIndex < 0)
            {
               prefix = "";
               word = word.substring(0,cursorPos);
            }
            else
            {
               prefix = word.substring(0,spaceIndex + 1);
               if (spaceIndex + 1 < cursorPos)
               {
                  word = word.substring(spaceIndex + 1,cursorPos);
               }
               else
               {
                  word = "";
               }
            }
         }
         else
         {
            // Example for method 2: text "xin chao" with cursor 8 gives toneKey 'o', spaceIndex 3,
            // prefix "xin ", word "cha" and suffix "".
            suffix = word.substring(cursorPos);
            spaceIndex = word.lastIndexOf(' ',cursorPos - 1);
            if (spaceIndex < 0)
            {
               prefix = "";
               word = word.substring(0,cursorPos - 1);
            }
            else
            {
               prefix = word.substring(0,spaceIndex + 1);
               if (spaceIndex + 1 < cursorPos - 1)
               {
                  word = word.substring(spaceIndex + 1,cursorPos - 1);
               }
               else
               {
                  word = "";
               }
            }
         }

         // A tone key typed right after a space gives an empty word, so nothing is rewritten and
         // the key stays as typed.
         if (word.length() == 0)
         {
            return false;
         }
         return true;
      }
      return false;
   }

   /**
    * tones holds count source indexes followed by count replacements at the same offsets. The
    * rightmost character of input that matches a source in either case is replaced by its partner
    * in the same case (bias 1 adds 74). On equal positions the earlier source wins, since only a
    * strictly greater position replaces the match.
    */
   private String applyToneTable(String input, int[] tones, int count)
   {
      int maxPos = -1, bias = 0;

      matchIndex = -1;

      // Find the rightmost character of the word listed in the first half of tones
      for (int index = 0; index < count; index++)
      {
         // Lowercase form
         int pos;
         if ((pos = input.lastIndexOf(charTable.charAt(tones[index]))) > maxPos)
         {
            maxPos = pos;
            matchIndex = index;
            bias = 0;
         }
         // Uppercase form, 74 entries further in the table
         int accentPos;
         if ((accentPos = input.lastIndexOf(charTable.charAt(tones[index]+74))) > maxPos)
         {
            maxPos = accentPos;
            matchIndex = index;
            bias = 1;
         }
      }
      if (maxPos >= 0)
      {
         int tone = tones[matchIndex+count], pos;
         // Sometimes the preceding character is rewritten as well. That happens when it is entry
         // 50-61 (or its uppercase), the replacement lies in 38-49, no 'q' sits two places back,
         // and a word-final match does not have "th" as the two characters before the preceding
         // one. The preceding character then becomes entry 50, or 56 when the tone is 44 or more,
         // in the matched character's case.
         if (maxPos > 0 && ((pos = charTable.indexOf(input.charAt(maxPos-1))) >= 50 && pos <= 61 || pos >= 124 && pos <= 135)
            && (tone >= 44 && tone <= 49 || tone >= 38 && tone <= 43)
            && (maxPos <= 1 || input.charAt(maxPos-2) != 'q' && input.charAt(maxPos-2) != 'Q')
            && (maxPos <= 2 || maxPos != input.length()-1 || !input.substring(maxPos-3,maxPos-1).toLowerCase().equals("th")))
         {
            input = new StringBuffer().append(input.substring(0,maxPos-1)).append(charTable.charAt(50+(tone >= 44 ? 6 : 0)+bias*74))
                        .append(charTable.charAt(tone+bias*74)).append(input.substring(maxPos+1)).toString();
         }
         else
         {
            // Otherwise only the matched character is swapped.
            input = new StringBuffer().append(input.substring(0,maxPos)).append(charTable.charAt(tone+bias*74))
                        .append(input.substring(maxPos+1)).toString();
         }
      }

      return input;
   }

   /**
    * Treats entries 2 to 73 as twelve groups of six, with offset 0 untoned and offsets 1 to 5 the
    * tones, and uppercase 74 further on. It finds the rightmost grouped character and may move to
    * the preceding one by the placement rules. It then sets that character to the given tone 1 to
    * 5, or strips it for tone 0.
    */
   private String applyToneKey(String input, int tone)
   {
      int maxPos = -1, bias = 0, pos, rem, next = 0;

      matchIndex = -1;

      // Find the rightmost character of the word that is in the tone table
      for (int index = 2; index < 74; index++)
      {
         // Skip untoned characters when removing the tone
         if (tone == 0 && ((index-2)%6) == 0) continue;
         // Lowercase form
         if ((pos = input.lastIndexOf(charTable.charAt(index))) > maxPos)
         {
            maxPos = pos;
            matchIndex = index;
            bias = 0;
         }
         // Uppercase form, 74 entries further in the table
         if ((pos = input.lastIndexOf(charTable.charAt(index+74))) > maxPos)
         {
            maxPos = pos;
            matchIndex = index;
            bias = 1;
         }
      }

      // Found match
      if (maxPos >= 0)
      {
         if (tone > 0)
         {
            if (maxPos > 0)
            {
               // Placement rules: depending on the matched and the preceding character, the tone goes onto the preceding one
               pos = charTable.indexOf(input.charAt(maxPos-1));
               // Each branch checks the matched group, whether the match is the last character,
               // and the preceding character's group. When they fit, maxPos steps back and
               // matchIndex and bias take the preceding character's index and case.
               if (matchIndex >= 32 && matchIndex <= 61)
               {
                  if (pos >= 2 && pos <= 31 || pos >= 76 && pos <= 105)
                  {
                     matchIndex = (pos >= 76 ? pos-74 : pos);
                     bias = (pos >= 76 ? 1 : 0);
                     maxPos--;
                  }
               }
               else if (matchIndex >= 2 && matchIndex <= 19 && maxPos == input.length()-1)
               {
                  if (pos >= 32 && pos <= 61 || pos >= 106 && pos <= 135)
                  {
                     matchIndex = (pos >= 106 ? pos-74 : pos);
                     bias = (pos >= 106 ? 1 : 0);
                     maxPos--;
                  }
                  else if ((pos >= 62 && pos <= 67 || pos >= 136 && pos <= 141) && (maxPos <= 1 || input.charAt(maxPos-2) != 'g' && input.charAt(maxPos-2) != 'G'))
                  {
                     matchIndex = (pos >= 106 ? pos-74 : pos);
                     bias = (pos >= 106 ? 1 : 0);
                     maxPos--;
                  }
               }
               else if (matchIndex >= 20 && matchIndex <= 31 && maxPos == input.length()-1)
               {
                  if (pos >= 32 && pos <= 49 || pos >= 106 && pos <= 123)
                  {
                     matchIndex = (pos >= 106 ? pos-74 : pos);
                     bias = (pos >= 106 ? 1 : 0);
                     maxPos--;
                  }
               }
               else if (matchIndex >= 62 && matchIndex <= 73 && maxPos == input.length()-1)
               {
                  if (maxPos > 1 && input.charAt(maxPos-2) != 'q' && input.charAt(maxPos-2) != 'Q')
                  {
                     if (pos >= 2 && pos <= 19 || pos >= 76 && pos <= 93 || pos >= 50 && pos <= 61 || pos >= 124 && pos <= 135)
                     {
                        matchIndex = (pos >= 76 ? pos-74 : pos);
                        bias = (pos >= 76 ? 1 : 0);
                        maxPos--;
                     }
                  }
               }
            }

            // Calculate next tone in family
            if ((rem = (matchIndex-2)%6) == 0)
            {
               // Example: untoned index 8 with tone 2 becomes 10; index 9 (offset 1) with tone 3
               // becomes 9 - 1 + 3 = 11.
               next = matchIndex+tone;
            }
            else if (rem == tone)
            {
               // The same tone again strips the character back to offset 0 and sets matchIndex to
               // 0. Callers read that as not consumed, so the key letter stays in the text.
               next = matchIndex-rem;
               matchIndex = 0;
            }
            else
            {
               next = matchIndex-rem+tone;
            }
         }
         else
         {
            // Tone reduction to untoned mode
            if ((rem = (matchIndex-2)%6) == 0)
            {
               matchIndex = 0;
            }
            else
            {
               // Tone 0 sets a toned match back to offset 0 of its group.
               next = matchIndex-rem;
            }
         }

         // The character at maxPos is replaced, keeping the match's case.
         input = new StringBuffer().append(input.substring(0,maxPos)).append(charTable.charAt(next+bias*74))
                     .append(input.substring(maxPos+1)).toString();
      }
      return input;
   }

   /**
    * Looks only at the last character of the word. If it is a grouped entry, it moves to the next
    * offset in its group, offset 5 wrapping to 0, and keeps its case. Example: index 13 (offset 5)
    * becomes 8, and index 9 becomes 10. A character not in the table, or at entries 0 and 1 in
    * either case, leaves the word unchanged and matchIndex at -1.
    */
   private String applyNokiaRule(String input)
   {
      int rem, next, pos, bias = 0;

      matchIndex = -1;

      if ((pos = charTable.indexOf(input.charAt(input.length()-1))) >= 74)
      {
         bias = 1;
         pos -= 74;
      }

      if (pos >= 2)
      {
         if ((rem = (pos-2)%6) == 5)
         {
            next = pos-5;
         }
         else
         {
            next = pos+1;
         }
         // matchIndex 1 tells applyNokiaTone that the word changed.
         matchIndex = 1;

         // Cycle the last character to the next tone of its family
         return new StringBuffer().append(input.substring(0,input.length()-1)).append(charTable.charAt(next+bias*74)).toString();
      }

      return input;
   }

   /**
    * Digits 0 to 5 set or strip tones through applyToneKey, and 6 to 9 rewrite through
    * applyToneTable; any other key leaves the text untouched. In each table, sources below the
    * threshold map to other entries and keep the digit in the text, while sources at or past it
    * consume the digit.
    */
   private void applyVniTone()
   {
      switch (toneKey)
      {
         case '0':
         case '1':
         case '2':
         case '3':
         case '4':
         case '5':
         {
            word = applyToneKey(word,toneKey-'0');
            if (matchIndex > 0)
            {
               toneKey = '\0';
            }
            break;
         }

         case '6':
         {
            // Example: if the rightmost source match is entry 4 (source position 20), it becomes
            // entry 10 (tones[68]), and the '6' is consumed because 20 >= 18.
            int[] tones = {8,9,10,11,12,13,38,39,40,41,42,43,26,27,28,29,30,31,2,3,4,5,6,7,14,15,16,17,18,19,32,33,34,35,36,37,44,45,46,47,48,49,20,21,22,23,24,25,2,3,4,5,6,7,32,33,34,35,36,37,20,21,22,23,24,25,8,9,10,11,12,13,8,9,10,11,12,13,38,39,40,41,42,43,38,39,40,41,42,43,26,27,28,29,30,31};

            word = applyToneTable(word,tones,48);
            if (matchIndex >= 18)
            {
               toneKey = '\0';
            }
            break;
         }

         case '7':
         {
            int[] tones = {44,45,46,47,48,49,56,57,58,59,60,61,32,33,34,35,36,37,38,39,40,41,42,43,50,51,52,53,54,55,32,33,34,35,36,37,50,51,52,53,54,55,44,45,46,47,48,49,44,45,46,47,48,49,56,57,58,59,60,61};

            word = applyToneTable(word,tones,30);
            if (matchIndex >= 12)
            {
               toneKey = '\0';
            }
            break;
         }

         case '8':
         {
            int[] tones = {14,15,16,17,18,19,2,3,4,5,6,7,8,9,10,11,12,13,2,3,4,5,6,7,14,15,16,17,18,19,14,15,16,17,18,19};

            word = applyToneTable(word,tones,18);
            if (matchIndex >= 6)
            {
               toneKey = '\0';
            }
            break;
         }

         case '9':
         {
            int[] tones = {1,0,0,1};

            word = applyToneTable(word,tones,2);
            if (matchIndex >= 1)
            {
               toneKey = '\0';
            }
            break;
         }
         default:
         {
            return;
         }
      }

      // Reached only when a case ran; the text is rebuilt from its parts.
      text.setLength(0);

      // A consumed key is dropped, so the cursor and window end move back one and the cursor
      // offset becomes the pixel width of prefix plus word. Otherwise the key goes back where it
      // was and positions stay the same.
      if (toneKey == '\0')
      {
         --cursorPos;
         --viewEnd;
         cursorPixelX = font.stringWidth(new StringBuffer().append(prefix).append(word).toString());
         text.append(new StringBuffer().append(prefix).append(word).append(suffix).toString());
      }
      else
      {
         text.append(new StringBuffer().append(prefix).append(word).append(toneKey).append(suffix).toString());
      }
   }

   /**
    * Letters match in either case. F, J, R, S and X set tones 2, 5, 3, 1 and 4, and Z strips the
    * tone. A, D, E, O and W rewrite through tables whose leading sources keep the letter. Any
    * other letter leaves the text as typed.
    */
   private void applyTelexTone()
   {
      switch (toneKey)
      {
         case 'A':
         case 'a':
         {
            // Example: entry 2 is source position 6, gets replacement tones[24] = 8 and consumes
            // the 'a'. Entry 8 is position 0, becomes entry 2 and the 'a' stays.
            int[] tones = {8,9,10,11,12,13,2,3,4,5,6,7,14,15,16,17,18,19,2,3,4,5,6,7,8,9,10,11,12,13,8,9,10,11,12,13};

            word = applyToneTable(word,tones,18);
            if (matchIndex >= 6)
            {
               toneKey = '\0';
            }
            break;
         }

         case 'D':
         case 'd':
         {
            int[] tones = {1,0,0,1};

            word = applyToneTable(word,tones,2);
            if (matchIndex >= 1)
            {
               toneKey = '\0';
            }
            break;
         }

         case 'E':
         case 'e':
         {
            int[] tones = {26,27,28,29,30,31,20,21,22,23,24,25,20,21,22,23,24,25,26,27,28,29,30,31};

            word = applyToneTable(word,tones,12);
            if (matchIndex >= 6)
            {
               toneKey = '\0';
            }
            break;
         }

         case 'F':
         case 'f':
         {
            word = applyToneKey(word,2);
            if (matchIndex > 0)
            {
               toneKey = '\0';
            }
            break;
         }

         case 'J':
         case 'j':
         {
            word = applyToneKey(word,5);
            if (matchIndex > 0)
            {
               toneKey = '\0';
            }
            break;
         }

         case 'O':
         case 'o':
         {
            int[] tones = {38,39,40,41,42,43,32,33,34,35,36,37,44,45,46,47,48,49,32,33,34,35,36,37,38,39,40,41,42,43,38,39,40,41,42,43};

            word = applyToneTable(word,tones,18);

            if (matchIndex >= 6)
            {
               toneKey = '\0';
            }
            break;
         }

         case 'R':
         case 'r':
         {
            word = applyToneKey(word,3);
            if (matchIndex > 0)
            {
               toneKey = '\0';
            }
            break;
         }

         case 'S':
         case 's':
         {
            word = applyToneKey(word,1);
            if (matchIndex > 0)
            {
               toneKey = '\0';
            }
            break;
         }

         case 'W':
         case 'w':
         {
            int[] tones = {14,15,16,17,18,19,44,45,46,47,48,49,56,57,58,59,60,61,2,3,4,5,6,7,8,9,10,11,12,13,32,33,34,35,36,37,38,39,40,41,42,43,50,51,52,53,54,55,2,3,4,5,6,7,32,33,34,35,36,37,50,51,52,53,54,55,14,15,16,17,18,19,14,15,16,17,18,19,44,45,46,47,48,49,44,45,46,47,48,49,56,57,58,59,60,61};

            word = applyToneTable(word,tones,48);
            if (matchIndex >= 18)
            {
               toneKey = '\0';
            }
            break;
         }

         case 'X':
         case 'x':
         {
            word = applyToneKey(word,4);
            if (matchIndex > 0)
            {
               toneKey = '\0';
            }
            break;
         }

         case 'Z':
         case 'z':
         {
            // Tone 0 skips untoned entries, so any match here is a toned character being stripped.
            word = applyToneKey(word,0);
            if (matchIndex > 0)
            {
               toneKey = '\0';
            }
            break;
         }
         default:
         {
            return;
         }
      }

      text.setLength(0);

      if (toneKey == '\0')
      {
         --cursorPos;
         --viewEnd;
         cursorPixelX = font.stringWidth(new StringBuffer().append(prefix).append(word).toString());
         text.append(new StringBuffer().append(prefix).append(word).append(suffix).toString());
      }
      else
      {
         text.append(new StringBuffer().append(prefix).append(word).append(toneKey).append(suffix).toString());
      }
   }

   /**
    * '*' is never in the text, so the rewrite swaps one character for one and cursorPos and
    * viewEnd stay the same.
    */
   private void applyNokiaTone()
   {
      if (toneKey == '*')
      {
         word = applyNokiaRule(word);
         if (matchIndex > 0)
         {
            text.setLength(0);
            cursorPixelX = font.stringWidth(new StringBuffer().append(prefix).append(word).toString());
            text.append(new StringBuffer().append(prefix).append(word).append(suffix).toString());
         }
      }
   }
}
