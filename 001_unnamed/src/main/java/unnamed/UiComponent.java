package unnamed;

/**
 * The default look and feel, with the check box images (checked, unchecked) the MIDlet sets.
 */
public class UiComponent extends Theme {
    private Image2[] images;

    public void setLabels(Image2 checked, Image2 unchecked) {
        this.images = checked == null || unchecked == null ? null : new Image2[]{checked, unchecked};
    }

    public Image2[] getImages() { return this.images; }

    public Style getNormalStyle() { return Settings.getInstance().getStyle("Button", ""); }

    public Style getFocusedStyle() { return Settings.getInstance().getStyle("Button", "sel#"); }

    public Style getPressedStyle() { return Settings.getInstance().getStyle("Button", "press#"); }
}
