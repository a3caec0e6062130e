/*
 * Calls connect(true) and waits 2.5 seconds, ignoring interrupts. It then reopens the phone entry
 * screen with a bundle of kind 1 and flags 129.
 */
package unnamed;

final class DelayedLoginThread extends Thread {
    DelayedLoginThread(ConnectionManager owner) {
    }

    public final void run() {
        DisplayManager.getInstance().connect(true);

        try {
            Thread.sleep(2500L);
        } catch (InterruptedException e) {
        }

        Bundle bundle;
        (bundle = new Bundle()).setKind(1);
        bundle.setFlags(129);
        DisplayManager.getInstance().showPhoneEntryScreenAgain(bundle);
    }
}
