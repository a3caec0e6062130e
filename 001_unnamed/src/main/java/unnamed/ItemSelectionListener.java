package unnamed;

/** Told by a list (ItemList2.setSelectionListener) where the pointer was pressed on it. */
public interface ItemSelectionListener {
	void onPointerPressed(int x, int y);
}
