/*
 * Draws wrapped text line by line. It places text runs and inline icons from left to right within
 * each line, then moves down by that line's getMaxWidth value.
 */
package unnamed;

import java.util.Vector;

public class RowTextRenderer {

	RowTextRenderer(LongHashMap map) {
	}

	int row;
	long flags;
	long mask;
	RowTextRenderer parent;

	public RowTextRenderer() {
	}

	public static void drawRows(Graphics2 graphics, int x, int y,
								TextWrapper data, boolean renderIcon) {
		if (data == null || data.getLines().isEmpty()) {
			return;
		}
		Vector lines = data.getLines();
		int row = y;
		// When icons are rendered, every icon shifts down 6 pixels, and text shifts down 6 pixels
		// only on lines that have a marker.
		int iconOffsetY = renderIcon ? 6 : 0;
		for (int i = 0; i < lines.size(); i++) {
			TextLineBuffer line = (TextLineBuffer)lines.elementAt(i);
			int colX = x;
			boolean hasRenderIcon = renderIcon && line.hasMarker();
			boolean isIcon = false;
			for (int j = 0; j < line.size(); j++) {
				MenuEntry entry = line.getLine(j);
				int kind = entry.getKind();
				String text = entry.getText();
				NativeRef font = entry.getFont();
				int color = entry.getColor();
				graphics.setFont(font);
				// kind -3 is an inline icon, everything else is text
				if (kind == -3) {
					int margin = 2;
					int snapToEdge = 0;
					// An icon at the start of a line, or right after another icon, gets no left
					// margin and advances 2 less. For example, an icon of width 20 moves colX by
					// 18 instead of 20.
					if (j == 0 || isIcon) {
						margin = 0;
						snapToEdge = 2;
					}

					CellRenderer.drawEmoticon(graphics, CellRenderer.indexOf(text), colX + margin,
						row + (font.getLength() - 32) / 2 + iconOffsetY);
					colX += entry.getWidth() - snapToEdge;
					isIcon = true;
				} else {
					graphics.setColor(color);
					graphics.drawString(text, colX, row + ((hasRenderIcon && renderIcon) ? iconOffsetY
						: 0));
					colX += font.indexOf(text);
					isIcon = false;
				}
			}
			row += line.getMaxWidth();
		}
	}
}
