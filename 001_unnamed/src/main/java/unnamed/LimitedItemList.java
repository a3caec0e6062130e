package unnamed;

final class LimitedItemList extends ItemList
{
    public LimitedItemList(PhoneEntryScreen phoneEntryScreen)
    {
        setCircular(true);
    }

    public final void insert(int index, int id)
    {
        if (index >= getSize() + 70)
        {
            Colors.showError(Strings.getString(141));
            return;
        }
        super.insert(index, id);
    }
}
