package unnamed;

final class WindowRepaintTask implements Runnable {
    private final Assets frame;

    WindowRepaintTask(Assets frame) {
        this.frame = frame;
    }

    public final void run() {
        this.frame.repaint();
    }
}
