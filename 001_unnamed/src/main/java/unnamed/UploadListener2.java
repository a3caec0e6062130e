/*
 * Receives upload results for an AlbumPhotoScreen and the photo index it started from. A non-empty
 * URL closes the dialogs, drops the uploader and downloads the photo at that index, while an empty
 * URL is ignored. An integer result always closes the dialogs but alerts only for codes -101, -102
 * and -103; other codes close silently.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class UploadListener2 implements ResultCallback2
{

    public final void onStringResult(String msg, int status, String url)
    {
        if (url == null || url.equals(""))
        {
            return;
        } else
        {
            AlbumPhotoScreen.closeDialogs();
            owner.uploader = null;
            AlbumPhotoScreen.downloadPhotoFor(owner, url, photoIndex);
            return;
        }
    }

    public final void onPairResult(long ticket, long uploaded){}

    public final void onIntResult(String msg, int status, int errorCode)
    {
        AlbumPhotoScreen.closeDialogs();
        if (errorCode == -102 || errorCode == -103 || errorCode == -101)
        {
            // The alert text is string 36 followed by the ErrorText message for the code, the same
            // pattern Assets uses for request errors.
            String errorText =  Strings.getString(36) + ErrorText.getMessage(errorCode);
            DisplayManager.getUiHandler().showAlert(Strings.getString(176), errorText, AlertType.ERROR, null);
        }
    }

    UploadListener2(AlbumPhotoScreen screen, int i)
    {
        owner = screen;
        photoIndex = i;
    }

    private final AlbumPhotoScreen owner;
    private final int photoIndex;
}
