/*
 * Non-focusable header label that prefixes its text with two spaces and paints it over a solid
 * background, centred vertically. Its selected style is its normal style, so it looks the same
 * either way.
 */
package unnamed;

final class TitleLabel extends Widget {
    public TitleLabel(FriendListScreen screen, String title) {
        super((new StringBuffer()).append("  ").append(title).toString());
        this.getStyle().setAlpha(255);
        this.getStyle().setPadding(0, 0, 0, 0);
        this.setFocusable(false);
        this.setSelectedStyle(this.getStyle());
    }

    public final void paint(Graphics2 graphics) {
        graphics.setColor(5199456);
        graphics.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        graphics.setColor(Colors.base);
        graphics.setColor(12500670);
        if (this.text != null) {
            graphics.drawString(this.text,
                    this.getX(),
                    this.getY() + (this.getHeight() - graphics.getFont().getHeight()) / 2);
        }
    }

    public final void updateText(String text) {
        this.setDirty(true);
        if (text != null) {
            this.setText((new StringBuffer()).append("  ").append(text).toString());
        }

        this.revalidate();
    }
}
