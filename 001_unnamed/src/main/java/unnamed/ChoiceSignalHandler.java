/*
 * On any event, passes the fixed marker text "$SIGNAL_NOT_FUNNY_CHAR$" to the choice screen's
 * listener and leaves the screen open.
 */
package unnamed;

final class ChoiceSignalHandler implements HandlerCallback
{
	private final ChoiceScreen screen;
	
	ChoiceSignalHandler( ChoiceScreen screen )
	{
		this.screen = screen;
	}
	
	public final void handleEvent( CommandEvent commandevent )
	{
		if ( ChoiceScreen.getListener( screen ) != null ) {
			ChoiceScreen.getListener( screen ).onTextEntered( "$SIGNAL_NOT_FUNNY_CHAR$" );
		}
	}
}
