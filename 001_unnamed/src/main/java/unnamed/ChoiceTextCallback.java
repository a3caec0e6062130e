/*
 * Destroys the choice screen, when one is set, before it submits the entered text, which may be
 * null, to the GameTimer.
 */
package unnamed;

final class ChoiceTextCallback implements TextCallback
{
	private final GameTimer inputField;
	private final ChoiceScreen screen;
	
	
	ChoiceTextCallback( GameTimer inputField, ChoiceScreen screen )
	{
		this.inputField = inputField;
		this.screen = screen;
	}
	
	public final void onTextEntered( String s )
	{
		if ( screen != null ) {
			screen.destroy();
		}
		inputField.submit( s );
	}
}
