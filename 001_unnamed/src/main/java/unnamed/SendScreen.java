/*
 * Input dialog with a fixed title on top of ChatScreen. OK, when a text field exists, closes it
 * and queues NotifyShownTask; Cancel goes through dispose, which closes it and queues
 * NotifyHiddenTask.
 */
package unnamed;

public final class SendScreen extends ChatScreen {
  public SendScreen(String recipient, String initialMessage) {
    super(recipient,
      "G\u1eedi",
      initialMessage);
  }

  protected final void submitInput() {
    // Calls the parent's dispose directly so OK does not also queue the hidden task that this
    // class's dispose adds.
    super.dispose();

    AppContext.getInstance().invokeLater(new NotifyShownTask(this));
  }

  public final void onEvent(CommandEvent commandEvent) {
    if (commandEvent.getTarget() != null) {
      if (commandEvent.getTarget() == this.okButton && this.textField != null) {
        submitInput();
      } else if (commandEvent.getTarget() == this.cancelButton) {
        dispose();
      }
    }
  }

  public final void setAction(StatusListener listener) {
    setListener(listener);
  }

  /** Back to the empty input after a warning about it. */
  public final void clearTyping() {
    if (this.textField != null) {
      this.textField.setText("");
    }
    show();
  }

  /** Closes the dialog (cancel): the listener hears onFailed. */
  public final void dispose() {
    super.dispose();

    AppContext.getInstance().invokeLater(new NotifyHiddenTask(this));
  }
}
