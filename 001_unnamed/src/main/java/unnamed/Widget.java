/*
 * Holds a label's text, icon, icon position and gap, and hands measuring and painting to the
 * current theme from Settings, which reads them back through getText, getIcon, getTextPosition and
 * getGap. Text setters store an empty string for null, so the theme's length checks never meet
 * null. Changes that affect size call invalidate; text and icon changes also repaint.
 */
package unnamed;

/**
 * A label: text and/or icon, with text alignment and the icon's side (textPosition: 0 top,
 * 1 left, 2 bottom, 3 right of the text). Painted by the theme.
 */
public class Widget extends Component {
    public String text = "";
    protected Image2 image;
    /**
     * With the default of 3, the theme draws the icon to the left of the text.
     */
    private int textPosition = 3;
    private int gap = 2;
    private boolean truncating;

    public Widget() {
        this("");
    }

    /**
     * Labels start out not focusable and registered under the type name Label.
     */
    public Widget(String text) {
        this.text = text == null ? "" : text;
        setTypeName("Label");
        setFocusable(false);
    }

    /**
     * The icon is set directly after the text constructor runs, so this label starts with empty
     * text.
     */
    public Widget(Image2 icon) {
        this("");
        this.image = icon;
    }

    public String getText() { return this.text; }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
        repaint();
    }

    public void setLabel(String text) { setText(text); }

    public void setTitle(String text) { setText(text); }

    public Image2 getIcon() { return this.image; }

    public Image2 getImage() { return this.image; }

    public Image2 getContentImage() { return this.image; }

    public void setIcon(Image2 icon) {
        this.image = icon;
        invalidate();
        repaint();
    }

    public void setImage(Image2 icon) { this.image = icon; invalidate(); repaint(); }   // not through setIcon: a chat sticker's ListItemView keeps its status mark under that name

    public void setBackground(Image2 image) { getStyle().setBgImage(image); }

    public void setBackgroundImage(Image2 image) { setBackground(image); }

    public void setBackgroundColor(int color) {
        getStyle().setBgColor(color);
        getStyle().setTransparency(255);
    }

    public void setTextAlignment(int align) { getStyle().setAlign(align); }

    public int getTextPosition() { return this.textPosition; }

    /**
     * This only invalidates and does not repaint, unlike setText and setIcon.
     */
    public void setTextPosition(int position) { this.textPosition = position; invalidate(); }

    public void setLayoutType(int position) { setTextPosition(position); }

    public int getGap() { return this.gap; }

    public void setSpacing(int gap) { this.gap = gap; invalidate(); }

    public void setElevation(int gap) { setSpacing(gap); }

    public void setTruncating(boolean on) { this.truncating = on; }

    public boolean isTruncating() { return this.truncating; }

    protected Size measure() {
        return Settings.getInstance().getTheme().measureLabel(this);
    }

    public void paint(Graphics2 g) {
        Settings.getInstance().getTheme().paintLabel(g, this);
    }
}
