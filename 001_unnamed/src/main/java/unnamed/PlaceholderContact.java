/*
 * Contact with only a name, label and type. Its id lives at or above 2147483647, and shiftId,
 * isShifted and unshiftId move ids into and out of that range. Phone, avatar, status, unread count
 * and block state are fixed defaults.
 */
package unnamed;

public final class PlaceholderContact extends AlertType2 {
   private int type = 0;
   private String label = "";

   public PlaceholderContact() {
      // The default id is the boundary itself, so isShifted gives true and unshiftId gives 0.
      super.id = 2147483647L;
   }

   public PlaceholderContact(int id, String name, String label, int unusedValue, int type) {
      // ids below 2147483647 are shifted up by 2147483647
      if(id < 2147483647L) {
         // The int is widened to long before adding, so the sum cannot overflow. For example, 5
         // becomes 2147483652 and unshiftId returns 5. A negative id such as -1 becomes
         // 2147483646, which isShifted reports as false.
         this.id = id + 2147483647L;
      } else {
         this.id = id;
      }

      this.name = name;
      this.label = label;
      this.type = type;
   }

   public final String getLabel() {
      return this.label;
   }

   public final int getType() {
      return this.type;
   }

   public static long shiftId(long id) {
      return id < 2147483647L?id + 2147483647L:id;
   }

   public static boolean isShifted(long id) {
      return id >= 2147483647L;
   }

   public static long unshiftId(long id) {
      return id >= 2147483647L?id - 2147483647L:id;
   }

   public final String getPhone() {
      return "";
   }

   public final boolean isBlocked() {
      return false;
   }

   public final int getUnreadCount() {
      return 0;
   }

   public final void setBlocked(boolean blocked) {
   }

   public final boolean isOnline() {
      return false;
   }

   public final int getStatus() {
      return 0;
   }

   public final byte[] getAvatar() {
      return null;
   }
}
