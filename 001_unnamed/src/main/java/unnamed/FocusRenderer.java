package unnamed;

/**
 * A cell renderer that also gives the component drawn under the selected row (its highlight).
 */
public interface FocusRenderer extends ClickListener {
    Component getPlaceholder();
}
