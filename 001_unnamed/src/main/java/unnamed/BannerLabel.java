/*
 * Builds a label that cannot take focus and prefixes its text with two spaces. It paints as a
 * filled band across the whole screen width, with the text vertically centred. The selected state
 * reuses the plain style, with its border and padding removed.
 */
package unnamed;

final class BannerLabel extends Widget {
	public BannerLabel(CommentPanel panel, String txt) {
		super((new StringBuffer()).append("  ").append(txt).toString());
		setStyle(Settings.getInstance().getStyle("Label", ""));
		getStyle().setBorder((Border) null);
		getStyle().setPadding(0, 0, 0, 0);
		setFocusable(false);
		setSelectedStyle(getStyle());
	}

	public final void paint(Graphics2 g) {
		g.setColor(5199456);
		g.fillRect(0, getY(), AppData.screenWidth, getHeight());
		g.setFont(Colors.defaultFont);
		g.setColor(12500670);
		if (text != null)
			g.drawString(text, 5 , getY() + (getHeight() - g.getFont().getHeight()) / 2);
	}
}
