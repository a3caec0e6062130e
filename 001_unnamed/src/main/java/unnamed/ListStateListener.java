package unnamed;

/** Told by a list (ItemList2.setListListener) when its data changed and when a sync filled it. */
public interface ListStateListener {
    void onDataChanged();

    void onSyncFinished();
}
