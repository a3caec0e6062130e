/*
 * On a friend request result, closes the dialog, revalidates and reloads the friend screen, and
 * shows the text under title string 176 when flag is set, or 84 otherwise.
 */
package unnamed;

import java.util.Vector;

final class FriendResultCallback implements ResultCallback
{
	private final FriendScreen screen;
	
	
	FriendResultCallback( FriendScreen screen )
	{
		this.screen = screen;
	}
	
	public final void onResult( int i, AlertType2 alertType, String s, boolean flag )
	{
		DisplayManager.dismissDialog();
		
		String s1;
		if ( flag )
		{
			s1 = Strings.get( 176 );
			
			// With the flag set, result codes 15 and 16 clear the waiting flag before
			// updateButtons runs.
			if ( i == 15 || i == 16 ) {
			    screen.isWaitingFriend = false;
			}
			
			screen.updateButtons();
		}
		else
			s1 = Strings.get( 84 );
		
		screen.revalidate();
		FriendScreen.reloadMenu( screen );
		FriendScreen.showMessage( screen, s1, s );
	}
	
	/**
	 * List results are not handled, and false is always returned.
	 */
	public final boolean onListResult( int i, Vector vector, String s, boolean flag ) { return false; }
}
