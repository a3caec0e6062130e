package unnamed;

final class NoOpListener
implements Listener2 {

    NoOpListener(CommentScreen screen) {

    }

    public final void onProgress(int i) {

    }

    public final void onStop(int i) {
    }
}
