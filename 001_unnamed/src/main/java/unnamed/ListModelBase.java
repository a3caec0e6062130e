package unnamed;

/** Told when a chat message of a list changes: type 0 = oldest dropped, 1 = added, 2 = state, 3 = progress. */
interface ListModelBase {
    void updateItem(int type, long recordId, int index);

    void refresh();
}
