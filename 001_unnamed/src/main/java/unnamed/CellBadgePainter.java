/*
 * Paints one row widget: an optional icon on the left, its text after it, and on the right a count
 * badge and a trailing image, both images taken from the owning PhotoPostScreen. setCount decides
 * whether the badge appears. paint reads the screen's shared images again on every call, so
 * changes to them show on the next repaint.
 */
package unnamed;

final class CellBadgePainter
  extends Widget
{
    private final PhotoPostScreen cell;
    /**
     * Badge number; zero or less hides the badge.
     */
    private int count;

    private CellBadgePainter(PhotoPostScreen paramPhotoPostScreen, byte paramByte)
    {
        this.cell = paramPhotoPostScreen;
        this.count = 0;
    }

    public final void setCount(int paramInt)
    {
        this.count = paramInt;
    }

    public final void paint(Graphics2 paramGraphics2)
    {
        int i = getX();
        int j = getY();
        if (getIcon() != null)
            paramGraphics2.drawImage(getIcon(), i + 2, j + (getHeight() - getIcon().getHeight()) / 2);
        if (getText() != null)
        {
            paramGraphics2.setColor(16777215);
            paramGraphics2.setColor(Colors.TEXT);
            // The text starts 5 pixels past the icon's right edge, or at the widget's left edge
            // when there is no icon.
            if (getIcon() != null)
                i += getIcon().getWidth() + 5;
            paramGraphics2.drawString(getText(), i, j + (getHeight() - paramGraphics2.getFont().getHeight()) / 2);
        }
        if ((this.count > 0) && (this.cell.defaultAvatar != null))
        {
            int k = getY() + (getHeight() - this.cell.defaultAvatar.getHeight()) / 2;
            paramGraphics2.setColor(Colors.BADGE);
            String str;
            // counts above five are shown with a fixed label
            if (this.count > 5)
                str = Strings.get(160);
            else
                str = String.valueOf(this.count);
            if ((this.cell.defaultAvatar != null) && (str != null))
            {
                // The badge sits 15 pixels in from the right edge: for a widget at x 0 and width
                // 200 with a 20-pixel badge image, m is 165.
                int m = getX() + getWidth() - this.cell.defaultAvatar.getWidth() - 10 - 5;
                paramGraphics2.drawImage(this.cell.defaultAvatar, m, k);
                paramGraphics2.setColor(16777215);
                // The label is centred on the badge image both horizontally and vertically.
                paramGraphics2.drawString(str, m + (this.cell.defaultAvatar.getWidth() - paramGraphics2.getFont().stringWidth(str)) / 2, k + (this.cell.defaultAvatar.getHeight() - paramGraphics2.getFont().getHeight()) / 2);
            }
            paramGraphics2.setColor(Colors.TEXT);
        }
        // This image is drawn after the badge, so where the two overlap it lies on top.
        if (this.cell.placeholderImage != null)
            paramGraphics2.drawImage(this.cell.placeholderImage, getX() + (getWidth() - this.cell.placeholderImage.getWidth()) - 5, getY() + (getHeight() - this.cell.placeholderImage.getHeight()) / 2);
    }

    CellBadgePainter(PhotoPostScreen paramPhotoPostScreen)
    {
        this(paramPhotoPostScreen, (byte)0);
    }
}
