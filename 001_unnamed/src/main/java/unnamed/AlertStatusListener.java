/*
 * Shows status text as an alert titled with string 176: an info alert from onConnected, a warning
 * from onFailed; the screen argument is not kept.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class AlertStatusListener implements StatusListener
{
	AlertStatusListener( SmsSendScreen screen ) {}
	
	public final void onConnected( String s ) {
		DisplayManager.getUiHandler().show( Strings.get( 176 ), s, AlertType.INFO, null );
	}
	
	public final void onFailed( String s ) {
		DisplayManager.getUiHandler().show( Strings.get( 176 ), s, AlertType.WARNING, null );
	}
}
