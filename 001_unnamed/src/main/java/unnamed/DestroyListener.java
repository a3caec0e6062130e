/*
 * Dialog listener whose alternative action ends the MIDlet through notifyDestroyed; the main
 * action does nothing.
 */
package unnamed;

final class DestroyListener implements Listener2 {

    DestroyListener() {
    }

    public final void onAccept(int dialogId) {
    }

    public final void onReject(int resultCode) {
        AppData.midlet.notifyDestroyed();
    }
}
