/*
 * Lifecycle hooks a screen receives when it is shown, hidden and destroyed.
 */
package unnamed;

public interface ScreenCallbacks {
    void onShow();

    void onDestroy();

    void onHide();
}
