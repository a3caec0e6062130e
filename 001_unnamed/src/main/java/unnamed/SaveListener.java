package unnamed;

final class SaveListener implements CommandListener2 {

    public final void onSave(int i) {
        InviteScreen.showConfirmDialogFor(screen);
        DataStore.getInstance().queueDown(record);
    }

    SaveListener(InviteScreen screen1, Record record1) {
        screen = screen1;
        record = record1;
    }

    public final void onCancel(int i) {
    }

    private final Record record;
    private final InviteScreen screen;
}
