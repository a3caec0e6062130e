/*
 * Widget subclass that adds only two constructors: an empty one, and one passing a message to
 * Widget.
 */
package unnamed;

public final class TextItem extends Widget {
	public TextItem() {
	}

	public TextItem(String message) {
		super(message);
	}

}
