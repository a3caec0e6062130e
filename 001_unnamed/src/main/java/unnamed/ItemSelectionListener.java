package unnamed;

/** Told by a list (ItemList2.setSelectionListener) where the pointer was pressed on it, and of a long press on an item (the item's menu). */
public interface ItemSelectionListener {
	void onPointerPressed(int x, int y);

	void scrollTo(int x, int y);
}
