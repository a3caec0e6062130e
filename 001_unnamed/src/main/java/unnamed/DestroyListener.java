/*
 * Dialog listener whose alternative action ends the MIDlet through notifyDestroyed; the main
 * action does nothing.
 */
package unnamed;

final class DestroyListener implements CommandListener2 {

    DestroyListener() {
    }

    public final void onAction(int dialogId) {
    }

    public final void onAltAction(int resultCode) {
        GameState.midlet.notifyDestroyed();
    }
}
