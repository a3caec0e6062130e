/*
 * Holder of a Focusable slot, initially null, and a Size.
 */
package unnamed;

class ScreenContext {
    Focusable cache = null;
    Size store = new Size();

    public ScreenContext(ImageCache imageCache) {
    }
}
