package unnamed;

final class ValueInput extends GameTimer {
   ValueInput(ChatScreen screen) {
   }

   public final void setValue(String value, boolean notify) {
      super.setValue(value, notify);
      this.setEditable(false);
   }
}
