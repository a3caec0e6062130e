package unnamed;

/**
 * Told when a property of a Style changes (the property name and the style).
 */
public interface StylePropertyListener {
    void onStyleChanged(String property, Style source);
}
