/*
 * Mutable pair of an image and an int, both public, defaulting to null and 0.
 */
package unnamed;

final class ImageHolder {

    public Image2 image = null;
    public int value = 0;

    public ImageHolder() {
    }
}
