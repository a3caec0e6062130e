package unnamed;

final class ValueInput extends GameTimer {
   ValueInput(ChatScreen screen) {
   }

   public final void setValue(String value, boolean notify) {
      super.setValue(value, notify);
      this.setEditable(false);
   }

   /** The one field of a ChatScreen, which its user types into: a chat input field stays editable. */
   public final void setEditable(boolean value) {
      super.setEditable(true);
   }
}
