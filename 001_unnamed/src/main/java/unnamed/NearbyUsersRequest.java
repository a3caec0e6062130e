/*
 * Asks the nearby-users endpoint for one page of users, filtered by gender and capped by limit.
 * getPath builds and signs the query, adding cell information; handleResponse turns each entry in
 * the data array into a Message appended to nearbyUsers and records non-empty avatar URLs in
 * AppData.stickerUrls by user id.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class NearbyUsersRequest extends ApiRequest
{
  /**
   * handleResponse only appends, so the vector keeps entries from every response this instance
   * handles.
   */
  private Vector nearbyUsers = new Vector();
  private int genderFilter;
  private int limit;
  private int page;

  public final Vector getNearbyUsers()
  {
    return nearbyUsers;
  }

  public NearbyUsersRequest(int genderFilter, int page, int count, ListListener resultListener)
  {
    baseUrl = ("https://lbs.m.service.example/api/user/nearByUsers?");
    listener = resultListener;
    this.genderFilter = genderFilter;
    limit = count;
    this.page = page;
  }

  protected final void handleResponse(JsonObject response)
  {
    JsonArray users = response.getArray("data");
    int userCount = users.length();
    // Each entry has its own try, so a failing entry is dropped while the rest still parse; a
    // failure while reading dob comes after the add, so that user stays in the list without an age
    // code.
    for (int index = 0; index < userCount; index++)
      try
      {
        JsonObject user = users.getObject(index);
        if (user != null)
        {
          String displayName;
          if (user.has("displayName"))
            displayName = user.getString("displayName").trim();
          else
            displayName = "";
          long userId = 0L;
          if (user.has("userId"))
            userId = user.getLong("userId");
          String avatar = "";
          if (user.has("avatar"))
            avatar = user.getString("avatar");
          int gender = 0;
          if (user.has("gender"))
            gender = user.getInt("gender");
          String address = "";
          // A bad location block leaves the address empty but keeps the user.
          try
          {
            if (user.has("location"))
            {
              JsonObject location = user.getObject("location");
              if ((location != null) && (location.has("address")))
                address = location.getString("address");
            }
          }
          catch (Exception ignored)
          {
          }
          // -1 means no lastSeen field, and the time is set only when one was present.
          long lastSeen = -1L;
          if (user.has("lastSeen"))
            lastSeen = user.getLong("lastSeen");
          Message nearbyUser = new Message();
          nearbyUser.setUserId(userId);
          nearbyUser.setName(displayName);
          nearbyUser.setText(address);
          nearbyUser.setKind(gender);
          if (!avatar.equals(""))
            AppData.stickerUrls.put(userId, avatar);
          if (lastSeen != -1L)
            nearbyUser.setTime(lastSeen);
          String status = "";
          if (user.has("status"))
            status = user.getString("status");
          nearbyUser.setKey(status);
          nearbyUsers.addElement(nearbyUser);
          long dob = 0L;
          if (user.has("dob"))
            dob = user.getLong("dob");
          // A missing dob leaves 0 as the value passed to DateUtil.getYearsSince.
          nearbyUser.setCode(DateUtil.getYearsSince(dob));
        }
      }
      catch (Exception ignored)
      {
      }
  }

  protected final String getPath()
  {
    Hashtable params = new Hashtable();
    // The second argument is true only when requesting page 1.
    CellLocator.fillCellInfo(params, page == 1);
    params.put("page", "" + page);
    params.put("gender", "" + genderFilter);
    params.put("limit", "" + limit);
    params.put("sessionId", Session2.getInstance().getSessionId());
    params.put("avatarSize", "75");
    // The parameters, including the session id and fixed avatar size 75, go to signRequest, whose
    // result becomes the path.
    return signRequest(params);
  }
}
