package unnamed;

/** Callback for item index changes and dismissal. */
public interface ItemListener {

    void onIndexChanged(int index);

    void onDismiss();
}
