package unnamed;

/**
 * Style helpers that give components the app's look (normal state: register, the colour setters
 * and the style copies; focused and pressed states: focus and its companions; primary and
 * secondary buttons: show and hide), and the metrics the list cells and messages lay out with.
 */
public final class Display2 {
    static final int WHITE = 0xffffff, SECONDARY = 0xdddddd;
    public static int width = AppData.screenWidth;
    /** Text width beside an avatar in contact rows. */
    public static int contentWidth = width - 70;
    public static int wideTextWidth = width - 20;
    public static int leftOffset = 2;
    public static NativeRef defaultFont = Colors.font;
    public static int rowHeight = Colors.font.getHeight() + 10;
    public static int itemHeight = Colors.font.getHeight() + 14;

    private Display2() {
    }

    /** Normal state: opaque background in the given colour, the app's text colour and font. */
    public static void register(Component c, int color) {
        Style s = c.getStyle();
        s.setBgColor(color);
        s.setTransparency(255);
        s.setFgColor(Colors.TEXT);
        s.setFont(Colors.font);
    }

    public static void register(Component c) { register(c, Colors.DEFAULT); }

    public static void applyTheme(Component c) { register(c); }

    public static void styleContainer(Component c) { register(c); }

    public static void applyBackground(Component c) { register(c); }

    public static void insert(Component c) { register(c); }

    /** Focused and pressed states: the normal style over the highlight colour. */
    public static void focus(Component c) {
        Style s = new Style(c.getStyle());
        s.setBgColor(Colors.HIGHLIGHT_COLOR);
        s.setTransparency(255);
        s.setFgColor(Colors.TEXT);
        c.setSelectedStyle(s);
        c.setPressedStyle(new Style(s));
    }

    public static void setFocused(Component c) { focus(c); }

    public static void setDefaultCommand(Component c) { focus(c); }

    public static void addButton(Component c) { focus(c); }

    public static void applyButtonTheme(Component c) { focus(c); }

    /** A button: background colour, text colour, centred text; highlighted when focused. */
    static void button(Component c, int color, int textColor) {
        register(c, color);
        c.getStyle().setFgColor(textColor);
        c.getStyle().setAlign(4);
        c.getStyle().setPadding(5, 5, 5, 5);
        focus(c);
    }

    public static void styleButton(Component c) { button(c, Colors.buttonColor, WHITE); }

    public static void track(Component c) { styleButton(c); }

    public static void show(Component c) { styleButton(c); }

    public static void addCommand(Component c, int color) { button(c, color, WHITE); }

    /** The secondary (grey) button. */
    public static void hide(Component c) { button(c, SECONDARY, Colors.TEXT); }

    public static void applySecondaryStyle(Component c) { hide(c); }

    public static void setButtonColor(Component c, int color) {
        c.getStyle().setBgColor(color);
        c.repaint();
    }

    /** Text colour in the normal and focused states. */
    public static void attach(Component c, int textColor) {
        c.getStyle().setFgColor(textColor);
        c.getSelectedStyle().setFgColor(textColor);
    }

    /** The normal state takes a copy of the shared style, so later changes stay with c. */
    public static void setStyle(Component c, Style s) { c.setStyle(new Style(s)); }

    public static void applyStyle(Component c, Style s) { setStyle(c, s); }

    public static void applyFont(Component c, NativeRef font) {
        c.getStyle().setFont(font);
        c.getSelectedStyle().setFont(font);
        c.getPressedStyle().setFont(font);
    }

    /** A thin line border in the app colour. */
    public static void applyBorder(Component c) {
        c.getStyle().setBorder(Border.createLine(1, Colors.base));
        c.getSelectedStyle().setBorder(Border.createLine(1, Colors.base));
    }

    /** Plain text: no background, the app's text colour. */
    public static void applyLabelStyle(Component c) {
        c.getStyle().setTransparency(0);
        c.getStyle().setFgColor(Colors.TEXT);
    }

    /** The body of a dialog: white, with a border. */
    public static void setRoot(Component c) {
        register(c);
        applyBorder(c);
    }

    /** A section caption for forms. */
    public static Widget createLabel(String text) {
        Widget label = new Widget(text);
        register(label, Colors.panelColor);
        label.getStyle().setFont(Colors.boldFont);
        return label;
    }
}
