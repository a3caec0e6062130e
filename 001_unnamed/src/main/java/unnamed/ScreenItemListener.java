/*
 * Listener for a ChangePasswordForm: accepting does nothing, while rejecting resets the form's
 * pending request id to -1.
 */
package unnamed;

final class ScreenItemListener implements Listener2 {

    // parent
    private final ChangePasswordForm form;

    ScreenItemListener(ChangePasswordForm form) {
        this.form = form;
    }

    public final void onAccept(int index) {
    }

    public final void onReject(int index) {
        ChangePasswordForm.resetPendingRequestId(this.form, -1);
    }

}
