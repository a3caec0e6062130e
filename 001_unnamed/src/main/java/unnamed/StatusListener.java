package unnamed;

/** Outcome of a text input or an SMS: onConnected with the text sent, onFailed with the reason (or null when cancelled). */
public interface StatusListener {
    void onConnected(String text);

    void onFailed(String message);
}
