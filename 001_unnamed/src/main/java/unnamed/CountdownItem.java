/*
 * Paints a header row for MainScreen2. From left to right it draws an optional icon, then the bold
 * text after it. While secondsLeft is positive and the owner has a banner image, it draws the
 * banner near the right with a countdown label centred on it. The owner's logo is drawn last, 5
 * pixels from the right edge.
 */
package unnamed;

final class CountdownItem extends Widget {

    /**
     * Starts at 0, and stopCountdown sets it to -1. Either value fails the positive check in
     * paint, so the banner stays hidden.
     */
    private int secondsLeft;
    private final MainScreen2 owner;



    private CountdownItem(MainScreen2 screen, byte ignored) {
        this.owner = screen;
        this.secondsLeft = 0;
    }

    public final void stopCountdown(int value) {
        this.secondsLeft = -1;
    }

    public final void paint(Graphics2 g) {
        int tX = getX();
        int tY = getY();
        int tW = 0;
        int tH = 0;
        int pad = 5;
        String timeL = null;
        if (getIcon() != null) {
            g.drawImage(getIcon(), tX + 2, tY + (getHeight() - getIcon().getHeight()) / 2);
        }
        if (getText() != null) {
            g.setColor(16777215);
            g.setFont(Colors.boldFont);
            tX = getIcon() != null ? tX + getIcon().getWidth() + pad : tX;
            g.drawString(getText(), tX, tY + (getHeight() - g.getFont().getHeight()) / 2);
        }
        if ((this.secondsLeft > 0) && (this.owner.banner != null)) {
            tH = getY() + (getHeight() - this.owner.banner.getHeight()) / 2;
            g.setFont(Colors.smallFont);
            // Values above 5 show Strings.get(160) instead of a number. For example, 7 shows that
            // text and 3 shows "3".
            timeL = this.secondsLeft > 5 ? Strings.get(160) : String.valueOf(this.secondsLeft);
            if (this.owner.banner != null && timeL != null) {
                // The banner's left edge is the row's right edge minus the banner width minus 15
                // pixels (pad times 3).
                tW = getX() + getWidth() - this.owner.banner.getWidth() - pad * 2 - pad;
                g.drawImage(this.owner.banner, tW, tH);
                g.setColor(16777215);
                g.drawString(timeL, tW + (this.owner.banner.getWidth() - g.getFont().stringWidth(timeL)) / 2, tH + (this.owner.banner.getHeight() - g.getFont().getHeight()) / 2);
            }
            g.setFont(Colors.mainFont);
        }
        if (MainScreen2.getLogo(this.owner) == null) {
            return;
        }
        
        g.drawImage(MainScreen2.getLogo(this.owner), getX() + (getWidth() - MainScreen2.getLogo(this.owner).getWidth()) - 5, getY() + (getHeight() - MainScreen2.getLogo(this.owner).getHeight()) / 2);
    }

    CountdownItem(MainScreen2 screen) {
        this(screen, (byte) 0);
    }
}
