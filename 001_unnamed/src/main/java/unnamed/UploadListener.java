/*
 * Receives upload outcomes for a PhotoSaveTask. On success it resets the task, stores the URL as
 * AppData.avatarUrl, saves the app info and notifies the callback if one is set. On failure it
 * clears the pending task and shows a message chosen from the code.
 */
package unnamed;

final class UploadListener implements ResultListener3 {
    private final PhotoSaveTask screen;

    UploadListener(PhotoSaveTask screen) {
        this.screen = screen;
    }

    public final void onResult(String url, String id) {
        System.out.println((new StringBuffer()).append("onUploadComplete ").append(url).toString());
        PhotoSaveTask.resetState(this.screen);
        AppData.avatarUrl = url;
        AppData.saveInfo();
        this.screen.pendingTask = null;
        if (this.screen.callback != null) {
            this.screen.callback.showMessage(screen.avatarUrl);
        }
    }

    public final void onCode(int code) {
        System.out.println("onUploadError");
        this.screen.pendingTask = null;
        PhotoSaveTask.resetState(this.screen);
        String text = "";
        // Codes -108, -105, -104 and -103 share one stored message, and -102 and -101 have their
        // own texts. Any other code shows an empty message.
        switch (code) {
            case -108:
            case -105:
            case -104:
            case -103:
                text = Strings.get(36);
                break;
            case -102:
                text = "Ảnh đại diện quá lớn.";
                break;
            case -101:
                text = "Không tìm thấy tập tin ảnh, không thể cập nhật ảnh đại diện.";
                break;
            default:
                break;
        }

        this.screen.showError(text);
    }
}
