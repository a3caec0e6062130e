/*
 * Button with a checked flag that flips on each press, plus an opposite-side flag read from
 * settings. Painting, bounds and the width left for text all come from the current theme in
 * Settings.
 */
package unnamed;

public class ItemList extends Button {
    private boolean checked;

    private boolean oppositeSide;

    public ItemList(final String s) {
        this(s, null);
    }

    public ItemList() {
        this("");
    }

    private ItemList(final String s, final Image2 image2) {
        super(s, image2);
        this.checked = false;
        this.setTypeName("CheckBox");
        this.loadOppositeSideSetting();
    }

    public final boolean isChecked() {
        return this.checked;
    }

    /** A check box is selected when it is ticked. */
    public boolean isSelected() {
        return this.checked;
    }

    /**
     * Stores the flag and calls refresh so the new state is redrawn.
     */
    public final void setChecked(final boolean checked) {
        this.checked = checked;
        this.refresh();
    }

    /**
     * The flag flips before super.pointerReleasedAt runs, so anything it triggers sees the new state.
     */
    public final void pointerReleasedAt(final int n, final int n2) {
        this.checked = !this.checked;
        super.pointerReleasedAt(n, n2);
    }

    public void paint(final Graphics2 graphics2) {
        Settings.getInstance().getTheme().paintItem(graphics2, this);
    }

    protected final Size measure() {
        return Settings.getInstance().getTheme().getItemBounds(this);
    }

    protected final String describe() {
        return new StringBuffer().append(super.describe()).append(", selected = ").append(this.checked).toString();
    }

    final void onLayout() {
        super.onLayout();
    }

    private void loadOppositeSideSetting() {
        final Boolean b;
        // If the setting is missing, the field keeps its current value, which is false at first.
        if ((b = Settings.getInstance().getSetting("checkBoxOppositeSideBool")) != null) this.oppositeSide = b;
    }

    /**
     * Re-reads the setting after super.reload, so a changed setting takes effect.
     */
    public final void reload() {
        super.reload();
        this.loadOppositeSideSetting();
    }

    public final int getAvailableWidth() {
        Image2[] images;
        final Theme theme;
        // With a UiComponent theme that has images, the width of image 1 when checked or image 0
        // when unchecked is subtracted. Otherwise the horizontal inset plus the border width is
        // subtracted.
        if ((theme = Settings.getInstance().getTheme()) instanceof UiComponent && (images = ((UiComponent)theme).getImages()) != null) return super.getAvailableWidth() - images[this.checked ? 1 : 0].getWidth();
        return super.getAvailableWidth() - (this.getHeight() + this.getGap());
    }

    public final boolean isSoundEnabled() {
        return this.checked;
    }

    public final void setSoundEnabled(final boolean on) {
        this.setChecked(on);
    }

    public final boolean isOppositeSide() {
        return this.oppositeSide;
    }
}
