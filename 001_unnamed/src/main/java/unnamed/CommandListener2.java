package unnamed;

final class CommandListener2 implements ItemListener {
    private final PhotoViewScreen screen;

    CommandListener2(final PhotoViewScreen photoViewScreen) {
        this.screen = photoViewScreen;
    }

    public final void onIndexChanged(final int n) {
        if (n == -112) {
            this.screen.currentView.onPause();
        }
        else {
            if (n == -113) {
                this.screen.currentView.onFirstDisplay();
            }
            else if (n == -114) {
                this.screen.currentView.onResume();
            }
            else if (n == -115) {
                this.screen.currentView.updateCommands();
            }
            else if (n == 0) {
                if (this.screen.imagePath != null && PhotoViewScreen.getMode(this.screen) != 142) {
                    StreamUtil.deleteFile(this.screen.imagePath);
                }
                DisplayManager.getInstance().dispatchCommand();
            }
        }
    }

    public final void onDismiss() {
    }
}
