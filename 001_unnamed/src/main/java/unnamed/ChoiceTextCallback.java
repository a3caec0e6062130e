package unnamed;

final class ChoiceTextCallback implements TextCallback
{
	private final ChatInputField inputField;
	private final ChoiceScreen screen;
	
	
	ChoiceTextCallback( ChatInputField inputField, ChoiceScreen screen )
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
