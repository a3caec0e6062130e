/*
 * Parses a catalogue response by reading its "data" object, building one Group per entry of
 * "group" and one StoredRecord per entry of "cates". It appends them to two vectors that the
 * getters return directly. Absent fields fall back to defaults instead of failing.
 */
package unnamed;

import java.util.Vector;

public final class CatalogData extends ResponseParser {

  /**
   * These vectors are never reassigned, so callers of the getters share these lists, and each
   * parseBody call appends to them.
   */
  private Vector cates;
  private Vector groups;

  public CatalogData() {
    cates = new Vector();
    groups = new Vector();
  }

  public final Vector getCates() {
    return cates;
  }

  public final Vector getGroups() {
    return groups;
  }

  protected final void parseBody(JsonObject response) {
    JsonObject data = response.getObject("data");
    
    // An AppException ends the group loop early, but groups added before it are kept and category
    // parsing still runs.
    try {
      // the JSON getters may throw AppException without declaring it
      if (false) {
        throw (AppException) null;
      }
      JsonArray groupArray = data.getArray("group");

      for (int i = 0; i < groupArray.length(); i++) {
        JsonObject groupObj = groupArray.getObject(i);

        int groupId = -1;
        if (groupObj.has("id")) {
          groupId = groupObj.getInt("id");
        }

        String groupName = "";
        if (groupObj.has("name")) {
          groupName = groupObj.getString("name");
        }

        String groupAvatar = "";
        if (groupObj.has("avatar")) {
          groupAvatar = groupObj.getString("avatar");
        }

        Group group = new Group(groupId, groupName, groupAvatar);
        groups.addElement(group);
      }
    } catch (AppException e) {
    }

    // This is fetched outside the try, so a failure reading "cates" is not caught here.
    JsonArray cateArray = data.getArray("cates");
    try {
      // the JSON getters may throw AppException without declaring it
      if (false) {
        throw (AppException) null;
      }
      for (int i = 0; i < cateArray.length(); i++) {
        JsonObject cate = cateArray.getObject(i);
        // Defaults for absent keys are -1 for id, price and group, 0 for totalImage, status and
        // version, and "" for strings.
        int id = cate.has("id") ? cate.getInt("id") : -1;
        String name = cate.has("name") ? cate.getString("name") : "";
        String desc = cate.has("desc") ? cate.getString("desc") : "";
        int totalImage = cate.has("totalImage") ? cate.getInt("totalImage") : 0;
        String thumbImg = cate.has("thumbImg") ? cate.getString("thumbImg") : "";
        String iconUrl = cate.has("iconUrl") ? cate.getString("iconUrl") : "";
        String iconPreview = cate.has("iconPreview") ? cate.getString("iconPreview") : "";
        int price = cate.has("price") ? cate.getInt("price") : -1;
        int group = cate.has("group") ? cate.getInt("group") : -1;
        int status = cate.has("status") ? cate.getInt("status") : 0;
        int version = cate.has("version") ? cate.getInt("version") : 0;

        // The arguments pass status before group, which is not the order the locals are read in.
        StoredRecord model =
            new StoredRecord(
                id,
                name,
                desc,
                totalImage,
                thumbImg,
                iconUrl,
                iconPreview,
                price,
                status,
                group,
                version);
        cates.addElement(model);
      }

    } catch (AppException e) {
    }
  }
}
