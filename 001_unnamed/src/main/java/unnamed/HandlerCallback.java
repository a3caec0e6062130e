/*
 * Single-method callback that receives a CommandEvent through handleEvent.
 */
package unnamed;

public interface HandlerCallback {

    public abstract void handleEvent(CommandEvent graphicshost);
}
