package unnamed;

/** Selection change of a tab strip (CarouselView): the old and the new index. */
public interface MenuListener {
    void onSelectionChanged(int oldIndex, int newIndex);
}
