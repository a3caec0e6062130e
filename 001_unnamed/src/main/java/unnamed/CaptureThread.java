/*
 * Runs CameraScreen.runCapture on its own thread, showing any exception as an error alert titled
 * with string 84 and the message plus string 202.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class CaptureThread extends Thread {
    private final CameraScreen screen;

    CaptureThread(CameraScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        try {
            CameraScreen.runCapture(this.screen);
        } catch (Exception e) {
            CameraScreen.showAlert(this.screen, Strings.get(84), e.getMessage() + "\n" + Strings.get(202), AlertType.ERROR, null);
        }
    }
}
