/*
 * Runnable that sends its stored Option, wrapped in a new CommandEvent, to the application
 * dispatcher.
 */
package unnamed;

final class DispatchTask implements Runnable {

  private final Option command;

  DispatchTask(GameView view, Option command) {
    this.command = command;
  }

  public final void run() {
    AppContext.getInstance().getDispatcher().dispatch(command, new CommandEvent(command));
  }
}
