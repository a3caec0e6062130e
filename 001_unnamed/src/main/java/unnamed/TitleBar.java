/*
 * A borderless, margin-free component that draws one line of text centered in a box the width of
 * the screen and 60 pixels high. onLayout applies that size as both the actual and the preferred
 * size. setText ignores null, keeping the previous text.
 */
package unnamed;

public final class TitleBar extends Component {
    private String text = Strings.get(145);
    private Size icon = null;
    private NativeRef font = NativeRef.create(64, 4, 0);

    protected final void onLayout() {
        super.onLayout();
        if (this.icon != null) {
            this.setSize(this.icon);
            this.setPreferredWidth(this.icon.getWidth());
            this.setPreferredHeight(this.icon.getHeight());
        }

    }

    public final void setText(String text) {
        if (text != null) {
            this.text = text;
        }

    }

    public final Size getIcon() {
        return this.icon;
    }

    public TitleBar() {
        this.getBorder().setStyle((byte) 0);
        this.getMargin().setStyle((byte) 0);
        this.getBorder().setWidth(0);
        this.getMargin().setWidth(0);
        this.getBorder().setPainter((JobResult) null);
        this.getMargin().setPainter((JobResult) null);
        this.setLabel("");
        this.icon = new Size(AppData.screenWidth, 60);
    }

    public final void paint(Graphics2 g) {
        // The font is set only when it differs from the current one.
        if (g.getFont() != this.font) {
            g.setFont(this.font);
        }

        g.setColor(893926);
        // Center the text inside the bar.
        int x = this.getX() + (this.getWidth() - this.font.indexOf(this.text)) / 2;
        // Centers vertically using the font's getLength as the text height. For example, with a
        // 60-pixel bar and a length of 20, y = getY() + 20.
        int y = this.getY() + (this.getHeight() - this.font.getLength()) / 2;
        g.drawString(this.text, x, y);
    }
}
