/*
 * On the alternative dialog action, shows the stored request's setting again as it was on the
 * SettingsListener's owner and unlocks its input; the main action does nothing.
 */
package unnamed;

final class ConfirmListener3 implements Listener2 {
        
        private final Response callback;
        private final SettingsListener owner;
        
        ConfirmListener3(SettingsListener owner, Response callback) {
            this.owner = owner;
            this.callback = callback;
        }
        
        public final void onAccept(int dialogId) {
        }
        
        public final void onReject(int dialogId) {
            // callback must be a PrivacyUpdateRequest, otherwise this cast throws
            // ClassCastException.
            PrivacyUpdateRequest req =
                    (PrivacyUpdateRequest) callback;
            SettingsListener.getOwner(owner).refreshSetting(req.getPrivacyId());
            SettingsListener.getOwner(owner).inputLocked = false;
        }

    }
