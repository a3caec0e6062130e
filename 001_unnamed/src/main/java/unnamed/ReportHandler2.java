package unnamed;

/** After the "upload failed" dialog of the file screen: frees the file list and goes back. */
final class ReportHandler2 implements Listener2 {
    private final ChooseFileScreen owner;

    ReportHandler2(ChooseFileScreen owner) {
        this.owner = owner;
    }

    public final void onAccept(int id) {
    }

    public final void onReject(int id) {
        this.owner.freeMemory();
        DisplayManager.getInstance().goBack();
    }
}
