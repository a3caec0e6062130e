/*
 * On the alternative dialog action, applies the privacy id from the stored request to the
 * SettingsListener's owner and clears its updating flag; the main action does nothing.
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
            SettingsListener.getOwner(owner).setPrivacy(req.getPrivacyId());
            SettingsListener.getOwner(owner).updating = false;
        }

    }
