/*
 * Handles session packets for DisplayManager; only type 151 is acted on, and only when its user is
 * the logged-in one.
 */
package unnamed;

final class SessionListener implements ItemCallback {
    private final DisplayManager manager;

    SessionListener(DisplayManager app) {
        this.manager = app;
    }

    public final void onAccepted(Packet msg) {
        switch (msg.getType()) {
            case 151:
                UserProfileResponse response = (UserProfileResponse) msg.getPayload();
                UserProfile user = response.getUser();
                // For the user's own profile, isDirty is set and the profile fields are copied
                // into AppData as written and saved, then the photo-post screen is refreshed if
                // one is open.
                if (user != null && user.getUserId() == AppData.lastLoginTime) {
                    AppData.isDirty = true;
                    if (user != null) {
                        AppData.birthday = user.getPhoneNumber();
                        AppData.avatarUrl = user.getCoverUrl();
                        // The remark replaces phoneNumber only when it is non-null, non-empty and
                        // different from the stored value.
                        if (user.getRemark() != null && !user.getRemark().equals("") && !user.getRemark().equals(AppData.phoneNumber)) {
                            AppData.phoneNumber = user.getRemark();
                        }
                        AppData.statusText = String.valueOf(user.getStatus());
                        AppData.coverUrl = user.getStatusText();
                        AppData.saveInfo();
                    }
                    if (DisplayManager.getPhotoPostScreen(this.manager) != null) {
                        DisplayManager.getPhotoPostScreen(this.manager).refreshContent();
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void onRejected(Packet msg) {
        // Any rejected packet clears isDirty.
        AppData.isDirty = false;
    }
}
