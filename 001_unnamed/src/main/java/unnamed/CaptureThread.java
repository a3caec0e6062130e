package unnamed;

import javax.microedition.lcdui.AlertType;

final class CaptureThread extends Thread {
    private final CaptureScreen screen;

    CaptureThread(CaptureScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        try {
            CaptureScreen.runCapture(this.screen);
        } catch (Exception e) {
            CaptureScreen.showAlert(this.screen, Strings.get(84), e.getMessage() + "\n" + Strings.get(202), AlertType.ERROR, null);
        }
    }
}
