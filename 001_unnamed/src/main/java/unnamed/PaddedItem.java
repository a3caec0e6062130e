/*
 * Widget whose normal style starts with zero padding on every side.
 */
package unnamed;

final class PaddedItem extends Widget {

    public PaddedItem(AvatarItem item) {
        this.getStyle().setPaddingAll(0);
    }
}
