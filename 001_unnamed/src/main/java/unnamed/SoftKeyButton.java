/*
 * Draws a soft-key button as a border and a rounded outline in colour 0x415768, enlarged about two
 * pixels around the widget. It adds a six-pixel filled strip along the bottom and the label in
 * white, centred.
 */
package unnamed;

final class SoftKeyButton extends Widget {

    SoftKeyButton(DialogPanel parent, String textTitle) {
        super(textTitle);
    }

    public final void paint(Graphics2 g) {
        g.setFont(Colors.FONT_SOFTKEY);

        int rx = this.getX() - 2;
        int rw = this.getWidth() + 2 + 1;
        int by = this.getY() - 2;
        int bh = this.getHeight() + 2;

        // Outer border rectangle
        g.setColor(0x00415768);
        g.drawRect(rx, by, rw, bh);
        g.drawRoundRect(rx, by, rw, bh, 15, 15);

        // Filled bottom strip
        g.fillRect(rx, by + bh - 6, rw, 6);

        // Centered label in white
        if (this.getText() != null) {
            g.setColor(0x00FFFFFF);
            // The x offset halves the widget width left after the font's indexOf of the text, and
            // the y offset halves the height left after the font's getLength.
            g.drawString(
                    this.getText(),
                    this.getX() + (this.getWidth() - g.getFont().indexOf(this.getText())) / 2,
                    this.getY() + (this.getHeight() - g.getFont().getLength()) / 2
            );
        }
    }
}
