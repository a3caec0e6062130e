/*
 * Handles result callbacks for a CommentScreen. A non-empty string result closes the current UI,
 * shows the image at that path while a download task is held, and then drops the task. An integer
 * result closes the UI and raises an error alert for three codes, and pair results are ignored.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class AlertResultListener
implements ResultCallback2 {

    private final CommentScreen owner;

    AlertResultListener(CommentScreen screen) {

        owner = screen;

    }

    public final void onStringResult(String s, int i, String s1) {
        // A null or empty path is ignored entirely, so the UI stays up and the download task is
        // kept.
        if (s1 != null && !s1.equals("")) {
            DisplayManager.getUiHandler()
                    .dismiss();
            if (CommentScreen.getDownloadTask(owner) != null) {

                CommentScreen.showImageFromPath(
                        owner,
                        s1
                );
            }

            CommentScreen.clearDownloadTask(
                    owner,
                    null
            );
        }
    }

    public final void onPairResult(long l, long l1) {
    }

    public final void onIntResult(String s, int i, int j) {
        DisplayManager.getUiHandler()
                .dismiss();
        // Only -101, -102 and -103 produce an alert; any other code just closes the UI.
        if (j == -102 || j == -103 || j == -101) {
            String s1 = (new StringBuffer()).append(Strings.get(36))
                    .append(ErrorText.get(j))
                    .toString();
            DisplayManager.getUiHandler()
                    .showAlert(Strings.get(176), s1, AlertType.ERROR, null);
        }
    }

}
