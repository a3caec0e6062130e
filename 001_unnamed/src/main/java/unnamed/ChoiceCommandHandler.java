/*
 * Handles commands for a choice screen: any non-null command first passes null text to the
 * listener, and only the close command then destroys the screen.
 */
package unnamed;

final class ChoiceCommandHandler implements HandlerCallback
{
	private final ChoiceScreen screen;
	
	ChoiceCommandHandler( ChoiceScreen screen )
	{
		this.screen = screen;
	}
	
	public final void handleEvent( CommandEvent commandevent )
	{
		if ( commandevent.getCommand() != null )
		{
		    int i = commandevent.getCommand().getId();
		    
			if ( ChoiceScreen.getListener( screen ) != null ) {
				ChoiceScreen.getListener( screen ).onTextEntered( null );
			}
			if ( i == ChoiceScreen.getCloseCommandId( screen ) ) {
			    screen.destroy();
			}
		}
	}
}
