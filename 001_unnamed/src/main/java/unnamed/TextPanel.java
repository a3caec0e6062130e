/*
 * Paints a chat message's wrapped text inside a button frame centred on the screen width.
 * paintItem must run first to store the message's view and set the panel's height. paint then
 * centres each line, drawing emoticon segments through CellRenderer and text segments as strings,
 * with x advanced per segment.
 */
package unnamed;

import java.util.Vector;

/**
 * Widget that draws a message's wrapped text centered inside a framed box.
 */
public final class TextPanel extends AbstractWidget {

    private TextWrapper wrapper;

    public final void paintItem(ChatMessage message, int index) {
        this.footer.getStyle().setTextColor(message.getServerId());
        this.setX(message.getBoxHeight() + 10);
        this.setHeight(message.getBoxHeight() + 10);
        this.wrapper = message.getView();
    }

    public final void paint(Graphics2 g) {
        if (g.getFont() != Colors.FONT_MAIN) {
            g.setFont(Colors.FONT_MAIN);
        }

        // With a screen 240 wide and a wrapper 200 wide, maxWidth is 238 and boxX is 19.
        int maxWidth = AppData.screenWidth - 2;
        if (this.wrapper != null) {
            int boxWidth = this.wrapper.getWidth();
            int boxHeight = this.wrapper.getHeight();
            int boxX = (maxWidth - boxWidth) / 2;
            int boxY = (this.getHeight() - boxHeight) / 2 + 2;
            // The frame extends 4 pixels past the text box on the left and right and 2 pixels
            // above and below it.
            drawButtonFrame(true, g, boxX - 4, boxY - 2, boxWidth + 8, boxHeight + 4);
            g.setColor(0);
            TextWrapper view = this.wrapper;
            if (view == null || view.getLines().isEmpty()) {
                return;
            }
            Vector lines = view.getLines();
            int y = boxY;
            for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
                TextLineBuffer line = (TextLineBuffer) lines.elementAt(lineIndex);
                int lineWidth = line.getWidth();
                int x;
                // A line at least as wide as maxWidth starts at x 0 rather than at a negative
                // offset.
                if (maxWidth > lineWidth) {
                    x = 0 + (maxWidth - lineWidth) / 2;
                } else {
                    x = 0;
                }

                for (int i = 0; i < line.size(); ++i) {
                    MenuEntry seg = line.getLine(i);
                    int kind = seg.getKind();
                    String text = seg.getText();
                    NativeRef font = seg.getFont();
                    int color = seg.getColor();
                    g.setFont(font);
                    // Kind -3 marks an emoticon: its text is looked up as an image index, drawn at
                    // y plus half of the font's getLength minus 32, and x advances by the
                    // segment's width.
                    if (kind == -3) {
                        int image = CellRenderer.indexOf(text);
                        CellRenderer.drawEmoticon(g, image, x + 2, y + (font.getLength() - 32) / 2);
                        x += seg.getWidth();
                    } else {
                        g.setColor(color);
                        g.drawString(text, x, y);
                        x += font.indexOf(text);
                    }
                }
                y += line.getMaxWidth();
            }
        }
    }
}
