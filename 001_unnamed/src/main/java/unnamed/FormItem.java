/*
 * Draws one framed row whose geometry comes from the Size passed to setValue: the Size width
 * becomes the frame width, and the Size height becomes the row start x, the available width and
 * the basis of the frame height. paint draws the frame, caption and arrows. When an icon, text and
 * value are all set, it then draws either a single centred line or a header line with a divider
 * and the value's wrapped rows beneath it. Extra icons come from the ChatItemView given to the
 * constructor. Without setValue, the size getters fall back to a height of 85.
 */
package unnamed;

public final class FormItem extends Component
{
	 private TextWrapper value;
	 private Size data;
	 private Image2 icon;
	 private String text;
	 private boolean hasIcon;
	 private boolean showUp;
	 private boolean showDown;
	 private Image2 prefixIcon;
	 private String caption;
	 private int width;
	 private int defaultValue;
	 private final ChatItemView iconSource;
	 
	 public final void setShowUp(boolean flag) 
	 {
		 showUp = flag; 
	 }
	 
	 /**
	  * Turning the down arrow on also turns the up arrow off; a later setShowUp(true) shows both
	  * again.
	  */
	 public final void setShowDown(boolean flag) 
	 {
		 showDown = flag; 
		 if(showDown) { showUp = false; }
	 }
	 
	 public FormItem(ChatItemView parent)
	 {
		 iconSource = parent; 
		 width = 0;
		 prefixIcon = null;
		 showUp = true;
		 showDown = true;
		 icon = null;
		 hasIcon = false; 
		 defaultValue = 85;
		 setFocusable(false);
		 getStyle().setAlignment((byte) 0);
		 getFocusedStyle().setAlignment((byte) 0);
		 getStyle().setSpacing(0);
		 getFocusedStyle().setSpacing(0);
		 
		 getStyle().setFont(null);
		 getFocusedStyle().setFont(null);
		 
	 }
	 
	 /**
	  * A null value is ignored and earlier settings are kept; otherwise data must be non-null,
	  * because its height and width are read at once.
	  */
	 public final void setValue(TextWrapper value, String title, Size data)
	 {
		if(value == null) return;
		this.caption = title;
		this.value = value;
		this.data = data;
		setAvailableWidth(data.getHeight());
		setRowHeight(data.getHeight());
		width = data.getWidth();
	}
	 
	 public final int getSelectedIndex() 
	 {  
		 if (data == null) 
		 {
			 return defaultValue;
		 }
		 return data.getHeight();    
	 }
	 
	 public final int getMaxIndex() 
	 {
		 if(data == null)
		 {
			 return defaultValue;
		 }
		 return data.getHeight(); 
	 }
	 
	 /**
	  * When no data is set it returns a new Size of the screen width by 85, and that fallback is
	  * not stored.
	  */
	 public final Size getData()
	 {
		 if(data == null)
		 {
			 return new Size(AppData.screenWidth, defaultValue);
		 }
		 return data;
	 }
	 
	
	public final void paint(Graphics2 g)
	{
		if (g.getFont() != Colors.font) 
		{
			g.setFont(Colors.font);
		}
			g.setClip(getRowHeight() - getStyle().getOffset(1), g.getClipY(), AppData.screenWidth, g.getClipHeight());
			int fieldMinW = getAvailableWidth();
			int height = getSelectedIndex();
			int x = getRowHeight();
			int y = getY();
			// Frame height is the row height less one, the shared margin and 15, so a height of 85
			// with a margin of 4 gives 65.
			int labelMinW = height - 1 - Colors.margin - 10 - 5;

			int labelW, labelX;
			// Style mode 3 places the frame so it ends 8 pixels before the end of the available
			// width, and it adds the border, prefix icon and arrows on its left. Any other mode
			// starts the frame 7 pixels in and right-aligns the caption to the frame's right edge.
			if (getStyle().getMode() == 3) 
			{
				labelX = x + (fieldMinW -8)  - width;
				
				if (caption != null && !caption.equals("")) 
				{
					labelW = g.getFont().stringWidth(caption) + 18;
					// The caption sits just below the frame, in a box 18 pixels wider than its
					// text.
					AbstractWidget.drawCaption(g, caption, labelX - 2, y + labelMinW + 2, labelW, Colors.font.getHeight());
				}
				
				AbstractWidget.drawButtonFrame(true, g, labelX, y, width, labelMinW);		
				x = labelX + 4;
				
				AbstractWidget.drawBorder(3,fieldMinW+2, y + 6, fieldMinW+2, y + 16, fieldMinW+1 +8 , y + 6, g);
				if (prefixIcon != null) 
				{
					int prefixY = labelMinW + Colors.font.getHeight();
					g.drawImage(prefixIcon, labelX - prefixIcon.getWidth() - 2, prefixY - prefixIcon.getHeight() / 2 - Colors.font.getHeight() - 1);
				}
				
				if (showUp) 
				{
					AbstractWidget.drawLeftArrow(g, labelX - 2, labelMinW + Colors.font.getHeight(), false);
				}
				if (showDown) 
				{
					AbstractWidget.drawRightArrow(g, labelX - 2, labelMinW + Colors.font.getHeight(), false);
				}
			} 
			else 
			{
				x += 7;
				if (caption != null && !caption.equals("")) 
				{
					labelW = g.getFont().stringWidth(caption) + 18;
					labelX = x + width - labelW;
					AbstractWidget.drawCaption(g, caption, labelX, y + labelMinW + 2, labelW, Colors.font.getHeight());
				}
				AbstractWidget.drawButtonFrame(false, g, x, y, width, labelMinW);
				AbstractWidget.drawBorder(1,x +2, y + 6, x + 2, y + 16, x - 8, y + 6, g);
				// Content then starts 14 pixels right of the row start.
				x += 7;
			}
			if (icon != null && text != null && value != null)
			{
				int labelWidth = 0;
				// With no value lines, the icon, text and secondary icon share one line, each
				// centred vertically in the frame, and the method returns early.
				if (value.getLines().isEmpty()) 
				{
					int iconY = getY() + (labelMinW - icon.getHeight()) / 2;
					g.drawImage(icon, x, iconY);
					int textX = x + (icon.getWidth() + 4);
					int secondX = 0;
					
					if (hasIcon) 
					{
						int nextIconY = getY() + (labelMinW - ChatItemView.getDefaultIcon(iconSource).getHeight()) / 2;
						g.drawImage(ChatItemView.getDefaultIcon(iconSource), textX, nextIconY);
						textX += ChatItemView.getDefaultIcon(iconSource).getWidth() + 2;
						secondX = ChatItemView.getDefaultIcon(iconSource).getWidth();
					}
					g.setColor(0);
					g.setFont(Colors.font);
					// The text space is the frame width less the default icon width, the main icon
					// width and 10 pixels; a 200 pixel frame with a 20 pixel icon and no default
					// icon leaves 170.
					int remain = (width - secondX);
					remain -= icon.getWidth() +10;
					
					if (Colors.smallFont.stringWidth(text) > remain) 
					{
						// Overlong text is cut to its first wrapped line and stored back in text,
						// so later paints draw the shortened string.
						String s[] = TextWrapper.wrap(text, remain, 1, Colors.smallFont, true);
						if (s != null && s.length > 0) 
						{
							text = s[0];
						}
					}
					
					int nextY = getY() + (labelMinW - g.getFont().getHeight()) / 2;
					g.drawString(text, textX + (!hasIcon ? 5 : 0), nextY);
					int nextX = (x + width) - 20;
					if (ChatItemView.getSecondaryIcon(iconSource) != null) 
					{
						int topY = getY() + (labelMinW - ChatItemView.getSecondaryIcon(iconSource).getHeight()) / 2;
						g.drawImage(ChatItemView.getSecondaryIcon(iconSource), nextX, topY);
					}
				   return;
				}
				
				// Otherwise the icon and text sit 5 pixels below the top, with a divider one font
				// height plus 5 pixels lower and the value rows under it.
				g.setColor(0);
				g.setFont(Colors.font);
				int iconY = x;
				int wrapperY = (getY() + 5);
				g.drawImage(icon, iconY, wrapperY);
				int nextX = iconY + (icon.getWidth() + 5 );
				labelWidth = 0;
				
				if (hasIcon) 
				{
					int offset = (g.getFont().getHeight() - ChatItemView.getDefaultIcon(iconSource).getHeight()) / 2;
					g.drawImage(ChatItemView.getDefaultIcon(iconSource), nextX, wrapperY +offset);
					nextX += ChatItemView.getDefaultIcon(iconSource).getWidth() + 2;
					labelWidth = ChatItemView.getDefaultIcon(iconSource).getWidth();
				}
				
				int valueMaxW = width - labelWidth;
				valueMaxW -= icon.getWidth() + 10;
				if (Colors.smallFont.stringWidth(text) > valueMaxW) 
				{
					String s[] = TextWrapper.wrap(text, valueMaxW, 1, Colors.smallFont, true);
					if (s != null && s.length > 0) 
					{ 
						text = s[0];
					}
				}
				g.drawString(text, nextX + (!hasIcon ? 5 : 0), wrapperY);
				wrapperY += g.getFont().getHeight() + 5;
				
				int prefixX = iconY + icon.getWidth() + 2;
				int prefixEnd = (iconY + (width - 30));
				
				if (getStyle().getMode() == 1) 
				{
					g.setColor(14538390);
				} else {
					g.setColor(13948116);
				}
				g.drawLine(prefixX + 2, wrapperY, prefixEnd - 2, wrapperY);
				prefixEnd += 10;
				
				if (ChatItemView.getSecondaryIcon(iconSource) != null) 
				{
					// The secondary icon is centred vertically on the divider, 10 pixels past its
					// end.
					int iconYOff = wrapperY - ChatItemView.getSecondaryIcon(iconSource).getHeight()/2;
					g.drawImage(ChatItemView.getSecondaryIcon(iconSource), prefixEnd, iconYOff);
					wrapperY = iconYOff + ChatItemView.getSecondaryIcon(iconSource).getHeight()/2;
				}
				
				wrapperY += 5; 
				// With the icon at x 21, 20 pixels wide and no default icon, nextX is 46, so the
				// rows start at 46 - 2 + 5 + 2 = 51.
				int rowMaxW = (nextX - (labelWidth + 2));
				if (labelWidth == 0) 
				{
					rowMaxW +=5; 
				}
				RowTextRenderer.drawRows(g, rowMaxW + 2, wrapperY, value, true);
			}
		}
		
	 
	 public final void setPrefixIcon(Image2 i)
	 {
		 prefixIcon = i;
	 }

	 public final void setText(String t) 
	 {
		 this.text = t;
	 }
	 
	 public final void setIcon(Image2 i) 
	 {
		 this.icon = i;
	 }
	 
	 public final void setHasIcon(boolean flag) 
	 {
		 this.hasIcon = flag; 
	 }
	 
}
