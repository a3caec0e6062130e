/*
 * Receives request callbacks for the screen returned by MenuActionListener.getOwner and acts only
 * on a response whose id equals that owner's pendingRequest, so null or stale responses are
 * dropped. Each matched outcome stops the owner's progress; success then passes the AppInfoRequest
 * to DisplayManager.handleTask, and error shows an info alert.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class RequestResultHandler implements ListListener {
    private final MenuActionListener screen;

    RequestResultHandler(MenuActionListener parent) {
        this.screen = parent;
    }

    public final void onRequestSuccess(Response r) {
        AppInfoRequest request;
        // The cast comes before the null test; a null response casts to null and returns here.
        if ((request = (AppInfoRequest) (r)) == null || MenuActionListener.getOwner(screen).pendingRequest != request.getRequestId()) {
            return;
        } else {
            PhotoPostScreen.stopProgress(MenuActionListener.getOwner(screen));
            DisplayManager.getInstance().handleTask(request, false);
        }
    }

    public final void onRequestCancel(Response r) {

        if (r == null || MenuActionListener.getOwner(screen).pendingRequest != r.getRequestId()) {
            return;
        }

        PhotoPostScreen.stopProgress(MenuActionListener.getOwner(screen));

    }

    public final void onRequestError(Response r) {
        if (r == null || MenuActionListener.getOwner(screen).pendingRequest != r.getRequestId()) {
            return;
        }

        PhotoPostScreen.stopProgress(MenuActionListener.getOwner(screen));
        String s = "";
        // Codes -606 and -607 share one prefix string, -647 has another, and all other codes get a
        // default; ErrorText's message for the code is appended.
        switch (r.getErrorCode()) {
            case -606:
            case -607:
                s = Strings.getString(36);
                break;

            case -647:
                s = Strings.getString(462);
                break;

            default:
                s = Strings.getString(94);
                break;
        }
        s = s + ErrorText.getMessage(r.getErrorCode());
        DisplayManager.getUiHandler().showAlert(Strings.getString(84), s, AlertType.INFO, null);
    }
}
