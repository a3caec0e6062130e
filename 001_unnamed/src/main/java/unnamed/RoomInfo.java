/*
 * Holds a room's name, status, last-seen time, id, description and extra text. Only name comes
 * from the constructor, and the other fields start as empty strings, -1 or 0.
 */
package unnamed;

public final class RoomInfo
{
  private String name;
  private String status;
  private long lastSeen;
  private long roomId;
  private String description;
  private String extra;
  private long score;

  public RoomInfo(String name, int type)
  {
    // The defaults are set first, and name then overwrites the empty one; type is not stored.
    this.name = "";
    status = "";
    // lastSeen and roomId hold -1 until their setters run.
    lastSeen = -1L;
    roomId = -1L;
    description = "";
    extra = "";
    score = 0L;
    this.name = name;
  }

  public final String getName()
  {
    return name;
  }

  public final long getRoomId()
  {
    return roomId;
  }

  public final void setRoomId(long roomId)
  {
    this.roomId = roomId;
  }

  public final String getStatus()
  {
    return status;
  }

  public final void setStatus(String status)
  {
    this.status = status;
  }

  public final long getLastSeen()
  {
    return lastSeen;
  }

  public final void setLastSeen(long lastSeen)
  {
    this.lastSeen = lastSeen;
  }

  public final String getDescription()
  {
    return description;
  }

  public final void setDescription(String description)
  {
    this.description = description;
  }

  public final String getExtra()
  {
    return extra;
  }
}
