/*
 * After a 2.5-second pause, with interrupts ignored, reopens the phone entry screen with a bundle
 * of kind 16 and flags 0.
 */
package unnamed;

final class DelayedRequestThread extends Thread {
    DelayedRequestThread(ConnectionManager owner) {
    }

    public final void run() {
        try {
            Thread.sleep(2500L);
        } catch (InterruptedException e) {
        }

        Bundle bundle;
        (bundle = new Bundle()).setKind(16);
        bundle.setFlags(0);
        DisplayManager.getInstance().showPhoneEntryScreenAgain(bundle);
    }
}
