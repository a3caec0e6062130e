package unnamed;

/**
 * Cell renderer of a list: returns the component that draws the value at index.
 */
public interface ClickListener {
    Component getCellComponent(Colors2 list, Object value, int index, boolean selected);
}
