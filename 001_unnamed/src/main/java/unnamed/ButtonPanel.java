package unnamed;

/**
 * The bar of auto-repeat buttons (TimedItem): the buttons take their font and background from it,
 * and the separator of the middle button is drawn at that button's left edge.
 */
class ButtonPanel extends Container {
    static NativeRef defaultFont = NativeRef.create(64, 0, 8);
    static NativeRef alternateFont = NativeRef.create(64, 1, 8);
    int backgroundColor;

    static NativeRef getFont(ButtonPanel panel) {
        return AppContext.getInstance().isAlternateTheme() ? alternateFont : defaultFont;
    }

    static Component getMiddleItem(ButtonPanel panel) {
        return panel.getComponentAt(panel.getComponentCount() / 2);
    }
}
