/*
 * Parses a member-list response into TimedMessage entries by reading the data object's members
 * array, recording each member's avatar in AppData.avatarUrls along the way. Results accumulate in
 * one Vector that getMembers returns directly. parseBody never clears it, so repeated parses
 * append to it.
 */
package unnamed;

import java.util.Vector;

public final class MemberList
        extends ResponseParser {

    // ================= Data =================

    private Vector members;

    // ================= Init =================

    public MemberList() {

        members = new Vector();
    }

    public final Vector getMembers() {

        return members;
    }

    // ================= Parse =================

    protected final void parseBody(JsonObject response) {

        JsonObject data =
                response.getObject("data");

        JsonArray array =
                data.getArray("members");

        for (int i = 0; i < array.length(); i++) {

            // Each element is parsed in its own try, so one that throws is skipped and the loop
            // moves on to the next.
            try {

                // Missing keys default to 0 for the id and to empty strings for the name, avatar
                // and status.
                JsonObject obj =
                        array.getObject(i);

                // ================= FIELDS =================

                int id =
                        obj.has("id")
                                ? obj.getInt("id")
                                : 0;

                String name =
                        obj.has("dName")
                                ? obj.getString("dName")
                                : "";

                String avatar =
                        obj.has("avatar")
                                ? obj.getString("avatar")
                                : "";

                String status =
                        obj.has("status")
                                ? obj.getString("status")
                                : "";

                // ================= CACHE AVATAR =================

                AppData.avatarUrls
                        .put(id, avatar);

                // ================= MODEL =================

                TimedMessage member =
                        new TimedMessage(
                                id,
                                name,
                                status
                        );

                // Members are appended in array order. The avatar cache entry is made before this
                // step, even for an empty avatar.
                members.addElement(member);

            } catch (Exception e) {}
        }
    }
}
