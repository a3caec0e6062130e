package unnamed;

/** Posted when the profile form starts: asks the server for my profile (cmd 151), whose reply fills the form and its menu. */
final class WindowRepaintTask implements Runnable {
    private final Assets frame;

    WindowRepaintTask(Assets frame) {
        this.frame = frame;
    }

    public final void run() {
        RequestPacket request = RequestPacket.createProfileRequest(AppData.lastLoginTime, this.frame);
        Assets.setPendingRequestId(this.frame, request.getSequence());
        Dispatcher.getInstance().dispatch(request);
        this.frame.repaint();
    }
}
