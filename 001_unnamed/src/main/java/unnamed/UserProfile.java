/*
 * Holds one user's profile fields, which stay at 0, -1 or empty strings until set. getRemark and
 * getAvatarThumb return the same field. setPrivacy always marks privacy as loaded and stores the
 * chat flag.
 */
package unnamed;

public final class UserProfile {
   private long userId = 0L;
   private String nickname = "";
   private String coverUrl = "";
   private String phoneNumber = "";
   private String avatarUrl = "";
   /**
    * status stays at -1 until setStatus is called.
    */
   private int status = -1;
   private String statusText = "";
   private String avatarThumb = "";
   /**
    * lastUpdated stays at 0 until setLastUpdated stores a value.
    */
   private long lastUpdated = 0L;
   private boolean privacyLoaded = false;
   /**
    * isPrivacyLoaded tells this default false apart from a value stored by setPrivacy.
    */
   private boolean allowChat = false;

   public final String getAvatarThumb() {
      return this.avatarThumb;
   }

   /** The status message: the server's "stt", which the parser keeps as avatarThumb. */
   public final String getRemark() {
      return this.avatarThumb;
   }

   public final void setAvatarThumb(String thumb) {
      this.avatarThumb = thumb;
   }

   public final void setUserId(long id) {
      this.userId = id;
   }

   public final long getUserId() {
      return this.userId;
   }

   public final void setCoverUrl(String url) {
      this.coverUrl = url;
   }

   public final String getCoverUrl() {
      return this.coverUrl;
   }

   public final void setPhoneNumber(String phone) {
      this.phoneNumber = phone;
   }

   public final String getPhoneNumber() {
      return this.phoneNumber;
   }

   public final void setNickname(String name) {
      this.nickname = name;
   }

   public final String getNickname() {
      return this.nickname;
   }

   public final void setAvatarUrl(String url) {
      this.avatarUrl = url;
   }

   public final String getAvatarUrl() {
      return this.avatarUrl;
   }

   public final int getStatus() {
      return this.status;
   }

   public final void setStatus(int status) {
      this.status = status;
   }

   public final long getLastUpdated() {
      return this.lastUpdated;
   }

   public final void setLastUpdated(long time) {
      this.lastUpdated = time;
   }

   public final String getStatusText() {
      return this.statusText;
   }

   public final void setStatusText(String text) {
      this.statusText = text;
   }

   public final void setPrivacy(boolean loaded, boolean allowChat) {
      this.privacyLoaded = true;
      this.allowChat = allowChat;
   }

   public final boolean isPrivacyLoaded() {
      return this.privacyLoaded;
   }

   public final boolean isAllowChat() {
      return this.allowChat;
   }
}
