package unnamed;

/**
 * Told when a list model's data changes (kind of change, index).
 */
public interface CacheStore {
    void onStop(int type, int index);
}
