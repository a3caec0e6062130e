package unnamed;

final class ValueInput extends ChatInputField {
   ValueInput(ChatScreen screen) {
   }

   public final void setValue(String value, boolean notify) {
      super.setValue(value, notify);
      this.setEditable(false);
   }
}
