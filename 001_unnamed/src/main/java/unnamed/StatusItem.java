/*
 * Paints a full-width status bar 34 pixels high: a filled band, then the label followed by a
 * suffix string and colour chosen by the mode given at construction. updateLayout pins the
 * preferred, minimum and maximum heights to the sprite size, so the layout keeps the bar at 34
 * pixels.
 */
package unnamed;

public final class StatusItem extends Component {

    private Size sprite = null;
    /**
     * -1 selects Strings.get(311) and one text colour. Any other id selects Strings.get(310) and
     * another.
     */
    private int mode = 0;
    private String label = "";

    public StatusItem(int id) {
        mode = id;
        getStyle().setBackgroundMode((byte) 0);
        getSelectedStyle().setBackgroundMode((byte) 0);
        getStyle().setMargin(0);
        getSelectedStyle().setMargin(0);
        getStyle().setBorder((Border) null);
        getSelectedStyle().setBorder((Border) null);
        this.sprite = new Size(AppData.screenWidth, 34);
    }

    protected final void updateLayout() {
        super.updateLayout();
        if (this.sprite != null) {
            setPreferredSize(getSprite());
            setMinHeight(getSprite().getHeight());
            setMaxHeight(getSprite().getHeight());
        }
    }

    public final Size getSprite() {
        return sprite;
    }

    public final void setLabel(String s) {
        label = s;
    }

    // Draws the background bar, then the label shortened to fit in front of the suffix text.
    public final void paint(Graphics2 g) {
        int tX = 0, tY = 0, tW = 0, tH = 0;
        g.setClip(tX, g.getClipY(), AppData.screenWidth, g.getClipHeight());
        // The band is the component height minus 5, centred vertically. For a height of 34, the
        // band is 29 pixels tall and starts 2 pixels below getY(), since 5/2 rounds down to 2.
        tW = getHeight() - 5;
        tH = getY();
        tX = 0;
        tY = tH + (getHeight() - tW) / 2;

        g.setColor(13623271);
        g.fillRect(tX, tY, AppData.screenWidth, tW);

        int textC = 0;
        String textL = "";
        if (mode == -1) {
            textC = 9240576;
            textL = Strings.get(311);
        } else {
            textC = 884481;
            textL = Strings.get(310);
        }
        tX = 10;
        tY = tH;

        int textW = Colors.mainFont.stringWidth(textL);
        // The space left for the label is the screen width minus the 10-pixel left inset minus the
        // suffix width. For example, 240 - 10 - 40 = 190. A wider label is cut to the first line
        // TextWrapper.wrap returns at that width.
        tW = AppData.screenWidth - tX - textW;
        g.setFont(Colors.mainFont);
        g.setColor(textC);
        String shown = label;
        if (Colors.mainFont.stringWidth(label) > tW) {
            shown = (TextWrapper.wrap(label, tW, 1, Colors.mainFont, true))[0];
        }
        g.drawString(shown + textL, tX, tY + (getHeight() - g.getFont().getHeight()) / 2);
    }
}
