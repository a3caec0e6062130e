/*
 * Parser for a user profile reply. Only command 151 is handled; its data object is read key by key
 * into a new UserProfile, with a default of 0, 0L or an empty string for each missing key, and the
 * result is exposed through getUser.
 */
package unnamed;

public final class UserProfileResponse extends ResponseParser {

    private UserProfile user;
    private int cmd;

    public UserProfileResponse(int cmd) {
        this.cmd = cmd;
    }

    public final UserProfile getUser() {
        return this.user;
    }

    protected final void parseBody(JsonObject json) {
        int cmd = this.cmd;

        // For any other command the body is ignored, and getUser keeps returning null or the
        // profile from an earlier parse.
        if (cmd != 151) {
            return;
        }
        JsonObject data = json.getObject("data");

        long uid = data.has("uid") ? data.getLong("uid") : 0L;
        String nickname = data.has("usr") ? data.getString("usr") : "";
        String phoneNumber = data.has("dpn") ? data.getString("dpn") : "";
        int status = data.has("ged") ? data.getInt("ged") : 0;
        String statusText = data.has("sdob") ? data.getString("sdob") : "";
        String coverUrl = data.has("avt") ? data.getString("avt") : "";
        String avatarUrl = data.has("phone") ? data.getString("phone") : "";
        String avatarThumb =  data.has("stt") ? data.getString("stt") : "";
        // read but not used
        if (data.has("cover")) {
            data.getString("cover");
        }
        if (data.has("voice")) {
            data.getString("voice");
        }
        long lastUpdated = data.has("last_action") ? data.getLong("last_action") : 0L;
        // Each parse replaces user with a fresh UserProfile, so no field from an earlier reply
        // survives.
        this.user = new UserProfile();
        this.user.setUserId(uid);
        this.user.setNickname(nickname);
        this.user.setPhoneNumber(phoneNumber);
        this.user.setStatus(status);
        this.user.setStatusText(statusText);
        this.user.setCoverUrl(coverUrl);
        this.user.setAvatarThumb(avatarThumb);
        this.user.setAvatarUrl(avatarUrl);
        user.setLastUpdated(lastUpdated);
        // parse privacy
        int privacyType = data.has("type") ? data.getInt("type") : 0;
        // Privacy is set only when type is above 0, with subscription taken from the "subcribe"
        // key and defaulting to false; a missing or zero type leaves the new profile's privacy
        // untouched.
        if (privacyType > 0) {
            boolean subscription = data.has("subcribe") ? data.getBoolean("subcribe") : false;
            this.user.setPrivacy(true, subscription);
        }
    }
}
