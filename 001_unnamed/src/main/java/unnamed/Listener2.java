package unnamed;

/**
 * Result of a two-button dialog: onAccept for the positive choice, onReject for the negative one,
 * each with the dialog's id.
 */
public interface Listener2 {
    void onAccept(int id);

    void onReject(int id);
}
