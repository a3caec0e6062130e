package unnamed;

/**
 * Listener for code results.
 */
public interface CodeListener {

    /**
     * Callback for receiving code result.
     */
    void onCode(int code);
}
