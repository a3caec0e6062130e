package unnamed;

final class ScreenItemListener implements Listener2 {

    // parent
    private final ChangePasswordForm form;

    ScreenItemListener(ChangePasswordForm form) {
        this.form = form;
    }

    public final void onChanged(int index) {
    }

    public final void onSelectionCleared(int index) {
        ChangePasswordForm.resetPendingId(this.form, -1);
    }

}
