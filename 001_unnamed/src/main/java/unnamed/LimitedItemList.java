package unnamed;

final class LimitedItemList extends ItemList
{
    public LimitedItemList(PhoneEntryScreen phoneEntryScreen)
    {
        setChecked(true);
    }

    // A release on the text right of the box shows the terms instead of unticking the box.
    public final void onPointerReleased(int index, int id)
    {
        if (index >= getX() + 70)
        {
            Colors.showError(Strings.getString(141));
            return;
        }
        super.onPointerReleased(index, id);
    }
}
