/*
 * A button drawn by hand as a rounded row. The label sits on the left; to its right is either a
 * value pill or, when there is no value, an optional arrow. One constructor takes a value, while
 * the count constructor leaves the value null, so only the arrow can follow the label. Both
 * constructors size the item from the screen width, apply a flat style through initStyle and
 * register the item with Display2.
 */
package unnamed;

public final class OptionItem
extends Button {
    private String label;
    private String value;
    private boolean arrowVisible;
    private boolean hasCount;
    private NativeRef style;
    /**
     * Static, so it is shared by every instance; initStyle sets it to 5 on each construction, and
     * paint uses it as the label's x offset.
     */
    private static int padding;
    private int count;
    private Image2 arrowIcon = null;

    public final int getCount() {
        return this.count;
    }

    public OptionItem(String title, String value, boolean isSelected) {
        super(title);
        this.label = title;
        this.value = value;
        this.hasCount = false;
        this.setWidth(AppData.screenWidth);
        this.setHeight(AppData.screenWidth);
        this.style = Colors.DEFAULT_STYLE;
        this.initStyle();
        Display2.register(this);
    }

    public OptionItem(String title, String value, int count, boolean isSelected) {
        super(title);
        this.label = title;
        // In count mode the value stays null, so paint never draws a pill and only the arrow
        // branch can apply.
        this.value = null;
        this.hasCount = true;
        this.count = count;
        this.setWidth(AppData.screenWidth);
        this.setHeight(AppData.screenWidth);
        this.style = Colors.DEFAULT_STYLE;
        this.initStyle();
        Display2.register(this);
    }

    public final void setLabels(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public final void setArrowVisible(boolean visible) {
        this.arrowVisible = visible;
    }

    /**
     * Gives the normal and focus styles the same settings: no font, no border, 5px padding,
     * alignment 0 and the same background. Focus therefore changes nothing visually here; paint
     * picks its colours from state and count mode instead.
     */
    private void initStyle() {
        this.setStyle(this.getFocusStyle());
        this.getStyle().setFont(null);
        this.getStyle().setBorder((Border) null);
        this.getStyle().setPadding(5, 5, 5, 5);
        this.getStyle().setAlignment(0);
        this.getStyle().setBackground(this.style);
        this.getFocusStyle().setFont(null);
        this.getFocusStyle().setBorder((Border) null);
        this.getFocusStyle().setAlignment(0);
        this.getFocusStyle().setPadding(5, 5, 5, 5);
        this.getFocusStyle().setBackground(this.style);
        padding = 5;
        // The icon may come back null; paint then draws a ">" character in its place.
        this.arrowIcon = Colors.loadImage("133");
    }

    public final void paint(Graphics2 g) {
        g.setStyle(this.style);
        // Only a count-mode item in state 1 gets the alternate fill and dark text; every other
        // case uses the darker fill with white text.
        if (this.hasCount && this.getState() == 1) {
            g.setColor(7372177);
            g.fillRoundRect(this.getX(), this.getY(), this.getWidth(), this.getHeight(), 20, 20);
            g.setColor(0);
            // Text is centred vertically as y + (height - fontHeight) / 2; for example, height 40
            // with font height 16 puts the baseline offset at 12.
            g.drawString(this.label, this.getX() + padding, this.getY() + (this.getHeight() - g.getFont().getHeight()) / 2);
        } else {
            g.setColor(6845055);
            g.fillRoundRect(this.getX(), this.getY(), this.getWidth(), this.getHeight(), 20, 20);
            g.setColor(16777215);
            g.drawString(this.label, this.getX() + padding, this.getY() + (this.getHeight() - g.getFont().getHeight()) / 2);
        }
        if (this.value != null) {
            // The pill starts 5px past the label and fills the rest of the row less 10px, inset
            // 5px top and bottom. For example, row width 240 and label width 80 give a pill at
            // x+85 that is 150 wide.
            int labelWidth = g.getFont().stringWidth(this.label);
            int valueX = this.getX() + 5 + labelWidth;
            int width = this.getWidth() - labelWidth - 10;
            g.setColor(4672852);
            g.fillRoundRect(valueX, this.getY() + 5, width, this.getHeight() - 10, 20, 20);
            g.setColor(16777215);
            // The text area is the pill width minus 23, and the text is shifted 5px in; in the
            // example above the text has 127px starting at x+90.
            width -= 23;
            valueX += 5;
            // Too wide values are shortened to their first wrapped line
            String shown = this.value;
            String[] lines;
            // If wrapping returns null or no lines, the full value is drawn as it is.
            if (g.getFont().stringWidth(this.value) >= width && (lines = TextWrapper.wrap(this.value, width, 1, g.getFont(), true)) != null && lines.length > 0) {
                shown = lines[0];
            }
            g.drawString(shown, valueX, this.getY() + (this.getHeight() - g.getFont().getHeight()) / 2);
        } else if (this.arrowVisible) {
            if (this.arrowIcon != null) {
                // The icon is right-aligned 10px in from the item's right edge and centred
                // vertically.
                g.drawImage(this.arrowIcon, this.getX() + (this.getWidth() - this.arrowIcon.getWidth()) - 10, this.getY() + (this.getHeight() - this.arrowIcon.getHeight()) / 2);
            } else {
                g.drawString(">", this.getX() + this.getWidth() - 15, this.getY() + (this.getHeight() - g.getFont().getHeight()) / 2);
            }
        }
    }
}
