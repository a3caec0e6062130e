/*
 * Paints the parent's OK image when its action is -100, or its cancel image when it is -101, and
 * nothing otherwise. The icon is centred in the parent's icon area and drawn 10 pixels lower.
 */
package unnamed;

/**
 * Inner widget: paints the icon chosen by the parent's icon index
 * (-100 or -101), centered over the item.
 */
final class IconPainter extends Button {

    private final DialogPanel parent;

    IconPainter(DialogPanel parent) {
        this.parent = parent;
    }

    public final void paint(Graphics2 g) {
        if (this.getItem() != null) {
            // itemX centres an icon area of parent.iconSize width across the item's width; an item
            // 100 wide with an area 40 wide gives an offset of 30.
            int itemX = this.getX() + (this.getItem().getWidth() - this.parent.iconSize.getWidth()) / 2;
            int itemY = this.getY();

            Image2 icon = null;
            if (this.parent.action == -100) {
                icon = this.parent.okImage;
            } else if (this.parent.action == -101) {
                icon = this.parent.cancelImage;
            }

            if (icon != null) {
                g.drawImage(
                        icon,
                        itemX + (this.parent.iconSize.getWidth() - icon.getWidth()) / 2,
                        itemY + (this.parent.iconSize.getHeight() - icon.getHeight()) / 2 + 10
                );
            }
        }
    }
}
