/*
 * Calls connect(false) and waits 2.5 seconds, ignoring interrupts. It then shows the default
 * screen unless AppData.isNewSession is set.
 */
package unnamed;

final class DelayedLogoutThread extends Thread {
    DelayedLogoutThread(ConnectionManager owner) {
    }

    public final void run() {
        DisplayManager.getInstance().connect(false);

        try {
            Thread.sleep(2500L);
        } catch (InterruptedException e) {
        }

        if (!AppData.isNewSession) {
            DisplayManager.getInstance().showDefaultScreen((Bundle)null);
        }
    }
}
