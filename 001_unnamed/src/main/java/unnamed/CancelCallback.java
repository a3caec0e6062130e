package unnamed;

final class CancelCallback implements Listener2 {
    private final UpdateResultListener screen;

    CancelCallback(UpdateResultListener listener) {
        this.screen = listener;
    }

    public final void onProgress(int progress) {
    }

    public final void onFinish(int result) {
        if (UpdateResultListener.getScreen(this.screen).callback != null) {
            UpdateResultListener.getScreen(this.screen).callback.cancel();
        }
    }
}
