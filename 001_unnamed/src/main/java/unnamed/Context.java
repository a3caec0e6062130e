package unnamed;

/** Status of a player, recorder or transfer: state changes, errors and the position reached. */
public interface Context {
    void onStateChanged(int state);

    void onError(String message);

    void onPosition(long position);
}
